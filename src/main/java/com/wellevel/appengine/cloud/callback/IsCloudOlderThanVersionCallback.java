/*
 * onResponse takes a boxed Boolean, true when the cloud is older than the version asked about.
 */
package com.wellevel.appengine.cloud.callback;

/**
 * Receives the result of the cloud version comparison of isCloudOlderThanVersion.
 */
public interface IsCloudOlderThanVersionCallback {
    void onResponse(Boolean result);
}
