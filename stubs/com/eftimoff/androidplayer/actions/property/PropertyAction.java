// Stand-in for com.eftimoff.androidplayer.actions.property.PropertyAction (the AndroidPlayer
// animation library), which no registry here serves. One view animated to the given translation
// and alpha over a duration.
package com.eftimoff.androidplayer.actions.property;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class PropertyAction {

    private final View view;
    private final PropertyValuesHolder[] values;
    private final int duration;
    private final Interpolator interpolator;

    private PropertyAction(Builder builder) {
        view = builder.view;
        values = builder.values.toArray(new PropertyValuesHolder[0]);
        duration = builder.duration;
        interpolator = builder.interpolator;
    }

    public static Builder newPropertyAction(View view) {
        return new Builder(view);
    }

    /**
     * The animator that moves the view from where it is to the given values.
     */
    public Animator createAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values);
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }

    public static class Builder {
        private final View view;
        private final List<PropertyValuesHolder> values = new ArrayList<PropertyValuesHolder>();
        // -1 keeps the animator's default duration
        private int duration = -1;
        private Interpolator interpolator;

        private Builder(View view) {
            this.view = view;
        }

        public Builder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Vertical offset to end at, in pixels.
         */
        public Builder translationY(float translationY) {
            values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY));
            return this;
        }

        /**
         * Milliseconds.
         */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder alpha(float alpha) {
            values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha));
            return this;
        }

        public PropertyAction build() {
            return new PropertyAction(this);
        }
    }
}
