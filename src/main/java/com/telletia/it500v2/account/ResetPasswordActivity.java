/*
 * Confirmation screen after a reset request: the button and Back both start the login screen and
 * close this one, so this screen never stays in the back stack.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;

/**
 * Tells the user that the password reset link was sent, and leads back to login.
 */
public class ResetPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        findViewById(R.id.back_to_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToLogin();
            }
        });
    }

    private void navigateToLogin() {
        // newActivity does not finish the current screen, so finish() is called right after it.
        ActivityUtils.newActivity(this, LoginActivity.class);
        finish();
    }

    /**
     * Back leads to login too, as on the forgot password screen.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never simply reveals the screen underneath.
        navigateToLogin();
    }
}
