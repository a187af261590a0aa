package com.telletia.it500v2.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.telletia.it500v2.services.ServiceUtility;
import com.telletia.it500v2.services.UpdateDeviceService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** The account screens as a user drives them: typing, clicking and following the screens they start. */
abstract class AccountTestCase extends AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();

    /** The app's singletons outlive a test; each test starts them afresh, as a new process would. */
    @Before
    public void freshAppState() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ServiceUtility.class, "updateHandler", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ServiceUtility.class, "mRequestQueue")).clear();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a screen of this class to be started, running the device writes queued meanwhile. */
    Intent waitForStart(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent write; (write = shadowOf(app).getNextStartedService()) != null; ) {
                if (UpdateDeviceService.class.getName().equals(write.getComponent().getClassName())) {
                    Robolectric.buildService(UpdateDeviceService.class, write).create().startCommand(0, 1);
                }
            }
            while ((next[0] = shadowOf(app).getNextStartedActivity()) != null) {
                if (type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Clicks the link in the text and returns the address the page it opens loads. */
    static String openedPage(Activity screen, int id, Class<? extends Activity> page) {
        TextView text = screen.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(page, intent).setup().get();
        return shadowOf((WebView) opened.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
