/*
 * Shows an account screen where the signed-in user edits their name, four address fields and
 * marketing choice, and can change their password. On creation it fills the fields, either from
 * placeholder data in demo mode or from a user-details request for the stored user id. The stored
 * details are kept as a baseline, so saving sends only the fields that differ from them. A save
 * first checks the required fields and any password change, then runs one or two requests;
 * reqUpdateCount tells the profile callback whether to go on to the password request. Focus
 * changes and validation share one helper that shows or hides each field's error label and icon.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import com.telletia.it500v2.util.ServerSettings;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.attribute.UserAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.UserDetail;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.terms.PrivacyActivity;
import com.telletia.it500v2.terms.TermsActivity;
import com.telletia.model.SalusUserModel;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.Utils;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Handles its own clicks (back button, save) and focus changes for every input, dispatching on
 * view id.
 */
public class ManageAccountActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener
{

    private EditText edtAccName;
    private TextView tvMarket;
    private TextView txtEmail;
    private EditText edtAccAddress1;
    private EditText edtAccAddress2;
    private EditText edtAccAddress3;
    private EditText edtAccAddress4;

    private EditText edtCurrentPwd;
    private TextView btnSave;
    private EditText edtNewPwd;

    private TextView errorNameTxtView;
    private TextView errorAddress1TxtView;
    private TextView errorAddress2TxtView;
    private TextView errorAddress3TxtView;
    private TextView errorAddress4TxtView;
    private TextView errorCurrentPasswordTextView;
    private TextView tvPasswordContain;
    private ProgressHUD progressDialog;
    /**
     * Details as last loaded from the server or the demo placeholder; getUserData compares the
     * fields against them. It stays null until loading succeeds, and while it is null a save sends
     * no profile changes.
     */
    private UserDetail userDetail;
    /**
     * The retCode value in the password-update response that counts as success; any other value,
     * including an empty one after a parse failure, is treated as failure.
     */
    private static final String UPDATE_PASSWORD_SUCCESS_STATUS = "0";
    private LinearLayout currentPwdLL;

    private FileUtils fileUtils;
    private TextView devTermsConditionLink;
    private TextView devPrivacyPolicyLink;

    private RadioButton rbNo;
    private RadioButton rbYes;
    /**
     * Number of requests started by the current save: 2 means the profile update runs first and
     * its success callback then starts the password update; 1 means a single request ends the
     * save.
     */
    private int reqUpdateCount = 0;
    /**
     * Fallback user id string used when no user id has been stored.
     */
    private static final String DEFAULT_ID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        fileUtils = SalusApplication.getFileUtilInstance();

        initHeaderUi();
        initUi();
        updateUi();

        // Demo mode fills the screen with a placeholder user and makes no network call; updateUi
        // has already disabled the save button in that case.
        if (AccountManager.getInstance().isDemoMode())
        {
            UserDetail detail = new UserDetail();
            detail.setFullName("Demo");
            detail.setEmailAddres("demo@demo.example");
            setUserData(detail);
        }
        else
        {
            // The user id is stored as a string and parsed here, falling back to "0" when nothing
            // is stored.
            int userId = Utils.parseInt(fileUtils.getString(Constants.USER_ID, DEFAULT_ID));
            loadUserData(userId);
        }
    }

    private void initHeaderUi()
    {
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);

        TextViewPlus title = (TextViewPlus) findViewById(R.id.header_title);
        // The title string resource id is passed boxed as an Integer, the type setTextPlus takes
        // here.
        title.setTextPlus(Integer.valueOf(R.string.manage_acc_text));
    }

    private void initUi()
    {
        // input name.
        edtAccName = (EditText) findViewById(R.id.editText_acc_holder);
        errorNameTxtView = (TextView) findViewById(R.id.error_msg_name_address);

        edtAccAddress1 = (EditText) findViewById(R.id.editText_address1);
        errorAddress1TxtView = (TextView) findViewById(R.id.error_msg_address1);

        edtAccAddress2 = (EditText) findViewById(R.id.editText_address2);
        errorAddress2TxtView = (TextView) findViewById(R.id.error_msg_address2);

        edtAccAddress3 = (EditText) findViewById(R.id.editText_address3);
        errorAddress3TxtView = (TextView) findViewById(R.id.error_msg_address3);

        edtAccAddress4 = (EditText) findViewById(R.id.editText_address4);
        errorAddress4TxtView = (TextView) findViewById(R.id.error_msg_address4);

        // edit password
        edtCurrentPwd = (EditText) findViewById(R.id.editText_mng_password);
        errorCurrentPasswordTextView = (TextView) findViewById(R.id.error_msg_mng_password);

        edtNewPwd = (EditText) findViewById(R.id.editText_mng_new_password);
        tvPasswordContain = (TextView) findViewById(R.id.tv_password_contain);

        txtEmail = (TextView) findViewById(R.id.manage_acc_email_adr);

        btnSave = (TextView) findViewById(R.id.textView_save_account);
        currentPwdLL = (LinearLayout) findViewById(R.id.current_pwd_ll);
        devTermsConditionLink = (TextView) findViewById(R.id.terms_condition_link);
        devPrivacyPolicyLink = (TextView) findViewById(R.id.privacy_condition_link);

        rbYes = (RadioButton) findViewById(R.id.rb_yes);
        rbNo = (RadioButton) findViewById(R.id.rb_no);
        tvMarket = (TextView) findViewById(R.id.tv_content);
    }

    private void updateUi()
    {
        edtAccName.setOnFocusChangeListener(this);
        edtAccAddress1.setOnFocusChangeListener(this);
        edtAccAddress2.setOnFocusChangeListener(this);
        edtAccAddress3.setOnFocusChangeListener(this);
        edtAccAddress4.setOnFocusChangeListener(this);
        edtCurrentPwd.setOnFocusChangeListener(this);
        edtNewPwd.setOnFocusChangeListener(this);

        // State 1 starts every field neutral: no icon, normal background and hidden error label.
        // The new-password field has no error label, so null is passed for it.
        updateInputEditState(edtAccName, errorNameTxtView, null, 1);
        updateInputEditState(edtAccAddress1, errorAddress1TxtView, null, 1);
        updateInputEditState(edtAccAddress2, errorAddress2TxtView, null, 1);
        updateInputEditState(edtAccAddress3, errorAddress3TxtView, null, 1);
        updateInputEditState(edtAccAddress4, errorAddress4TxtView, null, 1);
        updateInputEditState(edtCurrentPwd, errorCurrentPasswordTextView, null, 1);
        updateInputEditState(edtNewPwd, null, null, 1);

        // The five password-rule lines are joined with newlines into one hint;
        // updateInputEditState turns it red or gray to match the new-password state.
        tvPasswordContain.setText(getString(R.string.password_contain_text1) + "\n" + getString(R.string.password_contain_text2) + "\n"
                + getString(R.string.password_contain_text3) + "\n" + getString(R.string.password_contain_text4) + "\n" + getString(R.string.password_contain_text5));

        // set link for terms and condition
        String termsStr = String.format(getString(R.string.you_have_accepted_salus_controls_terms_conditions), getString(R.string.salus_controls));

        // The marker is found before any marker is removed, so startIndex is already its position
        // in the final text. Example: in "Accept [link]terms[/link] now" startIndex is 7. Once
        // "[link]" is removed, "[/link]" sits at 12, so the span covers 7 to 12, the word "terms".
        int startIndex = termsStr.indexOf("[link]");
        String strReplaceAll = termsStr.replace("[link]", "");

        int endIndex = strReplaceAll.indexOf("[/link]");
        String strReplaceAll1 = strReplaceAll.replace("[/link]", "");

        SpannableString spannableString = new SpannableString(strReplaceAll1);

        // If the resource has no markers, the text is shown as plain text with no clickable part.
        if (startIndex != -1 && endIndex != -1)
        {
            // The span wraps an ordinary click listener, so tapping the marked words opens the
            // terms screen.
            spannableString.setSpan(new SignupActivity.Clickable(this, new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ActivityUtils.newSimpleActivity(ManageAccountActivity.this, TermsActivity.class);
                }
            }), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        devTermsConditionLink.setHighlightColor(getResources().getColor(R.color.blue));
        devTermsConditionLink.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span, and
        // the link would not respond.
        devTermsConditionLink.setMovementMethod(LinkMovementMethod.getInstance());

        // set link for privacy policy and notice
        String privacyStr = String.format(getString(R.string.you_have_accepted_salus_controls_privacy_notice), getString(R.string.salus_controls));
        // Same marker handling as for the terms text above: the start index is read before
        // "[link]" is removed, and the end index after.
        int indexPrivacyStart = privacyStr.indexOf("[link]");
        String privacyReplate = privacyStr.replace("[link]", "");

        int indexPrivacyEnd = privacyReplate.indexOf("[/link]");
        String privacyReplace2 = privacyReplate.replace("[/link]", "");

        SpannableString spannablePrivacyString = new SpannableString(privacyReplace2);

        if (indexPrivacyStart != -1 && indexPrivacyEnd != -1)
        {
            spannablePrivacyString.setSpan(new SignupActivity.Clickable(this, new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ActivityUtils.newSimpleActivity(ManageAccountActivity.this, PrivacyActivity.class);
                }
            }), indexPrivacyStart, indexPrivacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        devPrivacyPolicyLink.setHighlightColor(getResources().getColor(R.color.blue));
        devPrivacyPolicyLink.setText(spannablePrivacyString);
        devPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

        // set text for marketing
        String marketStr = String.format(getString(R.string.i_accept_receive_information), getString(R.string.salus));
        tvMarket.setText(marketStr);

        btnSave.setOnClickListener(this);

        if (AccountManager.getInstance().isDemoMode())
        {
            // In demo mode there is no real account to update, so saving is turned off rather than
            // checked later.
            btnSave.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.header_img_backbutton:
            // Goes back to the heating screen instead of simply finishing this activity.
            ActivityUtils.backActivity(this, HeatingActivity.class);
            break;
        case R.id.textView_save_account:
            updateUserData();
            break;
        default:
            break;
        }
    }

    /**
     * Shows a progress dialog, then asks the user model for the details of the given id. On
     * success the dialog closes and the fields are filled; on error it closes and the error
     * message is shown as a toast.
     */
    public void loadUserData(int cusId)
    {
        startProgressBar("Load User Details...");
        SalusUserModel.UserDetailsCallback userDetailsCallback = new SalusUserModel.UserDetailsCallback() {

            @Override
            public void getUserDetailsSuccess(String message, UserDetail userDetail)
            {
                stopProgressBar();
                setUserData(userDetail);
            }

            @Override
            public void onError(WellevelError wellevelError)
            {
                stopProgressBar();
                CommonUtils.showToast(wellevelError.getMessage());
            }
        };
        SalusUserModel.getUserInfo(userDetailsCallback, this, cusId);
    }

    public void setUserData(UserDetail userDetail)
    {
        // The baseline is stored before the null check, so a null result clears it and a later
        // save sends no profile changes.
        this.userDetail = userDetail;
        if (userDetail != null)
        {
            // Only non-empty values overwrite a field, so an empty server value leaves whatever
            // the field already holds.
            if (!TextUtils.isEmpty(userDetail.getFullName()))
            {
                edtAccName.setText(userDetail.getFullName());
            }

            if (!TextUtils.isEmpty(userDetail.getEmailAddress()))
            {
                txtEmail.setText(userDetail.getEmailAddress());
            }

            if (!TextUtils.isEmpty(userDetail.getAddressDetails()))
            {
                edtAccAddress1.setText(userDetail.getAddressDetails());
            }

            if (!TextUtils.isEmpty(userDetail.getCityName()))
            {
                edtAccAddress2.setText(userDetail.getCityName());
            }

            if (!TextUtils.isEmpty(userDetail.getCountryName()))
            {
                edtAccAddress3.setText(userDetail.getCountryName());
            }

            if (!TextUtils.isEmpty(userDetail.getPostalCode()))
            {
                edtAccAddress4.setText(userDetail.getPostalCode());
            }

            // The current-password row is shown only when a password is stored locally; this
            // method never hides it.
            String currentPassword = fileUtils.getString("password", "");
            if (!TextUtils.isEmpty(currentPassword))
            {
                currentPwdLL.setVisibility(View.VISIBLE);
            }

            // "Opt IN" checks Yes; any other non-empty value checks No. An empty value leaves both
            // radio buttons as they were.
            if (!TextUtils.isEmpty(userDetail.getMarketing()))
            {
                if ("Opt IN".equals(userDetail.getMarketing()))
                {
                    rbYes.setChecked(true);
                }
                else
                {
                    rbNo.setChecked(true);
                }
            }
        }
    }

    /**
     * Every field is checked without stopping at the first failure, so all empty fields show their
     * errors at once. Passing hasFocus false reuses the focus-loss path, which shows the error
     * only for empty fields.
     */
    private boolean validateUserDataField()
    {
        boolean isValid = true;
        if (SalusUtil.fieldIsEmpty(edtAccName))
        {
            isValid = false;
            onFocusChange(edtAccName, errorNameTxtView, R.string.valid_add_name, false);
        }

        if (SalusUtil.fieldIsEmpty(edtAccAddress1))
        {
            isValid = false;
            onFocusChange(edtAccAddress1, errorAddress1TxtView, R.string.valid_add_address, false);
        }

        if (SalusUtil.fieldIsEmpty(edtAccAddress2))
        {
            isValid = false;
            onFocusChange(edtAccAddress2, errorAddress2TxtView, R.string.valid_add_town, false);
        }
        if (SalusUtil.fieldIsEmpty(edtAccAddress3))
        {
            isValid = false;
            onFocusChange(edtAccAddress3, errorAddress3TxtView, R.string.valid_add_country, false);
        }

        if (SalusUtil.fieldIsEmpty(edtAccAddress4))
        {
            isValid = false;
            onFocusChange(edtAccAddress4, errorAddress4TxtView, R.string.valid_add_postcode, false);
        }

        return isValid;
    }

    /**
     * Builds the request map from only the fields that differ from the loaded details. A field
     * whose stored value is empty is always included, since isMatchUserDetail returns true for it.
     * The result is empty when nothing changed or no details were loaded.
     */
    private HashMap<String, String> getUserData()
    {
        HashMap<String, String> userData = new HashMap<String, String>();
        if (userDetail != null)
        {
            // compare to determine if we need to update
            if (isMatchUserDetail(userDetail.getFullName(), edtAccName))
            {
                userData.put(UserAtr.FULL_NAME, SalusUtil.getEditText(edtAccName));
            }

            if (isMatchUserDetail(userDetail.getAddressDetails(), edtAccAddress1))
            {
                userData.put(UserAtr.ADDRESS, SalusUtil.getEditText(edtAccAddress1));
            }
            if (isMatchUserDetail(userDetail.getCityName(), edtAccAddress2))
            {
                userData.put(UserAtr.CITY, SalusUtil.getEditText(edtAccAddress2));
            }
            if (isMatchUserDetail(userDetail.getCountryName(), edtAccAddress3))
            {
                userData.put(UserAtr.COUNTRY, SalusUtil.getEditText(edtAccAddress3));
            }
            if (isMatchUserDetail(userDetail.getPostalCode(), edtAccAddress4))
            {
                userData.put(UserAtr.POSTAL_CODE, SalusUtil.getEditText(edtAccAddress4));
            }

            // The marketing value is taken from the Yes button alone, so if neither button is
            // checked it counts as "Opt OUT". The choice is sent with a UTC date stamp whenever it
            // differs from the stored value, including when nothing is stored.
            String option = rbYes.isChecked() ? "Opt IN" : "Opt OUT";
            if (!option.equals(userDetail.getMarketing()))
            {
                userData.put(UserAtr.MARKETING, option);
                userData.put(UserAtr.MARKETING_DATE, ActivateUserActivity.getUTCDate());
            }

        }

        return userData;
    }

    /**
     * The checks run in order and the first failure ends them: the current password must equal the
     * stored one, decrypted with the device id as both key arguments; the new one must differ from
     * it; and it must pass the password rules. Only the last check marks the field; the others
     * show a toast.
     */
    private boolean validPasswords()
    {
        String deviceID = Utils.getPhoneUniqueId(this);
        String password = AlgorithmHelper.localDecryption(fileUtils.getString("password", ""), deviceID, deviceID);
        if (!edtCurrentPwd.getText().toString().equals(password))
        {
            CommonUtils.showToast(getString(R.string.wrong_current_password));
            return false;
        }
        else if (edtCurrentPwd.getText().toString().equals(SalusUtil.getEditText(edtNewPwd)))
        {
            CommonUtils.showToast(getString(R.string.new_password_same_with_old_password));
            return false;
        }
        else if (!ValidationTextUtils.isPasswordValid(SalusUtil.getEditText(edtNewPwd)))
        {
            // State -1 shows the wrong icon and background and turns the rules hint red; the
            // success path below sets state 0 instead.
            updateInputEditState(edtNewPwd, null, null, -1);
            return false;
        }

        updateInputEditState(edtNewPwd, null, null, 0);
        return true;
    }

    private void updateUserData()
    {
        // validate the required fields
        if (!validateUserDataField())
        {
            return;
        }

        HashMap<String, String> hashMap = getUserData();
        boolean isChangedPwd = true;
        // check change password
        if (SalusUtil.fieldIsEmpty(edtCurrentPwd) && SalusUtil.fieldIsEmpty(edtNewPwd))
        {
            isChangedPwd = false;
        }

        if (isChangedPwd)
        {
            // check current password with new password
            if (!validPasswords())
            {
                return;
            }
        }

        // Four outcomes. Profile and password changes set a count of 2, and the profile request
        // then chains the password request. Either change alone sets a count of 1. If nothing
        // changed, the screen closes without a request.
        if (hashMap.size() > 0 && isChangedPwd)
        {
            // update address and password
            startProgressBar(null);
            reqUpdateCount = 2;
            updateAddress(hashMap);
        }
        else if (isChangedPwd)
        {
            // update password
            startProgressBar(null);
            reqUpdateCount = 1;
            updatePassword();
        }
        else if (hashMap.size() > 0)
        {
            // update address
            startProgressBar(null);
            reqUpdateCount = 1;
            updateAddress(hashMap);
        }
        else
        {
            // nothing changed, close the screen
            ManageAccountActivity.this.finish();
            return;
        }

    }

    private void startProgressBar(String message)
    {
        // The new dialog replaces the stored reference, which stopProgressBar later uses to
        // dismiss it.
        progressDialog = ProgressHUD.show(this, message, true, true);
        progressDialog.show();
    }

    private void stopProgressBar()
    {
        // Does nothing when no dialog was ever shown or the current one is already gone, so
        // callbacks can call it more than once.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
        case R.id.editText_acc_holder:
            onFocusChange(edtAccName, errorNameTxtView, R.string.valid_add_name, hasFocus);
            break;
        case R.id.editText_address1:
            onFocusChange(edtAccAddress1, errorAddress1TxtView, R.string.valid_add_address, hasFocus);
            break;
        case R.id.editText_address2:
            onFocusChange(edtAccAddress2, errorAddress2TxtView, R.string.valid_add_town, hasFocus);
            break;
        case R.id.editText_address3:
            onFocusChange(edtAccAddress3, errorAddress3TxtView, R.string.valid_add_country, hasFocus);
            break;
        case R.id.editText_address4:
            onFocusChange(edtAccAddress4, errorAddress4TxtView, R.string.valid_add_postcode, hasFocus);
            break;
        case R.id.editText_mng_password:
            onFocusChange(edtCurrentPwd, errorCurrentPasswordTextView, R.string.valid_password, hasFocus);
            break;
        case R.id.editText_mng_new_password:
            // The new-password field has no error label or message, so only its icon, background
            // and the rules hint color change.
            onFocusChange(edtNewPwd, null, null, hasFocus);
            break;
        default:
            break;
        }
    }

    private void onFocusChange(EditText editText, TextView errorTextView, Integer errorText, boolean hasFocus)
    {
        // Losing focus on an empty field marks it wrong and shows its message. Gaining focus on an
        // empty field clears the mark. A field that has text keeps its current state in both
        // cases.
        if (!hasFocus)
        {
            // show the error when the field was left empty
            if (SalusUtil.fieldIsEmpty(editText))
            {
                updateInputEditState(editText, errorTextView, errorText, -1);
            }
        }
        else
        {
            if (SalusUtil.fieldIsEmpty(editText))
                updateInputEditState(editText, errorTextView, null, 1);
        }
    }

    // state: -1 wrong, 0 correct, any other value clears the marker
    private void updateInputEditState(EditText editText, TextView errorTextView, Integer errorText, int state)
    {
        // The message text is set only when one is given, so calls with null keep the label's
        // previous text while its visibility still follows the state.
        if (errorText != null)
        {
            errorTextView.setText(errorText);
        }

        if (errorTextView != null)
        {
            errorTextView.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
        }

        // The normal background is applied first, and only state -1 replaces it. Every other state
        // therefore ends with the normal background.
        editText.setBackgroundResource(R.drawable.editext_selector);
        switch (state)
        {
        case -1:
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
            editText.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);

            // The rules hint belongs to the new-password field alone, so its color changes only
            // for that field: red for wrong and gray for every other state.
            if (editText.equals(edtNewPwd))
            {
                tvPasswordContain.setTextColor(Color.RED);
            }
            break;
        case 1:
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (editText.equals(edtNewPwd))
            {
                tvPasswordContain.setTextColor(Color.GRAY);
            }
            break;
        default:
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (editText.equals(edtNewPwd))
            {
                tvPasswordContain.setTextColor(Color.GRAY);
            }
            break;
        case 0:
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_correct, 0);

            if (editText.equals(edtNewPwd))
            {
                tvPasswordContain.setTextColor(Color.GRAY);
            }
            break;
        }
    }

    /**
     * Returns true when the field should be sent: the stored value is empty, or it differs from
     * the field text. Example: stored "Leeds" with field "York" gives true; stored "Leeds" with
     * field "Leeds" gives false.
     */
    private boolean isMatchUserDetail(String userDetail, EditText editText)
    {
        if (TextUtils.isEmpty(userDetail) || !userDetail.equals(SalusUtil.getEditText(editText)))
            return true;
        return false;
    }

    private void updatePassword()
    {
        // The security token is read from the session with a null fallback. Both passwords go
        // through the helper with "MD5" before being placed in the form body.
        String secutiryToken = SessionUtils.getInstance().getString("customer_security_token", null);
        String oldPwd = AlgorithmHelper.encrypted(SalusUtil.getEditText(edtCurrentPwd), "MD5");
        String newPwd = AlgorithmHelper.encrypted(SalusUtil.getEditText(edtNewPwd), "MD5");

        String updatePasswordURL = ServerSettings.getCloudUrl(SalusApplication.getAppContext()) + UserAtr.UPDATE_PWD;
        // The token and the hashes go in the form body, as the SDK sends its cloud calls, not in the URL
        final String updatePasswordBody = UserAtr.SEC_TOKEN + secutiryToken + UserAtr.OLD_PWD + oldPwd
                + UserAtr.NEW_PWD + newPwd + UserAtr.USER_NAME + fileUtils.getString("username", "");

        // A Volley POST whose body comes from the getBody override below instead of request
        // parameters.
        StringRequest myReq = new StringRequest(Request.Method.POST, updatePasswordURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response)
            {

                // result stays empty if parsing fails, so the failure branch below runs and shows
                // the failed-request toast.
                String result = "";
                try
                {
                    // parse the response xml
                    InputSource is = new InputSource(new StringReader(response));
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Entity references in the response are left unexpanded in the parsed tree.
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(is);

                    XPath xPath = XPathFactory.newInstance().newXPath();
                    // Returns the text of the first retCode element anywhere in the document, or
                    // an empty string when there is none.
                    result = xPath.evaluate("//retCode", doc);
                }
                catch (Exception e)
                {
                    stopProgressBar();
                }

                if (UPDATE_PASSWORD_SUCCESS_STATUS.equals(result))
                {
                    // The new password is stored encrypted with the device id as both key
                    // arguments, the same pair validPasswords uses to decrypt it on the next
                    // change.
                    String deviceId = Utils.getPhoneUniqueId(ManageAccountActivity.this);
                    String password = AlgorithmHelper.localEntrypted(SalusUtil.getEditText(edtNewPwd), deviceId, deviceId);
                    fileUtils.setString("password", password);

                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.generic_success_message));
                    ManageAccountActivity.this.finish();
                }
                else
                {
                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.generic_request_failed));
                }
                return;
            }
        }, new Response.ErrorListener() {

            // A network error only closes the progress dialog; no message is shown and the screen
            // stays open.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                stopProgressBar();
                return;
            }
        }) {

            @Override
            public byte[] getBody()
            {
                // String.getBytes() encodes the body with the platform's default charset.
                return updatePasswordBody.getBytes();
            }
        };

        // The request is queued under the tag "UpdatePassword".
        SalusApplication.getInstance().addToRequestQueue(myReq, "UpdatePassword");
    }

    /***
     * Update user info, then the password when both were changed
     * */
    private void updateAddress(HashMap<String, String> hashMap)
    {
        // On success, a count above 1 means a password change is still pending, so the password
        // request starts and the progress dialog stays up. Otherwise the save is complete and the
        // screen closes. On failure the password request is not sent.
        AccountManager.UIUpdateUserInfoListener listener = new AccountManager.UIUpdateUserInfoListener() {

            @Override
            public void onUserInfoUpdateSuccess()
            {
                if (reqUpdateCount > 1)
                {
                    updatePassword();
                }
                else
                {
                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.generic_success_message));
                    ManageAccountActivity.this.finish();
                }
            }

            @Override
            public void onUserInfoUpdateFailed(PrettyWellevelError error)
            {
                stopProgressBar();
                CommonUtils.showToast(error.getMessage());
            }
        };
        // The map holds only changed fields, keyed by the UserAtr attribute names.
        AccountManager.getInstance().updateUserInfo(hashMap, listener);
    }
}
