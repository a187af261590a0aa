package com.wellevel.appengine.cloud.callback;

import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;

/**
 * Receives the build tags of the cloud from a successful getCloudVersion call.
 */
public interface GetCloudVersionSuccessCallback {
    /**
     * onResponse receives the GetServiceBuildTagsResponse, which carries the cloud's build tags.
     */
    void onResponse(GetServiceBuildTagsResponse response);
}
