/*
 * Describes one HTTP call to the cloud service: method code, endpoint, query parameters, headers,
 * body and content type, and builds the final URL from them. Constructors fill fields through
 * setters, and a static helper turns a body parameter map into a key=value& string. getRequestUrl
 * picks a URL layout from checkAPIVersion, appends sorted query parameters and caches the result
 * in url, which the setters for URL inputs clear. equals and hashCode use the request type, the
 * built URL, headers, body and content type, so calling either builds the URL.
 */
package com.wellevel.appengine.http;

import android.net.Uri;
import android.util.Log;

import com.wellevel.appengine.Wellevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequest {

    /**
     * Method codes returned by getRequestType; a requestType of -1 means none was given and reads
     * as POST.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    public static final String BODY_CONTENT_TYPE_TEXT = "text";
    public static final String BODY_CONTENT_TYPE_APP_JSON = "application/json";
    public static final String BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC = "application/x-www-form-urlencoded";

    private String baseUrl;
    private String endPoint;
    private HashMap<String, String> requestParams;
    private ArrayList<String> customURLParams = null;
    private int requestType = -1;
    /**
     * Cached result of getRequestUrl; null means it is rebuilt on the next call.
     */
    private String url = null;
    private HashMap<String, String> headerParams = null;
    private String postBody = null;
    private String contentType = BODY_CONTENT_TYPE_TEXT;

    /**
     * The body stays null, and customURLParams is still null at this point, so the URL uses the
     * version-1 layout.
     */
    public HttpRequest(int requestType, String baseUrl, String endPoint, HashMap<String, String> requestParams, HashMap<String, String> headerParams, String contentType) {
        setRequestType(requestType);
        setRequestParams(requestParams);
        setBaseUrl(baseUrl);
        setCustomURLParams(customURLParams);
        setEndPoint(endPoint);
        setHeaderParams(headerParams);
        setContentType(contentType);
    }

    /**
     * Leaves base URL, headers and body null and content type as text; the base URL is fetched
     * lazily from Wellevel on first use.
     */
    public HttpRequest(int requestType, String endPoint, HashMap<String, String> requestParams) {
        setRequestType(requestType);
        setEndPoint(endPoint);
        setRequestParams(requestParams);
    }

    /**
     * Body parameters are serialized with the given content type; a null bodyParams map gives a
     * null body.
     */
    public HttpRequest(int requestType, ArrayList<String> customURLParams, String endPoint,
                       HashMap<String, String> requestParams, HashMap<String, String> headerParams,
                       HashMap<String, String> bodyParams, String contentType) {
        setRequestType(requestType);
        setCustomURLParams(customURLParams);
        setEndPoint(endPoint);
        setRequestParams(requestParams);
        setHeaderParams(headerParams);
        setPostBody(getStringBodyFromBodyParams(contentType, bodyParams));
        setContentType(contentType);
    }

    /**
     * No method is given, so getRequestType reports POST; there are no query parameters, and
     * bodyParams become the URL-encoded form body.
     */
    public HttpRequest(String endPoint, HashMap<String, String> bodyParams) {
        setEndPoint(endPoint);
        setRequestParams(null);
        setHeaderParams(null);
        setHeaderParams(headerParams);
        setPostBody(getStringBodyFromBodyParams(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC, bodyParams));
        setCustomURLParams(customURLParams);
        setContentType(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC);
    }

    /**
     * A GET is turned into a POST whose form-encoded body holds requestParams, ignoring
     * stringBodyParams and contentType and building no query string. Other types keep
     * requestParams as query parameters and use stringBodyParams as the body unchanged.
     */
    public HttpRequest(int requestType, ArrayList<String> customURLParams,
                       String endPoint, HashMap<String, String> requestParams,
                       HashMap<String, String> headerParams, String stringBodyParams, String contentType){
        if (requestType == GET) {
            requestType = POST;
            setRequestType(requestType);
            setCustomURLParams(customURLParams);
            setEndPoint(endPoint);
            setHeaderParams(headerParams);
            setPostBody(getStringBodyFromBodyParams(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC, requestParams));
            setContentType(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC);
        } else {
            setRequestType(requestType);
            setCustomURLParams(customURLParams);
            setEndPoint(endPoint);
            setRequestParams(requestParams);
            setHeaderParams(headerParams);
            setPostBody(stringBodyParams);
            setContentType(contentType);
        }
    }

    public ArrayList<String> getCustomURLParams() {
        return customURLParams;
    }

    /**
     * A null or empty list selects the version-1 layout in getRequestUrl; clearing url forces that
     * rebuild.
     */
    public void setCustomURLParams(ArrayList<String> customURLParams) {
        this.customURLParams = customURLParams;
        this.url = null;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
        this.url = null;
    }

    /**
     * Takes the base from Wellevel on the first call and keeps it. setBaseUrl does not clear url,
     * so a base changed after a URL was built shows only after another URL setter runs.
     */
    public String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = Wellevel.getInstance().getCloudUrl();
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Read from Wellevel each time a version-2 URL is built.
     */
    public String getBaseV2Url() {
        return Wellevel.getInstance().getCloudV2Url();
    }

    public HashMap<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setHeaderParams(HashMap<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public String getPostBody() {
        return postBody;
    }

    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRequestParams(HashMap<String, String> requestParams) {
        this.requestParams = requestParams;
        this.url = null;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * Version 1 concatenates base and endpoint as one string. Version 2 starts from the v2 base
     * and adds each custom parameter, then the endpoint, as encoded path segments; custom
     * ["users","42"] with endpoint "posts" gives v2base/users/42/posts.
     */
    public String getRequestUrl() {
        Log.i("TagUrlCall", getBaseUrl() + getEndPoint());
        if (url == null) {
            Uri.Builder builder = null;
            switch (checkAPIVersion()) {
                case API_VERSION_1:
                    builder = Uri.parse(getBaseUrl() + getEndPoint()).buildUpon();
                    break;
                case API_VERSION_2:
                    builder = Uri.parse(getBaseV2Url()).buildUpon();
                    for (String customURLParam : customURLParams) {
                        builder.appendPath(customURLParam);
                    }

                    builder.appendPath(endPoint);
                    break;
            }

            // Copying into a TreeMap sorts query parameters by key, so the URL (and
            // equals/hashCode) does not depend on HashMap order: {b=2, a=1} becomes ?a=1&b=2.
            if (requestParams != null && requestParams.size() > 0) {
                TreeMap<String, String> sortedParams = new TreeMap<String, String>(requestParams);
                for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            // Login endpoints, matched ignoring case, also carry the API key as a query parameter.
            if ("systemLogin".equalsIgnoreCase(endPoint) || "userLogin".equalsIgnoreCase(endPoint)) {
                builder.appendQueryParameter("apikey", com.wellevel.appengine.Wellevel.getInstance().getApiKey());
            }


            url = builder.build().toString();
        }

        return url;
    }

    /**
     * Only the -1 default maps to POST; every other value is returned as stored.
     */
    public int getRequestType() {
        if (requestType == -1) {
            return POST;
        } else {
            return requestType;
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
        this.url = null;
    }

    protected enum APIVersion {
        API_VERSION_1(1),
        API_VERSION_2(2);

        private int value;
        private APIVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    };

    /**
     * Chooses the layout only by whether custom URL parameters exist.
     */
    protected APIVersion checkAPIVersion() {

        if (customURLParams == null || customURLParams.isEmpty()) {
            return APIVersion.API_VERSION_1;
        } else {
            return APIVersion.API_VERSION_2;
        }

    }

    /**
     * Joins entries as key=value pairs separated by '&' in the map's iteration order. Only the
     * form-encoded type percent-encodes keys and values, so {"a b"="1"} gives a%20b=1; other types
     * insert them raw. An empty map yields an empty string, not null.
     */
    private static String getStringBodyFromBodyParams(String contentType, HashMap<String, String> bodyParams) {
        // No body parameters means no body
        if (bodyParams == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC.equals(contentType)) {
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                builder.append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&");
            }
        } else {
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                builder.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }

        // Drops the '&' added after the last pair; an empty builder is left as is.
        int length = builder.length();
        if (length > 1) {
            builder.deleteCharAt(length - 1);
        }
        return builder.toString();
    }

    /**
     * Compares the raw requestType field, so -1 and POST differ although getRequestType reports
     * both as POST. baseUrl, customURLParams and requestParams count only through the built URL;
     * headers, body and content type must be equal, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof HttpRequest)) return false;

        boolean equals = true;

        HttpRequest request = ((HttpRequest) o);
        equals = requestType == request.requestType;

        if (equals) {
            if (getRequestUrl() != null && request.getRequestUrl() != null) {
                equals = getRequestUrl().equals(request.getRequestUrl());
            } else if (getRequestUrl() != null && request.getRequestUrl() == null) {
                equals = false;
            } else if (getRequestUrl() == null && request.getRequestUrl() != null) {
                equals = false;
            }
        }

        if (equals) {
            if (headerParams != null && request.headerParams != null) {
                equals = headerParams.equals(request.headerParams);
            } else if (headerParams != null && request.headerParams == null) {
                equals = false;
            } else if (headerParams == null && request.headerParams != null) {
                equals = false;
            }
        }

        if (equals) {
            if (postBody != null && request.postBody != null) {
                equals = postBody.equals(request.postBody);
            } else if (postBody != null && request.postBody == null) {
                equals = false;
            } else if (postBody == null && request.postBody != null) {
                equals = false;
            }
        }

        if (equals) {
            if (contentType != null && request.contentType != null) {
                equals = contentType.equals(request.contentType);
            } else if (contentType != null && request.contentType == null) {
                equals = false;
            } else if (contentType == null && request.contentType != null) {
                equals = false;
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Multiplies (field hash + 31) terms onto the request type's hash, skipping null fields.
        // GET is 0, so the product starts at 0 and every GET request hashes to 0.
        final int prime = 31;

        int result = Integer.valueOf(requestType).hashCode()
                * (getRequestUrl().hashCode() + prime);

        if (headerParams != null) {
            result *= headerParams.hashCode() + prime;
        }
        if (postBody != null) {
            result *= postBody.hashCode() + prime;
        }
        if (contentType != null) {
            result *= contentType.hashCode() + prime;
        }

        return result;
    }
}
