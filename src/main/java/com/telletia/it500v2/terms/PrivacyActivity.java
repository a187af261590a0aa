/*
 * Reuses the terms screen's web view flow, with its own page path and layout.
 */
package com.telletia.it500v2.terms;

import com.telletia.it500v2.R;

/**
 * Shows the privacy notice page of the portal in the user's language.
 */
public class PrivacyActivity extends TermsActivity {

    @Override
    protected String getPagePath() {
        // Contains the same "<lang>" placeholder that TermsActivity replaces.
        return UserTermsUpdate.URL_PRIVACY_POLICY;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
