/*
 * Shorthand factories for PropertyValuesHolders on a View's rotation, translationX and
 * translationY properties, which ObjectAnimator animates through the matching setters.
 */
package com.telletia.arcmenu;

import android.animation.PropertyValuesHolder;

/**
 * View property values for ObjectAnimator.ofPropertyValuesHolder.
 */
public class AnimatorUtils {

    /**
     * Rotation values are in degrees; a single value animates from the view's current value to it.
     */
    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat("rotation", values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }
}
