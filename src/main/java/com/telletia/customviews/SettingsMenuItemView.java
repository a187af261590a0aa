/*
 * Base settings-menu row holding one name label, bound after inflation; subclasses extend
 * onFinishInflate and must call super so the label is bound.
 */
package com.telletia.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.it500v2.R;

/**
 * Represents the simplest line in the settings menu
 */

public class SettingsMenuItemView extends LinearLayout {

  protected TextView    itemNameTxt;

  public SettingsMenuItemView (Context context) {
    super(context);
  }

  public SettingsMenuItemView (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    itemNameTxt = (TextView) findViewById(R.id.item_name);
  }

  /**
   * Null or empty names are ignored, which leaves the current label text.
   */
  public void setItemNameTxt(String name) {
    if (itemNameTxt != null && !TextUtils.isEmpty(name))
      itemNameTxt.setText(name);
  }
}
