/*
 * Base view contract: each view supplies the Context its presenter uses.
 */
package com.telletia.it500v2.mvp.view;

import android.content.Context;

public interface BaseView {
	Context getContext();
}
