/*
 * Confirms a new account with the activation code typed by the user, then logs that user in and
 * records registration details before moving to the address step. The confirm button stays
 * disabled until the code field has text. A click sends the code, and on success the activity
 * configures the shared cloud client and posts a message to loginHandler, whose handler runs the
 * login request. A successful login stores credentials locally through loginSuccess and then
 * pushes registration attributes. Any login or update failure goes through loginError, which wipes
 * stored settings and returns to the login screen.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import com.telletia.it500v2.util.ServerSettings;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.attribute.UserAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.ArrReqResolver;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.http.error.SalusArrErrorCallback;
import com.telletia.it500v2.framework.http.request.LoginRequest;
import com.telletia.it500v2.framework.http.request.register.ActivateUserRequest;
import com.telletia.model.SalusUserModel;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ActivateUserActivity extends Activity {
    /**
     * Receives the single message posted after activation succeeds; its handleMessage performs the
     * login and the profile update.
     */
    private Handler loginHandler;
    private ProgressHUD progressDialog;
    private EditText editConfirmCode;
    private Button btnActivateCode;
    private String username;
    /**
     * Kept in plain form here; it is MD5-hashed for the server login and locally encrypted for
     * storage only when used.
     */
    private String password;
    private FileUtils fileUtils;
    /**
     * Activation code captured at submit time so the login callback can later store its MD5
     * digest.
     */
    private String code;
    private boolean marketing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_page2);
        fileUtils = SalusApplication.getFileUtilInstance();
        // Username and password arrive as intent extras named "UserName" and "Password" from the
        // screen that started this one.
        username = getIntent().getStringExtra("UserName");
        password = getIntent().getStringExtra("Password");
        // Marketing choice saved earlier in settings; it defaults to false when it was never
        // stored.
        marketing = fileUtils.getBoolean("Marketing", false);
        setupHeader();
        initUi();
        updateUi();
        initLoginHandler();
    }

    private void setupHeader() {
        Button btn1 = (Button) this.findViewById(R.id.create_acc_btn1);
        Button btn2 = (Button) this.findViewById(R.id.create_acc_btn2);

        // Step indicator in the header: the first step is shown as done and the second as current.
        btn1.setActivated(true);
        btn2.setSelected(true);

        LinearLayout imgBack = (LinearLayout) findViewById(R.id.header_img_backbutton);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextViewPlus textViewPlus = (TextViewPlus) findViewById(R.id.header_title);
        textViewPlus.setTextPlus(R.string.create_acc_activation_title);
    }

    private void initUi() {
        editConfirmCode = (EditText) findViewById(R.id.activate_code_editText);
        btnActivateCode = (Button) findViewById(R.id.confirm_code_button);
    }

    private void updateUi() {
        editConfirmCode.addTextChangedListener(new TextValidator(editConfirmCode) {
            @Override
            public void validateChange(EditText view, String valueString) {
                // Recomputed on every text change, so clearing the field disables the button
                // again.
                btnActivateCode.setEnabled(!SalusUtil.fieldIsEmpty(editConfirmCode));
            }
        });
        // Starts disabled because the field begins empty; the click handler still checks emptiness
        // as a second guard.
        btnActivateCode.setEnabled(false);
        btnActivateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SalusUtil.fieldIsEmpty(editConfirmCode)) {
                    SalusUtil.showToast(ActivateUserActivity.this,getString(R.string.code_missing_toast));
                }
                else{
                    activateUserAccount();
                }
            }
        });
    }

    private void initLoginHandler() {
        loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The server login receives the MD5 digest of the password, not the plain text.
                String cryptPassword = AlgorithmHelper.encrypted(password, "MD5");
                ArrReqResolver arrReqResolver = new ArrReqResolver();
                arrReqResolver.resolveRequest(new LoginRequest(username, cryptPassword), new UserLoginSuccessCallback() {
                    @Override
                    public void onResponse(UsersInfoResponse usersInfo) {
                        // One timestamp is reused for every date attribute, so the terms, privacy,
                        // marketing and registration dates match exactly.
                        String utcDate = getUTCDate();

                        fileUtils.setBoolean(Constants.ISNEW_USER, true);
                        // Credentials are persisted before the profile update; if the update then
                        // fails, loginError removes them again with clearAll.
                        loginSuccess(usersInfo);
                        String encodeCode = AlgorithmHelper.encrypted(code, "MD5");
                        HashMap<String, String> user = new HashMap<>();

                        user.put(UserAtr.REG_STEP, "2");
                        user.put(UserAtr.EMAIL_CONFIRM_STRING, encodeCode);
                        user.put(UserAtr.EMAIL_CONFIRMED, "1");
                        user.put(UserAtr.TERMS, "1");
                        user.put(UserAtr.TERMS_DATE, utcDate);
                        user.put(UserAtr.PRIVACY_DATE, utcDate);
                        // Marketing consent is sent as the text "Opt IN" or "Opt OUT" rather than
                        // as "1" or "0".
                        user.put(UserAtr.MARKETING, marketing ? "Opt IN" : "Opt OUT");
                        user.put(UserAtr.MARKETING_DATE, utcDate);
                        user.put(UserAtr.REG_DATE, utcDate);
                        SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
                            @Override
                            public void updateUserDetailsSuccess() {
                                // The dialog was created by showProgressDialog in
                                // activateUserAccount, which always runs before this callback.
                                progressDialog.dismiss();
                                startUserAddressActivity();
                            }

                            @Override
                            public void onError(WellevelError wellevelError) {
                                CommonUtils.showToast(wellevelError.getErrorMessage());
                                // Clears all stored settings, including the credentials just
                                // written by loginSuccess, and sends the user back to login.
                                loginError();
                            }
                        }, user, ActivateUserActivity.this);
                    }
                }, new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError response) {
                        CommonUtils.showToast(response.getLocalizedMessage());
                        loginError();
                    }
                });

            }
        };
    }

    private void activateUserAccount() {
        showProgressDialog();
        // Stored in the field because the login callback hashes it much later, after two network
        // round trips.
        code = editConfirmCode.getText().toString();
        ArrReqResolver arrReqResolver = new ArrReqResolver();
        arrReqResolver.resolveRequest(new ActivateUserRequest(code), new ActivateUserSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                Log.e("MonitorDemoTag", returnCodeResponse.getRetMsg());
                Toast.makeText(ActivateUserActivity.this, getString(R.string.activation_sucessful_toast), Toast.LENGTH_SHORT).show();
                try {
                    // A failure to set the cloud URL is only printed, and the flow continues to
                    // login regardless.
                    Wellevel.getInstance().setCloudUrl(ServerSettings.getCloudUrl(SalusApplication.getAppContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Wellevel.getInstance().setApplicationName("SalusService");
                // Login is started through the handler; the no-argument Handler was created in
                // onCreate, so handleMessage runs on the main thread.
                loginHandler.sendMessage(Message.obtain());
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
                // An activation failure keeps the user on this screen with the code still entered
                // so they can retry; no settings are cleared.
                progressDialog.dismiss();
                CommonUtils.showToast(getResources().getString(R.string.valid_auth_code_not));
                Log.e("MonitorDemoTag", wellevelError.toString());
            }
        });
    }

    /**
     * Stores the password encrypted with the device unique id, which is passed as both of the last
     * two arguments. This is distinct from the MD5 digest that is sent to the server.
     */
    public void loginSuccess(UsersInfoResponse user) {
        String uniqueId = Utils.getPhoneUniqueId(this);
        String arrPassword = AlgorithmHelper.localEntrypted(password, uniqueId, uniqueId);
        fileUtils.setString("username", username);
        fileUtils.setString("password", arrPassword);
        fileUtils.setString("appId", String.valueOf(user.getUsersInfo().getAppId()));
        fileUtils.setString("appName", "SalusService");
        fileUtils.setString("cloud_url", ServerSettings.getCloudUrl(SalusApplication.getAppContext()));
        fileUtils.setString(Constants.USER_ID,String.valueOf(user.getUsersInfo().getId()));
        fileUtils.setString(Constants.USER_KEY,String.valueOf(user.getUsersInfo().getKey()));

        fileUtils.setBoolean(Constants.ISNEW_USER, true);
    }

    public void loginError() {
        progressDialog.dismiss();
        fileUtils.clearAll();
        ActivityUtils.newCloseActivity(this, LoginActivity.class);
    }
    /**
     * A new dialog is created on every submit, and it replaces the field that the callbacks later
     * dismiss.
     */
    public void showProgressDialog() {
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        progressDialog.show();
    }

    /**
     * The isFinishing check stops a second start if success arrives after the activity has already
     * begun finishing.
     */
    private synchronized void startUserAddressActivity() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, UserAddressActivity.class));
        finish();
    }

    /**
     * Formats the current time in GMT as text of the form yyyy-MM-ddTHH:mm:ssZ.
     */
    public static String getUTCDate() {
        SimpleDateFormat df = getRegDateFormat();
        // The zone is set explicitly because a new SimpleDateFormat uses the device default zone,
        // and the quoted 'Z' in the pattern is only literal text.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(new Date());
    }

    /**
     * This is the inverse of getUTCDate. It returns epoch milliseconds, or -1 when the text does
     * not match the pattern.
     */
    public static long getTimeByUTCDate(String utcDate) {
        SimpleDateFormat df = getRegDateFormat();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return df.parse(utcDate).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * A new instance is built on every call because SimpleDateFormat is not thread-safe and
     * callers change its time zone.
     */
    public static SimpleDateFormat getRegDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }
}
