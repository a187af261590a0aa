package com.wellevel.appengine.cloud;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.callback.GetCloudVersionSuccessCallback;
import com.wellevel.appengine.cloud.callback.IsCloudOlderThanVersionCallback;
import com.wellevel.appengine.cloud.callback.SetRequestTimeoutErrorCallback;
import com.wellevel.appengine.cloud.callback.SetRequestTimeoutSuccessCallback;
import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.http.impl.VolleyConfigurator;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds only static methods for the cloud version and the HTTP request timeout.
 */
public final class CloudMgmt {

    /**
     * Retrieves information on the cloud status and version.
     *
     * @param successCallback Success Callback to pass the response to when this API completes.
     * @param errorCallback   Error Callback to pass the response to when this API completes with error.
     * @param origin          Origin of the API caller.
     */
    public static void getCloudVersion(final GetCloudVersionSuccessCallback successCallback,
                                       final WellevelErrorCallback errorCallback,
                                       final APICallerOrigin origin) {
        // The customer token takes precedence, and the system token is tried only when the
        // customer one is empty. A StringBuilder lets the fallback replace the value while the
        // variable stays final.
        final StringBuilder securityToken = new StringBuilder(SessionUtils.getInstance().getString(
                "customer_security_token", ""));
        if(TextUtils.isEmpty(securityToken))
        {
            securityToken.replace(0, securityToken.length(), SessionUtils.getInstance().getString(
                    "system_security_token", ""));
            if(TextUtils.isEmpty(securityToken))
            {
                // With neither token present no request is sent, and error 2003 is reported
                // synchronously on the caller's thread.
                errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(
                        R.string.invalid_login_error)));
                return;
            }
        }

        if (!TextUtils.isEmpty(securityToken)) {
            final HashMap<String, String> printableParams = new HashMap<>();
            // The token is the only request parameter. The same map is printed when error 2008 is
            // logged.
            printableParams.put("securityToken", securityToken.toString());

            final WellevelResponseCallback responseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(final WellevelError e) {
                    // 2008 marks a request cancelled as a duplicate. It is logged here but still
                    // passed to the caller. Errors are not routed through runOnCorrectThread the
                    // way data is.
                    if (e.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - " +
                                "request cancelled (duplicate) ", "getServiceBuildTags " +
                                String.valueOf(printableParams));
                    }
                    errorCallback.onResponse(e);
                }

                @Override
                public void onData(final WellevelResponse response) {
                    final GetServiceBuildTagsResponse getServiceBuildTagsResponse =
                            (GetServiceBuildTagsResponse) response;
                    // The caller's origin decides which thread receives the success result.
                    CommonUtils.runOnCorrectThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getServiceBuildTagsResponse);
                        }
                    }, origin);
                }
            };
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new HttpRequest("getServiceBuildTags", printableParams), new HttpResponseHandler(
                            "getServiceBuildTags", responseCallback));
        }
    }

    /**
     * Determines whether the current cloud version is OLDER than the version passed in.
     * In the event of any error, returns false
     *
     * @param cloudVersionToCheckAgainst The version to check the cloud version against, in the form
     *                                   "semantic versioning" e.g. major.minor.patch or major.minor
     * @param callback                   {@link IsCloudOlderThanVersionCallback} receiving the result
     * @param origin                     Origin of the API caller.
     */
    public static void isCloudOlderThanVersion(final String cloudVersionToCheckAgainst,
                                               final IsCloudOlderThanVersionCallback callback,
                                               final APICallerOrigin origin) {
        final GetCloudVersionSuccessCallback successCallback =
                new GetCloudVersionSuccessCallback() {
                    @Override
                    public void onResponse(final GetServiceBuildTagsResponse response) {
                        // The result starts false and is set only when a segment shows the
                        // cloud version lower. Equal or newer versions, and segments that cannot
                        // be compared, therefore yield false. For example, cloud 1.8.2 checked
                        // against 1.7 gives false at the second segment, and cloud 1.7.16 checked
                        // against 1.8 gives true.
                        final AtomicBoolean result = new AtomicBoolean(false);
                        final String cloudVersionCurrent = response.getImplementationVersion();
                        // Set up "is current cloud version older than the passed version" results
                        final String[] dotArrayCurrent = cloudVersionCurrent.split("\\.");
                        final String[] dotArrayToCheckAgainst = cloudVersionToCheckAgainst.split("\\.");
                        // The loop covers only the segments of the given version, so extra cloud
                        // segments are ignored. Cloud 1.7.16 checked against 1.7 yields false.
                        for (int i = 0; i < dotArrayToCheckAgainst.length; i++) {
                            try {
                                final Integer toCheckAgainst = Integer.valueOf
                                        (dotArrayToCheckAgainst[i]);
                                final Integer current = Integer.valueOf(dotArrayCurrent[i]);
                                if (toCheckAgainst > current) {
                                    // toCheckAgainst is greater than current; current older
                                    result.set(true);
                                    break;
                                } else if (current > toCheckAgainst) {
                                    // current is greater than toCheckAgainst; current newer
                                    break;
                                }
                            } catch (final NumberFormatException nfe) {
                                // Wellevel patch eg: 1.7.163, 1.7.16-wellevel-patch32, 1.8.17-
                                // wellevel-snapshot, 1.01, also 01.
                                if (i == dotArrayCurrent.length - 1) {
                                    // Compare only the part before the first dash
                                    final String[] dashExploded = dotArrayCurrent[i].split("-");
                                    try {
                                        final Integer toCheckAgainst = Integer.valueOf
                                                (dotArrayToCheckAgainst[i]);
                                        // Only the last cloud segment may carry a dash suffix. For
                                        // example, cloud 1.7.16-wellevel-patch32 checked against
                                        // 1.7.17 compares 16 with 17 and gives true. When the
                                        // given segment is not higher there is no break, so a
                                        // further given segment runs past the cloud array and
                                        // gives false.
                                        final Integer current = Integer.valueOf(dashExploded[0]);
                                        if (toCheckAgainst > current) {
                                            // toCheckAgainst is greater than current; current older
                                            result.set(true);
                                            break;
                                        }
                                    } catch (final NumberFormatException nfe2) {
                                        // Something is wrong with either this cloud or the code
                                        result.set(false);
                                        break;
                                    }
                                } else {
                                    // Only the last segment comparisons support like eg. 1.7.PATCH
                                    result.set(false);
                                    break;
                                }
                            } catch (final ArrayIndexOutOfBoundsException nfe) {
                                // More number segments provided than are available in cloud version
                                // (eg. checking 1.2.3.4 where cloud is 1.2.3)
                                result.set(false);
                                break;
                            }
                        }
                        CommonUtils.runOnCorrectThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result.get());
                            }
                        }, origin);
                    }
                };
        // Any error while fetching the version yields false, delivered on the thread the error
        // arrives on, without origin routing.
        final WellevelErrorCallback errorCallback = new WellevelErrorCallback() {
            @Override
            public void onResponse(final WellevelError e) {
                callback.onResponse(false);
            }
        };

        // Use the cached cloud version if present, otherwise ask the cloud
        final String versionToCheckCache = SessionUtils.getInstance().getString("cloud_version", null);
        // On a cache miss the cloud is asked with origin ACO_SDK. The final answer is still routed
        // by the caller's origin inside the success callback.
        if (null == versionToCheckCache) {
            getCloudVersion(successCallback, errorCallback, APICallerOrigin.ACO_SDK);
        } else {
            final GetServiceBuildTagsResponse response = new GetServiceBuildTagsResponse();
            response.setImplementationVersion(versionToCheckCache);
            // The cached path runs the comparison on a non-UI thread, then routes the result by
            // origin as the network path does.
            CommonUtils.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    successCallback.onResponse(response);
                }
            });
        }
    }

    /**
     * Changes the VolleyConfigurator configuration for the HTTP request timeout.
     *
     * @param timeoutInMillis The HTTP request timeout (in milliseconds). Must be a number equal to
     *                        or greater than 1.
     * @param successCallback Success Callback to pass the response to when this API completes.
     * @param errorCallback   Error Callback to pass the response to when this API completes with
     *                        error.
     */
    public static void setHTTPRequestTimeout(final SetRequestTimeoutSuccessCallback successCallback,
                                             final SetRequestTimeoutErrorCallback errorCallback,
                                             final int timeoutInMillis) {
        // Zero and negative values are rejected and the current timeout stays unchanged. The error
        // callback receives no details.
        if(timeoutInMillis < 1){
            errorCallback.onResponse();
            return;
        }

        // Stored in the shared VolleyConfigurator instance, which getHTTPRequestTimeout reads
        // back. Both callbacks run synchronously on the caller's thread.
        VolleyConfigurator.getInstance().setRequestTimeout(timeoutInMillis);
        successCallback.onResponse();
        return;
    }

    /**
     * Gets the current Volley HTTP timeout setting, in milliseconds.
     *
     * @return The Volley HTTP timeout setting (in milliseconds).
     */
    public static int getHTTPRequestTimeout(){
        return VolleyConfigurator.getInstance().getRequestTimeout();
    }

}
