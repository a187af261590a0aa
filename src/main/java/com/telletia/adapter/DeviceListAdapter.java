/*
 * Binds each DeviceDetail to a device-management row showing its name, description, combined
 * firmware versions, battery icon, online dot and a firmware-update control, and sends delete,
 * rename and update taps to the hosting DeviceListActivity. The update state comes from two
 * sources. One is the shared static map SalusApplication.isDevUpdate, keyed by device id, whose
 * values include "progress" and "success". The other is the device's own inOTA flag. An update tap
 * passes a signal check and a battery check before a confirmation dialog; confirming asks the
 * activity to start the update, records "progress" in the map and switches the row to a spinning
 * indicator. The context given to the constructor must be a DeviceListActivity, since the click
 * paths cast it.
 */
package com.telletia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.dao.DeviceDetail;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceDialog.UpdateFirmwareAlertDialog;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<DeviceDetail> {
    private Context mContext;
    /**
     * Backing list for getItem, getCount and getView; the constructor replaces this initial empty
     * list with the caller's list.
     */
    private List<DeviceDetail> mSalusDeviceList = new ArrayList<>();
    private Handler handler;


    /**
     * The list goes to super neither here nor anywhere shown, so ArrayAdapter's own storage stays
     * empty; the overrides below read mSalusDeviceList instead. The caller's list object itself is
     * stored, so clearDevices empties that same list.
     */
    public DeviceListAdapter(Context ctx, int layout_id, List<DeviceDetail> salusDeviceList) {
        super(ctx, layout_id);
        mContext = ctx;
        mSalusDeviceList = salusDeviceList;
    }

    @Override
    public DeviceDetail getItem(int position) {
        // A position past the end yields null instead of an IndexOutOfBoundsException.
        if (mSalusDeviceList.size() > position) return mSalusDeviceList.get(position);
        else return null;
    }

    @Override
    public int getCount() {
        return mSalusDeviceList.size();
    }
    @Override
    public View getView(final int poition, View row, ViewGroup parent) {
        final Holder holder;
        DeviceDetail device = mSalusDeviceList.get(poition);
        final int deviceId = device.getmDeviceId();
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.custom_device_list_items, null);
            row.setId(deviceId);
            holder = new Holder();
            holder.device_id = (TextView) row.findViewById(R.id.text_device_id);
            holder.device_name = (TextView) row.findViewById(R.id.text_device_name);
            holder.firmware_ver = (TextView) row.findViewById(R.id.text_firmware_ver);
            holder.battery = (ImageView) row.findViewById(R.id.battery_img);
            holder.removeButton = (TextView) row.findViewById(R.id.dev_delete_button);
            holder.editButton = (TextView) row.findViewById(R.id.dev_edit_button);
            holder.updatefirmwareButton = row.findViewById(R.id.dev_update_firm_ll);
            holder.updatefirmwarll = row.findViewById(R.id.dev_update_ll);
            holder.device_status = row.findViewById(R.id.device_status);
            holder.mng_dev_ll = (LinearLayout) row.findViewById(R.id.mng_dev_ll);
            holder.updateProgressImg = (ImageView) row.findViewById(R.id.updateProgressImg);
            holder.firm_ware_arrow = row.findViewById(R.id.firm_ware_ll);
            holder.firmware_update_txt = row.findViewById(R.id.firmware_txt);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        // Set again here, because a recycled row still carries the id of the device it last
        // showed.
        row.setId(deviceId);
        handler = new Handler();
        // Each button carries its current position, so a listener reads the position at click time
        // rather than one fixed when the row was first inflated.
        holder.removeButton.setTag(poition);
        holder.editButton.setTag(poition);
        holder.updatefirmwareButton.setTag(poition);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                DeviceDetail device = mSalusDeviceList.get(position);
                final int deviceId = device.getmDeviceId();
                ((DeviceListActivity) mContext).deleteDevice(deviceId);
            }
        });
        holder.updatefirmwareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                DeviceDetail device = mSalusDeviceList.get(position);
                final int deviceId = device.getmDeviceId();
                // Both readings come from the device's string fields; updateFirmware compares the
                // RSSI against -70 and checks whether the battery value is 0.
                int mBatteryLevel = Utils.parseInt(device.getmDeviceBatteryStatus());
                int mRssiLevel = Utils.parseInt(device.getmDeviceRFRSSI());
                // An entry in the shared map takes precedence over the device's inOTA flag.
                if (SalusApplication.isDevUpdate.containsKey(deviceId)) {
                    switch (SalusApplication.isDevUpdate.get(deviceId)) {
                        case "progress":
                            CommonUtils.showToast(mContext.getString(R.string.mng_dev_firm_update_progress));
                            break;
                        case "success":
                            // After a successful update the control is disabled and loses its
                            // listener, so later taps on this bound row do nothing.
                            v.setEnabled(false);
                            v.setOnClickListener(null);
                            CommonUtils.showToast(mContext.getString(R.string.mng_dev_firm_updated));
                            break;
                        // Any other stored status lets the user start the update again.
                        default:
                            updateFirmware(mBatteryLevel, mRssiLevel, deviceId, v, holder);
                    }
                } else {
                    // the device itself reports an update in progress
                    if (device.inOTA()) {
                        CommonUtils.showToast(mContext.getString(R.string.mng_dev_firm_update_progress));
                    } else {
                        updateFirmware(mBatteryLevel, mRssiLevel, deviceId, v, holder);
                    }
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                DeviceDetail device = mSalusDeviceList.get(position);
                ((DeviceListActivity) mContext).editDeviceName(deviceId, device.getmDeviceDesc());
            }
        });

        if (device != null) {
            if(!device.isDeviceOnline()){
                // Offline devices lose the update listener set just above, so tapping does
                // nothing; the next bind attaches it again if the device is online.
                holder.updatefirmwareButton.setOnClickListener(null);
            }
            holder.device_id.setText(device.getmDeviceName());
            if (TextUtils.isEmpty(device.getmDeviceDesc()))
                holder.device_name.setText(device.getmDeviceTypeName());
            else holder.device_name.setText(device.getmDeviceDesc());
            // combines the available version strings into one line
            String fullVersion;
            String firmwareVersion = mContext.getResources().getString(R.string.mng_dev_firmware_version);
            // Combines the two version strings. For example, if only the processor version "1.2"
            // is present, the text is the label followed by "1.2". If both "1.2" and "3.4" are
            // present, it is the label followed by "1.2 + 3.4". If neither is present, the line is
            // hidden.
            if(!TextUtils.isEmpty(device.getmProcessorOldVersion()) || !TextUtils.isEmpty(device.getFimwareOldVersionRemoveTime())){
                if(!TextUtils.isEmpty(device.getmProcessorOldVersion()) && TextUtils.isEmpty(device.getFimwareOldVersionRemoveTime())){
                    fullVersion = firmwareVersion + device.getmProcessorOldVersion();
                }else if(TextUtils.isEmpty(device.getmProcessorOldVersion()) && !TextUtils.isEmpty(device.getFimwareOldVersionRemoveTime())){
                    fullVersion = firmwareVersion + device.getFimwareOldVersionRemoveTime();
                }else{
                    fullVersion = firmwareVersion + device.getmProcessorOldVersion() +" + "+device.getFimwareOldVersionRemoveTime();
                }
            }else{
                fullVersion = null;
            }

            if(fullVersion!=null){
                holder.firmware_ver.setVisibility(View.VISIBLE);
                holder.firmware_ver.setText(fullVersion);
            }else{
                holder.firmware_ver.setVisibility(View.GONE);
            }
            holder.battery.setImageResource(device.getBatteryLevelResId());


            // The update section appears only when TemperatureUtils reports that the processor
            // firmware or the radio firmware needs updating.
            if(TemperatureUtils.needsUpdateProcessorFirmware(device) || TemperatureUtils.needsUpdateRadioFirmware(device)){
                holder.updatefirmwarll.setVisibility(View.VISIBLE);
            }else{
                holder.updatefirmwarll.setVisibility(View.GONE);
            }
            if(SalusApplication.isDevUpdate.containsKey(deviceId)){

                String status = SalusApplication.isDevUpdate.get(deviceId);
                // A "progress" entry, or a device that reports OTA, shows the spinner; the
                // rotation animation is loaded fresh for each bind.
                if("progress".equals(status) || device.inOTA()){
                    holder.firm_ware_arrow.setVisibility(View.GONE);
                    holder.updateProgressImg.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                    holder.updateProgressImg.setAnimation(animation);
                    holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update_progress));
                }else if("success".equals(status)){
                    holder.firm_ware_arrow.setVisibility(View.GONE);
                    holder.updateProgressImg.setVisibility(View.VISIBLE);
                    holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_updated));
                }else{
                    holder.firm_ware_arrow.setVisibility(View.VISIBLE);
                    holder.updateProgressImg.setVisibility(View.GONE);
                    holder.updateProgressImg.setAnimation(null);
                    holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update));
                    holder.updatefirmwareButton.setEnabled(true);
                }
            }else{
                // With no map entry, only the device's OTA flag decides between the progress state
                // and the plain update state.
                if(device.inOTA()){
                    holder.firm_ware_arrow.setVisibility(View.GONE);
                    holder.updateProgressImg.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                    holder.updateProgressImg.setAnimation(animation);
                    holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update_progress));
                    // Disabled while the device reports OTA. It is enabled again only by the
                    // branches that show the plain update state.
                    holder.updatefirmwareButton.setEnabled(false);
                }else{
                    holder.firm_ware_arrow.setVisibility(View.VISIBLE);
                    holder.updateProgressImg.setVisibility(View.GONE);
                    holder.updateProgressImg.setAnimation(null);
                    holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update));
                    holder.updatefirmwareButton.setEnabled(true);
                }
            }
            // The status dot follows isDeviceOnline on every bind, because recycled rows keep
            // their old background.
            if (device.isDeviceOnline()) {
                holder.device_status.setBackgroundResource(R.drawable.device_online);
            } else {
                holder.device_status.setBackgroundResource(R.drawable.device_offfline);
            }

        }

        // Runs after all the binding above, so in demo mode it overrides visibilities set earlier,
        // hiding the editing, removal and firmware controls.
        if (AccountManager.getInstance().isDemoMode()) {
            holder.editButton.setEnabled(false);
            holder.removeButton.setEnabled(false);
            holder.editButton.setVisibility(View.INVISIBLE);
            holder.removeButton.setVisibility(View.INVISIBLE);
            holder.updatefirmwarll.setVisibility(View.GONE);
            holder.updatefirmwareButton.setVisibility(View.GONE);
            holder.firmware_ver.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Empties the shared backing list and tells the ListView to redraw, which leaves getCount at
     * 0.
     */
    public void clearDevices(){
        if (mSalusDeviceList != null) {
            mSalusDeviceList.clear();
        }
        notifyDataSetChanged();
    }
    private void updateFirmware(int mBatteryLevel, int mRssiLevel, int deviceId, View v, Holder holder) {
        // Signal is checked first: an RSSI of -75 shows only the weak-signal dialog. An RSSI of
        // -60 with a battery value of 0 opens the update confirmation. An RSSI of -60 with any
        // other battery value shows the battery dialog instead.
        if (mRssiLevel < -70) {
            final AlertDialog popup = new AlertDialog.Builder(mContext).create();
            popup.setMessage(mContext.getResources().getString(R.string.mng_dev_dialog_signal));
            popup.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    popup.dismiss();
                }
            });
            popup.show();
        } else {
            if (mBatteryLevel == 0) {
                firmwareUpdateDialog(mContext.getResources().getString(R.string.mng_dev_dialog_update_msg), v, deviceId, holder);
            } else {
                final AlertDialog popup = new AlertDialog.Builder(mContext).create();
                popup.setTitle(mContext.getResources().getString(R.string.mng_dev_dialog_battery_title));
                popup.setMessage(mContext.getResources().getString(R.string.mng_dev_dialog_battery_msg, "iT500"));
                popup.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        popup.dismiss();
                    }
                });
                popup.show();
            }
        }
    }

    /**
     * Confirming starts the update through the activity and marks the device as in progress.
     * Cancelling only records false in isDevUpdateInit and leaves isDevUpdate unchanged.
     */
    private void firmwareUpdateDialog(String message, final View v, final int deviceId, final Holder holder) {
        UpdateFirmwareAlertDialog.Builder alert = new UpdateFirmwareAlertDialog.Builder(mContext);
        alert.setTitle(R.string.updateDevice_title_alert);
        alert.setPositiveButton(R.string.updateDevice_update_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((DeviceListActivity) mContext).updateDeviceFirmware(String.valueOf(deviceId));
                // The tapped control is disabled at once so a second tap cannot request the update
                // again before the row is rebound.
                v.setEnabled(false);
                // These shared map entries make later binds and taps of this device show the
                // progress state instead of offering the update again.
                SalusApplication.isDevUpdate.put(deviceId, "progress");
                SalusApplication.isDevUpdateInit.put(deviceId, true);
                dialog.dismiss();
                // Updates the row through its holder directly, so the spinner appears without
                // waiting for a rebind.
                firmwareUpdateUI(holder);
            }
        });

        alert.setNegativeButton(R.string.updateDevice_cancel_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SalusApplication.isDevUpdateInit.put(deviceId, false);
            }
        });

        alert.create().show();


    }

    private void firmwareUpdateUI(Holder holder) {
        // Returns without doing anything for a null holder; otherwise applies the same progress
        // state that getView shows for a "progress" entry.
        if (holder == null) return;
        holder.firm_ware_arrow.setVisibility(View.GONE);
        holder.updateProgressImg.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        holder.updateProgressImg.setAnimation(animation);
        holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update_progress));
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated, not on every
     * bind.
     */
    static class Holder {
        TextView device_id;
        TextView device_name;
        TextView firmware_ver;
        ImageView battery;
        TextView removeButton;
        TextView editButton;
        LinearLayout updatefirmwareButton;
        LinearLayout updatefirmwarll;
        View device_status;
        LinearLayout mng_dev_ll;
        ImageView updateProgressImg;
        LinearLayout firm_ware_arrow;
        TextView firmware_update_txt;
        int deviceId;
    }

}
