/*
 * Collects a display name and four address fields during account creation, flags empty fields as
 * the user moves between them, and saves the entries to the user's account one field at a time.
 * onCreate marks the header's step buttons, binds the views and wires the listeners; all error,
 * icon and background styling goes through updateInputEditState. Pressing the button runs a chain
 * of SalusUserModel.updateUserInfo requests: registration step, full name, address, city, country,
 * postal code. Each callback starts the next request whether it succeeded or failed, and empty
 * fields are skipped. The progress HUD started at the head of the chain is dismissed at its end,
 * before AddDeviceActivity opens and this screen finishes.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.UserAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.model.SalusUserModel;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;

public class UserAddressActivity extends Activity implements View.OnFocusChangeListener {
    private EditText editAccName;
    private TextView errorNameTxt;
    private EditText editAccAddress1;
    private TextView errorAddress1Txt;
    private EditText editAccAddress2;
    private TextView errorAddress2Txt;
    private EditText editAccAddress3;
    private TextView errorAddress3Txt;
    private EditText editAccAddress4;
    private TextView errorAddress4Txt;
    private Button btnAddress;
    /**
     * Created by startProgressBar when saving begins and read by stopProgressBar; it stays null
     * until the first save.
     */
    private ProgressHUD progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupHeader and initUi call findViewById, or every lookup
        // returns null.
        this.setContentView(R.layout.create_account_page3);
        setupHeader();
        initUi();
        // initUi must run first because updateUi dereferences every field that initUi assigns.
        updateUi();
    }

    private void setupHeader() {
        Button btn1 = (Button) findViewById(R.id.create_acc_btn1);
        Button btn2 = (Button) findViewById(R.id.create_acc_btn2);
        Button btn3 = (Button) findViewById(R.id.create_acc_btn3);

        // Steps one and two are shown as activated and step three as selected, marking this page
        // as the third step of account creation.
        btn1.setActivated(true);
        btn2.setActivated(true);
        btn3.setSelected(true);

        LinearLayout back = (LinearLayout) findViewById(R.id.header_img_backbutton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextViewPlus text = (TextViewPlus) findViewById(R.id.header_title);
        text.setTextPlus(Integer.valueOf(R.string.create_acc_address_title));
    }

    private void initUi() {
        editAccName = (EditText) findViewById(R.id.name_address_editText);
        errorNameTxt = (TextView) findViewById(R.id.error_msg_name_address);
        editAccAddress1 = (EditText) findViewById(R.id.editText_address1);
        errorAddress1Txt = (TextView) findViewById(R.id.error_msg_address1);
        editAccAddress2 = (EditText) findViewById(R.id.editText_address2);
        errorAddress2Txt = (TextView) findViewById(R.id.error_msg_address2);
        editAccAddress3 = (EditText) findViewById(R.id.editText_address3);
        errorAddress3Txt = (TextView) findViewById(R.id.error_msg_address3);
        editAccAddress4 = (EditText) findViewById(R.id.editText_address4);
        errorAddress4Txt = (TextView) findViewById(R.id.error_msg_address4);
        btnAddress = (Button) findViewById(R.id.address_button);
    }

    private void updateUi() {
        editAccName.setOnFocusChangeListener(this);
        editAccAddress1.setOnFocusChangeListener(this);
        editAccAddress2.setOnFocusChangeListener(this);
        editAccAddress3.setOnFocusChangeListener(this);
        editAccAddress4.setOnFocusChangeListener(this);

        setTextValidator(editAccName, errorNameTxt);
        setTextValidator(editAccAddress1, errorAddress1Txt);
        setTextValidator(editAccAddress2, errorAddress2Txt);
        setTextValidator(editAccAddress3, errorAddress3Txt);
        setTextValidator(editAccAddress4, errorAddress4Txt);

        // The button starts disabled; only the text watcher enables it, once all five fields are
        // non-empty.
        setNextButtonEnabled(false);
        // State 1 hides the error text and clears the right-hand icon, so every field opens in the
        // neutral style.
        updateInputEditState(editAccName, errorNameTxt, null, 1);
        updateInputEditState(editAccAddress1, errorAddress1Txt, null, 1);
        updateInputEditState(editAccAddress2, errorAddress2Txt, null, 1);
        updateInputEditState(editAccAddress3, errorAddress3Txt, null, 1);
        updateInputEditState(editAccAddress4, errorAddress4Txt, null, 1);

        btnAddress.setEnabled(false);
        btnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserData();
            }
        });
    }

    private void setTextValidator(final EditText inputEdit, final TextView inputError) {
        inputEdit.addTextChangedListener(new TextValidator(inputEdit) {
            @Override
            public void validateChange(EditText editText, String text) {
                updateInputEditState(inputEdit, inputError, null, 1);
                // Any edit first resets the edited field to the neutral style, clearing an error
                // shown on focus loss, then recomputes the button: for example, clearing only the
                // postcode disables it again.
                setNextButtonEnabled(!SalusUtil.fieldIsEmpty(editAccName) && !SalusUtil.fieldIsEmpty(editAccAddress1) && !SalusUtil.fieldIsEmpty(editAccAddress2) && !SalusUtil.fieldIsEmpty(editAccAddress3) && !SalusUtil.fieldIsEmpty(editAccAddress4));
            }
        });
    }

    /**
     * Starts the save chain; the fields are read later, at the moment each step runs, not captured
     * here.
     */
    public void updateUserData() {
        // Set reg step
        HashMap<String, String> requestData = new HashMap<String, String>();
        // The registration step is sent as its own request, ahead of any field values.
        requestData.put(UserAtr.REG_STEP, "3");

        SalusUserModel.UserUpdateDetailsCallback callback = new SalusUserModel.UserUpdateDetailsCallback() {
            @Override
            public void updateUserDetailsSuccess() {
                updateFullName();
            }

            @Override
            public void onError(WellevelError error) {
                // A failure also moves on to the name step, so one failed request never stops the
                // chain and no error reaches the user.
                updateFullName();
            }
        };

        // This HUD stays up through every following request and is dismissed only in
        // updatePostalCode.
        startProgressBar("Address details...");
        SalusUserModel.updateUserInfo(callback, requestData, this);
    }

    private void updateFullName() {
        // An empty field is skipped and the chain moves straight to the next step without a
        // request.
        if (!SalusUtil.fieldIsEmpty(editAccName)) {
            HashMap<String, String> requestData = new HashMap<String, String>();
            requestData.put(UserAtr.FULL_NAME, SalusUtil.getEditText(editAccName));
            SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
                @Override
                public void updateUserDetailsSuccess() {
                    updateAddress();
                }

                @Override
                public void onError(WellevelError error) {
                    updateAddress();
                }
            }, requestData, this);
        } else {
            updateAddress();
        }
    }

    private void updateAddress() {
        if (!SalusUtil.fieldIsEmpty(editAccAddress1)) {
            HashMap<String, String> requestData = new HashMap<String, String>();
            // The first address line is stored under ADDRESS; the next three fields map to CITY,
            // COUNTRY and POSTAL_CODE.
            requestData.put(UserAtr.ADDRESS, SalusUtil.getEditText(editAccAddress1));
            SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
                @Override
                public void updateUserDetailsSuccess() {
                    updateCity();
                }

                @Override
                public void onError(WellevelError error) {
                    updateCity();
                }
            }, requestData, this);
        } else {
            updateCity();
        }
    }

    private void updateCity() {
        if (!SalusUtil.fieldIsEmpty(editAccAddress2)) {
            HashMap<String, String> requestData = new HashMap<String, String>();
            // The second address field is sent as the city, matching the town message it shows on
            // focus loss.
            requestData.put(UserAtr.CITY, SalusUtil.getEditText(editAccAddress2));
            SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
                @Override
                public void updateUserDetailsSuccess() {
                    updateCountry();
                }

                @Override
                public void onError(WellevelError error) {
                    updateCountry();
                }
            }, requestData, this);

        } else {
            updateCountry();
        }
    }

    private void updateCountry() {
        if (!SalusUtil.fieldIsEmpty(editAccAddress3)) {
            HashMap<String, String> requestData = new HashMap<String, String>();
            // The third address field is sent as the country.
            requestData.put(UserAtr.COUNTRY, SalusUtil.getEditText(editAccAddress3));
            SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
                @Override
                public void updateUserDetailsSuccess() {
                    updatePostalCode();
                }

                @Override
                public void onError(WellevelError error) {
                    updatePostalCode();
                }
            }, requestData, this);

        } else {
            updatePostalCode();
        }
    }

    private void updatePostalCode() {
        if (!SalusUtil.fieldIsEmpty(editAccAddress4)) {
            HashMap<String, String> requestData = new HashMap<String, String>();
            // Last link of the chain: every path below dismisses the HUD and moves on to the
            // device screen.
            requestData.put(UserAtr.POSTAL_CODE, SalusUtil.getEditText(editAccAddress4));
            SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
                @Override
                public void updateUserDetailsSuccess() {
                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.create_successfully));

                    addDeviceScreen();
                }

                @Override
                public void onError(WellevelError error) {
                    stopProgressBar();
                    // The success toast is shown even when this final request fails.
                    CommonUtils.showToast(getString(R.string.create_successfully));

                    addDeviceScreen();
                }
            }, requestData, this);

        } else {
            stopProgressBar();
            // Reached when the postcode is empty; the chain still ends the same way as after a
            // request.
            CommonUtils.showToast(getString(R.string.create_successfully));

            addDeviceScreen();
        }
    }

    private void addDeviceScreen() {
        ActivityUtils.newSimpleActivity(this, AddDeviceActivity.class);
        // Finishing removes this screen from the back stack, so going back from the device screen
        // does not return to the address form.
        finish();
    }

    // state: -1 error, 0 correct, 1 normal
    private void updateInputEditState(EditText inputEdit, TextView inputError, Integer textStrId, int error) {
        // With a null id the error view keeps whatever message it last showed.
        if (textStrId != null) inputError.setText(textStrId);
        // Show error text only in error state
        inputError.setVisibility((error == -1) ? View.VISIBLE : View.INVISIBLE);
        // Update text background resource
        inputEdit.setBackgroundResource(R.drawable.editext_selector);

        // Right confirm icon
        switch (error) {
            // Error state: a wrong-mark icon on the right and the error background replace the
            // selector set above.
            case -1:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
                inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
                break;
            case 0:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_correct, 0);
                break;
            // Any value other than -1 or 0 falls through to the neutral style, with no icon.
            case 1:
            default:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    /**
     * The pressed state is set to the opposite of enabled, so a disabled button draws in its
     * pressed look.
     */
    private void setNextButtonEnabled(boolean el) {
        btnAddress.setEnabled(el);
        btnAddress.setPressed(!el);
    }

    private void startProgressBar(String text) {
        progressDialog = ProgressHUD.dialog(this, text, true, false);
        progressDialog.show();
    }

    private void stopProgressBar() {
        // The null check covers a stop before any start; the isShowing check skips a dialog
        // already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Routes each field to its own error view and message; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.name_address_editText:
                // For example, leaving the empty name field shows the name message and the error
                // styling under it.
                onFocusChange(editAccName, errorNameTxt, R.string.valid_add_name, b);
                break;
            case R.id.editText_address1:
                onFocusChange(editAccAddress1, errorAddress1Txt, R.string.valid_add_address, b);
                break;
            case R.id.editText_address2:
                onFocusChange(editAccAddress2, errorAddress2Txt, R.string.valid_add_town, b);
                break;
            case R.id.editText_address3:
                onFocusChange(editAccAddress3, errorAddress3Txt, R.string.valid_add_country, b);
                break;
            case R.id.editText_address4:
                onFocusChange(editAccAddress4, errorAddress4Txt, R.string.valid_add_postcode, b);
                break;
        }
    }

    /**
     * On focus loss an empty field switches to the error state with its message; on focus gain an
     * empty field returns to neutral. A non-empty field is left unchanged in both cases.
     */
    private void onFocusChange(EditText edit, TextView textView, Integer strRef, boolean b) {
        if (!b) {
            if (SalusUtil.fieldIsEmpty(edit)) {
                updateInputEditState(edit, textView, strRef, -1);
            }
        } else {
            if (SalusUtil.fieldIsEmpty(edit)) {
                updateInputEditState(edit, textView, null, 1);
            }
        }
    }
}
