/*
 * Collects a device code, password and name for the last step of account creation and registers
 * the device with the server through DeviceManager. onCreate builds the header, binds the views
 * and then wires listeners. Text and focus listeners keep the error labels and field backgrounds
 * in sync and enable both buttons only while all three fields hold text. "Add another" stores the
 * entry in SalusApplication.addDeviceMap and opens a further form. Submit sends the entry and
 * shows a progress dialog, and the listener's callbacks either move to settings or presets or
 * point the user at the wrong field.
 */
package com.telletia.it500v2.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.AddDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.menu.SettingsActivity;
import com.telletia.it500v2.presets.PresetListActivity;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

public class AddDeviceActivity extends Activity implements View.OnFocusChangeListener {

    /**
     * The code and password fields share one container (devEditTextLayout) and one error label
     * (errorDevCode), so their error state is drawn on the container rather than on each field.
     */
    private EditText deviceCode;
    private EditText devicePassword;
    private EditText deviceTypeName;
    private TextView errorDevCode;
    private TextView errorDevName;
    private LinearLayout devEditTextLayout;
    private Button btnAddAnother;
    private Button btnSubmit;

    private ProgressHUD progressDialog;

    private DeviceManager.UIDeviceAddedListener uiDeviceAddedListener;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_page4a);
        setupHeader();
        initUi();
        // initUi must run before updateUi, because updateUi registers listeners on the fields that
        // initUi looks up and would hit null otherwise.
        updateUi();
    }

    private void initUi() {

        // The progress dialog is created once here and reused by every submit, which only shows
        // it, changes its message or dismisses it.
        progressDialog = ProgressHUD.dialog(this, null, true, false);

        deviceCode = (EditText) findViewById(R.id.editText_dev_code1);
        errorDevCode = (TextView) findViewById(R.id.error_msg_device_code);
        errorDevName = (TextView) findViewById(R.id.error_msg_device_name);
        devicePassword = (EditText) findViewById(R.id.editText_dev_code2);
        deviceTypeName = (EditText) findViewById(R.id.editText_dev_typename);

        devEditTextLayout = (LinearLayout) findViewById(R.id.dev_editText_ll);

        btnAddAnother = (Button) findViewById(R.id.add_another_dev_button);
        btnSubmit = (Button) findViewById(R.id.submit_button);

    }

    private void updateUi() {

        // reg focus
        deviceCode.setOnFocusChangeListener(this);
        devicePassword.setOnFocusChangeListener(this);
        deviceTypeName.setOnFocusChangeListener(this);

        // reg txt change
        deviceCode.addTextChangedListener(new TextValidator(deviceCode) {
            @Override
            public void validateChange(EditText editText, String text) {

                // Typing clears any error on the shared code and password container before the
                // buttons are re-checked.
                updateCommonInputEditState(errorDevCode, null, 1);
                setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword) && !SalusUtil.fieldIsEmpty(deviceTypeName));

            }
        });
        devicePassword.addTextChangedListener(new TextValidator(devicePassword) {
            @Override
            public void validateChange(EditText editText, String text) {

                updateCommonInputEditState(errorDevCode, null, 1);
                setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword) && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });
        deviceTypeName.addTextChangedListener(new TextValidator(deviceTypeName) {
            @Override
            public void validateChange(EditText editText, String text) {

                updateInputEditState(deviceTypeName, errorDevName, null, 1);
                setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword) && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });

        btnAddAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user types the code without its "STA" prefix, and the prefix is added here,
                // so "12345" becomes "STA12345".
                String devCode = "STA" + deviceCode.getText().toString().trim();
                String devPassword = devicePassword.getText().toString().trim();
                String devName = deviceTypeName.getText().toString().trim();

                // Names longer than 11 characters are rejected. A 12-character name shows the
                // length error, while 11 characters pass.
                if (devName.length() > 11) {
                    updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
                } else {

                    AddDevice addDevice = new AddDevice(devCode, devPassword, devName);
                    // The map is keyed by the full code, so adding the same code twice replaces
                    // the earlier entry instead of adding a second one.
                    SalusApplication.addDeviceMap.put(devCode, addDevice);
                    // This activity is not finished, so the user can come back to this form from
                    // the next screen.
                    ActivityUtils.newActivity(AddDeviceActivity.this, AddAnotherDeviceActivity.class);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeviceDetail();
            }
        });

        // Both buttons start disabled and the error labels hidden, because the fields are empty at
        // this point.
        setButtonsEnabled(false);

        updateCommonInputEditState(errorDevCode, null, 1);
        updateInputEditState(deviceTypeName, errorDevName, null, 1);
    }

    /**
     * @param url the web page to open, if any app can handle it
     */
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app handles the URL, and starting the
        // intent then would throw ActivityNotFoundException, so nothing is opened.
        if (webIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(webIntent);
        }
    }

    /**
     * Setup the header part
     */
    private void setupHeader() {

        Button headerButton1 = (Button) findViewById(R.id.create_acc_btn1);
        Button headerButton2 = (Button) findViewById(R.id.create_acc_btn2);
        Button headerButton3 = (Button) findViewById(R.id.create_acc_btn3);
        Button headerButton4 = (Button) findViewById(R.id.create_acc_btn4);

        // Steps one to three of the header are marked as done and step four as the current step.
        headerButton1.setActivated(true);
        headerButton2.setActivated(true);
        headerButton3.setActivated(true);
        headerButton4.setSelected(true);

        LinearLayout backButton = (LinearLayout) findViewById(R.id.header_img_backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        TextViewPlus titleTextView = (TextViewPlus) findViewById(R.id.header_title);
        titleTextView.setTextPlus(R.string.create_acc_add_dev_title);
    }


    /**
     * Only an empty field changes state. Leaving it empty shows the given error, and entering it
     * while empty clears that error. A field that holds text keeps whatever state it had.
     */
    private void onFocusChange(EditText editText, TextView errorTextView, Integer errorMessage, boolean hasFocus) {

        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateInputEditState(editText, errorTextView, errorMessage, -1);
            }
        } else {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateInputEditState(editText, errorTextView, null, 1);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {
            case R.id.editText_dev_code1:
                onCommonInputFocusChange(deviceCode, errorDevCode, R.string.valid_dev_code, hasFocus);
                // The shared container is shown pressed while either of its two fields has focus.
                devEditTextLayout.setPressed(hasFocus);
                break;
            case R.id.editText_dev_code2:
                onCommonInputFocusChange(devicePassword, errorDevCode, R.string.valid_dev_pwd, hasFocus);
                devEditTextLayout.setPressed(hasFocus);
                break;
            case R.id.editText_dev_typename:
                onFocusChange(deviceTypeName, errorDevName, R.string.valid_dev_name, hasFocus);
                break;
        }
    }

    private void setButtonsEnabled(boolean enabled) {

        btnSubmit.setEnabled(enabled);
        // A disabled button is also drawn in its pressed state, so it looks inactive.
        btnSubmit.setPressed(!enabled);

        btnAddAnother.setEnabled(enabled);
        btnAddAnother.setPressed(!enabled);
    }

    private boolean isValidData() {
        // The check reads the raw field text, without the "STA" that the submit paths add in
        // front.
        boolean codeValid = SalusUtil.getEditText(deviceCode).startsWith("STA");

        // A state of 0 hides the error and sets the normal background, the same as 1. Only -1
        // marks the field as wrong.
        updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, (codeValid ? 0 : -1));
        devEditTextLayout.setPressed(codeValid);
        if (!codeValid) deviceCode.requestFocus();
        return codeValid;
    }


    /**
     * Works like the per-field onFocusChange, but draws the error on the shared code and password
     * container.
     */
    private void onCommonInputFocusChange(EditText editText, TextView errorTextView, Integer errorMessage, boolean hasFocus) {

        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateCommonInputEditState(errorTextView, errorMessage, -1);
            }
        } else {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateCommonInputEditState(errorTextView, null, 1);
            }
        }
    }


    /**
     * A null message keeps the label's previous text. A state of -1 shows the label and the wrong
     * background, and any other value hides the label and restores the selector.
     */
    private void updateCommonInputEditState(TextView errorTextView, Integer errorMessage, int state) {

        if (errorMessage != null) {
            errorTextView.setText(errorMessage);
        }

        errorTextView.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);

        devEditTextLayout.setBackgroundResource(state == -1 ? R.drawable.create_acc_edittxt_wrong : R.drawable.editext_selector);

    }


    private void updateInputEditState(EditText editText, TextView errorTextView, Integer errorMessage, int state) {

        if (errorMessage != null) {
            errorTextView.setText(errorMessage);
        }

        errorTextView.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);

        // The background is reset first, so a field that was marked wrong goes back to normal
        // whenever the state is not -1.
        editText.setBackgroundResource(R.drawable.editext_selector);
        if (state == -1) {
            editText.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
        }
    }

    public void submitDeviceDetail() {
        String devCode = "STA" + SalusUtil.getEditText(deviceCode).trim();
        String devPassword = SalusUtil.getEditText(devicePassword).trim();
        String devName = SalusUtil.getEditText(deviceTypeName).trim();

        if (devName.length() > 11) {
            updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
            return;
        }

        // The dialog is shown before the request starts, and the callbacks below are where it gets
        // dismissed.
        progressDialog.show();
        uiDeviceAddedListener = new DeviceManager.UIDeviceAddedListener() {
            @Override
            public void onRebootDevice() {
                // The dialog stays up and only its message changes, since a success or failure
                // callback follows.
                progressDialog.setMessage(getString(R.string.add_device_success));
            }

            @Override
            public void onDeviceAddedSuccess(Integer deviceId, boolean isDoneCheckFW) {

                // The dialog is dismissed only while this activity is not finishing. A finished
                // setup opens the settings screen; one that failed or ran past its deadline opens
                // the presets, which wait for the device and give it its schedules.
                if(!isFinishing()) {
                    progressDialog.dismiss();
                }
                if (isDoneCheckFW) openDeviceSettingScreen(deviceId); else openPresetListScreen();
            }

            @Override
            public void onDeviceAddedFailed(PrettyWellevelError error) {

                if(!isFinishing()) {
                    progressDialog.dismiss();
                }
                switch (error.getErrorCode()) {
                    case 3:
                        // Error 3: the password is incorrect
                        devEditTextLayout.setPressed(false);
                        devicePassword.requestFocus();
                        break;

                    case 5:
                        // Error 5: the device code is wrong
                        devEditTextLayout.setPressed(false);
                        deviceCode.requestFocus();
                        break;
                }

                // 0x03 and 0x05 are the same codes handled above. Both get the same invalid-code
                // toast, and every other error shows the server's readable message.
                if (error.getErrorCode() == 0x03 || error.getErrorCode() == 0x05) {
                    CommonUtils.showToast(getString(R.string.invalid_device_code));
                } else {
                    CommonUtils.showToast(error.getPrettyMessage());
                }

                Logger.d(error.getMessage());
            }
        };

        // addNewDevice gets this activity and the listener, and the result arrives through the
        // listener's callbacks.
        DeviceManager.getInstance().addNewDevice(this, devCode, devPassword, devName, uiDeviceAddedListener);
    }

    private void openPresetListScreen() {
        ActivityUtils.newCloseAllActivity(this, PresetListActivity.class);
    }

    private void openDeviceSettingScreen(int deviceId) {
        // The new device's id and the add-device flag are stored application-wide before settings
        // opens.
        SalusApplication.isAddDevice = true;
        SalusApplication.deviceId = deviceId;
        ActivityUtils.newCloseAllActivity(this, SettingsActivity.class);
    }
}
