/*
 * Shows a form for registering a device by its code, password and name, and sends the entries to
 * DeviceManager. Text watchers enable the submit button only while all three fields are non-empty,
 * and focus handlers show an error label when a field is left empty. The code and password fields
 * share one error label and one surrounding layout for their background; the name field has its
 * own label and sets the background on the EditText itself. On submit the name length is checked,
 * then addNewDeviceCloud shows a progress HUD and passes a listener that either navigates away on
 * success or marks the code fields wrong on failure.
 */
package com.telletia.it500v2.device;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.menu.SettingsActivity;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;

public class AddDeviceListActivity extends Activity implements View.OnFocusChangeListener {



    private ArrayList<DeviceDetail> salusDeviceList = new ArrayList<>();
    private LinearLayout backBtnLayout;

    private EditText deviceCode, devicePassword, deviceTypeName;
    private TextView cancelBtn, submitBtn;

    private LinearLayout devEditTextLayout;

    private ProgressHUD progressDialog;
    private TextView errorDevCode, errorDevName;

    /**
     * Holds the listener built on each submit; every call to addNewDeviceCloud replaces it before
     * passing it to DeviceManager.
     */
    private DeviceManager.UIDeviceAddedListener uiDeviceAddedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // initUI must run before initListeners, because the listeners are attached to the views
        // looked up here; reversing the order would dereference null fields.
        initUI();
        initListeners();

    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.editText_dev_code1:
                // Code and password both report through errorDevCode, so an error on either field
                // shows in the same label.
                onCommonInputFocusChange(deviceCode, errorDevCode, R.string.valid_dev_code, hasFocus);
                // Mirrors focus on the shared layout so the combined code/password box is
                // highlighted while either of its fields is focused.
                devEditTextLayout.setPressed(hasFocus);
                break;


            case R.id.editText_dev_code2:
                // password
                onCommonInputFocusChange(devicePassword, errorDevCode, R.string.valid_dev_pwd, hasFocus);
                devEditTextLayout.setPressed(hasFocus);
                break;
            case R.id.editText_dev_typename:
                // Calls the private four-argument overload, not this listener method, so there is
                // no recursion.
                onFocusChange(deviceTypeName, errorDevName, R.string.valid_dev_name, hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Init Views
     */
    private void initUI() {
        TextViewPlus title = (TextViewPlus) findViewById(R.id.header_title);
        title.setTextPlus(R.string.create_acc_add_dev_title);
        backBtnLayout = (LinearLayout) findViewById(R.id.header_img_backbutton);

        // Created once and reused for every submit; addNewDeviceCloud shows it and the listener
        // callbacks dismiss it.
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        devEditTextLayout = (LinearLayout) findViewById(R.id.dev_editText_ll);
        deviceCode = ((EditText) findViewById(R.id.editText_dev_code1));
        devicePassword = ((EditText) findViewById(R.id.editText_dev_code2));
        deviceTypeName = ((EditText) findViewById(R.id.editText_dev_typename));
        errorDevCode = (TextView) findViewById(R.id.error_msg_device_code);
        errorDevName = (TextView) findViewById(R.id.error_msg_device_name);
        cancelBtn = (TextView) findViewById( R.id.textView_cancel_dev);
        submitBtn = (TextView) findViewById(R.id.submit_button);
    }


    /**
     * Init event listeners
     */
    private void initListeners() {
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.backActivity(AddDeviceListActivity.this, DeviceListActivity.class);
            }
        });

        deviceCode.setOnFocusChangeListener(AddDeviceListActivity.this);
        devicePassword.setOnFocusChangeListener(AddDeviceListActivity.this);
        deviceTypeName.setOnFocusChangeListener(AddDeviceListActivity.this);

        // Each of the three watchers clears its own error state and then recomputes the submit
        // state from all three fields, so editing any field can enable or disable the button.
        deviceCode.addTextChangedListener(new TextValidator(deviceCode) {
            @Override
            public void validateChange(EditText textView, String text) {
                updateCommonInputEditState(errorDevCode, null, 1);
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(deviceCode) &&
                        !SalusUtil.fieldIsEmpty(devicePassword) &&
                        !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });

        devicePassword.addTextChangedListener(new TextValidator(devicePassword) {
            @Override
            public void validateChange(EditText textView, String text) {
                updateCommonInputEditState(errorDevCode, null, 1);
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(deviceCode) &&
                        !SalusUtil.fieldIsEmpty(devicePassword) &&
                        !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });

        deviceTypeName.addTextChangedListener(new TextValidator(deviceTypeName) {
            @Override
            public void validateChange(EditText textView, String text) {
                updateInputEditState(deviceTypeName, errorDevName, null, 1);
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(deviceCode) &&
                        !SalusUtil.fieldIsEmpty(devicePassword) &&
                        !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered code is trimmed and prefixed, e.g. " 1234 " becomes "STA1234"; the
                // password and name are only trimmed.
                String dev_code = "STA" + SalusUtil.getEditText(deviceCode).trim();
                String dev_pwd = SalusUtil.getEditText(devicePassword).trim();
                String dev_name = SalusUtil.getEditText(deviceTypeName).trim();
                // The limit is checked on the untrimmed text, e.g. a 10-character name followed by
                // two spaces has length 12 and is rejected, although dev_name would be 10
                // characters long.
                if (deviceTypeName.getText().toString().length() > 11) {
                    updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
                } else {
                    addNewDeviceCloud(dev_code, dev_pwd, dev_name);
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDeviceList();
            }
        });


        // Sets the starting state before any input: submit disabled, both error labels hidden and
        // the normal backgrounds applied.
        setSubmitButtonEnabled(false);
        updateCommonInputEditState(errorDevCode, null, 1);
        updateInputEditState(deviceTypeName, errorDevName, null, 1);

    }

    /**
     * on editText focus change listener
     */
    private void onFocusChange(EditText editText, TextView errorView, Integer errorMessage, boolean hasFocus) {
        // An empty field that loses focus shows its error; an empty field that gains focus hides
        // it; a non-empty field leaves the current state unchanged.
        if (!hasFocus && SalusUtil.fieldIsEmpty(editText)) {
            updateInputEditState(editText, errorView, errorMessage, -1);
        } else if (SalusUtil.fieldIsEmpty(editText)) {
            updateInputEditState(editText, errorView, null, 1);
        }

    }

    private void setSubmitButtonEnabled(boolean isEnabled) {
        submitBtn.setEnabled(isEnabled);
        // Pressed is set to the inverse of enabled, so a disabled button is drawn in its pressed
        // state.
        submitBtn.setPressed(!isEnabled);
    }

    /**
     * Update editText View for input errors; errorValue -1 shows the error
     */
    private void updateInputEditState(EditText editText, TextView errorView, Integer errorText, int errorValue) {
        // A null errorText keeps the label's previous text, unlike updateCommonInputEditState,
        // which clears it; any errorValue other than -1 hides the label.
        if (errorText != null) {
            errorView.setText(errorText);
        }
        if (errorValue == -1) {
            errorView.setVisibility(View.VISIBLE);
            editText.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            editText.setBackgroundResource(R.drawable.editext_selector);
        }
    }

    private void onCommonInputFocusChange(EditText editText, TextView errorView, Integer errorMessage, boolean hasFocus) {
        if (!hasFocus && SalusUtil.fieldIsEmpty(editText)) {
            updateCommonInputEditState(errorView, errorMessage, -1);
        } else if (SalusUtil.fieldIsEmpty(editText)) {
            updateCommonInputEditState(errorView, null, 1);
        }
    }

    /**
     * Unlike updateInputEditState, this applies the background to devEditTextLayout, so a single
     * call marks both the code and password fields; a null message clears the label text.
     */
    private void updateCommonInputEditState(TextView errorView, Integer errorMessage, int errorValue) {
        if (errorMessage != null) {
            errorView.setText(errorMessage);
        } else {
            errorView.setText("");
        }
        if (errorValue == -1) {
            errorView.setVisibility(View.VISIBLE);
            devEditTextLayout.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            devEditTextLayout.setBackgroundResource(R.drawable.editext_selector);
        }
    }

    /**
     * Navigate back to device list when cancel is clicked
     */
    private void navigateToDeviceList() {

        // Clears the application's cached device list, only when one exists, before closing this
        // screen.
        if (((SalusApplication) getApplication()).getDeviceList() != null)
            ((SalusApplication) getApplication()).getDeviceList().clear();
        finish();
    }

    private void navigateToSettingActivity() {
        // The static flag is set before SettingsActivity starts, so that screen can read it;
        // finish then removes this form from the back stack.
        SalusApplication.isAddDevice = true;
        ActivityUtils.newActivity(this, SettingsActivity.class);
        finish();
    }

    //************************************************************
    // Start - Add new device cloud
    //************************************************************
    private void addNewDeviceCloud(String ipadaptorHwNumberString, String ipadaptorPasswordString, String ipadaptorNewDeviceNickname) {
        progressDialog.show();
        uiDeviceAddedListener = new DeviceManager.UIDeviceAddedListener() {

            @Override
            public void onRebootDevice() {
                // Only the HUD message changes here; the HUD stays visible until a success or
                // failure callback dismisses it.
                progressDialog.setMessage(getString(R.string.add_device_success));
            }

            @Override
            public void onDeviceAddedSuccess(Integer deviceId, boolean async_origin) {
                // The new id is stored in a static field on SalusApplication rather than passed to
                // the next screen.
                SalusApplication.deviceId = deviceId;
                DeviceManager.getInstance().stupidDataSaveToBeDeleted();

                boolean isDestroyed = false;
                // isDestroyed() exists only from API level 17, so older versions treat the
                // activity as alive; the check keeps the dialog from being dismissed on a
                // destroyed activity.
                if (Build.VERSION.SDK_INT >= 17)
                    isDestroyed = isDestroyed();
                else
                    isDestroyed = false;

                if (!isDestroyed) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // async_origin selects the exit path: true opens the settings screen, false simply
                // closes this form.
                if (async_origin)
                    navigateToSettingActivity();
                else
                    finish();
            }

            @Override
            public void onDeviceAddedFailed(PrettyWellevelError error) {
                boolean isDestroyed = false;
                if (Build.VERSION.SDK_INT >= 17)
                    isDestroyed = isDestroyed();
                else
                    isDestroyed = false;

                if (!isDestroyed) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                // Code 5 marks the shared box wrong and focuses the code field, and code 3 does
                // the same but focuses the password field; the null message leaves the label
                // blank. Other codes leave the fields untouched.
                switch (error.getErrorCode()) {
                    case 5:
                        updateCommonInputEditState(errorDevCode, null, -1);
                        devEditTextLayout.setPressed(false);
                        deviceCode.requestFocus();
                        break;
                    case 3:
                        updateCommonInputEditState(errorDevCode, null, -1);
                        devEditTextLayout.setPressed(false);
                        devicePassword.requestFocus();

                        break;
                }
                if (!isDestroyed)
                    progressDialog.dismiss();
                // Codes 3 and 5 show the same invalid-code toast; every other code shows the
                // error's own message.
                if (error.getErrorCode() == 3 || error.getErrorCode() == 5) {
                    CommonUtils.showToast(getString(R.string.invalid_device_code));
                } else {
                    CommonUtils.showToast(error.getPrettyMessage());
                }
            }
        };

        // Starts the add request; its results come back only through the callbacks of
        // uiDeviceAddedListener.
        DeviceManager.getInstance().addNewDevice(this, ipadaptorHwNumberString, ipadaptorPasswordString, ipadaptorNewDeviceNickname, uiDeviceAddedListener);


    }

    //************************************************************
    // End - Add new device cloud
    //************************************************************
}
