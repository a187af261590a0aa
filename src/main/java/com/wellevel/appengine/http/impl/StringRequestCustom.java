/*
 * Overrides three Volley hooks so one request carries the caller's headers, raw body and content
 * type, while response parsing and delivery to the listeners stay with StringRequest.
 */
package com.wellevel.appengine.http.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley StringRequest that sends the headers, body and content type of an HttpRequest. A null
 * header map sends no extra headers and a null body sends no body.
 */
public class StringRequestCustom extends StringRequest {

    /**
     * Kept as given; the header map is returned itself rather than copied.
     */
    private final HashMap<String, String> mHeaders;
    private final String mBody;
    private final String mContentType;

    public StringRequestCustom(int method, String url, HashMap<String, String> headers, String body, String contentType,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mHeaders = headers;
        mBody = body;
        mContentType = contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null falls back to Volley's own header set.
        if (mHeaders == null) {
            return super.getHeaders();
        }
        return mHeaders;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Null tells Volley there is no body to write.
        if (mBody == null) {
            return null;
        }
        // Form bodies are already percent-encoded; JSON and text bodies go out as UTF-8.
        return mBody.getBytes(Charset.forName(getParamsEncoding()));
    }

    /**
     * Replaces StringRequest's default form type and charset with the caller's value, used as
     * given.
     */
    @Override
    public String getBodyContentType() {
        return mContentType;
    }
}
