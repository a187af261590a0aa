/*
 * Holds the dialogs used by the device screens. The firmware update dialog is put together through
 * its nested Builder: the setters store resource ids and listeners, and create() applies them to a
 * new dialog.
 */
package com.telletia.it500v2.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the device screens.
 */
public class DeviceDialog {

    /**
     * Asks the user to confirm a firmware update of a device: a title and two buttons.
     */
    public static class UpdateFirmwareAlertDialog extends AlertDialog {

        /**
         * Protected, so other code builds the dialog through Builder.create().
         */
        protected UpdateFirmwareAlertDialog(Context context) {
            super(context);
        }

        public static class Builder {
            private final Context context;
            /**
             * Resource ids start at 0. create() resolves the button texts with getString, so both
             * button ids must be set first; the title id should be set as well.
             */
            private int titleId;
            private int positiveTextId;
            /**
             * A null listener leaves the button with no action; AlertDialog still dismisses the
             * dialog on click.
             */
            private DialogInterface.OnClickListener positiveListener;
            private int negativeTextId;
            private DialogInterface.OnClickListener negativeListener;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder setTitle(int titleId) {
                this.titleId = titleId;
                return this;
            }

            public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
                this.positiveTextId = textId;
                this.positiveListener = listener;
                return this;
            }

            public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
                this.negativeTextId = textId;
                this.negativeListener = listener;
                return this;
            }

            /**
             * Builds the dialog without showing it. Each button passes the dialog to its listener.
             */
            public UpdateFirmwareAlertDialog create() {
                // Each create() call builds a fresh dialog from the stored values, so one Builder
                // can produce several identical dialogs.
                UpdateFirmwareAlertDialog dialog = new UpdateFirmwareAlertDialog(context);
                dialog.setTitle(titleId);
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveTextId), positiveListener);
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeTextId), negativeListener);
                return dialog;
            }
        }
    }
}
