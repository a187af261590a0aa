/*
 * TextView that can load its typeface from an asset path and show its text in upper case, both set
 * through the TextViewPlus styled attributes. The constructors read the attributes and then apply
 * the font. Upper-casing is applied after inflation, by setTextPlus and by setCapitalize, but not
 * by plain setText.
 */
package com.telletia.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.telletia.it500v2.R;

public class TextViewPlus extends TextView {

  private static final String TAG = "TextView";
  private boolean             isCapitalize;
  private String              customFont;

  public TextViewPlus (Context context) {
    // Delegating with null attributes means no font or capitalization flag is read.
    this(context, null);
  }
  public TextViewPlus (Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
    applyCustomFont(context);
  }
  @TargetApi(Build.VERSION_CODES.HONEYCOMB) public TextViewPlus (Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadAttributes(context, attrs);
    applyCustomFont(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public TextViewPlus (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    loadAttributes(context, attrs);
    applyCustomFont(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    applyCapitalize();
  }

  public void setTextPlus(CharSequence text) {
    setText(text);
    applyCapitalize();
  }

  public void setTextPlus(Integer resId) {
    if (resId != null) {
      setText(resId);
      applyCapitalize();
    }
  }

  public void setCapitalize(boolean isCapitalize) {
    this.isCapitalize = isCapitalize;
    applyCapitalize();
  }

  /**
   * Upper-cases the current text in place; turning capitalization off later does not restore the
   * original case.
   */
  private void applyCapitalize() {
    String formatedText = getText().toString();
    if (isCapitalize && !TextUtils.isEmpty(formatedText))
      setText(formatedText.toUpperCase());
  }

  private void loadAttributes(Context context, AttributeSet attrs) {
    if (context == null || attrs == null)
      return;
    // Attributes are read by index: 0 is the capitalize flag (default false) and 1 is the font
    // asset path.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
    customFont = typedArray.getString(1);
    isCapitalize = typedArray.getBoolean(0, false);
    typedArray.recycle();
  }

  private void applyCustomFont(Context context) {
    if (context == null || customFont == null)
      return;
    // A missing or unreadable asset is only logged, and the default typeface is kept.
    try{
      Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFont);
      setTypeface(customFontTypeface, Typeface.NORMAL);
    } catch (Exception e) {
      Log.e(TAG, "Could not get typeface: " + e.getMessage());
    }
  }
}
