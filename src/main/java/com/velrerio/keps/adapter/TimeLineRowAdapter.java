/*
 * A ListView BaseAdapter that renders Caps items into time_line_row views. On each getView call it
 * reuses or inflates the row and looks up every child again. It then sizes the picture from the
 * display width minus 10 dp at the item's aspect ratio, loads it from a BASE_URL file path with
 * pie progress, and fills owner, counts, date and like icon. Like taps and double taps reach
 * HomeActivity.likeClick through a cast made at click time. Tapping the owner photo opens
 * ProfileActivity with the owner id.
 */
package com.velrerio.keps.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.velrerio.keps.R;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.activity.ProfileActivity;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.model.MapModel;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.utils.DateConvert;
import com.velrerio.keps.view.DoubleTapImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TimeLineRowAdapter extends BaseAdapter implements DoubleTapImageView.DoubleClick {
  /**
   * Likes cast this to HomeActivity only when they fire, so any other Activity type throws
   * ClassCastException at that moment, not at construction.
   */
  private Activity activity;
  private LayoutInflater layoutInflater;
  private List<Caps> caps;
  private int type;
  private MapModel model;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public TimeLineRowAdapter(Activity context, ArrayList<Caps> list, int type) {
    activity = context;
    layoutInflater = LayoutInflater.from(activity);
    caps = list;
    this.type = type;
    model = new MapModel(-1, -1, -1);
  }

  /**
   * Already-liked items (isLiked == 1) ignore double taps, so this path never unlikes.
   */
  @Override public void doubleClick(Caps object) {
    if (object.getIsLiked() != 1) {
        ((HomeActivity)activity).likeClick(object);
    }
  }

  /**
   * The list must be non-null; its size is read directly.
   */
  @Override public int getCount() {
    return caps.size();
  }

  @Override public Caps getItem(int position) {
    return caps.get(position);
  }

  /**
   * Uses the position as the id, so ids shift when items are inserted or removed.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    CircleImageView imageviewOwnerPhoto;
    final TextView textviewCapsOwnerName;
    TextView textviewCapsDate;
    ImageView imageviewReport;
    DoubleTapImageView imageviewCaps;
    final ProgressPieView progressBar;
    ImageView imageviewLike;
    TextView textviewCapsLikeCount;
    ImageView imageviewComment;
    TextView textviewCapsCommentCount;
    float newHeight;

    if (convertView == null) {
      // Inflating with a null parent means the row root's layout_* attributes are not applied.
      convertView = layoutInflater.inflate(R.layout.time_line_row, null);
    }
    // Every child is looked up again on every call, even for reused rows.
    imageviewOwnerPhoto = (CircleImageView) convertView.findViewById(R.id.imageview_owner_photo);
    textviewCapsOwnerName = (TextView) convertView.findViewById(R.id.textview_caps_owner_name);
    textviewCapsDate = (TextView) convertView.findViewById(R.id.textview_caps_date);
    progressBar = (ProgressPieView) convertView.findViewById(R.id.progress_bar);
    imageviewLike = (ImageView) convertView.findViewById(R.id.imageview_like);
    textviewCapsLikeCount = (TextView) convertView.findViewById(R.id.textview_caps_like_count);
    imageviewComment = (ImageView) convertView.findViewById(R.id.imageview_comment);
    textviewCapsCommentCount = (TextView) convertView.findViewById(R.id.textview_caps_comment_count);
    imageviewReport = (ImageView) convertView.findViewById(R.id.imageview_report);
    imageviewCaps = (DoubleTapImageView) convertView.findViewById(R.id.imageview_caps);
    float scale = activity.getResources().getDisplayMetrics().density;
    // Computed per row in float pixels: a 720 px display at density 2 gives 700.0.
    float screenWidth = getScreenWidth() - 10.0f * scale;
    newHeight = screenWidth;
    // Zero width or height keeps the square default and avoids dividing by zero. Otherwise the
    // float math keeps fractions until the cast, e.g. 700 * 600 / 800 = 525.0.
    if (getItem(position).getWidth() != 0 && getItem(position).getHeight() != 0) {
      newHeight = (screenWidth * getItem(position).getHeight()) / getItem(position).getWidth();
    }
    imageviewCaps.setLayoutParams(new FrameLayout.LayoutParams((int) screenWidth, (int) newHeight));
    // The picture URL is BASE_URL + "/file/name/" + the item id + ".png".
    String uri =
        ApplicationConstant.BASE_URL + "/file/name/" + getItem(position).getId()
            + ".png";
    ImageLoader.getInstance().displayImage(uri, imageviewCaps, DisplayOptions.capsOptions,
        new ImageLoadingListener() {
          @Override public void onLoadingStarted(String imageUri, View view) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progressBar.setVisibility(View.GONE);
          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
          }

          @Override public void onLoadingCancelled(String imageUri, View view) {
            progressBar.setVisibility(View.GONE);
          }
        }, new ImageLoadingProgressListener() {
          @Override
          public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Turns bytes read into a percentage, e.g. 50 of 200 gives 25.
            progressBar.setProgress(Math.round(100.0f * current / total));
          }
        });

    imageviewCaps.setDoubleClick(this, getItem(position));

    textviewCapsOwnerName.setText(getItem(position).getOname());
    textviewCapsLikeCount.setText(getItem(position).getLikes() + "");
    textviewCapsCommentCount.setText(getItem(position).getComments() + "");
    textviewCapsDate.setText(DateConvert.getDate(getItem(position).getDate()));
    if (getItem(position).getIsLiked() == 1) {
      imageviewLike.setBackgroundDrawable(
          activity.getResources().getDrawable(R.drawable.ic_favorite_black_18dp));
    } else {
      imageviewLike.setBackgroundDrawable(
          activity.getResources().getDrawable(R.drawable.ic_favorite_outline_black_18dp));
    }
    imageviewComment.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
      }
    });
    // getItem(position) is evaluated when the tap happens, so the listener acts on whatever item
    // sits at that position then.
    imageviewLike.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ((HomeActivity)activity).likeClick(getItem(position));

      }
    });
    imageviewReport.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });
    imageviewOwnerPhoto.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, ProfileActivity.class);

        // The owner id is read at tap time and passed under "owner_id".
        intent.putExtra("owner_id", getItem(position).getOwner());
        activity.startActivity(intent);
      }
    });

    return convertView;
  }

  protected class ViewHolder {
    private CircleImageView imageviewOwnerPhoto;
    private TextView textviewCapsOwnerName;
    private TextView textviewCapsDate;
    private ImageView imageviewReport;
    private DoubleTapImageView imageviewCaps;
    private ProgressPieView progressBar;
    private ImageView imageviewLike;
    private TextView textviewCapsLikeCount;
    private ImageView imageviewComment;
    private TextView textviewCapsCommentCount;
  }

  /**
   * Returns the default display's full width in pixels, from its DisplayMetrics.
   */
  private float getScreenWidth() {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    return outMetrics.widthPixels;
  }
}
