/*
 * Plain LinearLayout subclass with no behaviour of its own; its three constructors only pass their
 * arguments to LinearLayout.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScheduleLayout extends LinearLayout{

	public ScheduleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ScheduleLayout(Context context) {
		super(context);		
	}
	
	public ScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
