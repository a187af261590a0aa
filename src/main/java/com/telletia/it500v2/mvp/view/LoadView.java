/*
 * A view that can show and hide a loading indicator on request.
 */
package com.telletia.it500v2.mvp.view;

public interface LoadView extends BaseView {
    void showLoading();

    void hideLoading();
}
