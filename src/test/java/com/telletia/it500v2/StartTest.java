/*
 * Launches the activity the manifest names as launcher and checks that it is the login screen,
 * printing its visible texts and rendering it to a PNG. A second test stores a remembered login,
 * clears the SDK's Crypto field and reruns Application.onCreate as a new process would. It then
 * checks that the login fields are filled from the stored values. launch resolves the launcher
 * through the package manager, visibleTexts walks the view tree, and save draws the window at a
 * fixed size.
 */
package com.telletia.it500v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telletia.encryption.AlgorithmHelper;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.utility.Utils;
import com.telletia.utility.Constants;
import com.wellevel.appengine.utils.Crypto;
import com.wellevel.appengine.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start job, and the README's start command (mvn -B test -Dtest=StartTest): the launcher screen
 * from the manifest, against the cloud stand-in; saves target/start-screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Activity screen = launch();
        assertTrue(screen instanceof LoginActivity);
        List<String> texts = visibleTexts(screen.getWindow().getDecorView(), new ArrayList<>());
        // Printed to the test output, so a command-line run shows what the screen reads.
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + texts);
        // Real pixels rely on the native graphics mode set on the class.
        save(screen, new File("target/start-screen.png"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editText_email).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editText_password).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_login).getVisibility());
    }

    @Test
    public void rememberedCredentialsAreFilledInAfterARestart() throws Exception {
        FileUtils fileUtils = SalusApplication.getFileUtilInstance();
        // The phone id is the key LoginActivity decrypts with, so the stored password must be made
        // with it.
        String imei = Utils.getPhoneUniqueId(RuntimeEnvironment.getApplication());
        fileUtils.setString("username", "ann@example.com");
        fileUtils.setString("password", AlgorithmHelper.localEntrypted("secret12", imei, imei));
        fileUtils.setInt(Constants.OVERVIEW_DEVICE_ID, 1001);
        // A new process: nothing of the SDK's in memory, the app starts again on the stored files.
        Field crypto = Crypto.class.getDeclaredField("mCrypto");
        crypto.setAccessible(true);
        // Clears the static field Crypto keeps, so the old Crypto object does not carry into the
        // second onCreate.
        crypto.set(null, null);
        // The same Application object runs onCreate again on the files written above.
        RuntimeEnvironment.getApplication().onCreate();
        Activity screen = launch();
        assertEquals("ann@example.com", ((EditText) screen.findViewById(R.id.editText_email)).getText().toString());
        assertEquals("secret12", ((EditText) screen.findViewById(R.id.editText_password)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            // The manifest gives only a class name, which is loaded here by reflection; the cast
            // is unchecked.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Built from the launch Intent, so the screen sees what the launcher would send.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // Only the view's own visibility is checked; an invisible or gone view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Covers EditText and Button, which are TextViews; empty texts, including fields that show
        // only a hint, are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 × 1920, so the drawing has a fixed size that
        // matches the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
