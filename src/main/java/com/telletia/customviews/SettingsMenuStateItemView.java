/*
 * Settings-menu row that adds an active marker to the base name label: a dot image and a bracketed
 * localized word, which setItemActive shows or hides together.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.it500v2.R;

/**
 * Represents the state menu line in the settings menu
 */

public class SettingsMenuStateItemView extends SettingsMenuItemView {

  private TextView    itemActiveTxt;
  private ImageView   greenDotImg;

  public SettingsMenuStateItemView (Context context) {
    super(context);
  }

  public SettingsMenuStateItemView (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    greenDotImg = (ImageView) findViewById(R.id.green_dot);
    itemActiveTxt = (TextView) findViewById(R.id.item_active);
  }

  /**
   * INVISIBLE keeps the markers' space, so the row does not shift when toggled; the text is
   * rebuilt on each call, e.g. "(active)" for an English string.
   */
  public void setItemActive(boolean isActive) {
    if (greenDotImg != null)
      greenDotImg.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
    if (itemActiveTxt != null) {
      itemActiveTxt.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
      itemActiveTxt.setText("(" + getContext().getString(R.string.active).toLowerCase() + ")");
    }
  }
}
