/*
 * Holds the V2 login alone, which drops the appId of IAccountMgmt.login but delivers the same
 * UsersInfoResponse through the same callback type.
 */
package com.wellevel.appengine.account;

import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.callback.WellevelErrorCallback;

/**
 * Account operations of the V2 (JSON) cloud interface. Obtained from
 * {@link com.wellevel.appengine.factory.ObjectFactory#getAccountMgmtV2Instance()}.
 */
public interface IAccountMgmtV2 {

    void login(String userName, String password,
               UserLoginSuccessCallback successCallback,
               WellevelErrorCallback errorCallback);
}
