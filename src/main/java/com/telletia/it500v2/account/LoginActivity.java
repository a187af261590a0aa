/*
 * Runs the sign-in screen. It restores remembered credentials from local storage and checks the
 * email and password fields as the user types or leaves them. On login it hashes the password and
 * sends it through AccountManager, and a listener retries once with special characters stripped
 * from the password. On success the listener stores the credentials and account ids, then
 * registers this activity with DeviceManager. The device-list callbacks then open HeatingActivity
 * for the last shown device or fall back to the device list. Demo mode skips the server and opens
 * demo data or the device list directly.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import com.telletia.it500v2.util.ServerSettings;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.UserDetail;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.model.SalusUserModel;
import com.telletia.utility.Constants;
import com.telletia.utility.Log;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.SntpClient;
import com.telletia.utility.TextValidator;
import com.telletia.utility.Utils;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as the single click, focus and device-list listener for the screen, so each callback
 * switches on the view id or relies on the registration made after login.
 */
public class LoginActivity extends Activity implements View.OnClickListener, DeviceManager.UIDeviceListListener, View.OnFocusChangeListener {

	private FileUtils fileUtils;

	private TextView errorEmailTxtView;
	private TextView errorPasswordTxtView;
	private EditText editEmail;
	private EditText editPassword;
	private Button btnLogin;
	private Button btnClearEmail;
	private Button btnClearPassword;
	private ProgressHUD progressDialog;
	/**
	 * Id of the last shown device, -1 when none is stored; replaced by the only device's id when
	 * the account has exactly one device.
	 */
	private int deviceId;
	/**
	 * Defaults to true when no preference has been stored yet, so credentials are restored unless
	 * the user turned this off.
	 */
	private boolean isRemember = false;
	/**
	 * True while a second attempt with the stripped password is still pending; cleared when that
	 * attempt starts, so at most one retry happens per login.
	 */
	private boolean reLogin = false;
	/**
	 * Set just before the retry so that onLoginSuccess stores the stripped password instead of the
	 * typed one; reset at the start of every executeLoginUser call.
	 */
	private boolean useNewPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Cleared again in onDestroy; the foreground flag is tracked separately, set in onStart
		// and cleared in onPause.
		SalusApplication.loginActivityRunning = true;

		//get the remember setting and the last shown device
		fileUtils = SalusApplication.getFileUtilInstance();
		isRemember = fileUtils.getBoolean(Constants.IS_REMEMBER, true);
		deviceId = fileUtils.getInt(Constants.OVERVIEW_DEVICE_ID, -1);

		// initUi must run first because updateUi uses the view fields it fills.
		initUi();

		updateUi();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SalusApplication.isLoginActivityForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SalusApplication.isLoginActivityForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SalusApplication.loginActivityRunning = false;
		// The device-list callbacks skip dismissal once isFinishing() is true, so a HUD still
		// showing is closed here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void initUi() {
		errorEmailTxtView = (TextView) findViewById(R.id.error_msg_email_address);
		errorPasswordTxtView = (TextView) findViewById(R.id.error_msg_password);

		editEmail = (EditText) findViewById(R.id.editText_email);
		editPassword = (EditText) findViewById(R.id.editText_password);

		btnLogin = (Button) findViewById(R.id.button_login);
		btnClearEmail = (Button) findViewById(R.id.button_clear_email);
		btnClearPassword = (Button) findViewById(R.id.button_clear_password);
	}

	private void updateUi() {
		editEmail.setOnFocusChangeListener(this);
		editPassword.setOnFocusChangeListener(this);

		btnLogin.setOnClickListener(this);
		btnClearEmail.setOnClickListener(this);
		btnClearPassword.setOnClickListener(this);

		TextView view = (TextView) findViewById(R.id.textView_forget_pwd);
		view.setOnClickListener(this);

		TextView textViewCreateAccount = (TextView) findViewById(R.id.textView_create_account);
		textViewCreateAccount.setOnClickListener(this);
		TextView demoTourViewCreateAccount = (TextView) findViewById(R.id.textView_demo_tour);
		demoTourViewCreateAccount.setOnClickListener(this);

		editEmail.addTextChangedListener(new TextValidator(editEmail) {
			@Override
			public void validateChange(EditText view, String text) {
				updateInputEditState(editEmail, errorEmailTxtView, null, 1);
				setLoginButtonEnabled(!SalusUtil.fieldIsEmpty(editEmail) && !SalusUtil.fieldIsEmpty(editPassword));
				if ("".equals(text)) { //clearing the email also clears the password

					editPassword.setText("");
				}
				// The clear button only reacts for the focused field, so text set in code on an
				// unfocused field, such as restored credentials, does not reveal it.
				if (editEmail.hasFocus())
					btnClearEmail.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
			}
		});
		editPassword.addTextChangedListener(new TextValidator(editPassword) {
			@Override
			public void validateChange(EditText view, String text) {
				updateInputEditState(editPassword, errorPasswordTxtView, null, 1);
				setLoginButtonEnabled(!SalusUtil.fieldIsEmpty(editEmail) && !SalusUtil.fieldIsEmpty(editPassword));
				if (editPassword.hasFocus())
					btnClearPassword.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
			}
		});

		// Any editor action, such as Done, is handled like the password losing focus, so an empty
		// password shows its required error. Returning false lets the default action still run.
		editPassword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				onFocusChange(editPassword, errorPasswordTxtView, R.string.valid_password_required, false);
				return false;
			}
		});

		// Starts with the button disabled and both fields free of errors. The watchers change this
		// once text appears.
		setLoginButtonEnabled(false);
		updateInputEditState(editEmail, errorEmailTxtView, null, 1);
		updateInputEditState(editPassword, errorPasswordTxtView, null, 1);

		String imei = Utils.getPhoneUniqueId(this);
		String username = fileUtils.getString("username", "");
		String password = fileUtils.getString("password", "");

		// The stored password is decrypted with the device's unique id passed as both key
		// arguments. The same id is used when encrypting it after a successful login.
		String decryptionPwd = AlgorithmHelper.localDecryption(password, imei, imei);
		//restore the remembered credentials
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(decryptionPwd) && isRemember) {
			// Setting the text here fires the watchers added above, and they enable the login
			// button once both fields are non-empty.
			editEmail.setText(username);

			editPassword.setText(decryptionPwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_login:
				// A real login always leaves demo mode, so onLoginSuccess stores the user's
				// credentials rather than demo ones.
				AccountManager.getInstance().setIsDemoMode(false);
				attemptLogin();
				break;

			case R.id.button_clear_email:
				editEmail.getText().clear();
				editEmail.requestFocus();
				break;

			case R.id.button_clear_password:
				editPassword.getText().clear();
				editPassword.requestFocus();
				break;

            case R.id.textView_forget_pwd:
                ActivityUtils.newCloseActivity(this, ForgetPasswordActivity.class);
				break;

            case R.id.textView_create_account:
                ActivityUtils.newSimpleActivity(this, SignupActivity.class);
                break;

            case R.id.textView_demo_tour:
                // Ids 100 and 101 load demo data and open heating directly for that id. Any other
                // remembered id, including -1, opens the device list.
                AccountManager.getInstance().setIsDemoMode(true);
                DeviceManager.getInstance().clearDeviceList();
                if (deviceId == 100 || deviceId == 101) {
                    DeviceManager.getInstance().loadDemoData();
                    SalusApplication.deviceId = deviceId;
                    ActivityUtils.newSimpleActivity(this, HeatingActivity.class);
                } else {
                    startDeviceListActivity();
                }
                break;

			default:
				break;
		}
	}

	/**
	 * When a field loses focus, only an empty field is marked, using the given message; a
	 * non-empty field keeps its current state, so format errors from areValidCredentials stay
	 * visible. When a field gains focus, its error is always cleared.
	 */
	private void onFocusChange(EditText editText, TextView errorView, Integer errorMessage, boolean hasFocus) {
		if (!hasFocus) {
			if (SalusUtil.fieldIsEmpty(editText)) {
				updateInputEditState(editText, errorView, errorMessage, -1);
			}
		} else {
			updateInputEditState(editText, errorView, null, 1);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
			case R.id.editText_email:
				onFocusChange(editEmail, errorEmailTxtView, R.string.valid_email_required, hasFocus);
				if(hasFocus) {
					btnClearEmail.setVisibility(TextUtils.isEmpty(editEmail.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
				}else{
					btnClearEmail.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.editText_password:
				onFocusChange(editPassword, errorPasswordTxtView, R.string.valid_password_required, hasFocus);
				if(hasFocus) {
					btnClearPassword.setVisibility(TextUtils.isEmpty(editPassword.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
				}else{
					btnClearPassword.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
	}

	// state: -1 shows the error, any other value clears it
	private void updateInputEditState(EditText editText, TextView errorView, Integer errorMessage, int state) {
		// A null message keeps the previous error text, so only the visibility changes.
		if (errorMessage != null) {
			errorView.setText(errorMessage);
		}
		errorView.setVisibility((state == -1) ? View.VISIBLE : View.INVISIBLE);
		// The normal background is set first and replaced with the error background only in the -1
		// case. State 1 and every other value give the same result.
		editText.setBackgroundResource(R.drawable.editext_selector);

		switch (state) {
			case 1:
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;

			default:
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;

			case -1:
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
				editText.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
				break;
		}
	}

	private void setLoginButtonEnabled(boolean val) {
		btnLogin.setEnabled(val);

		// A disabled button is also drawn pressed, and an enabled one unpressed.
		btnLogin.setPressed(!val);
	}

	/**
	 * Both fields are checked and marked, with no early exit, so both errors can show at once. For
	 * example, a valid email with password "ab12" (4 characters, under 6) marks only the password
	 * with valid_password and returns false.
	 */
	private boolean areValidCredentials() {
		boolean validEmail = ValidationTextUtils.isEmailValid(SalusUtil.getEditText(editEmail));
		boolean validPassword = (editPassword.length() >= 6);

		updateInputEditState(editEmail, errorEmailTxtView, R.string.invalid_email_login, validEmail ? 0 : -1);
		updateInputEditState(editPassword, errorPasswordTxtView, R.string.valid_password, validPassword ? 0 : -1);

		return validEmail && validPassword;
	}

	private void attemptLogin() {
		SalusApplication.hideSoftKeyboard(this);
		// Clearing focus fires onFocusChange(false), which may mark empty fields.
		// areValidCredentials then overwrites both states.
		editEmail.clearFocus();
		editPassword.clearFocus();

		if (!areValidCredentials()) {
			return;
		}

		String inputUsername = SalusUtil.getEditText(editEmail);
		String inputPassword = SalusUtil.getEditText(editPassword);

		// Closed by the final login failure or by either device-list callback.
		progressDialog = ProgressHUD.show(this, null, true, true);

		executeLoginUser(inputUsername, inputPassword);
	}

	@Override
	public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}

		// Unregistering here means later list updates cannot start another navigation from this
		// screen.
		DeviceManager.getInstance().unregisterUIListener(LoginActivity.this);

		DeviceManager.getInstance().stupidDataSaveToBeDeleted();

		boolean heatingStarted = false;
		SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);

        // Example: the stored id is -1 and the account has one device, so that primary device is
        // used and its id becomes deviceId.
        if (salusDevice == null && DeviceManager.getInstance().getDeviceList().size() == 1) {
            salusDevice = DeviceManager.getInstance().getPrimaryDevice();
            deviceId = salusDevice.getDeviceDetail().getmDeviceId();
        }

		// Heating opens only when the device passes checkManyPropertyValid and its detail reports
		// online. In every other case, including a null detail, the device list opens.
		if (salusDevice != null && salusDevice.checkManyPropertyValid()) {
			DeviceDetail detail = salusDevice.getDeviceDetail();
			if (detail != null && detail.isDeviceOnline()) {
				Intent intent = new Intent(LoginActivity.this, HeatingActivity.class);
				SalusApplication.mIsFirstEntry = true;
				SalusApplication.hwIsFirstEntry = true;
				// Both first-entry flags and the shared device id are set before startActivity,
				// and finish() then takes the login screen off the back stack on this path.
				SalusApplication.deviceId = deviceId;
				startActivity(intent);
				finish();

				heatingStarted = true;
			}
		}

		if (!heatingStarted) {
			startDeviceListActivity();
		}
	}

	@Override
	public void onDeviceListFailed(PrettyWellevelError error) {
		DeviceManager.getInstance().unregisterUIListener(LoginActivity.this);
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}

		// A failed fetch still leads to the device list, and no error is shown here.
		startDeviceListActivity();
	}

	public void executeLoginUser(final String Email, final String Password) {
		try {
			// An exception here is only printed, and the login still goes ahead.
			Wellevel.getInstance().setCloudUrl(ServerSettings.getCloudUrl(SalusApplication.getAppContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Wellevel.getInstance().setApplicationName("SalusService");

        // passwords with special characters are retried without them if the first login fails
        String newPassword = Password.replaceAll("[^a-zA-Z0-9]","");
		// Both hashes are computed up front so the retry can reuse the stripped one. For example,
		// "pa$$word1" becomes "password1", so reLogin turns true; "password1" stays the same, so
		// no retry is set up.
		String originPassword = AlgorithmHelper.encrypted(Password, "MD5");
        String newPasswordEncrypt = AlgorithmHelper.encrypted(newPassword, "MD5");
        useNewPassword = false;
        if(!Password.equals(newPassword)){
            reLogin = true;
        } else {
            reLogin = false;
        }
		// The retry passes this same listener back to login, so its outcome comes through these
		// two methods again.
		final AccountManager.UILoginListener loginListener = new AccountManager.UILoginListener() {

			@Override
			public void onLoginSuccess(UsersInfoResponse infoResponse) {
				// The customer type is fetched separately, and its errors are ignored, so it does
				// not hold up the rest of the success path.
				setCustomerType(infoResponse.getUsersInfo().getId());
				if(AccountManager.getInstance().isDemoMode()) {
					AccountManager.getInstance().saveDemoCredentials(Email, Password);
				} else {
					fileUtils.setString("username", Email);
					String imei = Utils.getPhoneUniqueId(LoginActivity.this);
                    // Whichever password actually worked is encrypted and stored, so the next
                    // restore fills in a password that logs in on the first attempt.
                    if (useNewPassword) {
                        useNewPassword = false;
                        String encryptionPwd = AlgorithmHelper.localEntrypted(newPassword, imei, imei);
                        fileUtils.setString("password", encryptionPwd);
                    } else {
                        String encryptionPwd = AlgorithmHelper.localEntrypted(Password, imei, imei);
                        fileUtils.setString("password", encryptionPwd);
                    }
				}
				fileUtils.setString("appId", String.valueOf(infoResponse.getUsersInfo().getAppId()));
				fileUtils.setString("appName", "SalusService");
				fileUtils.setString("cloud_url", ServerSettings.getCloudUrl(SalusApplication.getAppContext()));
				fileUtils.setString(Constants.USER_ID, String.valueOf(infoResponse.getUsersInfo().getId()));
				fileUtils.setString(Constants.USER_KEY, String.valueOf(infoResponse.getUsersInfo().getKey()));
				fileUtils.setBoolean("already_encrypt", true);

				Logger.e("Security token present: " + (SessionUtils.getInstance().getString("customer_security_token", null) != null));

				// Registration comes before the fetch so the result callbacks reach this activity.
				DeviceManager.getInstance().registerUIListener(LoginActivity.this);
				DeviceManager.getInstance().fetchInitialFullDeviceList();
			}

			@Override
			public void onLoginFailed(PrettyWellevelError error) {
                // The first failure of a password containing special characters starts exactly one
                // retry with the stripped hash, and the HUD stays visible meanwhile.
                if(reLogin) {
                    useNewPassword = true;
                    reLogin = false;
                    AccountManager.getInstance().login(Email, newPasswordEncrypt, this);
                } else {
                    progressDialog.dismiss();
                    // Error code 181 opens ActivateUserActivity with the typed email and password.
                    // Any other error is logged and shown as a toast with its readable message.
                    if (181 == error.getErrorCode()) {
                        startActivateUserActivity(Email, Password);
                    } else {
                        Logger.d("Login failed: " + error.getLocalizedMessage());
                        CommonUtils.showToast(error.getPrettyMessage());
                    }
                }
			}
		};



		AccountManager.getInstance().login(Email, originPassword, loginListener);

	}

    /**
     * Stores the customer type from the user's details under CUSTOMER_TYPE when the lookup
     * succeeds. A failed lookup leaves the stored value unchanged.
     */
    private void setCustomerType(int id) {
        SalusUserModel.getUserInfo(new SalusUserModel.UserDetailsCallback() {
            @Override
            public void getUserDetailsSuccess(String password, UserDetail userDetail) {
                fileUtils.setString(Constants.CUSTOMER_TYPE, userDetail.getCustomerType());
            }

            @Override
            public void onError(WellevelError wellevelError) { }
        }, LoginActivity.this, id);
    }

	/**
	 * Waits on startSignal, calls executeLoginUser on its own thread, then counts down doneSignal
	 * once that call returns. The login result itself still arrives through the listener. If the
	 * wait is interrupted, doneSignal is not counted down.
	 */
	private class LoginWorker implements Runnable {
		private final CountDownLatch startSignal;
		private final CountDownLatch doneSignal;
		String Password, Email;

		public LoginWorker(String Email, String Password, CountDownLatch startSignal, CountDownLatch doneSignal) {
			this.startSignal = startSignal;
			this.doneSignal = doneSignal;
			this.Password = Password;
			this.Email = Email;
		}

		@Override
		public void run() {
			System.err.println("LoginWorker");
			try {
				startSignal.await();
				executeLoginUser(Email, Password);
				doneSignal.countDown();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Posts to the UI thread, so it can be called from worker threads.
	 */
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Waits on startSignal, then queries an NTP server with a 60000 ms timeout. doneSignal is
	 * counted down whether or not the request succeeded, and current stays null on failure.
	 */
	private class SNTPWorker implements Runnable {
		private final CountDownLatch startSignal;
		private final CountDownLatch doneSignal;

		Date current;

		public SNTPWorker(CountDownLatch startSignal, CountDownLatch doneSignal) {
			this.startSignal = startSignal;
			this.doneSignal = doneSignal;
		}

		public void run() {
			System.err.println("SNTPWorker");
			try {
				startSignal.await();
				SntpClient client = new SntpClient();
				if (client.requestTime("time.apple.com", 60000)) {
					// Network time plus the monotonic time elapsed since the response. Example:
					// NTP time 1,000,000 ms, reference 5,000 ms and elapsedRealtime 5,200 ms give
					// 1,000,200 ms.
					long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
					current = new Date(now);
				}
				doneSignal.countDown();

				runOnUiThread(new Runnable() {
					public void run() {
						// The result is only logged, on the UI thread, and only when a time was
						// obtained.
						if (current != null) {
							Log.i("NTP tag", current.toString());
						}
					}
				});
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void startDeviceListActivity() {
		ActivityUtils.newSimpleActivity(this, DeviceListActivity.class);
	}

	private void startActivateUserActivity(String userName, String password) {
		Intent intent = new Intent(LoginActivity.this, ActivateUserActivity.class);
		// The typed credentials go to the activation screen under the extras "UserName" and
		// "Password".
		intent.putExtra("UserName", userName);
		intent.putExtra("Password", password);
		startActivity(intent);
	}
}
