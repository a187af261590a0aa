/*
 * Lets a user request a password-reset link by email. The submit button is enabled only while the
 * email field holds text. The address is checked locally before AccountManager.forgotPassword is
 * called with separate success and failure listeners. Success moves to the reset-acknowledgement
 * screen and failure shows a generic toast, and both cancel and back lead to the login screen.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private EditText emailEdit;
	private TextView emailErrorMessageText;
	private Button cancelBtn;
	private Button submitBtn;

	private ProgressHUD progressHUD;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		initUI();
		updateUI();
	}
	
	private void initUI(){
		emailEdit = (EditText) findViewById(R.id.email_edit);
		emailErrorMessageText = (TextView)findViewById(R.id.error_msg_email_address);
		cancelBtn = (Button) findViewById(R.id.cancel_reset_pwd_btn);
		submitBtn = (Button) findViewById(R.id.submit_reset_pwd_btn);
	}
	
	private void updateUI(){
		cancelBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		
		emailEdit.addTextChangedListener(new TextValidator(emailEdit) {
			
			@Override
			public void validateChange(EditText editText, String text) {
				// Editing the address clears any earlier error mark, and the button is enabled
				// whenever the field is not empty.
				updateEmailEditState(1);
				setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit));
				
			}
		});
		setSubmitButtonEnabled(false);
		updateEmailEditState(1);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.cancel_reset_pwd_btn:
                navigateToLogin();
                break;
            case R.id.submit_reset_pwd_btn:
                requestResetPasswordLink();
                break;
		}
	}

	private void navigateToLogin(){
        ActivityUtils.newActivity(this, LoginActivity.class);
		finish();
	}
	
	private void navigateToAcknowledgeResetPassword(){
        ActivityUtils.newActivity(this, ResetPasswordActivity.class);
		finish();
	}
	
	private void requestResetPasswordLink(){
		// An address that fails the local check shows the error and returns before any request is
		// sent or any progress dialog is shown.
		boolean isEmailValid = ValidationTextUtils.isEmailValid(SalusUtil.getEditText(emailEdit));
        if (!isEmailValid) {
            updateEmailEditState(-1);
            return;
        }

        // State 0 hides the error while the request runs.
        updateEmailEditState(0);
        startProgressBar(null);
        AccountManager.getInstance().forgotPassword(SalusUtil.getEditText(emailEdit), new AccountManager.UIForgotPwdSuccessListener() {
            @Override
            public void onSuccess() {
                stopProgressBar();
                navigateToAcknowledgeResetPassword();
            }
        }, new AccountManager.UIForgotPwdFailListener() {
            @Override
            public void onFailed(PrettyWellevelError error) {
                stopProgressBar();
                // The toast is the same generic text for every failure, and the error's own
                // message is not shown. The user stays on this screen and can try again.
                CommonUtils.showToast(getString(R.string.generic_request_failed));
            }
        });
	}

    private void startProgressBar(final String loadingText) {
        // A new dialog is created on every request and replaces the field, so stopProgressBar
        // dismisses only the latest one.
        progressHUD = ProgressHUD.dialog(this, loadingText, true, false);
        progressHUD.show();
    }

    private void stopProgressBar(){
        // stopProgressBar does nothing if no request has started or the dialog is already hidden.
        if (progressHUD != null && progressHUD.isShowing()){
            progressHUD.dismiss();
        }
    }
	
	/**
	 * Only -1 shows the error label and the wrong icon on the right of the field. States 0 and 1
	 * both hide the label and clear the icon, and any other value hides the label and leaves the
	 * icon as it is.
	 */
	private void updateEmailEditState(int state){  // state 0, 1, -1
    	emailErrorMessageText.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
    	switch (state) {
		case -1:
			emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
			break;
		case 0:
			emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		case 1:
			emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		}
    	
    }
	
	private void setSubmitButtonEnabled(boolean enabled){
		submitBtn.setEnabled(enabled);
		// A disabled submit button is also drawn pressed, so it looks inactive.
		submitBtn.setPressed(!enabled);
	}

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and the login screen is then opened in
        // its place.
        super.onBackPressed();
        navigateToLogin();
    }
}
