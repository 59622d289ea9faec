/*
 * A dialog fragment around an indeterminate ProgressDialog, whose dismiss does nothing when the
 * fragment is not attached.
 */
package com.velrerio.keps.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress indicator shown while a call runs.
 */
public class LoadinDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Callers dismiss on every outcome of a call, also when the dialog was never shown or the
     * screen has already saved its state.
     */
    @Override
    public void dismiss() {
        // getFragmentManager is null when the fragment was never added, and then there is nothing
        // to dismiss.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
