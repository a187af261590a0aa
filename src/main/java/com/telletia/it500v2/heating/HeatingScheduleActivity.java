/*
 * Edits one heating schedule entry (time and temperature) for a thermostat zone, then re-encodes
 * the day's entries and saves them. onCreate decodes the intent's schedule string into
 * ScheduleTemp entries, and setUIValues loads the entry at editPos into the hour, minute and AM/PM
 * pickers and the temperature seek bar. When the hour or minute picker comes to rest, a delayed
 * runnable moves the minute picker off any time another entry already uses. Save takes one of
 * three paths. A new entry is merged into the event list, padded to six, encoded and sent through
 * ServiceUtility; an edit is written into the local zone model and starts the device settings
 * timer; a preset edit stores its encoding in a shared preset array. All paths overwrite the same
 * fields (scheduleStr, scheduleUpdateList, the time and temperature scratch values, ccttEncode)
 * and SalusApplication statics, so none of them may rely on values left by another.
 */
package com.telletia.it500v2.heating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.customviews.HeatTextView;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.presets.PresetScheduleListActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.seekbar.HeatSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Handles clicks on its own buttons and scroll state of the hour and minute pickers. onCreate must
 * run initUI before initListeners, and both before setUIValues, since each uses the views found
 * earlier.
 */
public class HeatingScheduleActivity extends Activity implements View.OnClickListener, NumberPicker.OnScrollListener {

	/**
	 * Intent extra keys. The title extra is compared with "new" and "edit", the activity extra
	 * with "preset", and the mode extra with "all", "fivetwo" or "individual".
	 */
	private final static String scheduleIntentKey = "heatingschedule";
	private final static String titleIntentKey = "title";
	private final static String listPosIntentKey = "listpos";
	private final static String scheduleModeIntentKey = "schedulemode";
	private final static String activityIntentKey = "activity";
	private SalusDevice currentSalusDevice;
	/**
	 * Scratch values set by the conflict check and each save: the hour in 0–23, the minute as
	 * picker index times ten, and the temperature split around its decimal point.
	 */
	private int timeHrs, timeMin, tempWhole, tempFrac;

	/**
	 * Mode indicator only: setUIValues sets it to 0, 50 or 100 for all, five/two or individual.
	 */
	private SeekBar seekBar;
	
	private TextView allBtn;
	private TextView fiveTwoBtn;
	private TextView individualBtn;
	
	private TextViewPlus headerTitle;
	private HeatTextView tempTxt;

	/**
	 * Its progress is an index into heatPickerValues, so setUIValues sets its max to that array's
	 * length minus one.
	 */
	private HeatSeekBar heatSeekBar;;
	
	private String[] hoursPickerValues;
	/**
	 * Temperature labels in display units; the label at the seek position is what the save paths
	 * later parse.
	 */
	private String[] heatPickerValues;
	private String[] minutesPickerValues;

	private NumberPicker numPickerLeft, numPickerRight, numHours, numMinutes;

	private TextViewPlus saveBtn, cancelBtn;

	private Context context;

	/**
	 * Full entry list decoded from the intent schedule (element 1 of the decoder result). editPos
	 * indexes it after setUIValues sorts it, and the edit and preset saves replace one element in
	 * place.
	 */
	private ArrayList<ScheduleTemp> scheduleTempList = new ArrayList<ScheduleTemp>();
	/**
	 * Reassigned to a freshly decoded list by cancel, the conflict check, the new save and delete,
	 * so it carries nothing from one call to the next.
	 */
	private ArrayList<ScheduleTemp> scheduleUpdateList = new ArrayList<ScheduleTemp>();

	private boolean isCelsius;

	private boolean is12HourFormat;

	/**
	 * Encoded schedule as received. It is reread from the intent before each save and compared
	 * with the new encoding to detect that nothing changed.
	 */
	private String scheduleStr;

	/**
	 * Position of the entry being edited, from the intent, defaulting to 0.
	 */
	private int editPos;

	/**
	 * Reused buffer: each path creates it, appends one encoded chunk per entry in list order, and
	 * clears it after use.
	 */
	private StringBuffer ccttEncode;

	private int deviceId;

	private String zoneType;
	/**
	 * Duplicate-time check, posted on the main-thread handler after a picker stops scrolling.
	 */
	private Runnable delayRun;

	private Handler handler;

	/**
	 * When reached from the preset flow, the back key returns to the preset list without a device
	 * id; otherwise default back handling applies.
	 */
	public void onBackPressed() {

		String activity = getIntent().getStringExtra(activityIntentKey);

		if(!TextUtils.isEmpty(activity) && activity.equals("preset")){
			ActivityUtils.backActivity(HeatingScheduleActivity.this, PresetScheduleListActivity.class);			
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// Only the idle state posts the check, 100 ms later; touch scrolling and flinging post
		// nothing.
		if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
			handler.postDelayed(delayRun, 100);
		}
	}
	
	@Override
	public void onClick(View view) {

		String activity = getIntent().getStringExtra(activityIntentKey);
		switch (view.getId()) {

		// From a preset the back button returns to the preset list with the device id. Otherwise
		// it clears SalusApplication.isUpdateSchedule, which NavigateBack sets after a save.
		case R.id.header_img_backbutton:
			if(!TextUtils.isEmpty(activity) && activity.equals("preset")){
				ActivityUtils.backActivityWithDeviceId(HeatingScheduleActivity.this, PresetScheduleListActivity.class, deviceId);
			}else{
				SalusApplication.isUpdateSchedule = false;
				ActivityUtils.backActivityWithDeviceId(HeatingScheduleActivity.this, HeatingScheduleListActivity.class, deviceId);
			}
			break;

		case R.id.save_btn:

			// The new title is tested first, so a new entry reached from a preset still goes
			// through saveNewSchedule.
			if ("new".equals(getIntent().getStringExtra(titleIntentKey))) {

				saveNewSchedule();
			} else if(!TextUtils.isEmpty(activity) && activity.equals("preset")){

				savePresetSchedule();
			}else {

				saveEditSchedule();
			}
			break;

		case R.id.cancel_btn:

			// In edit mode cancel acts as delete, but only when the decoded event list holds more
			// than one entry; with one or none the tap does nothing.
			if ("edit".equals(getIntent().getStringExtra(titleIntentKey))) {

				scheduleUpdateList = (ArrayList<ScheduleTemp>) TemperatureUtils
						.ccttEncodingHeater(scheduleStr, context).get(2);
				
				if (scheduleUpdateList.size() > 1) {
					
					deleteSchedule();
				}
			}else{
				// Any title other than edit returns to the schedule list without saving.
				ActivityUtils.backActivityWithDeviceId(HeatingScheduleActivity.this, HeatingScheduleListActivity.class, deviceId);

			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heating_schedule);
		context = this;

		try {
			//デバイスを取得
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			// If no current device can be got, the screen opens the device list and stops, leaving
			// views and fields unset.
			ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
			return;
		}

		// Device id and zone type come from application-wide statics, not from the intent.
		deviceId = SalusApplication.deviceId;
		zoneType = SalusApplication.zoneType;
		
		initUI();
		initListeners();

		handler = new Handler();
		delayRun = new Runnable() {
			
			// Recomputes the picked time and, if it equals an existing entry's time, lets
			// setNumPickerScrollValue move the minute picker to a free slot.
			@Override
			public void run() {
				
				// Builds the picked time as an HHMM integer. Hour 7 with minute index 3 gives "07"
				// + "30" = 730, and AM/PM value 1 adds 1200 to make 1930, the same form as the
				// entries' 24-hour times.
				int addNumPicUI = Utils.parseInt(String.format("%02d", numHours.getValue()).concat(String.format("%02d", (numMinutes.getValue() * 10))));
				if(numPickerRight.getValue() == 1){
					
					addNumPicUI += 1200;
				}
				
				// Every entry is compared. In new mode any match triggers the nudge; in edit mode
				// the edited entry's own time is exempt, so keeping it is not moved.
				for (int count = 0; count < scheduleTempList.size(); count++) {

					int addTempList = Utils.parseInt(String.format("%02d", scheduleTempList.get(count).getTimeHours()).concat(String.format("%02d", scheduleTempList.get(count).getTimeMinutes())));

					if ("new".equals(getIntent().getStringExtra(titleIntentKey))) {

						if (addNumPicUI == addTempList) {

							setNumPickerScrollValue(addTempList);
						}
					}else{

						// Time of the entry being edited, in the same HHMM form, recomputed on
						// each pass.
						int editTempList = Utils.parseInt(String.format(
								"%02d", scheduleTempList.get(editPos).getTimeHours()).concat(String.format("%02d",
										scheduleTempList.get(editPos).getTimeMinutes())));

						if(addNumPicUI != editTempList && addNumPicUI == addTempList){

							setNumPickerScrollValue(addTempList);
						}
					}
				}
			}
		};
		
		scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
		// Only a non-empty extra replaces the initial empty list.
		if(!TextUtils.isEmpty(scheduleStr)){

			scheduleTempList = (ArrayList<ScheduleTemp>) TemperatureUtils.ccttEncodingHeater(scheduleStr, context).get(1);
		}

		// Both flags are read before setUIValues, which uses them to choose picker ranges and
		// temperature labels.
		is12HourFormat = currentSalusDevice.getDeviceDetail().is12hrFormat();
		isCelsius = currentSalusDevice.getDeviceDetail().isCelsiusFormat();

		setUIValues();
	}

	/*
	 * initialize component
	 */
	private void initUI() {

		headerTitle = (TextViewPlus) findViewById(R.id.sch_header_title);
		seekBar = (SeekBar) findViewById(R.id.seekSlider);
		allBtn = (TextView) findViewById(R.id.schedule_all_btn);
		fiveTwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
		individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);
		tempTxt = (HeatTextView) findViewById(R.id.temp_txt);
		saveBtn = (TextViewPlus) findViewById(R.id.save_btn);
		cancelBtn = (TextViewPlus) findViewById(R.id.cancel_btn);
		heatSeekBar = (HeatSeekBar) findViewById(R.id.heatseekBar);
		numPickerLeft = (NumberPicker) findViewById(R.id.numberPicker_left);
		numPickerRight = (NumberPicker) findViewById(R.id.numberPicker_right);
		numHours = (NumberPicker) findViewById(R.id.numberPicker_hours);
		numMinutes = (NumberPicker) findViewById(R.id.numberPicker_minutes);
		// Minute labels; a label's position is the picker value, and saves multiply that value by
		// ten to get minutes.
		minutesPickerValues = getResources().getStringArray(R.array.tempMinute);
	}

	/*
	 * initialize Listener
	 */
	private void initListeners() {
		
		findViewById(R.id.header_img_backbutton).setOnClickListener(this);
		allBtn.setOnClickListener(this);
		fiveTwoBtn.setOnClickListener(this);
		individualBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		numHours.setOnScrollListener(this);
		numMinutes.setOnScrollListener(this);
		heatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar arg0) {

			}

			public void onStartTrackingTouch(SeekBar arg0) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Each move recolours and relabels the temperature text with the value at that
				// index; the seek position itself is never saved.
				tempTxt.setTextColor(TemperatureUtils.tempColor(HeatingScheduleActivity.this, Utils.parseDouble(heatPickerValues[progress]), isCelsius));
				tempTxt.setText(heatPickerValues[progress], isCelsius);
			}
		});
	}

	/*
	 * intialize values
	 */
	private void setUIValues(){
		
		ScheduleTemp scheduleTemp ;
		// Loads the entry at editPos into the pickers and temperature bar, sets ranges by clock
		// format and unit, and adjusts the buttons for new, edit and preset use.
		editPos = getIntent().getIntExtra(listPosIntentKey, 0);

		final String title = getIntent().getStringExtra(titleIntentKey);

		// Sorted before the lookup, so editPos counts positions in time order as the list screen
		// shows its rows: the events first, the blank entry of a day with fewer than six last. The
		// list must not be empty, and editPos defaults to 0.
		Collections.sort(scheduleTempList.subList(0, TemperatureUtils.ccttEncodingHeater(scheduleStr, context).get(2).size()));
		scheduleTemp = scheduleTempList.get(editPos);
		
		String minutesStr = String.valueOf(scheduleTemp.getTimeMinutes());

		// Fixed 0–100 range so the three mode positions below are 0, 50 and 100.
		seekBar.setMax(100);
		
		final DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();
		// Display tolerance "1" uses generated value lists; any other value uses the float arrays
		// from resources.
		if ("1".equals(deviceDetail.getDisplayTolerance())) {
			
			if (isCelsius) {
				heatPickerValues = TemperatureUtils.getScheduleCelsius01Values();
			} else {
				heatPickerValues = TemperatureUtils.getScheduleFahrenheit02468Values();
			}
		} else {
			
			if (isCelsius) {
				heatPickerValues = getResources().getStringArray(R.array.celsius_array_float);
			} else {
				heatPickerValues = getResources().getStringArray(R.array.fahrenheit_array_float);
			}
		}

		// The mode extra must be present, since switching on a null String throws; an unknown mode
		// leaves the bar and buttons unchanged.
		String scheduleMode = getIntent().getStringExtra(scheduleModeIntentKey);

		//seekバー
		switch (scheduleMode) {

		case "all":
			seekBar.setProgress(0);
			allBtn.setSelected(true);
			break;

		case "fivetwo":
			seekBar.setProgress(50);
			fiveTwoBtn.setSelected(true);
			break;

		case "individual":
			seekBar.setProgress(100);
			individualBtn.setSelected(true);
			break;
		}
		
		//温度設定用
		heatSeekBar.setMax(heatPickerValues.length - 1);
		heatSeekBar.setSeekBackGroundColor(Color.parseColor("#1F2022"));

		if ("new".equals(title)) {
			
			//新規の場合
			headerTitle.setTextPlus(R.string.new_program);
			// A new entry starts at the first label, which is also progress 0.
			tempTxt.setTextColor(TemperatureUtils.tempColor(this, Utils.parseDouble(heatPickerValues[0]), isCelsius));
			tempTxt.setText(heatPickerValues[0], isCelsius);
			
			heatSeekBar.setProgress(0);

		}else{
			
			//編集の場合
			headerTitle.setTextPlus(R.string.edit_program);
			
			// Rebuilds the stored Celsius value in hundredths: whole 21 and frac 5 give 2100 + 50
			// = 2150, which tempColor receives as 21.5 with the Celsius flag set, because the
			// saves store entries in Celsius.
			String temp = String.valueOf(scheduleTemp.getTempWhole() * 100
					+ scheduleTemp.getTempFrac() * 10);
			
			tempTxt.setTextColor(TemperatureUtils.tempColor(this, Utils.parseDouble(temp) / 100.0f, true));
			
			// The label must be formatted exactly like an element of heatPickerValues, because the
			// seek position is found by string lookup below; each tolerance and unit pairs a
			// conversion with its matching list.
			String tempValue = "";
			if ("1".equals(deviceDetail.getDisplayTolerance())) {
				
				if (isCelsius) {
					tempValue = String.valueOf(TemperatureUtils.tempTo01Celsius(temp));
				} else {
					tempValue = String.valueOf(TemperatureUtils.tempTo02468Fahrenheit(temp));
				}
			} else {
				
				if (isCelsius) {
					tempValue = scheduleTemp.getTempWhole() + "." + scheduleTemp.getTempFrac();
				} else {
					tempValue = String.valueOf(TemperatureUtils.tempToRoundFahrenheit(temp));
				}
			}

			tempTxt.setText(tempValue, isCelsius);
			
			// indexOf gives -1 when the label matches no element.
			int index = Arrays.asList(heatPickerValues).indexOf(tempValue);

			heatSeekBar.setProgress(index);
			
			// Only the edit title relabels the cancel button for deletion and hides it; other
			// titles keep it visible.
			if("edit".equals(title)){
				
				cancelBtn.setTextPlus(getResources().getString(R.string.mng_dev_firm_delete)); 
				cancelBtn.setVisibility(View.GONE);
			}
		}
		
		String fromActivity = getIntent().getStringExtra(activityIntentKey);
		// In the preset flow cancel is disabled, leaving save and back as the ways out.
		if(!TextUtils.isEmpty(fromActivity) && fromActivity.equals("preset")){

			cancelBtn.setEnabled(false);	
		}

		// In 12-hour mode the hour picker shows 0–11 and the right picker switches AM (0) and PM
		// (1).
		if (is12HourFormat) {

			hoursPickerValues = getResources().getStringArray(R.array.temphours_short);
			numHours.setMinValue(0);
			numHours.setMaxValue(11);
			numHours.setDisplayedValues(hoursPickerValues);

			numPickerRight.setMinValue(0);
			numPickerRight.setMaxValue(1);

			String[] TimeSet={"AM","PM"};
			numPickerRight.setDisplayedValues(TimeSet);;
			SalusUtil.setNumberPickerTextColor(numPickerRight, Color.WHITE);

			if (scheduleTemp.getTimeHours() >= 12) {
				//12時間以上の時(PM,19:00とか)
				numHours.setValue(scheduleTemp.getTimeHours() - 12);
				numPickerRight.setValue(1);

			} else {
				//Am,7:00とか
				numHours.setValue(scheduleTemp.getTimeHours());
				numPickerRight.setValue(0);
			}

		}else{

			hoursPickerValues = getResources().getStringArray(R.array.tempHoursll);
			numHours.setMinValue(0);
			numHours.setMaxValue(23);
			numHours.setDisplayedValues(hoursPickerValues);

			// In 24-hour mode the AM/PM picker only gets transparent text. The saves add 12 only
			// when the 12-hour flag is set, while delayRun adds 1200 whenever its value is 1.
			SalusUtil.setNumberPickerTextColor(numPickerRight, Color.TRANSPARENT);
			numHours.setValue(scheduleTemp.getTimeHours());
		}

		// The minute is looked up as text in the minute labels, so a zero minute is padded to
		// "00"; 30 stays "30".
		if(minutesStr.equals("0")){
			minutesStr = "00";
		}

		// Six positions, each ten minutes apart once multiplied by ten.
		numMinutes.setMinValue(0);
		numMinutes.setMaxValue(5);
		numMinutes.setDisplayedValues(minutesPickerValues);
		numMinutes.setValue(Arrays.asList(minutesPickerValues).indexOf(minutesStr));

		SalusUtil.setNumberPickerTextColor(numHours, Color.WHITE);
		SalusUtil.setNumberPickerTextColor(numMinutes, Color.WHITE);
		SalusUtil.setNumberPickerTextColor(numPickerLeft, Color.TRANSPARENT);

		SalusUtil.setDividerColor(numPickerLeft, Color.parseColor("#1B1C1E"), context);
		SalusUtil.setDividerColor(numPickerRight, Color.parseColor("#1B1C1E"), context);
		SalusUtil.setDividerColor(numHours, Color.parseColor("#1B1C1E"), context);
		SalusUtil.setDividerColor(numMinutes, Color.parseColor("#1B1C1E"), context);
	}

	/*
	 * if value is in the list move to the next free time to avoid duplicate
	 * values
	 */
	private void setNumPickerScrollValue(int text) {
		
		// Takes the first free HHMM slot and keeps only its last two digits as the minute. 720
		// gives "20"; 760 (750 plus 10) gives "60", shown as "00" with the hour picker advanced by
		// one; a result of 0 gives "0", shown as "00". The hour digits are otherwise ignored.
		int retVal = isValueNotInList(text);
		String value = String.valueOf(retVal);
		String seperateString = value.substring(Math.max(value.length() - 2, 0));

		if(!seperateString.equals("0")){

			if(seperateString.equals("60")){
				
				seperateString = "00";
				numHours.setValue(numHours.getValue() + 1);
			}

		}else{
			seperateString = "00";
		}
		
		this.numMinutes.setValue(
				Arrays.asList(minutesPickerValues).indexOf(seperateString));
	}
	
	/*
	 * checking for value in the list 
	 */
	private int isValueNotInList(int addText){

		// Walks the time-sorted list, adding 10 to the candidate each time it equals the current
		// entry, so back-to-back entries are skipped. With 0700, 0710 and 0800, 700 becomes 720
		// and is returned at the last entry. It returns 0 when the list is empty or the last entry
		// matches.
		int timeValues = 0;
		

		for(int count = 0 ; count < scheduleTempList.size(); count++){

			timeValues = Utils.parseInt(String.format("%02d", scheduleTempList.get(count).getTimeHours()).concat(String.format("%02d", scheduleTempList.get(count).getTimeMinutes())));

			if(timeValues == addText){

				addText = addText + 10;

			} else {

				if(count == scheduleTempList.size() - 1){
					return addText;
				}
			}
		}
		return 0;
	}

	/*
	 * navigate back to previous screen
	 */
	private void NavigateBack() {
		
		// Marks the schedule as updated and opens the schedule list with device id and zone type.
		// With FLAG_ACTIVITY_CLEAR_TOP, if the list screen is already in the task, the activities
		// above it, this one included, are finished; no finish() call is made here.
		SalusApplication.isUpdateSchedule = true;
		Intent resultIntent = new Intent(HeatingScheduleActivity.this, HeatingScheduleListActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("device_id", deviceId);
		resultIntent.putExtra("zone_type", zoneType);
		resultIntent.putExtra("start update", false);
		startActivity(resultIntent);
	}

	/*
	 * checking for schedule conflictions
	 */
	private boolean isConflictWithExistingSchedule(boolean isNewSchedule){

		boolean isConflict = false;

		// Reads the event list afresh; a null or empty list means no conflict. The picked hour and
		// minute are also left in timeHrs and timeMin.
		scheduleUpdateList = (ArrayList<ScheduleTemp>) TemperatureUtils.ccttEncodingHeater(scheduleStr, this).get(2);
		
		if(scheduleUpdateList == null || scheduleUpdateList.size() == 0){
			return isConflict;
		}

		if (is12HourFormat && numPickerRight.getValue() == 1) {
			
			//12時間以上の場合(PM)
			timeHrs = numHours.getValue() + 12;
		} else {
			
			timeHrs = numHours.getValue();
		}

		timeMin = numMinutes.getValue() * 10;

		ScheduleTemp scheduleTemp;
		// When editing, keeping the entry's own time is never a conflict. Otherwise any entry with
		// the same hour and minute is one, in new mode as well.
		if(!isNewSchedule) {
			//編集の場合
			scheduleTemp = scheduleTempList.get(editPos);
			
			if(scheduleTemp.getTimeHours() == timeHrs
					&& scheduleTemp.getTimeMinutes() == timeMin){
				return false;
			}
		}

		for (int count = 0; count < scheduleUpdateList.size(); count++) {

			scheduleTemp = scheduleUpdateList.get(count);

			if (scheduleTemp.getTimeHours() == timeHrs
					&& scheduleTemp.getTimeMinutes() == timeMin) {

				isConflict = true;
				break;
			}
		}
		return isConflict;
	}

	/*
	 * display dialog 
	 */
	private void showConflictDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				HeatingScheduleActivity.this);
		builder.setMessage(getString(R.string.save_schedule_conflict));
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/*
	 * saving new schedule
	 */
	private void saveNewSchedule() {

		//番組ＣＣＴＴエンコーディング
		if(isConflictWithExistingSchedule(true)){

			// Nothing is saved and the screen stays open.
			showConflictDialog();
			return;
		}

		// Starts from the schedule as received, not from any list a previous call left behind.
		scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
		scheduleUpdateList = (ArrayList<ScheduleTemp>) TemperatureUtils.ccttEncodingHeater(scheduleStr, this).get(2);

		// Turns the shown label into a numeric string and converts Fahrenheit, so the stored entry
		// is in Celsius. The result must contain a decimal point, since element 1 of the split is
		// read directly.
		String temp = TemperatureUtils.CelsiusToVal(String.valueOf(tempTxt.getText()));

		if (!currentSalusDevice.getDeviceDetail().isCelsiusFormat()) {
			temp = String.valueOf(TemperatureUtils.fahrenheitToCelsius(temp));
		}

		String[] splitTemp = temp.split("\\.");

		tempWhole = Utils.parseInt(splitTemp[0]);
		tempFrac = Utils.parseInt(splitTemp[1]);

		// PM adds 12 only in 12-hour mode: hour picker 7 with PM gives 19.
		if (is12HourFormat && numPickerRight.getValue() == 1) {
			timeHrs = numHours.getValue() + 12;
		} else {
			timeHrs = numHours.getValue();
		}

		// Minute index 0–5 times ten gives 0–50.
		timeMin = numMinutes.getValue() * 10;

		ScheduleTemp scheduleTemp = new ScheduleTemp(timeHrs, timeMin, tempWhole, tempFrac);
		scheduleUpdateList.add(scheduleTemp);
		ccttEncode = new StringBuffer();
		ccttEncode.setLength(0);

		// Sorted so the new entry lands among the events, then filled to six with one shared
		// ScheduleTemp(0,0,0,0) instance: four events gain two blanks. Collections.sort is stable,
		// so reversing first flips the relative order of entries that compare equal before the
		// final sort.
		Collections.sort(scheduleUpdateList);
		ScheduleTemp defaultValues = new ScheduleTemp(0, 0, 0, 0);
		for (int count = scheduleUpdateList.size(); count < 6; count++) {

			scheduleUpdateList.add(defaultValues);
		}

		Collections.reverse(scheduleUpdateList);
		Collections.sort(scheduleUpdateList);
		// One encoded chunk per entry, concatenated in list order.
		for (int count = 0; count < scheduleUpdateList.size(); count++) {

			ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(
					scheduleUpdateList.get(count).getTimeHours(), scheduleUpdateList.get(count)
					.getTimeMinutes(), scheduleUpdateList.get(count)
					.getTempWhole(), scheduleUpdateList.get(count)
					.getTempFrac(), this, "Heater"));
		}

		updateSchedule(ccttEncode.toString());
		ccttEncode.setLength(0);
	}

	/*
	 * saving edited schedule
	 */
	private void saveEditSchedule() {

		//番組ＣＣＴＴエンコーディング

		if(isConflictWithExistingSchedule(false)){

			showConflictDialog();
			return;
		}

		// Edit and preset saves rebuild from the full scheduleTempList, replacing the element at
		// editPos, so its size is unchanged and no padding is added.
		scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
		
		String temp = TemperatureUtils.CelsiusToVal(String.valueOf(tempTxt.getText()));
		if (!currentSalusDevice.getDeviceDetail().isCelsiusFormat()) {
			temp = String.valueOf(TemperatureUtils.fahrenheitToCelsius(temp));
		}
		
		String[] splitTemp = temp.split("\\.");

		tempWhole = Utils.parseInt(splitTemp[0]);
		tempFrac = Utils.parseInt(splitTemp[1]);

		if (is12HourFormat && numPickerRight.getValue() == 1) {
			
			timeHrs = numHours.getValue() + 12;
		} else {
			
			timeHrs = numHours.getValue();
		}

		timeMin = numMinutes.getValue() * 10;

		ScheduleTemp scheduleTemp = new ScheduleTemp(timeHrs, timeMin, tempWhole, tempFrac);

		// The element is replaced before sorting, so editPos must still point at the entry loaded
		// by setUIValues.
		scheduleTempList.remove(editPos);
		scheduleTempList.add(editPos, scheduleTemp);
		Collections.sort(scheduleTempList);
		
		ccttEncode = new StringBuffer();
		ccttEncode.setLength(0);

		for (int count = 0; count < scheduleTempList.size(); count++) {

			ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(
					scheduleTempList.get(count).getTimeHours(), scheduleTempList.get(count)
					.getTimeMinutes(), scheduleTempList.get(count)
					.getTempWhole(), scheduleTempList.get(count)
					.getTempFrac(), this, "Heater"));
		}

		// Edits go to the local zone model and the settings timer rather than straight to
		// ServiceUtility.
		updateScheduleCache(ccttEncode.toString());
		ccttEncode.setLength(0);
	}
	
	/*
	 * saving preset schedule
	 */
	private void savePresetSchedule(){

		//番組ＣＣＴＴエンコーディング

		if(isConflictWithExistingSchedule(false)){

			showConflictDialog();
			return;
		}

		scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
		
		String temp = TemperatureUtils.CelsiusToVal(String.valueOf(tempTxt.getText()));
		if (!currentSalusDevice.getDeviceDetail().isCelsiusFormat()) {
			temp = String.valueOf(TemperatureUtils.fahrenheitToCelsius(temp));
		}
		
		String[] splitTemp = temp.split("\\.");

		tempWhole = Utils.parseInt(splitTemp[0]);
		tempFrac = Utils.parseInt(splitTemp[1]);

		if (is12HourFormat && numPickerRight.getValue() == 1) {
			
			timeHrs = numHours.getValue() + 12;
		} else {
			
			timeHrs = numHours.getValue();
		}

		timeMin = numMinutes.getValue() * 10;

		ScheduleTemp scheduleTemp = new ScheduleTemp(timeHrs, timeMin, tempWhole, tempFrac);

		scheduleTempList.remove(editPos);
		scheduleTempList.add(editPos, scheduleTemp);
		Collections.sort(scheduleTempList);
		
		ccttEncode = new StringBuffer();
		ccttEncode.setLength(0);

		for (int count = 0; count < scheduleTempList.size(); count++) {

			ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(
					scheduleTempList.get(count).getTimeHours(), scheduleTempList.get(count)
					.getTimeMinutes(), scheduleTempList.get(count)
					.getTempWhole(), scheduleTempList.get(count)
					.getTempFrac(), this, "Heater"));
		}
		
		// Only the five and two subtypes store the result, in slots 0 and 1 of the shared preset
		// array; any other subtype discards it. Nothing is sent to the device from here.
		String type = getIntent().getStringExtra("weeksubtype");
		if("five".equals(type)){
			
			SalusApplication.scheduleEncList[0] = ccttEncode.toString();
		}else if("two".equals(type)){
			
			SalusApplication.scheduleEncList[1] = ccttEncode.toString();
		}

		ActivityUtils.backActivity(HeatingScheduleActivity.this, PresetScheduleListActivity.class);
		ccttEncode.setLength(0);
	}

	/*
	 * deleting schedule
	 */
	private void deleteSchedule() {

		scheduleStr = getIntent().getStringExtra(scheduleIntentKey);

		// Cuts the original encoding into four-character chunks, blanks the one at editPos, and
		// appends "0000" so the string keeps its chunk count; here editPos counts chunks in their
		// encoded order.
		String str[] = TemperatureUtils.splitStringEvery(scheduleStr, 4);

		str[editPos] = "";
		String newScheduleStr = "";

		for (String s : str) {
			newScheduleStr += s;
		}

		newScheduleStr += "0000";

		ccttEncode = new StringBuffer();
		ccttEncode.setLength(0);

		@SuppressWarnings("unchecked")
		ArrayList<ScheduleTemp> listAll = (ArrayList<ScheduleTemp>)
		TemperatureUtils.ccttEncodingHeater(newScheduleStr, this).get(Constants.SCHEDULE_ALL_LIST);
		// Same stable sort, reverse and sort sequence as a new save, so entries that compare equal
		// are ordered the same way.
		scheduleUpdateList = listAll;
		Collections.sort(scheduleUpdateList);
		Collections.reverse(scheduleUpdateList);
		Collections.sort(scheduleUpdateList);

		for (int count = 0; count < scheduleUpdateList.size(); count++) {

			ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(
					scheduleUpdateList.get(count).getTimeHours(), scheduleUpdateList.get(count)
					.getTimeMinutes(), scheduleUpdateList.get(count)
					.getTempWhole(), scheduleUpdateList.get(count)
					.getTempFrac(), this, "Heater"));
		}

		updateSchedule(ccttEncode.toString());
		ccttEncode.setLength(0);
	}

	/*
	 * update Schedule
	 */
	private void updateSchedule(String ccttEncodingStr) {

		//同じ番組を保存しようとした場合
		if(ccttEncodingStr.equals(scheduleStr)){
			//変更なし
			CommonUtils.showToast(getString(R.string.no_changes));
			// An unchanged encoding shows a toast and keeps the screen open; nothing is saved or
			// sent.
			return;
		}

		HashMap<String, String> updateAttrs = new HashMap<>();
		// Days run 1–7 in the setter order Monday to Sunday: all covers 1–7, five 1–5, two 6–7,
		// and individual the day mapped from the weekday extra. Each branch builds the attribute
		// map and writes the local zone. With fivetwo and any other subtype the map stays empty,
		// yet it is still passed on and the screen navigates back.
		if ("all".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {

			updateAttrs = getScheduleAllFiveTwoMap(ccttEncodingStr, 1, 7);
			setScheduleAllFiveTwoMap(ccttEncodingStr, 1, 7);

		} else if ("fivetwo".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {

			if ("five".equals(getIntent().getStringExtra("weeksubtype"))) {

				updateAttrs = getScheduleAllFiveTwoMap(ccttEncodingStr, 1, 5);
				setScheduleAllFiveTwoMap(ccttEncodingStr, 1, 5);
			} else if ("two".equals(getIntent().getStringExtra("weeksubtype"))) {

				updateAttrs = getScheduleAllFiveTwoMap(ccttEncodingStr, 6, 7);
				setScheduleAllFiveTwoMap(ccttEncodingStr, 6, 7);
			}

		} else if ("individual".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {

			String key = getIntent().getStringExtra("weekday");
			updateAttrs = AttrValueUtil.scheduleIndividual(ccttEncodingStr, zoneType, key);

			int key_int = AttrValueUtil.getValueFromWeekDay(key);
			setScheduleAllFiveTwoMap(ccttEncodingStr, key_int, key_int);
		}

		//スケジュール設定クラウドに送信する
		updateScheduleCloud(updateAttrs);

		NavigateBack();
	}
	
	/*
	 * update Schedule
	 */
	private void updateScheduleCache(String ccttEncodingStr) {

		//同じ番組を保存しようとした場合
		if(ccttEncodingStr.equals(scheduleStr)){
			//変更なし
			CommonUtils.showToast(getString(R.string.no_changes));
			// Unchanged encoding: no local write, no timer start, no navigation.
			return;
		}
		
		// The returned map is dropped; the call is made for its write into the local zone model,
		// after which the device's settings timer is started.
		getUpdateScheduleMap(ccttEncodingStr);
		DeviceManager.getInstance().startSettingAttributesTimer(deviceId);
		HeatingScheduleListActivity.isChangedSchedule = true;
		NavigateBack();
	}
	
	/*
	 * getting update schedule map
	 */
	private HashMap<String, String> getUpdateScheduleMap(String ccttEncodingStr){
		
		// Same day selection as updateSchedule, without the send.
		HashMap<String, String> updateAttrs = new HashMap<>();
		if ("all".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {

			updateAttrs = getScheduleAllFiveTwoMap(ccttEncodingStr, 1, 7);
			setScheduleAllFiveTwoMap(ccttEncodingStr, 1, 7);

		} else if ("fivetwo".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {

			if ("five".equals(getIntent().getStringExtra("weeksubtype"))) {

				updateAttrs = getScheduleAllFiveTwoMap(ccttEncodingStr, 1, 5);
				setScheduleAllFiveTwoMap(ccttEncodingStr, 1, 5);
			} else if ("two".equals(getIntent().getStringExtra("weeksubtype"))) {

				updateAttrs = getScheduleAllFiveTwoMap(ccttEncodingStr, 6, 7);
				setScheduleAllFiveTwoMap(ccttEncodingStr, 6, 7);
			}

		} else if ("individual".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {

			String key = getIntent().getStringExtra("weekday");
			updateAttrs = AttrValueUtil.scheduleIndividual(ccttEncodingStr, zoneType, key);

			int key_int = AttrValueUtil.getValueFromWeekDay(key);
			setScheduleAllFiveTwoMap(ccttEncodingStr, key_int, key_int);
		}
		
		return updateAttrs;
	}

	/*
	 * update Schedule five and two value map
	 */
	private HashMap<String, String> getScheduleAllFiveTwoMap(String scheduleEnc,
			int from, int to) {

		HashMap<String, String> allMap = new HashMap<>();
		// An empty encoding gives an empty map. Otherwise markup is stripped and one map per day,
		// from..to inclusive, is merged; a later day overwrites an identical key from an earlier
		// one.
		if (TextUtils.isEmpty(scheduleEnc)) {
			return allMap;
		}
		
		scheduleEnc = SalusUtil.removeHTMLRegex(scheduleEnc);
		
		for(int count = from; count<= to; count++){
			HashMap<String, String> dayMap = AttrValueUtil.scheduleDayMap(scheduleEnc, zoneType, count);
			allMap.putAll(dayMap);
		}
		
		return allMap;
	}

	/*
	 * 5/2設定用の値を設定する
	 */
	private void setScheduleAllFiveTwoMap(String scheduleEnc, int from, int to) {

		if (TextUtils.isEmpty(scheduleEnc)) {
			return;
		}

		scheduleEnc = SalusUtil.removeHTMLRegex(scheduleEnc);
		HeatZone heatZone;
		// Any zone type other than exactly "Zone 1" writes zone 2.
		if ("Zone 1".equals(zoneType)) {
			
			heatZone = currentSalusDevice.getZone1();
		} else {

			heatZone = currentSalusDevice.getZone2();
		}
		
		// The same encoding is set on every day in range; numbers outside 1–7 match no case and
		// are skipped.
		for(int count = from; count<= to; count++){
			
			switch(count){
			
			case 1:
				heatZone.setScheduleMon(scheduleEnc);
				break;
			case 2:
				heatZone.setScheduleTue(scheduleEnc);
				break;
			case 3:
				heatZone.setScheduleWed(scheduleEnc);
				break;
			case 4:
				heatZone.setScheduleThu(scheduleEnc);
				break;
			case 5:
				heatZone.setScheduleFri(scheduleEnc);
				break;
			case 6:
				heatZone.setScheduleSat(scheduleEnc);
				break;
			case 7:
				heatZone.setScheduleSun(scheduleEnc);
				break;
			}
		}
	}

	/**
	 * クラウドに情報を送信する
	 * @param updateAttrs 更新する属性
	 */
	private void updateScheduleCloud(HashMap<String, String> updateAttrs){

		// Passes the map and device id to ServiceUtility as given, including an empty map.
		ServiceUtility.getInstance().updateDeviceParams(HeatingScheduleActivity.this, deviceId, updateAttrs);
	}
}
