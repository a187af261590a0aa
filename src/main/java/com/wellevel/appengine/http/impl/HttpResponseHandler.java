/*
 * Turns raw server replies for a named API call into typed response objects or WellevelErrors and
 * delivers them to a WellevelResponseCallback. The request name given to the constructor selects,
 * through three static tables, whether a success body is read as XML, as a JSON object, or as a
 * top-level JSON array wrapped in an object. Success bodies are parsed off the calling thread in
 * parseAndSendResponse and passed to onData. Error messages go through handleError, which pulls
 * server fault codes out of XML or JSON bodies, clears the session on code 106 and calls onError.
 * Parse failures are caught and reported through onError with a generic code.
 */
package com.wellevel.appengine.http.impl;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.CreateAccountResponse;
import com.wellevel.appengine.account.response.DeleteFederatedTokenResponse;
import com.wellevel.appengine.account.response.GetUserAttrListResponse;
import com.wellevel.appengine.account.response.GetUserValueListResponse;
import com.wellevel.appengine.account.response.Reason;
import com.wellevel.appengine.account.response.RequestFault;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.SystemLoginResponse;
import com.wellevel.appengine.account.response.UpdateFederatedTokenResponse;
import com.wellevel.appengine.account.response.UserLoginResponse;
import com.wellevel.appengine.alert.response.AddTriggerXMLResponse;
import com.wellevel.appengine.alert.response.GetMobilePhonesByUserIdResponse;
import com.wellevel.appengine.alert.response.GetTriggersListXMLResponse;
import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;
import com.wellevel.appengine.alert.response.RegisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.UnregisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationXMLResponse;
import com.wellevel.appengine.alert.response.UpdateMobilePhoneResponse;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;
import com.wellevel.appengine.device.response.DeviceAuthResponse;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListResponse;
import com.wellevel.appengine.device.response.GetDeviceAttributesWithValuesResponse;
import com.wellevel.appengine.device.response.GetDeviceListResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceTS2Response;
import com.wellevel.appengine.device.response.GetDeviceTypeListResponse;
import com.wellevel.appengine.device.response.GetDeviceValueListResponse;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;
import com.wellevel.appengine.device.response.json.DeviceEventsResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.IHttpResponseHandler;
import com.wellevel.appengine.parser.IParser;
import com.wellevel.appengine.parser.ParserFactory;
import com.wellevel.appengine.parser.ParserType;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * HttpResponseHandler implementations handles Success and Failure responses
 * from the server.
 * <p/>
 * It has the following responsibilities -
 * 
 * <li>Parse server response using the parser factory
 * 
 * <li>Create the response objects
 * 
 * <li>Invoke callbacks passed by the {@link com.wellevel.appengine.Wellevel} APIs with
 * appropriate response objects for Success and Error responses.
 * 
 */

public class HttpResponseHandler implements IHttpResponseHandler {

    /**
     * Receives the parsed result or the error; set once in the constructor.
     */
    protected WellevelResponseCallback mCallback;
	/**
	 * API name used as the key into the three tables; the value "nullResponse" skips success
	 * parsing but still sends errors through the JSON fault handling.
	 */
	protected String mRequest;
	
    /**
     * API name to XML response class; being in this table also makes handleError look for XML
     * faults in error bodies.
     */
    private static final HashMap<String, Class<?>> response_mapper_xml = new HashMap<String, Class<?>>();
    /**
     * API name to response class for JSON bodies whose top level is a single object.
     */
    private static final HashMap<String, Class<?>> response_mapper_json_simple = new HashMap<String, Class<?>>();
    /**
     * API name to response class for JSON bodies whose top level is an array, which
     * parseAndSendResponse wraps before parsing.
     */
    private static final HashMap<String, Class<?>> response_mapper_json_root_array = new HashMap<String, Class<?>>();

    // Maps XML Response Classes to API names
    static {
        response_mapper_xml.put("userLogin", UserLoginResponse.class);
        response_mapper_xml.put("systemLogin", SystemLoginResponse.class);
        response_mapper_xml.put("createNewUser", CreateAccountResponse.class);
        response_mapper_xml.put("deleteUser", ReturnCodeResponse.class);
        response_mapper_xml.put("setUserAttribute", ReturnCodeResponse.class);
        response_mapper_xml.put("logout", ReturnCodeResponse.class);
        response_mapper_xml.put("registerUser", ReturnCodeResponse.class);
        response_mapper_xml.put("activateUser", ReturnCodeResponse.class);
        response_mapper_xml.put("requestPasswordRecoveryCode", ReturnCodeResponse.class);
        response_mapper_xml.put("updateUserPassword", ReturnCodeResponse.class);
        response_mapper_xml.put("addEmailTemplate", ReturnCodeResponse.class);
        response_mapper_xml.put("removeDeviceFromUser", ReturnCodeResponse.class);
        response_mapper_xml.put("setMultiDeviceAttributes2", ReturnCodeResponse.class);
        response_mapper_xml.put("setMultiAttributeBy", ReturnCodeResponse.class);
        response_mapper_xml.put("deviceAuth", DeviceAuthResponse.class);
        response_mapper_xml.put("addDeviceToUser", ReturnCodeResponse.class);
        response_mapper_xml.put("getDeviceTypeList", GetDeviceTypeListResponse.class);
        response_mapper_xml.put("getDeviceAttrList", GetDeviceAttrListResponse.class);
        response_mapper_xml.put("getDeviceValueList", GetDeviceValueListResponse.class);
        response_mapper_xml.put("getDeviceAttributesWithValues", GetDeviceAttributesWithValuesResponse.class);
        response_mapper_xml.put("getUserAttrList", GetUserAttrListResponse.class);
        response_mapper_xml.put("getUserValueList", GetUserValueListResponse.class);
        response_mapper_xml.put("getDeviceList", GetDeviceListResponse.class);
        response_mapper_xml.put("getDeviceAttribute", GetAttributeOfDeviceInfoResponse.class);
        response_mapper_xml.put("getDevicePresenceInfo", GetDevicePresenceInfoResponse.class);
        response_mapper_xml.put("getDeviceAttributesWithValuesUpdatesSince", GetDeviceAttributesWithValuesResponse.class);

        // Put in the JSON table though it sits among the XML entries, so "largestrings" replies
        // are read with the JSON parser.
        response_mapper_json_simple.put("largestrings", GetEcoDeviceMapsResponse.class);

        // Trigger XML parsing requests
        response_mapper_xml.put("addTrigger", AddTriggerXMLResponse.class);
        response_mapper_xml.put("updTrigger", ReturnCodeResponse.class);
        response_mapper_xml.put("removeTrigger", ReturnCodeResponse.class);
        response_mapper_xml.put("removeTriggersByUser", ReturnCodeResponse.class);
        response_mapper_xml.put("removeTriggersByDevice", ReturnCodeResponse.class);
        response_mapper_xml.put("updateTriggerEnableState", ReturnCodeResponse.class);
        response_mapper_xml.put("updateTriggersEnableStateByUser", ReturnCodeResponse.class);
        response_mapper_xml.put("updateTriggersEnableStateByDevice", ReturnCodeResponse.class);
        response_mapper_xml.put("getTriggerDetailListByUser", GetTriggersListXMLResponse.class);
        response_mapper_xml.put("getTriggerDetailListByDevice", GetTriggersListXMLResponse.class);

        // Mobile Push phone registration Methods
        response_mapper_xml.put("registerMobilePhone", RegisterMobilePhoneResponse.class);
        response_mapper_xml.put("unregisterMobilePhone", UnregisterMobilePhoneResponse.class);
        response_mapper_xml.put("updateMobilePhone", UpdateMobilePhoneResponse.class);
        response_mapper_xml.put("updateApplicationConfiguration", UpdateApplicationConfigurationXMLResponse.class);
        response_mapper_xml.put("isMobilePhoneRegistered", IsMobilePhoneRegisteredResponse.class);
        response_mapper_xml.put("getMobilePhonesByUserId", GetMobilePhonesByUserIdResponse.class);

        // Time Series Methods
        response_mapper_xml.put("getDeviceTS2", GetDeviceTS2Response.class);
        response_mapper_xml.put("getDeviceDecimatedTS2", GetDeviceTS2Response.class);
        
        // Server build tags API
        response_mapper_xml.put("getServiceBuildTags", GetServiceBuildTagsResponse.class);
    }

    // Maps JSON Response Classes to API names
    
    static {
        // "sessions" maps to the same UserLoginResponse class as the XML "userLogin", so both
        // calls give the callback the same response type.
        response_mapper_json_simple.put("sessions", UserLoginResponse.class);
        response_mapper_json_root_array.put("device_events", DeviceEventsResponse.class);
        response_mapper_json_simple.put("federatedtokens", UpdateFederatedTokenResponse.class);
        response_mapper_json_simple.put("deletefederatedtokens", DeleteFederatedTokenResponse.class);
    }
    
    /**
     * Constructor. Performs basic initialization of callback and request string
     * 
     * @param request
     *            request string
     * @param callback
     *            Callback to be invoked with appropriate response objects
     */
    public HttpResponseHandler(String request, WellevelResponseCallback callback) {
        // A name found in no table, other than "nullResponse", gives onData(null) on success and
        // passes errors on unchanged except for the code 106 check.
        mRequest = request;
        mCallback = callback;
    }

    /**
     * Called by the implementations when a valid response is returned from the
     * Server
     * 
     * @param response response from the server
     */
	public void handleResponse(final String response) {

	    // Parsing runs through CommonUtils.runOnNonUIThread, so handleResponse returns at once and
	    // onData is called from that thread rather than the caller's.
	    CommonUtils.runOnNonUIThread(new Runnable() {
			public void run() {
				parseAndSendResponse(response);
			}
		});
	}
	
	/**
     * Called by the implementations when an invalid response is returned from
     * the Server
     * 
     * @param e error received from the server
     */
    public void handleError(WellevelError e) {
        try {
            // For a mapped request a null message makes the contains checks below throw, and the
            // catch turns that into code 2002.
            final String response = e.getErrorMessage();
            // DOTALL and the lazy group let a fault text span lines and stop at the first closing
            // tag, so "<faultstring>Bad\nid</faultstring>" yields "Bad\nid".
            Pattern faultStringPattern = Pattern.compile("<faultstring>(.*?)</faultstring>", Pattern.DOTALL);

            if (response_mapper_xml.containsKey(mRequest)) {
                IParser parser = ParserFactory.getParser(ParserType.PT_XML);
                // Checks run in this order, so a body holding both a requestFault and a
                // faultstring is read as a RequestFault, whose own code and localized text replace
                // the HTTP-derived error.
                if (response.contains(":requestFault")) {
                    RequestFault requestFault = (RequestFault) parser.read(RequestFault.class, response);
                    e = new WellevelError(requestFault.getErrorCode(), CommonUtils.getLocalizedString(requestFault));
                } else if (response.contains(":Reason")) {
                    Reason reason = (Reason) parser.read(Reason.class, response);
                    // A SOAP-style Reason gets code 2001 with the reason's text as the message.
                    e = new WellevelError(2001, reason.getText());
                } else if (response.contains("faultstring")) {
                    Matcher matcher = faultStringPattern.matcher(response);
                    // Without a closing tag the match fails and the incoming error is kept
                    // unchanged.
                    if (matcher.find()) {
                        e = new WellevelError(2001, matcher.group(1));
                    }
                }
            } else if (mRequest.equals("nullResponse") ||
                        response_mapper_json_simple.containsKey(mRequest) ||
                        response_mapper_json_root_array.containsKey(mRequest)) {
                // Normalize the key casing so the JSON parser can map RequestFault
                String jsonResponse = response;
                // replaceFirst renames only the first match, so
                // {"ErrorCode":106,"ErrorMessage":"x"} becomes
                // {"errorCode":106,"errorMessage":"x"}, and the parser can then read it as a
                // RequestFault.
                if (jsonResponse.contains("ErrorCode")) {
                    jsonResponse = jsonResponse.replaceFirst("ErrorCode", "errorCode");
                }
                if (jsonResponse.contains("ErrorMessage")) {
                    jsonResponse = jsonResponse.replaceFirst("ErrorMessage", "errorMessage");
                }
                // A body that still has no "errorCode" after renaming is passed on whole as the
                // message under code 2002.
                if (jsonResponse.contains("errorCode")) {
                    IParser parser = ParserFactory.getParser(ParserType.PT_JSON);
                    RequestFault requestFault = (RequestFault) parser.read(RequestFault.class, jsonResponse);
                    e = new WellevelError(requestFault.getErrorCode(), CommonUtils.getLocalizedString(requestFault));
                } else {
                    e = new WellevelError(2002, jsonResponse);
                }
            }

            // Tested on the error as rewritten above, so a 106 taken from a parsed XML or JSON
            // fault triggers the clear, as does an incoming error that already carries 106.
            if (e.getErrorCode() == 106) {
                // If for some reason the session is now invalid, remove all
                // session information
                SessionUtils.getInstance().clearAll();
            }

        } catch (Exception exception) {
            // Any exception while parsing, such as a malformed body or a null message, is logged
            // and replaced by code 2002 with a generic parse message; the session check is skipped
            // in that case.
            Logger.e("AppEngineLog", exception.getLocalizedMessage(), exception);
            e = new WellevelError(2002,
                    CommonUtils.getString(R.string.parse_response_error));
        }
        
        // Duplicate-request errors (2008) reach the callback without being logged.
        if (e.getErrorCode() != 2008) {
            Logger.e("AppEngineLog", e.toString());
        }
        
        // Unlike handleResponse, this runs the callback on the caller's own thread.
        mCallback.onError(e);
	}

	protected void parseAndSendResponse(final String response) {
		// Stays null for "nullResponse" and for names in no table, so onData then receives null.
		WellevelResponse wellevelResponse = null;
		try {

		    if (!mRequest.equals("nullResponse")) {
		        // Tables are searched XML first, then simple JSON, then root-array JSON, so a name
		        // in more than one table uses the first match.
		        if (response_mapper_xml.containsKey(mRequest)) {
		            IParser parser = ParserFactory.getParser(ParserType.PT_XML);
		            wellevelResponse = (WellevelResponse) parser.read(response_mapper_xml.get(mRequest), response);
		        } else if (response_mapper_json_simple.containsKey(mRequest)) {
                    IParser parser = ParserFactory.getParser(ParserType.PT_JSON);
                    wellevelResponse = (WellevelResponse) parser.read(response_mapper_json_simple.get(mRequest), response);
                } else if (response_mapper_json_root_array.containsKey(mRequest)) {
                    IParser parser = ParserFactory.getParser(ParserType.PT_JSON);
                    // Wrap the top-level JSON array in an object for the parser
                    String rootArrayJson = "{\"rootObjArray\":" + response + "}";
                    wellevelResponse = (WellevelResponse) parser.read(response_mapper_json_root_array.get(mRequest), rootArrayJson);
                }
		    }

		    // onData is inside the try, so an exception thrown by the callback itself is also
		    // reported through onError with code 2004.
		    mCallback.onData(wellevelResponse);

		} catch (Exception exception) {
		    Logger.e("AppEngineLog", exception.getLocalizedMessage(), exception);
		    // Success-path parse failures use 2004, which sets them apart from the 2002 that
		    // handleError uses.
		    mCallback.onError(new WellevelError(2004, CommonUtils.getString(R.string.parse_response_error)));
		}

	}
}
