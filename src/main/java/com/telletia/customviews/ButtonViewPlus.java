/*
 * Button that reads two attributes from the TextViewPlus styleable: index 1 is a font asset path
 * and index 0 is a capitalize flag. The font is applied once at construction. Upper-casing is
 * applied after inflation and again on every setTextPlus or setCapitalize call. Plain setText
 * calls are not upper-cased.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.telletia.it500v2.R;

/**
 * This class extends Button and supports the capitalize parameter via the layout tag
 */
public class ButtonViewPlus extends Button {


    private static final String TAG = "Button";
    /**
     * The custom font
     */
    private String customFont;
    /**
     * Flag to capitalize the text
     */
    private boolean isCapitalize;

    /**
     * @param context - the context
     */
    public ButtonViewPlus(Context context) {
        // With null attributes, loadAttributes does nothing, so the button keeps the default font
        // and no capitalization unless setCapitalize is called.
        this(context, null);
    }

    /**
     * @param context  - the context
     * @param attrs    - the attribute set
     */
    public ButtonViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        applyCustomFont(context);
    }

    /**
     * @param context  - the context
     * @param attrs    - the attribute set
     * @param defStyle - the style
     */
    public ButtonViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
        applyCustomFont(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the flag to the text that came from the layout, which is already set by the time
        // inflation finishes.
        applyCapitalize();
    }


    /**
     * Sets the text and applies the capitalization if necessary
     *
     * @param text - the text to set
     */
    public void setTextPlus(CharSequence text) {
        super.setText(text);
        applyCapitalize();
    }

    /**
     * Sets the text and applies the capitalization if necessary
     *
     * @param resid - the resource ID to use for the text
     */
    public void setTextPlus(Integer resid) {
        // A null resource id leaves the current text untouched.
        if (resid != null) {
            super.setText(resid);
            applyCapitalize();
        }
    }

    /**
     * @param isCapitalize - set the isCapitalize flag
     */
    public void setCapitalize(boolean isCapitalize) {
        // Turning the flag off does not restore the original case, because the text was already
        // replaced with its upper-case form.
        this.isCapitalize = isCapitalize;
        applyCapitalize();
    }

    /**
     * Apply the capitalization if necessary
     */
    private void applyCapitalize() {
        // Upper-cases with the default locale, so "ok" becomes "OK". Empty text is skipped to
        // avoid a needless setText.
        String text = getText().toString();
        if (isCapitalize && !TextUtils.isEmpty(text)) {
            setText(text.toUpperCase());
        }

    }

    /**
     * Read the attributes as defined in the xml file
     *
     * @param context - the context
     * @param attrs   - the attribute set
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            // The numeric indexes follow the attribute order in the styleable array, so reordering
            // that array changes which value each line reads.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
            customFont = a.getString(1);
            isCapitalize = a.getBoolean(0, false);
            a.recycle();
        }
    }

    /**
     * Find the custom asset and apply the typeface
     *
     * @param context - the context
     */
    private void applyCustomFont(Context context) {
        // A missing or unreadable asset is caught and logged, and the button keeps its default
        // typeface.
        if (context != null && customFont != null) {
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), customFont);
                setTypeface(tf, Typeface.NORMAL);
            } catch (Exception e) {
                Log.e(TAG, "Could not get typeface: " + e.getMessage());
            }
        }
    }
}
