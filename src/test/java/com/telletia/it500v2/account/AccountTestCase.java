/*
 * One helper shared by the account tests. It depends on the linked text being a Spanned with at
 * least one ClickableSpan, and on the opened page's layout holding R.id.web_view.
 */
package com.telletia.it500v2.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.telletia.it500v2.AppTestCase;
import com.telletia.it500v2.R;

import org.robolectric.Robolectric;

/** The account screens as a user drives them: typing, clicking and following the screens they start. */
abstract class AccountTestCase extends AppTestCase {

    /** Clicks the link in the text and returns the address the page it opens loads. */
    static String openedPage(Activity screen, int id, Class<? extends Activity> page) {
        TextView text = screen.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Checked before setup, so a wrong target fails on its class name rather than on a missing
        // web view.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(page, intent).setup().get();
        return shadowOf((WebView) opened.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
