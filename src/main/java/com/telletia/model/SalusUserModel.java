package com.telletia.model;

import android.app.Activity;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.callback.GetAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;
import com.telletia.callback.ErrorCallback;
import com.telletia.dao.UserDetail;
import com.telletia.parser.SalusUserParser;
import com.telletia.utility.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @title Model for UserResource
 * This model is used to fetch and update user account information.
 */
public class SalusUserModel {
    /**
     * Each call asks ObjectFactory for the account manager; nothing is cached here.
     */
    public static IAccountMgmt getAccountMgmt() {
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    public interface UserDetailsCallback {
        void getUserDetailsSuccess(String userId, UserDetail userDetail);
        void onError(WellevelError wellevelError);
    }

    public interface UserUpdateDetailsCallback {
        void updateUserDetailsSuccess();

        void onError(WellevelError wellevelError);
    }

    /**
     * Method to GetUserInfo
     * @param userDetailsCallback Callback to return the data
     * @param context
     * @param userId the user Id
     */
    public static void getUserInfo(final UserDetailsCallback userDetailsCallback, Activity context, int userId) {

        getAccountMgmt().getAccount(userId, new GetAccountSuccessCallback() {
            @Override
            public void onResponse(GetAccountResponse getAccountResponse) {

                // Attributes are flattened into a name-to-value map before the parser sees them.
                HashMap<String, String> attMap = getUserDetailsInfo(getAccountResponse
                        .getUserAttributesInfoResponseList());

                UserDetail user = SalusUserParser.extractUser(attMap);
                // The user id passed on comes from the parsed attributes, not from the userId
                // argument.
                userDetailsCallback.getUserDetailsSuccess(user.getUserId(), user);

            }
        }, new ErrorCallback(context) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                // The base ErrorCallback handling runs before the caller's onError.
                super.onResponse(wellevelError);
                userDetailsCallback.onError(wellevelError);
            }
        });

    }

    /**
     * Parse the response into a HashMap with format of (attribuite, value)
     * @param userAttributesInfoResponseList given the GetAccountResponse
     * @return HashMap with UserAttributes
     */
    public static HashMap<String, String> getUserDetailsInfo(ArrayList<UserAttributesInfoResponse> userAttributesInfoResponseList) {

        // An empty list gives an empty map. If a name repeats, the later value replaces the
        // earlier one.
        HashMap<String, String> attributesMap = new HashMap<String, String>();
        for (UserAttributesInfoResponse userAttributesInfoResponse : userAttributesInfoResponseList) {
            Log.d("*********************");
            // Every attribute name and value is written to the debug log.
            Log.d("Attribuite:", userAttributesInfoResponse.getName());
            Log.d("Value:", userAttributesInfoResponse.getValue());
            Log.d("*********************");
            attributesMap.put(userAttributesInfoResponse.getName(), userAttributesInfoResponse.getValue());
        }
        return attributesMap;
    }

    /**
     * Update the User's data
     * @param updateDetailsCallback callback used to return values when get the result
     * @param params HashMap used to pass various params
     * @param context
     */
    public static void updateUserInfo(final UserUpdateDetailsCallback updateDetailsCallback, HashMap<String, String> params, Activity context) {
        // params are sent unchanged, and the return code in the success response is not inspected.
        getAccountMgmt().updateAccount(params, new UpdateAccountSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                updateDetailsCallback.updateUserDetailsSuccess();
            }
        }, new ErrorCallback(context) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                super.onResponse(wellevelError);
                updateDetailsCallback.onError(wellevelError);
            }
        });
    }
}
