/*
 * Shows a dialog for a failed REST call. handleError chooses by error code. An invalid user id
 * gets an OK/cancel dialog whose OK opens LoginActivity1. Every other error gets a single-button
 * dialog that only dismisses itself. The private alert builds a plain message dialog with one OK
 * button.
 */
package com.velrerio.keps.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velrerio.keps.R;
import com.velrerio.keps.activity.LoginActivity1;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.dialog.AlertDialogKeps;
import com.velrerio.keps.interfaces.AlertButtonClick;
import com.velrerio.keps.services.RestError;

public class ResultHandler {

    /**
     * Builds and shows the dialog at once, so the activity must still be attached to a window.
     */
    private static void alert(String message, final Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        // Because the dialog is not cancelable, back and outside taps do not close it; only OK
        // does.
        alert.setCancelable(false).setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * error must not be null, and the activity supplies both the strings and the dialog's context.
     */
    public static void handleError(RestError error, final Activity activity) {
        String title = activity.getString(R.string.alert_title);

        // The user's id and token are no longer valid.
        if (error.getErrorCode() == ApplicationConstant.INVALID_USER_ID) {
            String message = activity.getString(R.string.alert_invalid_message);
            String ok = activity.getString(R.string.alert_button_ok);
            String cancel = activity.getString(R.string.alert_button_cancel);
            // OK starts the login screen without finishing the current activity, so pressing back
            // returns here.
            AlertDialogKeps.getConfirmDialog(
                    activity,
                    title,
                    message,
                    ok,
                    cancel,
                    false,
                    new AlertButtonClick() {
                        @Override
                        public void positiveMethod(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(activity, LoginActivity1.class);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void negativeMethod(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }
            );
        } else {
            String message = activity.getString(R.string.alert_message);
            String ok = activity.getString(R.string.alert_ok);
            // This overload gets only an OK label, so the negative callback below is given an
            // empty body.
            AlertDialogKeps.getConfirmDialog(
                    activity,
                    title,
                    message,
                    ok,
                    false,
                    new AlertButtonClick() {
                        @Override
                        public void positiveMethod(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }

                        @Override
                        public void negativeMethod(DialogInterface dialogInterface, int i) {
                        }
                    }
            );
        }

    }
}
