/*
 * Builds a title-less dialog whose content is a vertical panel with a ProgressBar above a white,
 * centred TextView. The dialog's window is see-through, so only the panel's rounded background
 * shows. The static dialog factory creates the HUD and applies the message, indeterminate mode and
 * cancelability; show does the same and then displays it. setMessage can be called again at any
 * time to change the text or hide it.
 */
package com.talmelin.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telletia.it500v2.R;

/**
 * Modal busy indicator: a spinning progress bar on a dark rounded panel, with an optional message
 * below it.
 */
public class ProgressHUD extends Dialog {

    /**
     * Reached directly by the static dialog factory, which sets its indeterminate mode.
     */
    private ProgressBar progressBar;
    private TextView messageView;

    public ProgressHUD(Context context) {
        super(context);
        // Must come before setContentView, since the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Twenty dp in pixels: on a density 2.0 screen the panel gets 40 px of padding on every
        // side and the message gets 20 px above it.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundResource(R.drawable.progress_hud_bg);

        progressBar = new ProgressBar(context);
        panel.addView(progressBar);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, 0);
        panel.addView(messageView);

        setContentView(panel);
        // Only the panel shows; the dialog's own frame is see-through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the HUD without showing it. A null or empty message shows the spinner alone.
     */
    public static ProgressHUD dialog(Context context, CharSequence message, boolean indeterminate,
                                     boolean cancelable) {
        ProgressHUD hud = new ProgressHUD(context);
        hud.setMessage(message);
        hud.progressBar.setIndeterminate(indeterminate);
        hud.setCancelable(cancelable);
        return hud;
    }

    /**
     * Builds the HUD and shows it.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable) {
        ProgressHUD hud = dialog(context, message, indeterminate, cancelable);
        // Shown before returning, so the caller gets a visible dialog and keeps it to dismiss
        // later.
        hud.show();
        return hud;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // GONE rather than INVISIBLE, so the hidden text takes no room and the spinner stays
        // centred in the panel.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
