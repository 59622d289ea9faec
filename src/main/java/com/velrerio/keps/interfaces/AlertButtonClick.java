/*
 * Callback pair for a two-button dialog; each method receives the dialog and the value of the
 * button that was clicked.
 */
package com.velrerio.keps.interfaces;

import android.content.DialogInterface;

public interface AlertButtonClick {
    public void positiveMethod(DialogInterface dialogInterface, int i);

    public void negativeMethod(DialogInterface dialogInterface, int i);
}
