/*
 * Obtains a Google Cloud Messaging registration id on a background thread, then on the main thread
 * stores it as the push token and passes it to a listener.
 */
package com.velrerio.keps.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velrerio.keps.application.CapsApplication;

import java.io.IOException;

public class GcmRegisterAsyncTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private GoogleCloudMessaging googleCloudMessaging;
    private GcmRegisterAsyncTask.GCMRegisterListener listener;

    public GcmRegisterAsyncTask(Context context, GCMRegisterListener callback) {
        this.context = context;
        googleCloudMessaging = GoogleCloudMessaging.getInstance(this.context);
        listener = callback;
    }

    public interface GCMRegisterListener {
        void registeredGcm(String regId);
    }

    @Override
    protected String doInBackground(Void... params) {
        String regId = null;
        try {
            // Blocks on network I/O; an IOException leaves regId null, which onPostExecute maps to
            // an empty string.
            regId = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return regId;
    }

    @Override
    protected void onPostExecute(String regId) {
        // On failure nothing is saved and the listener receives an empty string, not null, so it
        // must treat empty as no id.
        if(regId == null) {
            listener.registeredGcm("");
        } else {
            Log.i("GCM", "jonasss APN TOKEN received");
            CapsApplication.sharedPrefHelper.savePushToken(regId);
            listener.registeredGcm(regId);
        }
    }
}
