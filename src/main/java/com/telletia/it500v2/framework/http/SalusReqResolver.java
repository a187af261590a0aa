/*
 * Adapts an asynchronous Retrofit call to a SalusReqCallback, so each outcome reaches the caller
 * as either onRequestSuccess with the body or onRequestFailed with a WellevelError. resolveRequest
 * stores the call and callback and enqueues this object, and Retrofit then calls onResponse or
 * onFailure. A response counts as success only if the HTTP status is successful and, for
 * ArrReturnCodeResponse bodies, the return code is zero. Error bodies are read as XML, and
 * transport exceptions are mapped by parseException.
 */
package com.telletia.it500v2.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.wellevel.appengine.exception.WellevelError;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.error.ArrReturnCodeResponse;
import com.telletia.it500v2.framework.http.error.FullErrorCodes;
import com.telletia.it500v2.framework.http.request.ArrErrorMessage;
import com.telletia.utility.Logger;
import com.squareup.okhttp.ResponseBody;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.simpleframework.xml.core.Persister;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Resolves server response
 *
 * @param <T> The response object
 */
public class SalusReqResolver<T> implements Callback<T> {
    private static final String TAG = SalusReqResolver.class.getName();
    /**
     * May be null, and each delivery checks it first, so with a null callback the results are
     * dropped.
     */
    private SalusReqCallback<T> mCallback;
    /**
     * Kept so cancel can reach the enqueued call; a second resolveRequest on the same resolver
     * replaces both fields.
     */
    private Call<T> mRequest;

    /**
     * Constructor
     */
    public SalusReqResolver() {
    }

    /**
     * Executes the request and handles the response
     *
     * @param request  The pending request
     * @param callback The request callback
     */
    public void resolveRequest(Call<T> request, SalusReqCallback<T> callback) {
        mRequest = request;
        mCallback = callback;
        // Runs asynchronously, and Retrofit later calls onResponse or onFailure on this instance.
        request.enqueue(this);
    }

    public void cancel() {
        // Works only after resolveRequest has stored a call.
        mRequest.cancel();
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Retrofit's isSuccess covers status codes 200 to 299; any other code takes the error-body
        // branch below.
        if (response.isSuccess()) {
            // A 2xx reply can still carry an application-level failure inside an
            // ArrReturnCodeResponse body, so its return code decides the outcome.
            if (response.body() instanceof ArrReturnCodeResponse) {
                ArrReturnCodeResponse ret = (ArrReturnCodeResponse) response.body();
                if (ret.getReturnCode() == 0) {
                    //No error. The response is success
                    if (mCallback != null) {
                        mCallback.onRequestSuccess(response.body());
                    }
                } else {
                    if (mCallback != null) {
                        // The server's return code passes through unchanged with a null message;
                        // for example, code 106 arrives as WellevelError(106, null), the value
                        // FullErrorCodes names INVALID_SECURITY_TOKEN.
                        WellevelError error = new WellevelError(ret.getReturnCode(), null);
                        mCallback.onRequestFailed(error);
                    }
                }
            } else {
                // Bodies without a return code, such as plain strings, other types or a null body,
                // always count as success.
                if (mCallback != null) {
                    mCallback.onRequestSuccess(response.body());
                }
            }
        } else {
            //There an error in the response
            Logger.d(TAG, "Received error response for request: " + response.raw().request().url().toString() + " status code: " + response.code());
            if (mCallback != null) {
                ResponseBody body = response.errorBody();
                // Uses Simple XML to turn the error body into an ArrErrorMessage whose code and
                // message fill the WellevelError.
                Persister serializer = new Persister();
                try {
                    ArrErrorMessage serverError = serializer.read(ArrErrorMessage.class, body.string());
                    WellevelError arrError = new WellevelError(serverError.getErrorCode(), serverError.getErrorMessage());
                    mCallback.onRequestFailed(arrError);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mCallback.onRequestFailed(new WellevelError(FullErrorCodes.UNKNOWN_ERROR, body.toString()));
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Retrofit calls this when no HTTP response arrived at all, such as a failed lookup, a
        // timeout or a refused connection.
        if (mCallback != null) {
            WellevelError error = parseException(t);
            mCallback.onRequestFailed(error);
        }
    }

    /**
     * Extracts the exception type
     *
     * @param t The error
     * @return The parsed {@link WellevelError}
     */
    public static WellevelError parseException(Throwable t) {
        // Message texts come from app resources, so SalusApplication must already hold its
        // context; being static, this needs no resolver instance.
        Context context = SalusApplication.getAppContext();
        WellevelError error;
        // Checks run top to bottom, and the first match wins.
        if (t instanceof UnknownHostException) {
            error = new WellevelError(FullErrorCodes.NO_NETWORK, context.getString(R.string.no_internet_connection));
        } else if (t instanceof SocketTimeoutException) {
            error = new WellevelError(FullErrorCodes.NETWORK_TIMEOUT_ERROR, context.getString(R.string.network_exception_msg));
        } else if (t instanceof ConnectException && !TextUtils.isEmpty(t.getMessage()) && t.getMessage().contains(context.getString(R.string.network_unreachable))) {
            error = new WellevelError(FullErrorCodes.NO_NETWORK, context.getString(R.string.no_internet_connection));
        } else if (t instanceof ConnectException && !TextUtils.isEmpty(t.getMessage()) && (t.getMessage().contains(context.getString(R.string.server_not_responding)) || t.getMessage().contains(context.getString(R.string.server_refuse)))) {
            error = new WellevelError(FullErrorCodes.SERVER_ERROR, context.getString(R.string.server_not_responding_msg));
        } else {
            // This catches everything else, including a ConnectException with an empty or
            // unmatched message, keeping the raw exception message.
            Logger.d(TAG, "Unknown exception: " + t.getMessage());
            error = new WellevelError(FullErrorCodes.UNKNOWN_ERROR, t.getMessage());
        }
        return error;
    }
}
