/*
 * HttpRequest variant whose query parameters come from a MultiMap, created with no method, headers
 * or body, so it reports POST with the form-encoded content type. Its getRequestUrl builds the URL
 * on every call without caching: base plus endpoint, each entry appended in iteration order
 * without sorting, and the API key for login endpoints.
 */
package com.wellevel.appengine.http;

import android.net.Uri;
import android.util.Log;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.utils.MultiMap;

import java.util.Map;

public class MultiHttp extends HttpRequest {
	private MultiMap<String, String> mRequestParams;
	
	public MultiHttp(String endPoint, MultiMap<String, String> requestParams) {
		super(endPoint, null);
        mRequestParams = requestParams;
	}
	
	@Override
	public String getRequestUrl() {
		Log.i("TagUrlCall",getBaseUrl() + getEndPoint());
		Uri.Builder builder = Uri.parse(getBaseUrl() + getEndPoint()).buildUpon();
		if (mRequestParams != null && mRequestParams.size() > 0) {
			for (Map.Entry<String, String> entry : mRequestParams.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		
		if ("systemLogin".equalsIgnoreCase(getEndPoint()) || "userLogin".equalsIgnoreCase(getEndPoint())) {
			builder.appendQueryParameter("apikey", Wellevel.getInstance().getApiKey());
		}

		return builder.build().toString();
	}	
}
