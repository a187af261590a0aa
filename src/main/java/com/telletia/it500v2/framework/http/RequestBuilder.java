/*
 * Builds and caches the single Retrofit service that ArrReqResolver uses for calls outside the
 * Wellevel SDK. getInstance recreates it whenever the cloud URL setting differs from the URL it
 * was built with, so callers should go through getInstance each time instead of keeping the
 * service. Every call gets a one-minute timeout, an Accept-Language header and a logged URL, and
 * its response is converted from XML.
 */
package com.telletia.it500v2.framework.http;

import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.util.ServerSettings;
import com.telletia.utility.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.Retrofit;
import retrofit.SimpleXmlConverterFactory;

public class RequestBuilder {
    private static final String TAG = RequestBuilder.class.getName();
    /**
     * One minute, applied alike to the connect, read and write timeouts.
     */
    private static final long TIMEOUT = 1;
    private static final  TimeUnit TIME_UNIT = TimeUnit.MINUTES;

    private static RequestBuilder sInstance;
    private RequestAPIService mApiService;
    private String mBaseUrl;

    public static RequestBuilder getInstance() {
        // rebuilt when the cloud URL setting has changed since the service was made
        if (sInstance == null || !sInstance.mBaseUrl.equals(ServerSettings.getCloudUrl(SalusApplication.getAppContext()))) {
            sInstance = new RequestBuilder();
        }

        return sInstance;
    }

    private RequestBuilder() {
        configureApiService();
    }

    public RequestAPIService getApiService() {
        return mApiService;
    }

    private void configureApiService() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT, TIME_UNIT);
        client.setReadTimeout(TIMEOUT, TIME_UNIT);
        client.setWriteTimeout(TIMEOUT, TIME_UNIT);
        // Runs on every call: it logs the URL and adds an Accept-Language header carrying the
        // app's current language.
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // the query may carry the security token, so it is left out of the log
                String url = chain.request().urlString();
                int queryStart = url.indexOf('?');
                Logger.d(TAG, "Request in execution for url: " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
                Request newRequest = chain.request().newBuilder()
                        .addHeader("Accept-Language", SalusApplication.getValidLanguage())
                        .build();

                return chain.proceed(newRequest);
            }
        });
        // Kept so getInstance can compare it with the current setting and rebuild when the two
        // differ.
        mBaseUrl = ServerSettings.getCloudUrl(SalusApplication.getAppContext());
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(mBaseUrl)
                .client(client)
                .build();

        mApiService = retrofit.create(RequestAPIService.class);
    }
}
