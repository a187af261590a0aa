/*
 * Runs the first step of account creation: four text fields (email, confirm email, password,
 * confirm password), two acceptance checkboxes with tappable links, and a marketing yes/no choice.
 * Text watchers and focus listeners repaint each field through updateInputEditState and keep the
 * submit button enabled only while all four fields hold text. On submit, areValidCredentials
 * checks format and matching, then the checkbox and radio selections are checked, then
 * signupDetails sends the registration request. On success the credentials and settings are stored
 * and ActivateUserActivity replaces this screen. showProgressDialog must run before signupDetails,
 * because both callbacks dismiss the dialog it creates.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import com.telletia.it500v2.util.ServerSettings;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.callback.RegisterUserSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.customviews.TextViewPlus;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.ArrReqResolver;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.http.error.SalusArrErrorCallback;
import com.telletia.it500v2.framework.http.request.register.RegisterUserRequest;
import com.telletia.it500v2.terms.PrivacyActivity;
import com.telletia.it500v2.terms.TermsActivity;
import com.telletia.utility.Log;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.telletia.utility.Utils;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

public class SignupActivity extends Activity implements View.OnFocusChangeListener {

    /**
     * Set to this activity in onCreate; used where a Context is passed to dialogs, inflation and
     * the link spans.
     */
    private Context context;
    private EditText emailEdit;
    private EditText confirmEmailEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView errorEmailTxt;
    private TextView errorConfirmEmailTxt;
    private TextView errorConfirmPasswordTxt;
    private TextView tvPasswordContain;
    private CheckBox cbTermsConditions, cbPrivacyPolicy;
    private RadioGroup rgMarketing;
    private TextView devTermsConditionLink, devPrivacyPolicyLink;
    private Button submitBtn;
    /**
     * Created by showProgressDialog and dismissed in both registration callbacks, so it is null
     * until the first submit.
     */
    private ProgressHUD progressDialog;
    private TextView tvMarket;
    /**
     * Shared key-value store from the application, written only after a successful registration.
     */
    private FileUtils fileUtils;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_page1);
        context = this;
        fileUtils = SalusApplication.getFileUtilInstance();
        // initUi must run before updateUi, since updateUi attaches listeners to the views it looks
        // up.
        setupHeader();
        initUi();
        updateUi();
    }

    private void setupHeader() {
        Button create_acc_btn1 = (Button) findViewById(R.id.create_acc_btn1);
        // Marks the first step button as the selected one in the header.
        create_acc_btn1.setSelected(true);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.header_img_backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextViewPlus title = (TextViewPlus) findViewById(R.id.header_title);
        title.setTextPlus(Integer.valueOf(R.string.create_acc_title));
    }

    private void initUi() {
        emailEdit = (EditText) findViewById(R.id.email_editText);
        errorEmailTxt = (TextView) findViewById(R.id.error_msg_email_address);
        confirmEmailEdit = (EditText) findViewById(R.id.confirm_email_editText);
        errorConfirmEmailTxt = (TextView) findViewById(R.id.error_msg_confirm_email_address);
        passwordEdit = (EditText) findViewById(R.id.password_editText);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_editText);
        errorConfirmPasswordTxt = (TextView) findViewById(R.id.error_msg_confirm_password);
        tvPasswordContain = (TextView) findViewById(R.id.tv_password_contain);
        submitBtn = (Button) findViewById(R.id.signup_button);
        devTermsConditionLink = (TextView) findViewById(R.id.terms_condition_link);
        devPrivacyPolicyLink = (TextView) findViewById(R.id.privacy_condition_link);
        cbTermsConditions = (CheckBox) findViewById(R.id.cb_terms_conditions);
        cbPrivacyPolicy = (CheckBox) findViewById(R.id.cb_privacy_policy);
        rgMarketing = (RadioGroup) findViewById(R.id.rg_marketing);
        tvMarket = (TextView) findViewById(R.id.tv_content);
    }

    private void updateUi() {
        emailEdit.setOnFocusChangeListener(this);
        confirmEmailEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);

        // Each of the four watchers resets its own field to the neutral state while typing, so an
        // earlier error mark clears as soon as the user edits. It then recomputes whether the
        // button may be enabled from all four fields.
        emailEdit.addTextChangedListener(new TextValidator(emailEdit) {

            @Override
            public void validateChange(EditText editText, String text) {
                updateInputEditState(emailEdit, errorEmailTxt, null, 1);
                setSubmitButtonEnabled(!(SalusUtil.fieldIsEmpty(emailEdit) || SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        || SalusUtil.fieldIsEmpty(passwordEdit) || SalusUtil.fieldIsEmpty(confirmPasswordEdit)));
            }
        });
        confirmEmailEdit.addTextChangedListener(new TextValidator(confirmEmailEdit) {

            @Override
            public void validateChange(EditText editText, String text) {
                updateInputEditState(confirmEmailEdit, errorConfirmEmailTxt, null, 1);
                setSubmitButtonEnabled(!(SalusUtil.fieldIsEmpty(emailEdit) || SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        || SalusUtil.fieldIsEmpty(passwordEdit) || SalusUtil.fieldIsEmpty(confirmPasswordEdit)));
            }
        });
        passwordEdit.addTextChangedListener(new TextValidator(passwordEdit) {

            @Override
            public void validateChange(EditText editText, String text) {
                // The password has no error text view, so null is passed and only the icon,
                // background and rules text colour change.
                updateInputEditState(passwordEdit, null, null, 1);
                setSubmitButtonEnabled(!(SalusUtil.fieldIsEmpty(emailEdit) || SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        || SalusUtil.fieldIsEmpty(passwordEdit) || SalusUtil.fieldIsEmpty(confirmPasswordEdit)));
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextValidator(confirmPasswordEdit) {

            @Override
            public void validateChange(EditText editText, String text) {
                updateInputEditState(confirmPasswordEdit, errorConfirmPasswordTxt, null, 1);
                setSubmitButtonEnabled(!(SalusUtil.fieldIsEmpty(emailEdit) || SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        || SalusUtil.fieldIsEmpty(passwordEdit) || SalusUtil.fieldIsEmpty(confirmPasswordEdit)));
            }
        });

        // Joins the five password rule lines into one block, one rule per line.
        tvPasswordContain.setText(getString(R.string.password_contain_text1) + "\n"
                + getString(R.string.password_contain_text2) + "\n"
                + getString(R.string.password_contain_text3) + "\n"
                + getString(R.string.password_contain_text4) + "\n"
                + getString(R.string.password_contain_text5));

        // The checkbox listeners re-run the same four-field emptiness check; the checkbox and
        // marketing selections themselves do not affect the button and are only checked in the
        // submit handler.
        cbTermsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSubmitButtonEnabled(!(SalusUtil.fieldIsEmpty(emailEdit) || SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        || SalusUtil.fieldIsEmpty(passwordEdit) || SalusUtil.fieldIsEmpty(confirmPasswordEdit)));
            }
        });

        cbPrivacyPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSubmitButtonEnabled(!(SalusUtil.fieldIsEmpty(emailEdit) || SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        || SalusUtil.fieldIsEmpty(passwordEdit) || SalusUtil.fieldIsEmpty(confirmPasswordEdit)));
            }
        });

        // Starts disabled because all fields start empty; the four calls that follow put every
        // field into the neutral state.
        setSubmitButtonEnabled(false);
        updateInputEditState(emailEdit, errorEmailTxt, null, 1);
        updateInputEditState(confirmEmailEdit, errorConfirmEmailTxt, null, 1);
        updateInputEditState(passwordEdit, null, null, 1);
        updateInputEditState(confirmPasswordEdit, errorConfirmPasswordTxt, null, 1);

        String preLabel = getString(R.string.salus_controls);

        // the [link] markers are removed; their positions bound the clickable span
        String acceptCondition = String.format(getString(R.string.i_accept_salus_controls_terms_conditions), preLabel);
        int startLinkIndex = acceptCondition.indexOf("[link]");
        acceptCondition = acceptCondition.replace("[link]", "");
        int endLinkIndex = acceptCondition.indexOf("[/link]");
        acceptCondition = acceptCondition.replace("[/link]", "");

        SpannableString conditionSpan = new SpannableString(acceptCondition);
        // If either marker is missing from the translated string, the text is shown without a
        // link.
        if (startLinkIndex != -1 && endLinkIndex != -1) {
            conditionSpan.setSpan(new Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.newSimpleActivity(SignupActivity.this, TermsActivity.class);
                }
            }), startLinkIndex, endLinkIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Sets the colour flashed behind the link while it is being tapped.
        devTermsConditionLink.setHighlightColor(getResources().getColor(R.color.blue));
        devTermsConditionLink.setText(conditionSpan);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        devTermsConditionLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Same marker handling as the terms text, producing a link that opens PrivacyActivity.
        String acceptNotice = String.format(getString(R.string.i_accept_salus_controls_privacy_notice), preLabel);
        int startLinkNoticeIndex = acceptNotice.indexOf("[link]");
        acceptNotice = acceptNotice.replace("[link]", "");
        int endLinkNoticeIndex = acceptNotice.indexOf("[/link]");
        acceptNotice = acceptNotice.replace("[/link]", "");

        SpannableString noticeSpan = new SpannableString(acceptNotice);
        if (startLinkNoticeIndex != -1 && endLinkNoticeIndex != -1) {
            noticeSpan.setSpan(new Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.newSimpleActivity(SignupActivity.this, PrivacyActivity.class);
                }
            }), startLinkNoticeIndex, endLinkNoticeIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        devPrivacyPolicyLink.setHighlightColor(getResources().getColor(R.color.blue));
        devPrivacyPolicyLink.setText(noticeSpan);
        devPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

        String strReceiveInfo = String.format(getString(R.string.i_accept_receive_information), getString(R.string.salus));
        tvMarket.setText(strReceiveInfo);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the error marks and any dialog are not covered.
                SalusApplication.hideSoftKeyboard(SignupActivity.this);
                // areValidCredentials has already marked the failing fields and moved focus, so
                // the click just stops here.
                if (!areValidCredentials()) {
                    return;
                }
                // All three selections are required; getCheckedRadioButtonId returns -1 when
                // neither marketing option is chosen.
                if (cbTermsConditions.isChecked() && cbPrivacyPolicy.isChecked() && rgMarketing.getCheckedRadioButtonId() != -1) {
                    showProgressDialog();
                    signupDetails();
                } else {
                    // Collects one line for each missing selection. For example, with both boxes
                    // ticked and no marketing choice, only the marketing line is shown.
                    String message = "";
                    View view = View.inflate(context, R.layout.dialog_title_image, null);
                    if (!cbTermsConditions.isChecked()) {
                        message = message + getString(R.string.terms_should_selection) + "\n";
                    }
                    if (!cbPrivacyPolicy.isChecked()) {
                        message = message + getString(R.string.privacy_should_selection) + "\n";
                    }
                    if (rgMarketing.getCheckedRadioButtonId() == -1) {
                        message = message + getString(R.string.marketing_should_selection);
                    }
                    TextView tvCheck = (TextView) view.findViewById(R.id.tv);
                    tvCheck.setText(message);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv);
                    iv.setImageDrawable(getDrawableResource(R.drawable.icon_alert_triangle_red));
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(view);
                    // The empty listener leaves the OK button to close the dialog, which
                    // AlertDialog does by default.
                    builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * ContextCompat loads the drawable in a way that works across API levels.
     */
    private Drawable getDrawableResource(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    /**
     * resultType selects the look: -1 is an error (red icon, error background, error text shown),
     * 0 is correct (tick icon), and 1 or any other value is neutral (no icon). If errorMsgResId is
     * non-null, targetTxt must also be non-null; every caller that has no error view passes null
     * for both.
     */
    private void updateInputEditState(EditText targetEdit, TextView targetTxt,
                                      Integer errorMsgResId, int resultType) {
        if (errorMsgResId != null) {
            // The message is set before visibility so a shown error never shows the previous text.
            targetTxt.setText(errorMsgResId);
        }
        if (targetTxt != null) {
            targetTxt.setVisibility(resultType == -1 ? View.VISIBLE : View.INVISIBLE);
        }
        // The default background is applied first, so a field that was in the error state returns
        // to normal unless case -1 replaces it again below.
        targetEdit.setBackgroundResource(R.drawable.editext_selector);
        switch (resultType) {
            case -1:
                targetEdit.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.validation_drawables_wrong,0);
                targetEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
                // The password field has no error text view of its own, so the rules text below it
                // turns red to signal a bad password.
                if (targetEdit.equals(passwordEdit))
                    tvPasswordContain.setTextColor(Color.RED);
                break;
            case 0:
                targetEdit.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.validation_drawables_correct,0);
                if (targetEdit.equals(passwordEdit))
                    tvPasswordContain.setTextColor(Color.GRAY);
                break;
            case 1:
            default:
                targetEdit.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                if (targetEdit.equals(passwordEdit))
                    tvPasswordContain.setTextColor(Color.GRAY);
                break;
        }
    }

    /**
     * A disabled button is also drawn in its pressed state, and the pressed state is cleared when
     * it is enabled.
     */
    private void setSubmitButtonEnabled(boolean enabled) {
        submitBtn.setEnabled(enabled);
        submitBtn.setPressed(!enabled);
    }

    /**
     * All four checks are computed and drawn before returning, so every failing field is marked at
     * once rather than only the first one.
     */
    private boolean areValidCredentials() {
        boolean emailIsValid = ValidationTextUtils.isEmailValid(SalusUtil.getEditText(emailEdit));
        boolean passwordIsValid = ValidationTextUtils.isPasswordValid(SalusUtil.getEditText(passwordEdit));
        boolean emailsAreEqual = SalusUtil.getEditText(emailEdit).equals(SalusUtil.getEditText(confirmEmailEdit));
        boolean passwordsAreEqual = SalusUtil.getEditText(passwordEdit).equals(SalusUtil.getEditText(confirmPasswordEdit));

        // Each field gets the tick when its check passes and the error look with its message when
        // it fails.
        updateInputEditState(emailEdit, errorEmailTxt, R.string.invalid_email, emailIsValid ? 0 : -1);
        updateInputEditState(confirmEmailEdit, errorConfirmEmailTxt, R.string.valid_confirm_email, emailsAreEqual ? 0 : -1);
        updateInputEditState(passwordEdit, null, null, passwordIsValid ? 0 : -1);
        updateInputEditState(confirmPasswordEdit, errorConfirmPasswordTxt, R.string.valid_confirm_password, passwordsAreEqual ? 0 : -1);

        // Focus goes to the first failure in this order: email, password, confirm email, confirm
        // password. For a valid email, a password that fails the rules and a wrong confirmation
        // email, focus lands on the password.
        if (!emailIsValid) {
            emailEdit.requestFocus();
        } else if (!passwordIsValid) {
            passwordEdit.requestFocus();
        } else if (!emailsAreEqual) {
            confirmEmailEdit.requestFocus();
        } else if (!passwordsAreEqual) {
            confirmPasswordEdit.requestFocus();
        }

        return emailIsValid && passwordIsValid && emailsAreEqual && passwordsAreEqual;
    }

    /**
     * Must be called after showProgressDialog, since both callbacks dismiss progressDialog without
     * a null check.
     */
    public void signupDetails() {
        final String pwd = passwordEdit.getText().toString();
        // The email is lowercased for the request and for storage, so mixed-case input registers
        // the same account as its lowercase form.
        final String email = emailEdit.getText().toString().toLowerCase();
        // The request carries this MD5 digest, not the plain password.
        final String md5Pwd = AlgorithmHelper.encrypted(pwd,
                "MD5");
        try {
            // A failure to set the cloud URL is only printed; the request is still sent.
            Wellevel.getInstance().setCloudUrl(ServerSettings.getCloudUrl(SalusApplication.getAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int appID = Utils.parseInt("YOUR_APP_ID");
        String language = SalusApplication.getValidLanguage();
        ArrReqResolver arrReqResolver = new ArrReqResolver();
        arrReqResolver.resolveRequest(new RegisterUserRequest(email, md5Pwd,
                appID, language), new RegisterUserSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                // isDestroyed exists from API 17 on; it keeps the dialog from being dismissed
                // after the activity has been torn down. Older versions dismiss unconditionally.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!isDestroyed()) {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
                Log.e("MonitorDemoTag", returnCodeResponse.getRetMsg());
                // The device identifier is passed as both extra arguments to localEntrypted for
                // the password that is stored locally.
                String stringToEntrypted = Utils.getPhoneUniqueId(SignupActivity.this);
                fileUtils.setString("username", email);
                fileUtils.setString("password",
                        AlgorithmHelper.localEntrypted(pwd, stringToEntrypted, stringToEntrypted));
                fileUtils.setString("appId", "YOUR_APP_ID");
                fileUtils.setString("appName", "YOUR_APP_NAME");
                fileUtils.setString("cloud_url", ServerSettings.getCloudUrl(SalusApplication.getAppContext()));
                // Stored as true only when the yes option is checked; since submit requires a
                // choice, any other answer is stored as false.
                fileUtils.setBoolean("Marketing", rgMarketing.getCheckedRadioButtonId() == R.id.rb_yes ? true : false);
                // Called last, after all values are stored, because openActivateUser finishes this
                // activity.
                openActivateUser();
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError error) {
                // Same guarded dismissal as the success path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!isDestroyed()) {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
                Log.e("MonitorDemoTag", error.toString());
                // Both branches show the same toast, so every error code gives the same message.
                if (error.getErrorCode() != 206) {
                    Toast.makeText(SignupActivity.this, R.string.dulplate_email, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SignupActivity.this, R.string.dulplate_email, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The extras carry the email as typed, not lowercased, and the plain password, not the digest.
     */
    public void openActivateUser() {
        Intent intent = new Intent(SignupActivity.this,
                ActivateUserActivity.class);
        intent.putExtra("UserName", emailEdit.getText().toString());
        intent.putExtra("Password", passwordEdit.getText().toString());
        startActivity(intent);
        // Finishing removes the signup screen, so going back from activation does not return here.
        finish();
    }

    public void showProgressDialog() {
        // The dialog is stored in the field so the registration callbacks can dismiss it.
        progressDialog = ProgressHUD.dialog(this, null,
                true, false);
        progressDialog.show();
    }

    /**
     * Only empty fields are changed. Leaving an empty field marks it as an error with the required
     * message, and entering an empty field returns it to neutral. A field with text keeps whatever
     * mark it already has.
     */
    private void onFocusChange(EditText editText, TextView errorTextView,
                               Integer errorMsgResId, boolean hasFocus) {
        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateInputEditState(editText, errorTextView, errorMsgResId, -1);
            }
        } else {
            if (SalusUtil.fieldIsEmpty(editText)) {
                // null is passed as the message here, so the error text keeps its old content
                // while it is hidden.
                updateInputEditState(editText, errorTextView, null, 1);
            }
        }
    }

    /**
     * Maps the focused view to its field, error view and required message; views with other ids
     * are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.email_editText:
                onFocusChange(emailEdit, errorEmailTxt,
                        R.string.valid_email_required, hasFocus);
                break;
            case R.id.confirm_email_editText:
                onFocusChange(confirmEmailEdit, errorConfirmEmailTxt,
                        R.string.valid_email_required, hasFocus);
                break;
            case R.id.password_editText:
                // The password has no error view, so only its icon and the rules text colour react
                // to focus changes.
                onFocusChange(passwordEdit, null, null, hasFocus);
                break;
            case R.id.confirm_password_editText:
                onFocusChange(confirmPasswordEdit, errorConfirmPasswordTxt,
                        R.string.valid_password_required, hasFocus);
                break;
        }
    }

    /**
     * Wraps a click listener as a span so part of a TextView can open another screen.
     */
    public static class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private Context context;

        public Clickable(Context context, View.OnClickListener l) {
            this.context = context;
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(
                    R.color.blue));
        }
    }
}
