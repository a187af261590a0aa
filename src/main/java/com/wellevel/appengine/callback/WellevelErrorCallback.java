/*
 * Shared failure callback: every public SDK call that takes a success callback takes this
 * interface too.
 */
package com.wellevel.appengine.callback;

import com.wellevel.appengine.exception.WellevelError;

/**
 * Error callback of the public SDK calls.
 */
public interface WellevelErrorCallback {

    void onResponse(WellevelError error);
}
