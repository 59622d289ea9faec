/*
 * Builds two custom-layout dialogs on top of an Activity. The first sends a caps path and title to
 * WhatsApp, Twitter or a Facebook share screen. The second is a "more" menu that always offers a
 * report and offers delete only to the owner. Each static method inflates its layout, sets click
 * listeners that capture the method's arguments, and shows the dialog itself, so callers hold no
 * reference to it. Delete builds a request from the user id and token stored statically on
 * CapsApplication, and deleteCaps sends it asynchronously and reports the result with an AppMsg on
 * the same activity.
 */
package com.velrerio.keps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.velrerio.keps.activity.ContactActivity;
import com.velrerio.keps.activity.FacebookShareActivity;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.DeleteCapsRequestBean;
import com.velrerio.keps.bean.response.DeleteCapsResponseBean;
import com.velrerio.keps.utils.ShareUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlertDialogWrapper {

    /**
     * Every listener passes the captured path and title on unchanged, except Facebook, which sends
     * only the path as the "path" extra. No listener dismisses the dialog, so it stays open after
     * a share choice.
     */
    public static void createAlertForShare(final Activity activity, final String path, final String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // The null parent is what the suppressed lint check flags. The dialog receives the view
        // through setView rather than through a parent view.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_share, null);
        dialogBuilder.setView(dialogView);

        TextView textViewWhatsApp = (TextView) dialogView.findViewById(R.id.textview_whatsapp);
        TextView textViewTwitter = (TextView) dialogView.findViewById(R.id.textview_twitter);
        TextView textViewFb = (TextView) dialogView.findViewById(R.id.textview_fb);

        textViewWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareWithWhatsApp(activity, path, title);

            }
        });

        textViewFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FacebookShareActivity.class);
                intent.putExtra("path", path);
                activity.startActivity(intent);
            }
        });

        textViewTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.sendShareTwit(activity, path, title);
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * isMine decides whether the delete row is shown and given a listener at all. The report row
     * is wired in every case. capsId and oId are only forwarded, into the delete request or the
     * report intent.
     */
    public static void createAlertForMore(final Activity activity, final String title, boolean isMine, final int capsId, final Long oId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_more, null);
        dialogBuilder.setView(dialogView);

        TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textview_title);
        TextView textViewDelete = (TextView) dialogView.findViewById(R.id.textview_delete);
        // The dialog is created before any listener so both click handlers can capture it and
        // dismiss it. It is shown only at the end, after the title text is set.
        final AlertDialog alertDialog = dialogBuilder.create();

        if (!isMine) {
            textViewDelete.setVisibility(View.GONE);
        } else {
            textViewDelete.setVisibility(View.VISIBLE);
            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // The user id and token are read from CapsApplication when the row is tapped,
                    // not when the dialog is built.
                    DeleteCapsRequestBean deleteCapsRequestBean = new DeleteCapsRequestBean(CapsApplication.userId, CapsApplication.token, capsId);
                    deleteCaps(deleteCapsRequestBean, activity, alertDialog);
                }
            });
        }
        TextView textViewReport = (TextView) dialogView.findViewById(R.id.textview_report);


        textViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                Intent intent = new Intent(activity, ContactActivity.class);

                // The report screen receives the caps title, id and owner id under these three
                // keys.
                intent.putExtra("caps_title", title);
                intent.putExtra("caps_id", capsId);
                intent.putExtra("owner_id", oId);
                activity.startActivity(intent);
            }
        });
        textViewTitle.setText(title);
        alertDialog.show();
    }

    /**
     * Sends the delete request and returns at once; the outcome arrives later in the Retrofit
     * callback. The response body is never inspected. Success and failure each show a different
     * info-styled AppMsg on the given activity and then dismiss the dialog.
     */
    private static void deleteCaps(DeleteCapsRequestBean bean, final Activity act, final AlertDialog dialog) {
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().deleteCaps(bean.builtTypedInput(), new Callback<DeleteCapsResponseBean>() {
            @Override
            public void success(DeleteCapsResponseBean deleteCapsResponseBean, Response response) {
                AppMsg.makeText(act, "basarili bir sekilde silindi", AppMsg.STYLE_INFO).show();
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                AppMsg.makeText(act, "keps silinemedi lutfen tekrar deneyiniz", AppMsg.STYLE_INFO).show();
                dialog.dismiss();
            }
        });
    }
}
