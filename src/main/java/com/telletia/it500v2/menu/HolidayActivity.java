/*
 * Drives the holiday screen for the current device: it reads the device's holiday flag and period,
 * shows either the plain save panel or the save/deactivate panel, and preloads the calendar and
 * time picker with any stored period. Each date or time pick marks the screen as having unsaved
 * edits and re-checks both ends against the device's own date, and the save buttons are enabled
 * only when every check passes. Saving builds date-plus-time strings. In demo mode they are
 * written straight into the device objects; otherwise two chained cloud updates send the period
 * and then the holiday option. Cancelling sends the option "0" through a registered listener. On
 * success, the local device detail and zone target temperatures are updated and the screen returns
 * to the heating screen.
 */
package com.telletia.it500v2.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.customviews.MaterialCalendarView;
import com.telletia.customviews.OnDateSelectedListener;
import com.telletia.customviews.PickDateView;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;
import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.MonthView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lets the user set or cancel the holiday period of the current device.
 */
public class HolidayActivity extends Activity implements View.OnClickListener, OnDateSelectedListener,
		MaterialCalendarView.OnShowDayViewListener {

	private LinearLayout saveLayout;
	private LinearLayout deactivateSaveLayout;
	private LinearLayout holidayTipsLayout;
	private TextView saveBtn;
	private TextView saveActiveBtn;
	private DeviceDetail deviceDetail;
	/**
	 * Static, so these are shared by every instance of the screen and outlive it.
	 */
	public static String demoCurrentZoneRunOption = "0";
	public static String demoCurrentZoneManualMode = "0";
	/**
	 * Copied from the application in onCreate and used as the target of every cloud update sent
	 * from here.
	 */
	private int deviceId;
	/**
	 * Only the cancel path keeps its listener here, so it can be unregistered on a repeated cancel
	 * or when leaving; the save path's listeners are locals passed with each request.
	 */
	private DeviceManager.UIDeviceListener updateDeviceCloudListener;
	/**
	 * The device's own clock; its date is "today" both for the calendar and for rejecting days in
	 * the past.
	 */
	private Calendar devCalender;
	private MaterialCalendarView calendarView;
	private ProgressHUD progressDialog;
	private boolean isSave = false; // Unsaved date changes; ask before leaving

	/**
	 * Built by setDeviceHoliday and held in fields so setDeviceValuesHolidayOn can copy them into
	 * deviceDetail after the cloud reply.
	 */
	private String holidayStart;
	private String holidayEnd;

	/**
	 * Null until updateUi loads a stored period or the user picks a day; setDeviceHoliday
	 * dereferences both without a check.
	 */
	private CalendarDay selectedDayFrom; // Currently selected start day
	private CalendarDay selectedDayTo; // Currently selected end day
	private SalusDevice currentSalusDevice;
	private PickDateView pickDateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday);
		MonthView.isFoucsStart = true;
		// If no current device can be obtained, the screen is replaced by the device list and
		// setup stops here, so none of the fields below are set.
		try {
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			Activity currentActivity = this;
			ActivityUtils.newCloseActivity(currentActivity, DeviceListActivity.class);
			return;
		}

		deviceId = SalusApplication.deviceId;
		deviceDetail = currentSalusDevice.getDeviceDetail();
		devCalender = SalusApplication.devCalender;
		// initUi must run before updateUi, which uses the layouts, calendarView and pickDateView
		// it assigns.
		initHeaderUi();
		initUi();
		updateUi();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On a first start, updateUi runs from onCreate, onStart and onResume; the isSave check
		// inside keeps later runs from overwriting the user's picks.
		updateUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUi();
	}

	private void initUi() {

		saveLayout = (LinearLayout) findViewById(R.id.save_ll);
		deactivateSaveLayout = (LinearLayout) findViewById(R.id.deactive_save_ll);
		holidayTipsLayout = (LinearLayout) findViewById(R.id.holiday_tips_ll);

		calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
		pickDateView = calendarView.getPickDateView();
		// The device's hour-format setting reaches the calendar as a flag that is true only for
		// "1".
		calendarView.setHourFormat("1".equals(deviceDetail.getHourFormat()));
		calendarView.setOnDateSelectedListener(this);
		// Calendar.MONTH is zero-based, which matches CalendarDay as used in this class, where
		// getDate adds one for display.
		calendarView.setTodayDate(CalendarDay.from(devCalender.get(Calendar.YEAR),
				devCalender.get(Calendar.MONTH), devCalender.get(Calendar.DATE)));
		calendarView.setOnShowDayViewListener(this);
		saveBtn = (TextView) findViewById(R.id.textView_save_holiday);
		saveBtn.setOnClickListener(this);
		// Both save buttons start disabled and drawn pressed; updateButtons(false) reverses this
		// once a valid range is picked.
		saveBtn.setEnabled(false);
		saveBtn.setPressed(true);

		saveActiveBtn = (TextView) findViewById(R.id.textView_save_active_holiday);
		saveActiveBtn.setOnClickListener(this);
		saveActiveBtn.setEnabled(false);
		saveActiveBtn.setPressed(true);

		TextView cancelBtn = (TextView) findViewById(R.id.textView_deactive_holiday);
		cancelBtn.setOnClickListener(this);
	}

	private void initHeaderUi() {
		findViewById(R.id.header_img_backbutton).setOnClickListener(this);
		TextViewPlus txHeaderTitle = (TextViewPlus) findViewById(R.id.header_title);
		txHeaderTitle.setTextPlus(R.string.holiday_mode_text);
	}

	private void updateUi() {

		// An empty flag or any value other than "1" shows the plain save panel; only "1" shows the
		// deactivate panel and loads the stored period.
		if (!TextUtils.isEmpty(deviceDetail.getIsHolidayMode())) {
			if ("1".equals(deviceDetail.getIsHolidayMode())) {
				deactivateSaveLayout.setVisibility(View.VISIBLE);
				saveLayout.setVisibility(View.GONE);
				calendarView.setVisibility(View.VISIBLE);
				// Unsaved edits are kept when the screen comes back to the foreground
				if (isSave) {
					return;
				}
				// Holiday values end with the time as HHmm
				final String start = deviceDetail.getHolidayStrat();
				final String[] startDateStrs = TemperatureUtils.getHoliday(start);
				// The last four characters are split into hour and minute, so a value ending in
				// 0730 gives hour 7 and minute 30.
				final String startPeriodTime = start.substring(start.length() - 4);
				final int startPeriodTimeHour = Integer.parseInt(startPeriodTime.substring(0, 2));
				final int startPeriodTimeMin = Integer.parseInt(startPeriodTime.substring(2));

				// Elements 0, 1 and 2 are read as year, one-based month and day; the month is
				// lowered by one for CalendarDay, the reverse of setDeviceHoliday's plus one.
				selectedDayFrom = new CalendarDay(Utils.parseInt(startDateStrs[0]),
						Utils.parseInt(startDateStrs[1]) - 1, Utils.parseInt(startDateStrs[2]));

				final String end = deviceDetail.getHolidayEnd();
				final String[] endDateStrs = TemperatureUtils.getHoliday(end);
				final String endPeriodTime = end.substring(end.length() - 4);
				final int endPeriodTimeHour = Integer.parseInt(endPeriodTime.substring(0, 2));
				final int endPeriodTimeMin = Integer.parseInt(endPeriodTime.substring(2));

				selectedDayTo = new CalendarDay(Utils.parseInt(endDateStrs[0]), Utils
						.parseInt(endDateStrs[1]) - 1, Utils.parseInt(endDateStrs[2]));

				// The picks are applied 100 ms later on the view's thread, and the runnable reads
				// selectedDayFrom and selectedDayTo when it runs, not when it is posted.
				calendarView.postDelayed(new Runnable() {
					@Override
					public void run() {
						calendarView.setPickerViewStartDate(selectedDayFrom);
						calendarView.setPickerViewEndDate(selectedDayTo);
						// The boolean marks which end is set: true for the start, false for the
						// end.
						calendarView.setSelectedDate(selectedDayFrom, true);
						calendarView.setSelectedDate(selectedDayTo, false);
						pickDateView.setFromTime(startPeriodTimeHour, startPeriodTimeMin);
						pickDateView.setToTime(endPeriodTimeHour, endPeriodTimeMin);
					}
				}, 100);
			} else {
				saveLayout.setVisibility(View.VISIBLE);
				deactivateSaveLayout.setVisibility(View.GONE);
			}
		} else {
			saveLayout.setVisibility(View.VISIBLE);
			deactivateSaveLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing isSave before saving or cancelling lets backMainActvity leave without the
		// unsaved-changes dialog once the request succeeds.
		switch (v.getId()) {
			case R.id.header_img_backbutton:
				backMainActvity();
				break;

			case R.id.textView_deactive_holiday:
				isSave = false;
				cancelDeviceHoliday();
				break;

			case R.id.textView_save_active_holiday:
			case R.id.textView_save_holiday:
				isSave = false;
				setDeviceHoliday();
				break;

			default:
				break;
		}
	}

	// ||--------------------------------------------------------------------------------||
	// Back to the heating screen
	// ||--------------------------------------------------------------------------------||

	private void backMainActvity() {
		// This also runs from the cancel listener's own success callback, so the listener is
		// dropped as soon as it has done its work.
		if (updateDeviceCloudListener != null) {
			DeviceManager.getInstance().unregisterUIListener(updateDeviceCloudListener);
		}

		// Unsaved picks route through the dialog; only its Yes answer leaves the screen.
		if (!isSave) {
			Activity currentActivity = this;
			ActivityUtils.backActivity(currentActivity, HeatingActivity.class);
		} else {
			saveAlertDialog();
		}
	}

	@Override
	public void onBackPressed() {
		backMainActvity();
	}

	// ||--------------------------------------------------------------------------------||
	// Save alert
	// ||--------------------------------------------------------------------------------||

	private void saveAlertDialog() {
		// Yes clears isSave and returns to the heating screen, discarding the picks; No only
		// closes the dialog and stays.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.holiday_alert_save_msg));
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isSave = false;
						Activity currentActivity = HolidayActivity.this;
						ActivityUtils.backActivity(currentActivity, HeatingActivity.class);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Both zones receive the same temperature, which setDeviceHoliday supplies as the frost
	 * temperature, and only when isHolidayModeNow reports that the period is already in effect.
	 */
	private void setDeviceValuesHolidayOn(final String tempZone) {
		deviceDetail.setIsHolidayMode("1");
		deviceDetail.setHolidayStrat(holidayStart);
		deviceDetail.setHolidayEnd(holidayEnd);

		if (deviceDetail.isHolidayModeNow()) {
			updateDeviceCurrentTemps(tempZone, tempZone);
		}
	}

	/**
	 * Unlike the holiday-on path, the zone temperatures captured by cancelDeviceHoliday are always
	 * written back.
	 */
	private void setDeviceValuesHolidayOff(final String tempZone1, final String tempZone2) {
		deviceDetail.setIsHolidayMode("0");
		updateDeviceCurrentTemps(tempZone1, tempZone2);
	}

	/**
	 * A zone that is absent or has an empty temperature is left unchanged.
	 */
	private void updateDeviceCurrentTemps(String tempZone1, String tempZone2) {
		if (currentSalusDevice.getZone1() != null && !TextUtils.isEmpty(tempZone1)) {
			currentSalusDevice.getZone1().setZoneTargetTemp(tempZone1);
		}

		if (currentSalusDevice.getZone2() != null && !TextUtils.isEmpty(tempZone2)) {
			currentSalusDevice.getZone2().setZoneTargetTemp(tempZone2);
		}
	}

	// ||--------------------------------------------------------------------------------||
	// Sync HolidayMode
	// ||--------------------------------------------------------------------------------||

	public void cancelDeviceHoliday() {
		// The progress HUD is shown before either branch runs, and each branch ends by dismissing
		// it.
		startProgressBar(null);
		final HashMap<String, String> attr = new HashMap<String, String>();
		attr.put(DevAtr.DEVICE_HOLIDAY_OPTION, "0");

		final HeatZone1 zone1 = currentSalusDevice.getZone1();
		final HeatZone2 zone2 = currentSalusDevice.getZone2();
		// Both temperatures are computed before the request and captured by the listener, so the
		// values written on success are those computed at this moment.
		final String tempZone1 = TemperatureUtils.getCurrentHeatZoneTemperature(zone1, this,
				deviceDetail);
		final String tempZone2 = TemperatureUtils.getCurrentHeatZoneTemperature(zone2, this,
				deviceDetail);
		// Demo mode sends nothing. It resets run mode, run option and manual mode to "0" locally;
		// zone 2 is changed only when present.
		if (AccountManager.getInstance().isDemoMode()) {
			stopProgressBar();
			setDeviceValuesHolidayOff(tempZone1, tempZone2);
			currentSalusDevice.getZone1().setZoneRunMode("0");
			currentSalusDevice.getZone1().setZoneRunOption("0");
			currentSalusDevice.getZone1().setZoneManualMode("0");
			if (currentSalusDevice.getZone2() != null) {
				currentSalusDevice.getZone2().setZoneRunMode("0");
				currentSalusDevice.getZone2().setZoneRunOption("0");
				currentSalusDevice.getZone2().setZoneManualMode("0");
			}
			backMainActvity();
		} else {
			updateDeviceCloudOff(attr, tempZone1, tempZone2);
		}
	}

	/**
	 * Requires both selected days. Month index 2 becomes "03" and day 5 becomes "05", followed by
	 * the picker's time string, giving year, MM, dd, then the time.
	 */
	public void setDeviceHoliday() {

		final int sYear = selectedDayFrom.getYear();
		final int sMonth = selectedDayFrom.getMonth() + 1;
		final int sDay = selectedDayFrom.getDay();

		final int eYear = selectedDayTo.getYear();
		final int eMonth = selectedDayTo.getMonth() + 1;
		final int eDay = selectedDayTo.getDay();

		holidayStart = String.valueOf(sYear) + String.format("%02d", sMonth)
				+ String.format("%02d", sDay) + pickDateView.getFromTimeString();
		holidayEnd = String.valueOf(eYear) + String.format("%02d", eMonth)
				+ String.format("%02d", eDay) + pickDateView.getToTimeString();

		startProgressBar(null);
		// optAttr carries the start and end, and attr carries the option "1"; they are passed to
		// updateDeviceCloudOn in that order, so the period is sent first.
		final HashMap<String, String> optAttr = new HashMap<String, String>();
		final HashMap<String, String> attr = new HashMap<String, String>();
		attr.put(DevAtr.DEVICE_HOLIDAY_OPTION, "1");
		optAttr.put(DevAtr.DEVICE_HOLIDAY_START, holidayStart);
		optAttr.put(DevAtr.DEVICE_HOLIDAY_END, holidayEnd);
		// In the demo branch and after a successful cloud reply, this frost temperature becomes
		// the target of both zones when the holiday is already in effect.
		final String frostTemp = deviceDetail.getmDeviceFrostTemp();
		if (AccountManager.getInstance().isDemoMode()) {
			stopProgressBar();
			// Demo mode sets run option "1" on each zone present, refreshes the panels, then
			// leaves.
			setDeviceValuesHolidayOn(frostTemp);
			currentSalusDevice.getZone1().setZoneRunMode("0");
			currentSalusDevice.getZone1().setZoneRunOption("1");
			currentSalusDevice.getZone1().setZoneManualMode("0");
			if (currentSalusDevice.getZone2() != null) {
				currentSalusDevice.getZone2().setZoneRunMode("0");
				currentSalusDevice.getZone2().setZoneRunOption("1");
				currentSalusDevice.getZone2().setZoneManualMode("0");
			}
			updateUi();
			backMainActvity();
		} else {
			updateDeviceCloudOn(optAttr, attr, frostTemp);
		}
	}

	// Sends the start/end dates first, then the holiday option
	private void updateDeviceCloudOn(final HashMap<String, String> attr,
									 final HashMap<String, String> attrMap, final String tempZone) {

		// Handles the second request; only its success updates the local device detail and leaves
		// the screen.
		final DeviceManager.UIDeviceListener updateDeviceCloudListener2 = new DeviceManager.UIDeviceListener() {
			@Override
			public void onDeviceSuccess(SalusDevice device) {
				stopProgressBar();
				setDeviceValuesHolidayOn(tempZone);
				updateUi();
				backMainActvity();
			}

			@Override
			public void onDeviceFailed(PrettyWellevelError error) {
				stopProgressBar();
				CommonUtils.showToast(error.getPrettyMessage());
			}
		};
		final DeviceManager.UIDeviceListener updateDeviceCloudListener1 = new DeviceManager.UIDeviceListener() {
			@Override
			public void onDeviceSuccess(SalusDevice device) {
				// The first request's success starts the second with the option map; if the first
				// fails, the option is never sent.
				DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attrMap,
						updateDeviceCloudListener2);
			}

			@Override
			public void onDeviceFailed(PrettyWellevelError error) {
				stopProgressBar();
				CommonUtils.showToast(error.getPrettyMessage());
			}
		};
		DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attr,
				updateDeviceCloudListener1);
	}

	/**
	 * The cancel path works differently from saving: it registers a UI listener with DeviceManager
	 * and sends through ServiceUtility, rather than passing a callback with the request.
	 */
	private void updateDeviceCloudOff(final HashMap<String, String> attr, final String tempZone1,
									  final String tempZone2) {
		// Remove previous listener
		if (updateDeviceCloudListener != null) {
			// Dropping the old listener means repeated cancel taps leave only one registered.
			DeviceManager.getInstance().unregisterUIListener(updateDeviceCloudListener);
		}

		// Add Listener
		updateDeviceCloudListener = new DeviceManager.UIDeviceListener() {
			@Override
			public void onDeviceSuccess(SalusDevice device) {
				stopProgressBar();
				setDeviceValuesHolidayOff(tempZone1, tempZone2);
				backMainActvity();
			}

			@Override
			public void onDeviceFailed(PrettyWellevelError error) {
				stopProgressBar();
				CommonUtils.showToast(error.getPrettyMessage());
			}
		};
		// The listener is registered before the request is sent, so the reply has a receiver.
		DeviceManager.getInstance().registerUIListener(updateDeviceCloudListener);
		ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attr);
	}

	private void startProgressBar(final String msg) {
		// Each call creates a new HUD and replaces the field, so stopProgressBar can dismiss only
		// the latest one.
		progressDialog = ProgressHUD.dialog(this, msg, true, false);
		progressDialog.show();
	}

	private void stopProgressBar() {
		// Does nothing when no HUD exists or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void fromDateSelected(CalendarDay day) {
		// Any pick, even of the same day, marks unsaved edits before validation.
		isSave = true;
		selectedDayFrom = day;
		checkSelectedDate(day, true);
	}

	@Override
	public void toDateSelected(CalendarDay day) {
		isSave = true;
		selectedDayTo = day;
		checkSelectedDate(day, false);
	}

	@Override
	public void fromTimeSelected(int hour, int minute) {
		// The hour and minute are not stored here; the picker keeps them, and setDeviceHoliday
		// reads them through its time strings. Only the day of that end is re-checked.
		isSave = true;
		checkSelectedDate(selectedDayFrom, true);
	}

	@Override
	public void toTimeSelected(int hour, int minute) {
		isSave = true;
		checkSelectedDate(selectedDayTo, false);
	}

	/**
	 * true shows the disabled, pressed look and false enables the buttons; saveActiveBtn follows
	 * only while the deactivate panel is on screen.
	 */
	private void updateButtons(boolean defaultState) {
		saveBtn.setPressed(defaultState);
		saveBtn.setEnabled(!defaultState);
		if (deactivateSaveLayout.isShown()) {
			saveActiveBtn.setEnabled(!defaultState);
			saveActiveBtn.setPressed(defaultState);
		}
	}

	private boolean isCalendarDayValid(CalendarDay day, boolean isFrom) {
		Locale locale = Locale.getDefault();
		// For the three Chinese locales listed, the formatter uses English; any other default
		// locale is used as it is.
		if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)
				|| locale.equals(Locale.TRADITIONAL_CHINESE)) {
			locale = Locale.ENGLISH;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
		Date dateSelected = getDate(day, sdf);
		Date currentDate = getCurrentDate(sdf);

		String incorrectStartDate = getString(R.string.incorrect_start_date);
		String incorrectEndDate = getString(R.string.incorrect_end_date);
		// A null day or a parse failure returns false silently, without touching the buttons. A
		// day before today disables the buttons, clears that end and shows a toast. Today itself
		// passes because before() is strict: with today on day 10, day 9 is rejected and day 10 is
		// accepted.
		if (dateSelected != null && currentDate != null) {
			if (dateSelected.before(currentDate)) {
				updateButtons(true);
				calendarView.setSelectedDate(null, isFrom);
				CommonUtils.showToast(isFrom ? incorrectStartDate : incorrectEndDate);
				return false;
			}
			return true;
		}
		return false;
	}

	public void checkSelectedDate(CalendarDay day, boolean isFrom) {
		// Checks the changed day and then both stored ends, so the changed end is checked twice.
		// Evaluation stops at the first failure, so at most one toast appears, and the buttons are
		// enabled only when all three pass.
		if (isCalendarDayValid(day, isFrom)
				&& isCalendarDayValid(selectedDayFrom, true)
				&& isCalendarDayValid(selectedDayTo, false)) {
			updateButtons(false);
		}
	}

	/**
	 * Returns null if parsing fails, which makes isCalendarDayValid return false.
	 */
	private Date getCurrentDate(DateFormat df) {
		Date currentDate = null;
		try {
			// The zero-based Calendar month is made one-based for "MM", as getDate does with
			// CalendarDay, so both dates are built the same way and before() compares like with like.
			currentDate = df.parse(String.valueOf(devCalender.get(Calendar.YEAR)) + "-"
					+ String.valueOf(devCalender.get(Calendar.MONTH) + 1) + "-"
					+ String.valueOf(devCalender.get(Calendar.DATE)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	/**
	 * CalendarDay months are zero-based, so month 0, day 7 is formatted as year-1-7; the "MM" and
	 * "dd" fields accept single digits when parsing.
	 */
	private Date getDate(CalendarDay day, DateFormat df) {
		if (day == null) {
			return null;
		}
		Date currentDate = null;
		try {
			currentDate = df.parse(String.valueOf(day.getYear()) + "-" + (day.getMonth() + 1) + "-"
					+ day.getDay());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	@Override
	public void onShow() {
		// Calendar callbacks: the tips are hidden while the calendar's day view is shown and
		// restored when it hides.
		holidayTipsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onHide() {
		holidayTipsLayout.setVisibility(View.VISIBLE);
	}
}
