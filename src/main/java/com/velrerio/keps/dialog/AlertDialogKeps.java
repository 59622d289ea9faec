/*
 * Both overloads end in one builder: the title, the message and the OK button are always set. A
 * tap on a button passes the dialog and the button id to the matching AlertButtonClick method. The
 * shorter overload passes a null cancel text.
 */
package com.velrerio.keps.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velrerio.keps.interfaces.AlertButtonClick;

/**
 * Builds and shows an alert whose buttons call back through AlertButtonClick.
 */
public class AlertDialogKeps {

    /**
     * click must be non-null by the time a button is tapped. With cancelable false, neither back
     * nor a touch outside closes the alert, so tapping a button is the only way out.
     */
    public static void getConfirmDialog(Activity activity, String title, String message, String ok,
                                        String cancel, boolean cancelable, final AlertButtonClick click) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.positiveMethod(dialog, which);
                    }
                });
        // Without a cancel text the alert has the one button.
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    click.negativeMethod(dialog, which);
                }
            });
        }
        // The alert shows at once over the given activity, which must still be running.
        builder.create().show();
    }

    public static void getConfirmDialog(Activity activity, String title, String message, String ok,
                                        boolean cancelable, AlertButtonClick click) {
        getConfirmDialog(activity, title, message, ok, null, cancelable, click);
    }
}
