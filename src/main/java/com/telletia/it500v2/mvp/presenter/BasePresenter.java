/*
 * Stores one view between attachView and detachView. Subclasses must check isViewAttached before
 * using getView, because it returns null after detach.
 */
package com.telletia.it500v2.mvp.presenter;

import com.telletia.it500v2.mvp.view.BaseView;

/**
 * Holds the attached view. Subclasses override viewResumed and viewPaused to follow the view's
 * lifecycle and call super.
 */
public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {

	private V view;

	@Override
	public void attachView(V view) {
		this.view = view;
	}

	@Override
	public void detachView() {
		view = null;
	}

	@Override
	public void viewResumed() {
	}

	@Override
	public void viewPaused() {
	}

	@Override
	public boolean isViewAttached() {
		// Becomes false after detachView, which tells async results the view is gone.
		return view != null;
	}

	@Override
	public V getView() {
		return view;
	}
}
