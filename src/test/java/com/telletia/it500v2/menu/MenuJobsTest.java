/*
 * Exercises the heating screen's sliding menu, the walkthrough and the privacy and terms consent
 * dialogs against the fake cloud. The first test switches thermostats from the menu's expandable
 * device list, including a refused offline one. It then taps each menu item and checks the screen
 * it starts. The second checks that the walkthrough starts once, has pages for the device's zones,
 * and moves its filled dot as pages turn. The third backdates profile dates so the consent dialogs
 * appear, then follows their links and accepts them. setProfile and profile write and read the
 * account through Outcome holders, reading each result with value() before going on.
 */
package com.telletia.it500v2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.ManageAccountActivity;
import com.telletia.it500v2.device.DeviceListActivity;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.hotwater.HotWaterActivity;
import com.telletia.it500v2.terms.PrivacyActivity;
import com.telletia.it500v2.terms.TermsActivity;
import com.telletia.it500v2.walkthrough.WalkthroughActivity;
import com.telletia.utility.Utils;
import com.viewpagerindicator.CirclePageIndicator;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The sliding settings menu, the walkthrough and the terms consent on the heating screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends MenuTestCase {

    @Test
    public void slidingMenuSwitchesDeviceAndOpensEveryItem() {
        // Marking the walkthrough as shown stops the heating screen from starting it over the menu
        // checks.
        SalusApplication.getFileUtilInstance().setBoolean("walkthrough_shown", true);
        // The first thermostat is reported offline, so the menu must refuse to switch to it.
        cloud.reportDeviceValue("SRT10000001", "online", "0");
        cloud.reportDeviceValue("SRT10000002", "desc", "Home");
        cloud.reportDeviceValue("SRT10000003", "desc", "Cottage");
        // With three devices the login passes through the device list, and logInAgain opens the
        // first device that responds; the check below expects that to be Home.
        ActivityController<HeatingActivity> heating = logIn("SRT10000001-A1B2C3D4", "SRT10000002-E5F6A7B8", "SRT10000003-C9D0E1F2");
        HeatingActivity screen = heating.get();
        int home = SalusApplication.deviceId;
        screen.findViewById(R.id.settings_img_btn).performClick();
        assertTrue(HeatingActivity.settingsMenu.menu.isMenuShowing());
        assertEquals("V" + Utils.getAppVersion(screen), text(screen, R.id.tv_appVersion));
        assertEquals("Home", text(screen.findViewById(R.id.current_device_view), R.id.text_device_name));

        ExpandableListView others = screen.findViewById(R.id.device_list_view);
        others.expandGroup(0);
        // Row 0 is the group header, so rows 1 and 2 are the two thermostats that are not current.
        tapRow(others, 1); // the offline thermostat: refused
        assertEquals(home, SalusApplication.deviceId);
        // Switching to Cottage must change the device id, close the menu, and reset the title to
        // Heating.
        tapRow(others, 2);
        assertNotEquals(home, SalusApplication.deviceId);
        assertFalse(HeatingActivity.settingsMenu.menu.isMenuShowing());
        assertEquals("Cottage", text(screen.findViewById(R.id.current_device_view), R.id.text_device_name));
        assertEquals("Heating", text(screen, R.id.tv_name));
        int cottage = SalusApplication.deviceId;
        screen.findViewById(R.id.settings_img_btn).performClick();
        // Tapping the current device's own row must leave the selection unchanged.
        screen.findViewById(R.id.current_device_view).performClick();
        assertEquals(cottage, SalusApplication.deviceId);

        // HashMap order is arbitrary, which is fine because the menu is reopened before every item
        // and each start is checked on its own.
        Map<Integer, Class<?>> items = new HashMap<>();
        items.put(R.id.holiday_mode_item, HolidayActivity.class);
        items.put(R.id.frost_protection_item, FrostSettingActivity.class);
        items.put(R.id.distance_alerts_item, DistanceAlertsActivity.class);
        items.put(R.id.manage_account_item, ManageAccountActivity.class);
        items.put(R.id.settings_item, SettingsActivity.class);
        items.put(R.id.walkthrough_item, WalkthroughActivity.class);
        items.put(R.id.manage_devices_item, DeviceListActivity.class);
        for (Map.Entry<Integer, Class<?>> item : items.entrySet()) {
            screen.findViewById(R.id.settings_img_btn).performClick();
            screen.findViewById(item.getKey()).performClick();
            assertEquals(item.getValue().getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // back from the device list returns to the thermostat the menu was on
        Robolectric.buildActivity(DeviceListActivity.class).setup().get().onBackPressed();
        assertEquals(cottage, SalusApplication.deviceId);

        // the hot-water screen's menu: picking the other thermostat goes to its heating screen
        HotWaterActivity hotWater = Robolectric.buildActivity(HotWaterActivity.class).setup().get();
        hotWater.findViewById(R.id.settings_img_btn).performClick();
        ExpandableListView fromHotWater = hotWater.findViewById(R.id.device_list_view);
        fromHotWater.expandGroup(0);
        tapRow(fromHotWater, 2);
        assertEquals(home, SalusApplication.deviceId);
        // nextStarted skips any walkthrough intent queued ahead of the heating screen.
        assertEquals(HeatingActivity.class.getName(), nextStarted(hotWater).getComponent().getClassName());
    }

    @Test
    public void walkthroughShowsOnceFollowsDevicesAndDots() {
        // The walkthrough flag is not set here, so the first heating screen starts the tour.
        ActivityController<HeatingActivity> heating = logIn("SRT10000002-E5F6A7B8", "SRT10000003-C9D0E1F2");
        Intent first = shadowOf(heating.get()).getNextStartedActivity();
        assertEquals(WalkthroughActivity.class.getName(), first.getComponent().getClassName());
        WalkthroughActivity tour = Robolectric.buildActivity(WalkthroughActivity.class, first).setup().get();
        ViewPager pager = tour.findViewById(R.id.pager);
        assertEquals("two zones and hot water add two pages", 6, pager.getAdapter().getCount());
        CirclePageIndicator dots = tour.findViewById(R.id.indicator);
        // Reads the x of the filled dot before advancing; after Next it must lie further right.
        float dot = filledDot(dots);
        page(tour).findViewById(R.id.textView_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(filledDot(dots) > dot);
        // Jumps to the last page without animation; there the button must read Finish.
        pager.setCurrentItem(5, false);
        assertEquals(tour.getString(R.string.walkthrough_switch_hot_water), text(page(tour), R.id.walkthrough_text_view));
        assertEquals(tour.getString(R.string.finish), text(page(tour), R.id.textView_next));
        page(tour).findViewById(R.id.textView_skip).performClick();
        assertTrue(tour.isFinishing());

        // A second heating screen is built to check that the tour is not started again once it has
        // been shown.
        Robolectric.buildActivity(HeatingActivity.class).setup();
        assertNull(shadowOf(tour).getNextStartedActivity()); // not a second time
        // The tour stays reachable from the menu with the same six pages.
        assertEquals(6, ((ViewPager) openFromMenu(heating, R.id.walkthrough_item, WalkthroughActivity.class)
                .findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void newerTermsAreShownLinkedAndAccepted() {
        // signUp returns the user id that profile uses to read attributes back.
        int userId = signUp("ann@example.com");
        // Privacy is dated 2017 and must be asked again; terms dated 2019 are not asked, per the
        // check below.
        setProfile("reg_date", "2017-01-01T00:00:00Z", "privacy_date", "2017-01-01T00:00:00Z",
                "terms_date", "2019-01-01T00:00:00Z", "marketing_choice", "Opt IN");
        HeatingActivity screen = logInAgain("SRT10000002-E5F6A7B8").get();
        AlertDialog privacy = waitForDialog(screen.getString(R.string.title_privacy_policy_update));
        // Following the dialog's link must open the privacy screen without closing the dialog,
        // whose button is pressed next.
        clickLink(privacy);
        assertEquals(PrivacyActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Acceptance counts once privacy_date no longer begins with 2017, meaning a new date was
        // written.
        waitFor("the accepted privacy notice", () -> !profile(userId).get("privacy_date").startsWith("2017"));
        // terms accepted after the portal's version: not asked
        assertEquals(privacy, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2019-01-01T00:00:00Z", profile(userId).get("terms_date"));

        // Backdating the terms makes the next heating screen ask for them.
        setProfile("terms_date", "2017-01-01T00:00:00Z");
        Robolectric.buildActivity(HeatingActivity.class).setup();
        AlertDialog terms = waitForDialog(screen.getString(R.string.title_terms_conditions_update));
        clickLink(terms);
        assertEquals(TermsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the accepted terms", () -> !profile(userId).get("terms_date").startsWith("2017"));
    }

    /** Sets the logged-in user's profile values (name, value, ...) on the cloud. */
    private static void setProfile(String... values) {
        // Values come as name-value pairs, with one updateAccount call per pair; each result is
        // read before the next pair is sent.
        for (int i = 0; i < values.length; i += 2) {
            HashMap<String, String> one = new HashMap<>();
            one.put(values[i], values[i + 1]);
            Outcome<ReturnCodeResponse> set = new Outcome<>();
            account().updateAccount(one, set::ok, set::fail);
            set.value();
        }
    }

    private Map<String, String> profile(int userId) {
        Outcome<GetAccountResponse> got = new Outcome<>();
        account().getAccount(userId, got::ok, got::fail);
        Map<String, String> values = new HashMap<>();
        // Turns the account's attribute list into a name-to-value map; a repeated name keeps the
        // last value.
        for (UserAttributesInfoResponse value : got.value().getUserAttributesInfoResponseList()) {
            values.put(value.getName(), value.getValue());
        }
        return values;
    }

    private static AlertDialog waitForDialog(String title) {
        AlertDialog[] dialog = new AlertDialog[1];
        // The one-element array lets the lambda store the dialog it finds, since a lambda cannot
        // assign a local variable. The condition also requires the dialog to be showing and to
        // have the expected title, so an older dialog does not match.
        waitFor(title, () -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
                && title.equals(String.valueOf(shadowOf(dialog[0]).getTitle())));
        return dialog[0];
    }

    private static void clickLink(AlertDialog dialog) {
        TextView text = dialog.findViewById(R.id.tv);
        Spanned spanned = (Spanned) text.getText();
        // Calls the first clickable span's onClick as a tap on the link would, since spans are not
        // reached by clicking the view.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    /** The shown walkthrough page. */
    private static View page(WalkthroughActivity tour) {
        int current = ((ViewPager) tour.findViewById(R.id.pager)).getCurrentItem();
        // Matches on the fragment's "page" argument rather than its position in the manager's
        // list.
        for (Fragment page : tour.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("page") == current) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + current);
    }

    /** Where the indicator draws its filled dot: the last circle it draws. */
    private static float filledDot(View indicator) {
        float[] x = new float[1];
        // A Canvas with only drawCircle overridden records the x of each circle; the last one
        // drawn remains, and 0 is returned if none is drawn.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                x[0] = cx;
            }
        });
        return x[0];
    }
}
