/*
 * Runs a chain of checks for a signed-in user that brings the registration date, marketing choice,
 * privacy acceptance and terms acceptance up to date, then calls the callback. start uses the
 * cached legal update times or first fetches them from the portal. getUserValue then loads the
 * user, and each step calls the next: updateRegDate, updateMarketing, updatePrivacy, updateTerms,
 * updateUserInfo. Steps needing consent show a non-cancelable dialog and continue only from its
 * button. Values to save accumulate in one HashMap, which updateUserInfo sends in a single
 * request.
 */
package com.telletia.it500v2.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.wellevel.appengine.exception.WellevelError;
import com.telletia.attribute.UserAtr;
import com.telletia.dao.UserDetail;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.ActivateUserActivity;
import com.telletia.it500v2.account.SignupActivity;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.it500v2.util.ServerSettings;
import com.telletia.model.SalusUserModel;
import com.telletia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class UserTermsUpdate {
    /**
     * Pages on the portal: append to ServerSettings.getPortalUrl and fill in {@code <lang>}.
     */
    public final static String URL_PRIVACY_POLICY    = "privacy_notice.php?lang=<lang>";
    public final static String URL_TERMS_CONDITION   = "terms_and_conditions.php?lang=<lang>";
    /**
     * This must be an Activity because the steps show dialogs and start activities from it.
     */
    private Activity context;
    private String userId;
    private UserTermsUpdateCallback callback;
    /**
     * Settled by updateRegDate; updateTerms uses it as the baseline when the user has no terms
     * date.
     */
    private String regDate;
    /**
     * These are static, so times fetched once are reused by every later instance. Each holds the
     * portal's update time for the app language, or an empty string when that language is not
     * listed.
     */
    public static String terms_and_conditions_updated_at;
    public static String privacy_notice_updated_at;

    public UserTermsUpdate(Activity context, String userId, UserTermsUpdateCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    public void start(){
        // Both times must be non-empty to skip the fetch; if either one is empty, both are fetched
        // again.
        if(!TextUtils.isEmpty(terms_and_conditions_updated_at) && !TextUtils.isEmpty(privacy_notice_updated_at)){
            getUserValue();
        }else {
            setUpdateTime();
        }

    }

    private void getUserValue(){
        SalusUserModel.getUserInfo(new SalusUserModel.UserDetailsCallback() {
            @Override
            public void getUserDetailsSuccess(String message, UserDetail userDetail) {
                // A fresh map is made for each run. Steps put in only the fields they change, so a
                // user who is already up to date sends nothing.
                final HashMap<String, String> userData = new HashMap<>();
                updateRegDate(userDetail, userData);
            }

            @Override
            public void onError(final WellevelError error) {
                callback.done();
            }
        }, context, Utils.parseInt(userId));
    }

    private void setUpdateTime(){
        // Each response field is an object keyed by language code. optString gives an empty string
        // for a language that is not listed, which later suppresses that document's dialog.
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ServerSettings.getPortalUrl(context) + "legal_version.php?app=Salus", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String lang = SalusApplication.getLanguage();
                terms_and_conditions_updated_at = response.optJSONObject("terms_and_conditions_updated_at").optString(lang);
                privacy_notice_updated_at = response.optJSONObject("privacy_notice_updated_at").optString(lang);
                getUserValue();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.done();
            }
        });

        SalusApplication.getInstance().addToRequestQueue(request);
    }

    private void updateRegDate(UserDetail userDetail, HashMap<String, String> userData){
        regDate = userDetail.getRegDate();
        // With no stored date, the current UTC date becomes the registration date and is queued
        // for saving.
        if (TextUtils.isEmpty(regDate)) {
            regDate = ActivateUserActivity.getUTCDate();
            userData.put(UserAtr.REG_DATE, regDate);
            updateMarketing(userDetail, userData);
        } else {
            SimpleDateFormat simpleDateFormat = ActivateUserActivity.getRegDateFormat();
            try {
                // A date that already parses in the registration format is kept and not saved
                // again.
                simpleDateFormat.parse(regDate);
                updateMarketing(userDetail, userData);
            } catch (ParseException e) {
                // An unparseable value of the form dd/mm/yyyy - ... is reduced to its year, giving
                // yyyy-01-01T00:00:00Z; anything else is replaced with the current UTC date.
                // Either way, the result is queued for saving.
                String[] strings = regDate.split(" - ");
                if(strings.length > 0){
                    String[] strings1 =  strings[0].split("/");
                    if(strings1.length == 3 && strings1[2].length() == 4) regDate = strings1[2] + "-01-01T00:00:00Z";
                    else regDate = ActivateUserActivity.getUTCDate();
                }else {
                    regDate = ActivateUserActivity.getUTCDate();
                }
                userData.put(UserAtr.REG_DATE, regDate);
                updateMarketing(userDetail, userData);
            }
        }
    }

    private void updateMarketing(final UserDetail userDetail, final HashMap<String, String> userData){
        // Only a user with no recorded marketing choice is asked. Both answers store the choice
        // with its UTC time and then go on to privacy.
        if (TextUtils.isEmpty(userDetail.getMarketing())) {
            String msg = String.format(context.getString(R.string.i_accept_receive_information_dialog), context.getString(R.string.salus));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.title_marketing_choice));
            builder.setMessage(msg);
            builder.setNegativeButton(context.getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userData.put(UserAtr.MARKETING, "Opt OUT");
                    userData.put(UserAtr.MARKETING_DATE, ActivateUserActivity.getUTCDate());
                    updatePrivacy(userDetail, userData);
                }
            });
            builder.setPositiveButton(context.getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userData.put(UserAtr.MARKETING, "Opt IN");
                    userData.put(UserAtr.MARKETING_DATE, ActivateUserActivity.getUTCDate());
                    updatePrivacy(userDetail, userData);
                }
            });
            // The dialog is not cancelable, so the chain can continue only through one of the two
            // buttons.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            updatePrivacy(userDetail, userData);
        }
    }

    private void updatePrivacy(final UserDetail userDetail, final HashMap<String, String> userData){
        String privacyDate = userDetail.getPrivacyDate();
        String tmp = privacy_notice_updated_at;
        // The dialog shows when a published privacy time exists and the user either never accepted
        // or accepted before that time, compared via getTimeByUTCDate.
        if (!TextUtils.isEmpty(tmp) && (TextUtils.isEmpty(privacyDate) || ActivateUserActivity.getTimeByUTCDate(tmp) > ActivateUserActivity.getTimeByUTCDate(privacyDate))) {
            View view = View.inflate(context, R.layout.dialog_privacy_update, null);
            TextView textView = (TextView) view.findViewById(R.id.tv);
            String string1 = context.getString(R.string.privacy_dialog_content_start) + " ";
            String string2 = context.getString(R.string.link);
            String string3 = " " + context.getString(R.string.privacy_dialog_content_end);
            SpannableString spannableString = new SpannableString(string1 + string2 + string3);
            // The span covers only the link text, from the end of string1 to the end of string1 +
            // string2. For example, a 9-character lead and a 4-character link give a span from 9
            // to 13.
            spannableString.setSpan(new SignupActivity.Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PrivacyActivity.class);
                    context.startActivity(intent);
                }
            }), string1.length(), (string1 + string2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(context.getResources().getColor(R.color.blue));
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A first acceptance and a re-acceptance get different titles.
            if (TextUtils.isEmpty(privacyDate)) {
                builder.setTitle(context.getString(R.string.title_privacy_policy));
            } else {
                builder.setTitle(context.getString(R.string.title_privacy_policy_update));
            }

            builder.setView(view);
            builder.setPositiveButton(context.getString(R.string.ok), null);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns null before show, so the handler is attached after it. Replacing
            // the default listener means the dialog closes only through the explicit dismiss,
            // after which the acceptance time is recorded.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    userData.put(UserAtr.PRIVACY_DATE, ActivateUserActivity.getUTCDate());
                    updateTerms(userDetail, userData);
                }
            });
        } else {
            updateTerms(userDetail, userData);
        }
    }

    private void updateTerms(final UserDetail userDetail, final HashMap<String, String> userData){
        // When the user has no terms date, the registration date stands in as the last acceptance.
        String tmpDate = TextUtils.isEmpty(userDetail.getTermsDate()) ? regDate : userDetail.getTermsDate();
        String tmp = terms_and_conditions_updated_at;
        // Unlike privacy, a missing user date does not force the dialog; it shows only when the
        // published time is later than the baseline.
        if (!TextUtils.isEmpty(tmp) && ActivateUserActivity.getTimeByUTCDate(tmp) > ActivateUserActivity.getTimeByUTCDate(tmpDate)) {
            View view = View.inflate(context, R.layout.dialog_terms_update, null);
            TextView textView = (TextView) view.findViewById(R.id.tv);
            String string1 = context.getString(R.string.terms_dialog_content_start) + " ";
            String string2 = context.getString(R.string.link);
            String string3 = " " + context.getString(R.string.terms_dialog_content_end);
            SpannableString spannableString = new SpannableString(string1 + string2 + string3);
            spannableString.setSpan(new SignupActivity.Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TermsActivity.class);
                    context.startActivity(intent);
                }
            }), string1.length(), (string1 + string2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(context.getResources().getColor(R.color.blue));
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.title_terms_conditions_update));
            builder.setView(view);
            builder.setPositiveButton(context.getString(R.string.ok), null);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    userData.put(UserAtr.TERMS_DATE, ActivateUserActivity.getUTCDate());
                    updateUserInfo(userData);

                }
            });
        } else {
            // When no dialog is needed, a user without a terms date gets the registration date
            // recorded as the terms date.
            if(TextUtils.isEmpty(userDetail.getTermsDate())) userData.put(UserAtr.TERMS_DATE, regDate);
            updateUserInfo(userData);
        }
    }

    private void updateUserInfo(HashMap<String, String> userData){
        // An empty map means nothing changed, so no request is sent. Success and failure both end
        // the flow the same way.
        if(userData.size() > 0){
            AccountManager.getInstance().updateUserInfo(userData, new AccountManager.UIUpdateUserInfoListener() {
                @Override
                public void onUserInfoUpdateSuccess() {
                    callback.done();
                }

                @Override
                public void onUserInfoUpdateFailed(PrettyWellevelError error) {
                    callback.done();
                }
            });
        }else {
            callback.done();
        }
    }

    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The view is started only when some app can handle it, since startActivity would
        // otherwise throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Called at the end of each path through the flow, whether or not anything was saved,
     * including the two request error listeners.
     */
    public interface UserTermsUpdateCallback{
        void done();
    }
}
