/*
 * Sends HTTP requests through one shared Volley queue and reports each outcome to an
 * IHttpResponseHandler, turning a missing network, duplicate requests and Volley failures into
 * WellevelError codes. performRequest checks connectivity, rejects a request already in flight,
 * builds a success and an error listener, then records the request in a static set and queues a
 * StringRequestCustom. Both listeners remove the request from the set before calling the handler,
 * so an equal request can be sent again once the first one finishes. The queue is built lazily
 * from the Wellevel context on first use.
 */
package com.wellevel.appengine.http.impl;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.R;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.IHttpRequestManager;
import com.wellevel.appengine.http.IHttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;

import java.util.HashSet;

public class HttpRequestManager implements IHttpRequestManager {

    /**
     * Created on the first call to getRequestQueue and then shared by every instance of this
     * class.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Requests now in flight, shared by all instances and locked on itself when changed.
     * Membership uses HttpRequest's equals and hashCode, so two distinct objects that compare
     * equal count as duplicates.
     */
    private final static HashSet<HttpRequest> mQueuedHTTPRequestSet = new HashSet<HttpRequest>();

    /**
     * Synchronized on the class, so two threads calling at once cannot each build a queue.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(Wellevel.getInstance().getContext());
        }
        return mRequestQueue;
    }

    public void performRequest(final HttpRequest request, final IHttpResponseHandler responseHandler) {

        // With no network the handler gets code 2000 at once and nothing is queued or recorded.
        if (!CommonUtils.isNetworkAvailable(false)) {
            responseHandler.handleError(new WellevelError(2000, CommonUtils.getString(R.string.no_network_available)));
        } else {
            // Quick check made without the lock; the add under the lock below repeats it.
            if (mQueuedHTTPRequestSet.contains(request)) {
                responseHandler.handleError(new WellevelError(2008, CommonUtils.getString(R.string.request_cancelled_duplicate)));
            } else {
                // inline class extending Response.Listener<String> to handle 200 OK responses
                final Response.Listener<String> listener = new Response.Listener<String>() {
                    public void onResponse(String response) {
                        synchronized (mQueuedHTTPRequestSet) {
                            // Removing before the handler runs lets the handler resubmit an equal
                            // request straight away.
                            mQueuedHTTPRequestSet.remove(request);
                        }
                        responseHandler.handleResponse(response);
                    }
                };

                Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                    // Picks one error code from the kind of failure: 2006 when the error is null
                    // or has no network response, 2005 for a timeout, otherwise one derived from
                    // the HTTP status.
                    public void onErrorResponse(VolleyError error) {

                        synchronized (mQueuedHTTPRequestSet) {
                            mQueuedHTTPRequestSet.remove(request);
                        }
                        WellevelError ae = null;

                        // A null error gets 2006, the same code used when no network response came
                        // back.
                        if (error == null) {
                            Logger.e("AppEngineLog", "Empty Error encountered during http request");
                            ae = new WellevelError(2006, CommonUtils.getString(R.string.empty_error_response));

                        } else {
                            Throwable errorCause;

                            // A missing cause is replaced by a placeholder Throwable, so the
                            // messages below can always append it or read its message.
                            if (error.getCause() == null) {
                                errorCause = new Throwable(CommonUtils.getString(R.string.error_cause_unknown));
                            } else {
                                errorCause = error.getCause();
                            }

                            // Timeouts are checked first, so a timeout gets 2005 even if it
                            // carries a network response.
                            if (error instanceof TimeoutError) {
                                Logger.e("AppEngineLog", "Timeout Error encountered during http request \n" + errorCause);
                                ae = new WellevelError(2005, CommonUtils.getString(R.string.http_error_timeout) + errorCause);

                            } else if (error.networkResponse == null) {

                                Logger.e("AppEngineLog", "Empty network response for http request \n" + errorCause);
                                ae = new WellevelError(2006, CommonUtils.getString(R.string.http_error_empty_response) + errorCause);

                            } else {
                                // The body bytes are decoded with the platform default charset.
                                String errorResponse = new String(error.networkResponse.data);
                                Logger.e("AppEngineLog", "Error while sending http request \n" + errorResponse,
                                        errorCause);

                                // A non-empty body becomes the message and the HTTP status becomes
                                // the code, leaving the handler to interpret the body; with an
                                // empty body a 503 becomes code 5503.
                                if (!TextUtils.isEmpty(errorResponse)) {
                                    ae = new WellevelError(error.networkResponse.statusCode,
                                            errorResponse);
                                } else {
                                    // Empty body: offset the HTTP status code into the SDK error range
                                    ae = new WellevelError(
                                            error.networkResponse.statusCode + 5000,
                                            CommonUtils.getString(R.string.http_error_prefix) + errorCause.getLocalizedMessage());
                                }

                            }
                        }
                        // Every branch above assigns ae, so the handler always receives an error
                        // object here.
                        responseHandler.handleError(ae);
                    }
                };

                synchronized (mQueuedHTTPRequestSet) {
                    // add returns false if an equal request was recorded since the unlocked check,
                    // so two threads racing with equal requests queue only one of them.
                    if (mQueuedHTTPRequestSet.add(request)) {
                        StringRequestCustom stringRequest = new StringRequestCustom(request.getRequestType(),
                                request.getRequestUrl(), request.getHeaderParams(),
                                request.getPostBody(), request.getContentType(), listener, mErrorListener);

                        // Zero retries with multiplier 1.0 gives each request a single attempt
                        // bounded by the configured timeout; when that runs out, the error
                        // listener reports code 2005.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                VolleyConfigurator.getInstance().getRequestTimeout(),
                                0,
                                1.0F));

                        // Add the request to the RequestQueue.
                        HttpRequestManager.getRequestQueue().add(stringRequest);
                    } else {
                        // Same code 2008 as the earlier check, so callers see one outcome for
                        // duplicates whichever check catches them.
                        responseHandler.handleError(new WellevelError(2008, CommonUtils.getString(R.string.request_cancelled_duplicate)));
                    }
                }
            }
        }
    }

}
