/*
 * Two-value tag carried by a call. ACO_SDK marks calls the SDK makes on its own behalf.
 */
package com.wellevel.appengine.constants;

/**
 * Who made an API call. Callbacks of ACO_SDK calls run off the UI thread, those of any other
 * origin on the main thread (CommonUtils.runOnCorrectThread).
 */
public enum APICallerOrigin {
    ACO_APP,
    ACO_SDK
}
