/*
 * Collects one or more devices, each with a code, a PIN and a name, during account creation and
 * adds them to the account in sequence. Each form entry goes into the application-wide
 * SalusApplication.addDeviceMap, keyed by its full device code. "Add another" queues the entry and
 * opens a fresh instance of this same screen, while submit queues the last entry and then drains
 * the whole map. Submission copies the map into a list, and addAllDeviceByIndex calls itself again
 * from each add callback, so devices are added one at a time. After the last device, or on any
 * exception, the map is cleared and the device list opens.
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
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAnotherDeviceActivity extends Activity implements View.OnFocusChangeListener {
    private EditText deviceCode;
    private EditText devicePassword;
    private EditText deviceTypeName;

    private TextView errorDevCode;
    private TextView errorDevName;
    private LinearLayout devEditTextLayout;
    private Button btnAddAnother;
    private Button btnSubmit;
    /**
     * Snapshot of the map's values taken at submit time; the indices into this list drive the
     * sequential add.
     */
    private List<AddDevice> addDeviceList;
    /**
     * Created in initUi and again in submitAllDevice, so the dialog that callbacks update and
     * dismiss is the one built at submit.
     */
    private ProgressHUD progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_page4b);
        setupHeader();
        initUi();
        updateUi();
    }

    private void setupHeader() {
        Button btn1 = (Button) findViewById(R.id.create_acc_btn1);
        Button btn2 = (Button) findViewById(R.id.create_acc_btn2);
        Button btn3 = (Button) findViewById(R.id.create_acc_btn3);
        Button btn4 = (Button) findViewById(R.id.create_acc_btn4);

        // Step indicator in the header: the first three steps are shown as done and the fourth as
        // current.
        btn1.setActivated(true);
        btn2.setActivated(true);
        btn3.setActivated(true);
        btn4.setSelected(true);

        LinearLayout imgBack = (LinearLayout) findViewById(R.id.header_img_backbutton);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigates explicitly to AddDeviceActivity through ActivityUtils instead of
                // calling onBackPressed.
                ActivityUtils.backActivity(AddAnotherDeviceActivity.this, AddDeviceActivity.class);
            }
        });
        TextViewPlus textViewPlus = (TextViewPlus) findViewById(R.id.header_title);
        textViewPlus.setTextPlus(R.string.create_acc_add_dev_another_title);
    }

    private void initUi() {
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        deviceCode = (EditText) findViewById(R.id.editText_dev_code1);
        devicePassword = (EditText) findViewById(R.id.editText_dev_code2);
        errorDevCode = (TextView) findViewById(R.id.error_msg_device_code);
        deviceTypeName = (EditText) findViewById(R.id.editText_dev_typename);
        errorDevName = (TextView) findViewById(R.id.error_msg_device_name);
        devEditTextLayout = (LinearLayout) findViewById(R.id.dev_editText_ll);
        btnAddAnother = (Button) findViewById(R.id.add_another_dev_button);
        btnSubmit = (Button) findViewById(R.id.submit_button);

    }


    private void updateUi() {
        // All three fields share this activity's focus listener, which tells them apart by view
        // id.
        deviceCode.setOnFocusChangeListener(this);
        devicePassword.setOnFocusChangeListener(this);
        deviceTypeName.setOnFocusChangeListener(this);
        deviceCode.addTextChangedListener(new TextValidator(deviceCode) {
            @Override
            public void validateChange(EditText view, String valueString) {
                // Code and PIN share one error label and one framed layout, so an edit to either
                // field hides that shared error.
                updateCommonInputEditState(errorDevCode, null, 1);
                // Both buttons require all three fields to be non-empty; the same expression is
                // repeated in all three watchers.
                setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword) && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });
        devicePassword.addTextChangedListener(new TextValidator(devicePassword) {
            @Override
            public void validateChange(EditText view, String valueString) {
                updateCommonInputEditState(errorDevCode, null, 1);
                setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword) && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });
        deviceTypeName.addTextChangedListener(new TextValidator(deviceTypeName) {
            @Override
            public void validateChange(EditText view, String valueString) {
                updateInputEditState(deviceTypeName, errorDevName, null, 1);
                setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword) && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });
        btnAddAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user types the code without its prefix, and "STA" is prepended. For example,
                // typing "1234" gives the key and device code "STA1234".
                String code = "STA" + SalusUtil.getEditText(deviceCode).trim();
                String pin = SalusUtil.getEditText(devicePassword).trim();
                String deviceName = SalusUtil.getEditText(deviceTypeName).trim();
                // A name longer than 11 characters after trimming shows the length error, and
                // nothing is queued; a 12-character name is rejected.
                if (deviceName.length() > 11) {
                    updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
                } else {
                    AddDevice addDevice = new AddDevice(code, pin, deviceName);
                    // Because the map is keyed by the full code, entering the same code twice
                    // replaces the earlier entry instead of queuing a duplicate.
                    SalusApplication.addDeviceMap.put(code, addDevice);
                    clearTheEdittext();
                    // Opens another instance of this screen for the next device. The queue
                    // survives because it lives in SalusApplication, not in this activity.
                    ActivityUtils.newActivity(AddAnotherDeviceActivity.this, AddAnotherDeviceActivity.class);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = "STA" + SalusUtil.getEditText(deviceCode).trim();
                String pin = SalusUtil.getEditText(devicePassword).trim();
                String deviceName = SalusUtil.getEditText(deviceTypeName).trim();
                if (deviceName.length() > 11) {
                    updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
                } else {
                    AddDevice addDevice = new AddDevice(code, pin, deviceName);
                    // The entry still in the form is queued first, so it is submitted together
                    // with all earlier entries.
                    SalusApplication.addDeviceMap.put(code, addDevice);
                    submitAllDevice();
                }
            }
        });

        // Initial state: both buttons are disabled, both error labels are hidden, and the
        // backgrounds are normal.
        setButtonsEnabled(false);
        updateCommonInputEditState(errorDevCode, null, 1);
        updateInputEditState(deviceTypeName, errorDevName, null, 1);
    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Losing focus while the field is empty shows the messageId error; gaining focus while empty
     * hides it. A non-empty field keeps its current state.
     */
    private void onFocusChange(EditText editText, TextView errorText, Integer messageId, boolean hasFocus) {
        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateInputEditState(editText, errorText, messageId, -1);
            }
        } else if (SalusUtil.fieldIsEmpty(editText)) {
            updateInputEditState(editText, errorText, null, 1);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.editText_dev_code1:
                onCommonInputFocusChange(deviceCode, errorDevCode, R.string.valid_dev_code, hasFocus);
                // The pressed state on the shared layout highlights the combined code and PIN
                // frame while either field has focus.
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
        // The pressed state is always the inverse of the enabled state, so disabled buttons take
        // the pressed look.
        btnSubmit.setPressed(!enabled);
        btnAddAnother.setEnabled(enabled);
        btnAddAnother.setPressed(!enabled);
    }

    private boolean isValidData() {
        boolean validDevCode = SalusUtil.getEditText(deviceCode).startsWith("STA");
        int isValid = validDevCode ? 0 : -1;
        updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, isValid);
        devEditTextLayout.setPressed(validDevCode);
        if (!validDevCode) {
            deviceCode.requestFocus();
        }
        return validDevCode;
    }

    private void onCommonInputFocusChange(EditText editText, TextView errorText, Integer messageId, boolean hasFocus) {
        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(editText)) {
                updateCommonInputEditState(errorText, messageId, -1);
            }
        } else if (SalusUtil.fieldIsEmpty(editText)) {
            updateCommonInputEditState(errorText, null, 1);
        }
    }

    /**
     * When valid is -1, the error text and the red frame are shown; any other value hides them.
     * This changes the shared layout background, not the field itself, and a null messageId keeps
     * the previous text.
     */
    private void updateCommonInputEditState(TextView errorText, Integer messageId, int valid) {
        if (messageId != null) {
            errorText.setText(messageId.intValue());
        }
        errorText.setVisibility(valid == -1 ? View.VISIBLE : View.INVISIBLE);
        devEditTextLayout.setBackgroundResource(valid == -1 ? R.drawable.create_acc_edittxt_wrong : R.drawable.editext_selector);
    }

    /**
     * Resets the background to the selector first, then overrides it with the error drawable only
     * when valid is -1.
     */
    private void updateInputEditState(EditText editText, TextView errorText, Integer messageId, int valid) {
        if (messageId != null) {
            errorText.setText(messageId.intValue());
        }
        errorText.setVisibility(valid == -1 ? View.VISIBLE : View.INVISIBLE);
        editText.setBackgroundResource(R.drawable.editext_selector);
        if (valid == -1) {
            editText.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
        }
    }

    private void submitAllDevice() {
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        progressDialog.show();
        addDeviceList = new ArrayList<>();
        // Each value is looked up again by its key. The list order follows the map's iteration
        // order, which also sets the order in which devices are added.
        for (Map.Entry<String, AddDevice> entry : SalusApplication.addDeviceMap.entrySet()) {
            addDeviceList.add(SalusApplication.addDeviceMap.get(entry.getKey()));
        }
        addAllDeviceByIndex(0);
    }

    // Adds the queued devices one after another; each result moves on to the next index
    private void addAllDeviceByIndex(int index) {
        // Ends the chain once the index passes the end. An empty list at index 0 finishes
        // immediately.
        if (addDeviceList.size() <= index) {
            addDeviceSuccess();
            return;
        }
        try {
            final AddDevice addDevice = addDeviceList.get(index);

            final DeviceManager.UIDeviceAddedListener listener = new DeviceManager.UIDeviceAddedListener() {
                @Override
                public void onRebootDevice() {
                    progressDialog.setMessage(getString(R.string.add_device_success));
                }

                @Override
                public void onDeviceAddedSuccess(Integer deviceId, boolean isSameWithLocal) {
                    // The next device is started from inside this callback, so two add requests
                    // never run at the same time.
                    addAllDeviceByIndex(index + 1);
                }

                @Override
                public void onDeviceAddedFailed(PrettyWellevelError error) {
                    Logger.d(error.getPrettyMessage());
                    // Error codes 3 and 5 show a message prefixed with the failing device's code;
                    // other errors show their pretty message. The chain then moves on, so a failed
                    // device is not retried.
                    if (error.getErrorCode() == 3 || error.getErrorCode() == 5) {
                        CommonUtils.showToast(addDevice.getDeviceCode() + " " + getString(R.string.invalid_device_code));
                    } else {
                        CommonUtils.showToast(error.getPrettyMessage());
                    }
                    addAllDeviceByIndex(index + 1);
                }
            };
            DeviceManager.getInstance().addNewDevice(AddAnotherDeviceActivity.this, addDevice.getDeviceCode(), addDevice.getDevicePin(), addDevice.getDeviceName(), listener);
        } catch (Exception e) {
            // Jumps straight to addDeviceSuccess, so any devices after this index are not
            // attempted.
            addDeviceSuccess();
        }
    }

    private void addDeviceSuccess() {
        // Clearing the shared map means a later visit to the add flow starts with an empty queue.
        SalusApplication.addDeviceMap.clear();
        // The isShowing guard avoids dismissing a dialog that is already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityUtils.newCloseAllActivity(this, DeviceListActivity.class);
    }

    protected void clearTheEdittext() {
        // Setting the text to empty fires the three watchers, which disable the buttons and clear
        // the error states.
        deviceCode.setText("");
        devicePassword.setText("");
        deviceTypeName.setText("");
    }
}
