/*
 * Loads a portal page into a web view with the user's language in its path. Subclasses change only
 * getPagePath and getLayoutId, and onCreate calls both.
 */
package com.telletia.it500v2.terms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.util.ServerSettings;

/**
 * Shows the terms and conditions page of the portal in the user's language.
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate. An override must not depend on subclass fields, which the
        // constructor sets; constants are fine.
        setContentView(getLayoutId());

        findViewById(R.id.header_img_backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links and redirects stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // Builds the address each time from the portal setting plus the path, with "<lang>"
        // replaced by the language code, for example "en".
        webView.loadUrl(ServerSettings.getPortalUrl(this)
                + getPagePath().replace("<lang>", SalusApplication.getLanguage()));
    }

    protected String getPagePath() {
        return UserTermsUpdate.URL_TERMS_CONDITION;
    }

    protected int getLayoutId() {
        return R.layout.activity_terms;
    }
}
