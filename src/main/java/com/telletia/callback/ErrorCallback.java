/*
 * Handles failed API calls by logging in again with the stored username and password when the
 * error code is 106 or 2003, and ignores every other code. The constructor prepares a progress
 * dialog on the given activity and fetches the shared file store that holds the saved credentials.
 * While the login request runs, the dialog is shown, and both login callbacks dismiss it. On login
 * failure, the user is sent to LoginActivity and the current activity is finished. Every show,
 * dismiss and finish is guarded by the activity's destroyed state on API 17 and later.
 */
package com.telletia.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.model.SalusModel;
import com.telletia.utility.Log;
import com.telletia.utility.Utils;

/**
 * This class deals with callback for error while making any API call
 */
public class ErrorCallback implements WellevelErrorCallback {
    ProgressDialog mProgressDialog;
    private Activity activity;
    private Context context;
    FileUtils mFileUtils;

    /**
     * The dialog is created once per callback object and reused for every error it handles. The
     * error-level log records only which activity created the callback.
     */
    public ErrorCallback(Activity activity) {
        this.activity = activity;
        mProgressDialog = ActivityUtils.create(activity, null);
        mFileUtils = SalusApplication.getFileUtilInstance();
        Log.e("Error", activity.getClass().getSimpleName());
    }

    @Override
    public void onResponse(final WellevelError wellevelError) {

        // On an expired or invalid session, log in again with the stored credentials
        if (wellevelError.getErrorCode() == 106 || wellevelError.getErrorCode() == 2003) {
            // The context is kept in a field because the inner failure callback later uses it to
            // start the login screen.
            if (activity != null) {
                context = activity.getApplicationContext();
            } else {
                context = Wellevel.getInstance().getContext();
            }
            // isDestroyed only exists from API 17 (JELLY_BEAN_MR1), so on older devices the flag
            // stays false and the activity is treated as alive.
            boolean activitystatus = false;
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    activitystatus = activity.isDestroyed();
                }

                // Shows the dialog only when it is not already up and the activity is alive,
                // because a dialog cannot be shown on a destroyed activity's window.
                if (mProgressDialog != null && !mProgressDialog.isShowing() && !activitystatus) {
                    mProgressDialog.show();
                }
                // The device id is passed as both key arguments to decrypt the saved password. The
                // plain password is then passed with "MD5" to AlgorithmHelper.encrypted before
                // login. Missing entries fall back to empty strings.
                String androidId = Utils.getPhoneUniqueId(activity);
                final String password =
                        AlgorithmHelper.encrypted(AlgorithmHelper.localDecryption(mFileUtils.getString("password", ""), androidId, androidId), "MD5");
                String username = mFileUtils.getString("username", "");

                // The login is answered through the two callbacks below, so the dialog stays up
                // until one of them runs.
                SalusModel.getAccountMgmtV2().login(username, password, new UserLoginSuccessCallback() {
                            @Override
                            public void onResponse(UsersInfoResponse usersInfoResponse) {
                                // The destroyed state is checked again because the activity may
                                // have been closed while the request was in flight.
                                boolean activitystatus = false;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    activitystatus = activity.isDestroyed();
                                }
                                if (mProgressDialog != null && mProgressDialog.isShowing() && !activitystatus) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        },
                        new WellevelErrorCallback() {
                            @Override
                            public void onResponse(WellevelError wellevelError) {
                                boolean activitystatus = false;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    activitystatus = activity.isDestroyed();
                                }
                                if (mProgressDialog != null && mProgressDialog.isShowing() && !activitystatus) {
                                    mProgressDialog.dismiss();
                                }
                                // NEW_TASK is required because the context may be the application
                                // context, which can start activities only with that flag.
                                // CLEAR_TOP removes any activities above an existing LoginActivity
                                // in the task.
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                context.startActivity(intent);
                                // The failed activity is closed only if it still exists, so the
                                // user is left on the login screen.
                                if (activity != null && !activitystatus) {
                                    activity.finish();
                                }

                            }
                        });
            } catch (Exception e) {

            }
        }
    }

}
