/*
 * Shows a full-screen form for a new caps with the picture and text given to newInstance, a title
 * field and a category spinner, and uploads the result. Categories come from ContentsProvider
 * through a cursor loader, and onLoadFinished copies them into the list that the spinner adapter
 * wraps. Tapping upload checks for a login, a chosen category and a non-empty title, then sends a
 * multipart request with a json part and a JPEG part. The upload callbacks close the loading
 * dialog and then either finish the host activity or report the error. They do nothing once the
 * fragment is detached.
 */
package com.velrerio.keps.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.devspark.appmsg.AppMsg;
import com.velrerio.keps.R;
import com.velrerio.keps.activity.LoginActivity1;
import com.velrerio.keps.adapter.SpinnerCategoryAdapter;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.UploadCapsRequestBean;
import com.velrerio.keps.bean.response.UploadCapsResponseBean;
import com.velrerio.keps.handler.ResultHandler;
import com.velrerio.keps.model.Category;
import com.velrerio.keps.provider.ContentsProvider;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;

/**
 * Manages popup that displays the to-be created caps with all fields
 * which user has to fill. Also provides UI for the form currently.
 * Plus, manages uploading caps in the end.
 */
public class CapsCreateDialog extends DialogFragment
    implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

  /**
   * These are static, so the picture and text set by newInstance outlive the fragment instance and
   * are shared by every instance. onDestroy clears only the picture.
   */
  private static Bitmap bitmapFinal;
  private static String text;
  private ArrayList<Category> categories;
  private Spinner spinnerCategory;
  private EditText editTextTitle;
  private SpinnerCategoryAdapter spinnerCategoryAdapter;
  private LoadinDialog dialog;

  /**
   * No arguments bundle is used, and the data goes into the static fields instead, so a second
   * call replaces what an earlier dialog shows.
   */
  public static CapsCreateDialog newInstance(Bitmap bitmap, String capsText) {
    CapsCreateDialog capsCreateDialog = new CapsCreateDialog();
    text = capsText;
    bitmapFinal = bitmap;
    return capsCreateDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Recreated after the process was killed, the picture held in the static field is gone; the
    // screen below crops the picture again.
    if (bitmapFinal == null) {
      dismiss();
    }
    // The adapter wraps this same list, so refilling it and notifying the adapter is what updates
    // the spinner.
    categories = new ArrayList<>();
    spinnerCategoryAdapter = new SpinnerCategoryAdapter(getActivity(), 0, categories);
    spinnerCategoryAdapter.setNotifyOnChange(true);
    // Uses loader id 0 on the activity's loader manager, with this fragment receiving the
    // callbacks.
    getActivity().getSupportLoaderManager().initLoader(0, null, this);
  }

  @Override public void onResume() {
    super.onResume();
    // Restarting on each resume queries the categories again, so changes made while the dialog was
    // hidden show up.
    getActivity().getSupportLoaderManager().restartLoader(0, null, CapsCreateDialog.this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_create_caps, container, false);
  }

  /**
   * Builds an untitled dialog with an empty root, full width and height (-1 is MATCH_PARENT) and a
   * white background. DialogFragment then sets the view from onCreateView as its content.
   */
  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    RelativeLayout root = new RelativeLayout(getActivity());
    root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(root);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    dialog.getWindow().setLayout(-1, -1);
    return dialog;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ImageView imageViewCaps = view.findViewById(R.id.imageview_result);
    editTextTitle = view.findViewById(R.id.edittext_caps_title);
    spinnerCategory = view.findViewById(R.id.spinner_category);
    ImageView toolbarToggle = view.findViewById(R.id.toolbar_toggle);
    toolbarToggle.setOnClickListener(this);
    spinnerCategory.setAdapter(spinnerCategoryAdapter);
    imageViewCaps.setImageBitmap(bitmapFinal);
    ImageView imageViewUpload = view.findViewById(R.id.imageview_upload);
    imageViewUpload.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_toggle:
        dismiss();
        break;
      case R.id.imageview_upload:
        // Without a Facebook login the user is sent to log in and nothing is uploaded. The form
        // keeps what was entered.
        if (!CapsApplication.isFBLogin) {
          Intent intent = new Intent(getActivity(), LoginActivity1.class);
          startActivity(intent);
          break;
        }
        // No category can be chosen until the categories have loaded.
        if (spinnerCategory.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
          AppMsg.makeText(getActivity(), getString(R.string.alert_message), AppMsg.STYLE_INFO).show();
          break;
        }
        // The title is trimmed, so a title of only spaces counts as empty and gets the add-title
        // message.
        String title = editTextTitle.getText().toString().trim();
        if (!TextUtils.isEmpty(title)) {
          dialog = new LoadinDialog();
          dialog.show(getActivity().getSupportFragmentManager(), "uploading");
          Long id = CapsApplication.userId;
          String token = CapsApplication.token;
          // Width and height are taken from the picture before compression. The category id is
          // read from the list entry at the spinner position, which matches because the adapter
          // shows this same list.
          UploadCapsRequestBean uploadCapsRequestBean =
              new UploadCapsRequestBean(id, token, "jpeg", title, bitmapFinal.getWidth(),
                  bitmapFinal.getHeight(), categories.get(spinnerCategory.getSelectedItemPosition())
                  .getId(), text);
          // The server receives two parts: json with the request fields from builtTypedOutput, and
          // file with the JPEG bytes.
          MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
          multipartTypedOutput.addPart("json", uploadCapsRequestBean.builtTypedOutput());
          multipartTypedOutput.addPart("file", new TypedByteArray("image/jpeg", bitmapToByte(bitmapFinal)));
          callUploadCapsService(multipartTypedOutput);
        } else {
          AppMsg.makeText(getActivity(), getString(R.string.add_title), AppMsg.STYLE_INFO).show();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Pictures taller than 1000 pixels are compressed at quality 50 and the rest at 80. For example,
   * a height of 1200 gives 50, while a height of exactly 1000 gives 80 because the test is
   * strictly greater.
   */
  private byte[] bitmapToByte(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    if (bitmap.getHeight() > 1000) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
    } else {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
    }
    return stream.toByteArray();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The picture is let go once the dialog is gone for good, not when it is only recreated.
    if (isRemoving() || getActivity().isFinishing()) {
      bitmapFinal = null;
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Queries every category row with no projection, filter or sort order, using the application
    // context.
    return new CursorLoader(getActivity().getApplicationContext(),
        ContentsProvider.getCategoryUri(), null, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // The list is rebuilt from scratch because the loader delivers again after each restart and
    // would otherwise add duplicates.
    categories.clear();
    // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor lacks either
    // column.
    int columnNameIndex = cursor.getColumnIndexOrThrow(ContentsProvider.Categories.CATEGORY_NAME);
    int columnIdIndex = cursor.getColumnIndexOrThrow(ContentsProvider.Categories.CATEGORY_ID);
    while (cursor.moveToNext()) {
      Category category = new Category(cursor.getInt(columnIdIndex),
          cursor.getString(columnNameIndex));
      categories.add(category);
    }
    // The first row is always dropped, so a cursor of three categories leaves two in the spinner.
    // An empty cursor leaves the list empty.
    if (categories.size() > 0) {
      categories.remove(0);
      spinnerCategoryAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Empties the list the adapter holds once the loader's cursor is no longer valid.
    categories.clear();
  }

  private void callUploadCapsService(MultipartTypedOutput multipartTypedOutput) {
    CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().uploadCaps(
        multipartTypedOutput, new RequestCallback<UploadCapsResponseBean>() {
          @Override
          public void success(UploadCapsResponseBean uploadCapsResponseBean) {
            // The screen may have gone meanwhile, taking the loading dialog with it.
            if (!isAdded()) {
              return;
            }
            // On success the loading dialog closes and the activity hosting this dialog finishes,
            // ending the create flow.
            dialog.dismiss();
            getActivity().finish();
          }

          @Override public void failure(RestError error) {
            if (!isAdded()) {
              return;
            }
            // On failure ResultHandler reports the error and the form stays open, so the user can
            // try the upload again.
            ResultHandler.handleError(error, getActivity());
            dialog.dismiss();
          }
        });
  }
}
