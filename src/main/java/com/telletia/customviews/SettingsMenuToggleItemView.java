/*
 * Settings-menu row that adds a toggle button to the base name label; the button is bound after
 * inflation, and both methods do nothing until then.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.telletia.it500v2.R;

public class SettingsMenuToggleItemView extends SettingsMenuItemView {

  private ToggleButton itemToggle;

  public SettingsMenuToggleItemView (Context context) {
    super(context);
  }

  public SettingsMenuToggleItemView (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    itemToggle = (ToggleButton) findViewById(R.id.item_toggle);
  }

  /**
   * CompoundButton calls its change listener when the state changes, so set the initial state
   * before attaching the listener to avoid an extra event.
   */
  public void setChecked(boolean checked) {
    if (itemToggle != null)
      itemToggle.setChecked(checked);
  }

  public void setItemToggleCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
    if (itemToggle != null)
      itemToggle.setOnCheckedChangeListener(listener);
  }

}
