/*
 * Contract tying a presenter to one view: attach, detach, lifecycle events and attached-view
 * queries.
 */
package com.telletia.it500v2.mvp.presenter;

import com.telletia.it500v2.mvp.view.BaseView;

public interface Presenter<V extends BaseView> {
	void attachView(V view);

	void detachView();

	void viewResumed();

	void viewPaused();

	boolean isViewAttached();

	V getView();
}
