/*
 * Binds a list of Caps items to time_line_row views in a RecyclerView. Each bind sizes the main
 * picture to the padded screen width at the item's aspect ratio and loads it with a pie progress
 * indicator. It also loads the owner photo and fills the text fields, category label and like
 * icon. The host must be a HomeActivity: the constructor casts to it, like taps and double taps
 * call its likeClick, and category binding reads its category and categories fields. add and
 * remove change the held list in place and notify the RecyclerView of the one position that
 * changed.
 */
package com.velrerio.keps.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.velrerio.keps.AlertDialogWrapper;
import com.velrerio.keps.R;
import com.velrerio.keps.activity.CommentActivity;
import com.velrerio.keps.activity.FacebookShareActivity;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.model.MapModel;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.utils.DateConvert;
import com.velrerio.keps.utils.Utils;
import com.velrerio.keps.view.DoubleTapImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class TimeLineRecylerViewAdapter extends RecyclerView.Adapter<TimeLineRecylerViewAdapter.ViewHolder>
    implements DoubleTapImageView.DoubleClick {

  /**
   * The caller's list is held by reference, not copied, so add and remove change the caller's list
   * too.
   */
  private ArrayList<Caps> mDataset;
  private HomeActivity activity;
  private float newHeight;
  /**
   * Screen width in pixels minus 10 dp: for example, a 1080 px wide screen at density 3 gives 1080
   * - 30 = 1050.
   */
  private int screenWidth;
  private int type;
  private MapModel model;

  /**
   * A double tap only likes an item. When isLiked is already 1 it does nothing, so a double tap
   * never unlikes.
   */
  @Override public void doubleClick(Caps object) {
    if (object.getIsLiked() != 1) {
      activity.likeClick(object);
    }
  }

  /**
   * ArrayList.add throws IndexOutOfBoundsException unless position is between 0 and the current
   * size inclusive.
   */
  public void add(int position, Caps item) {
    mDataset.add(position, item);
    notifyItemInserted(position);
  }

  /**
   * indexOf finds the first element equal to item. If item is absent it returns -1, and remove(-1)
   * then throws, so item must be in the list.
   */
  public void remove(Caps item) {
    int position = mDataset.indexOf(item);
    mDataset.remove(position);
    notifyItemRemoved(position);
  }

  // Provide a suitable constructor (depends on the kind of dataset)
  public TimeLineRecylerViewAdapter(ArrayList<Caps> myDataset, Activity activity, int type) {
    mDataset = myDataset;
    // Throws ClassCastException here if the given activity is not a HomeActivity.
    this.activity = (HomeActivity) activity;
    this.type = type;
    model = new MapModel(-1, -1, -1);
    float scale = activity.getResources().getDisplayMetrics().density;
    screenWidth = (int) (Utils.getScreenWidth(activity) - 10.0f * scale);
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Inflating with the parent but attachToRoot false applies the row's layout params from the
   * parent while leaving attachment to the RecyclerView.
   */
  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_row, parent, false);

    return new ViewHolder(v);
  }

  /**
   * Looks up each child view once per inflated row, so rebinding a recycled row skips
   * findViewById.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    // init the item view's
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
    private ImageView imageviewShare;
    private TextView textviewCapsTitle;
    private TextView textviewCategory;

    public ViewHolder(View convertView) {
      super(convertView);

      imageviewOwnerPhoto = (CircleImageView) convertView.findViewById(R.id.imageview_owner_photo);
      textviewCapsOwnerName =
          (TextView) convertView.findViewById(R.id.textview_caps_owner_name);
      textviewCapsDate = (TextView) convertView.findViewById(R.id.textview_caps_date);
      imageviewCaps = (DoubleTapImageView) convertView.findViewById(R.id.imageview_caps);
      progressBar = (ProgressPieView) convertView.findViewById(R.id.progress_bar);
      imageviewLike = (ImageView) convertView.findViewById(R.id.imageview_like);
      textviewCapsLikeCount =
          (TextView) convertView.findViewById(R.id.textview_caps_like_count);
      textviewCategory = (TextView) convertView.findViewById(R.id.textview_category);
      textviewCapsTitle = (TextView) convertView.findViewById(R.id.textview_caps_title);

      imageviewComment = (ImageView) convertView.findViewById(R.id.imageview_comment);
      textviewCapsCommentCount =
          (TextView) convertView.findViewById(R.id.textview_caps_comment_count);
      imageviewReport = (ImageView) convertView.findViewById(R.id.imageview_report);
      imageviewShare = (ImageView) convertView.findViewById(R.id.imageview_share);
    }
  }

  @Override public void onBindViewHolder(final ViewHolder holder, int position) {
    // set the data in items
    initializeViews(mDataset.get(position), holder, position);
  }

  private void initializeViews(final Caps object, final ViewHolder holder,
      final int position) {
    // Falls back to a square picture when either stored dimension is 0, which also avoids dividing
    // by a zero width.
    newHeight = screenWidth;
    if (object.getWidth() != 0 && object.getHeight() != 0) {
      // Height keeps the image's aspect ratio, in integer arithmetic. For example, 1050 * 600 / 800
      // = 787.
      newHeight = (screenWidth * object.getHeight()) / object.getWidth();
    }
    // The explicit size reserves the picture's final height before the bitmap arrives.
    holder.imageviewCaps.setLayoutParams(
        new FrameLayout.LayoutParams(screenWidth, (int) newHeight));
    // The listeners update this holder's own progress pie. Because holders are recycled, starting
    // a load also blanks the picture so the previous row's bitmap does not stay visible.
    ImageLoader.getInstance()
        .displayImage(ApplicationConstant.getCapsLink(object.getId()), holder.imageviewCaps,
            DisplayOptions.capsOptions, new ImageLoadingListener() {
              @Override public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.VISIBLE);
                // clear the previously shown image
                holder.imageviewCaps.setImageBitmap(null);
              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
              }

              @Override public void onLoadingCancelled(String imageUri, View view) {
                holder.progressBar.setVisibility(View.GONE);
              }
            }, new ImageLoadingProgressListener() {
              @Override public void onProgressUpdate(String imageUri, View view, int current,
                  int total) {
                // Converts bytes to a percentage: 300 of 1200 gives Math.round(25.0f) = 25.
                holder.progressBar.setProgress(Math.round(100.0f * current / total));
              }
            });

    // Rebinding on every bind makes a recycled view's double tap refer to the item now shown.
    holder.imageviewCaps.setDoubleClick(this, object);

    // Locale.ENGLISH keeps any number formatting in the link independent of the device locale.
    ImageLoader.getInstance().displayImage(String.format(Locale.ENGLISH, ApplicationConstant.FB_LINK,
        object.getoFid()), holder.imageviewOwnerPhoto, DisplayOptions.capsOwnerOptions);

    holder.textviewCapsOwnerName.setText(object.getOname());
    holder.textviewCapsTitle.setText(object.getTitle());
    // Appending "" passes a String to setText. A bare int would be read as a string resource id.
    holder.textviewCapsLikeCount.setText(object.getLikes() + "");
    holder.textviewCapsCommentCount.setText(object.getComments() + "");
    holder.textviewCapsDate.setText(DateConvert.getDate(object.getDate()));
    // The category label appears only when the activity's category is 0 and the caps' category is
    // loaded: the drawer's list is rewritten at every start and may be read back part-filled.
    if (activity.category == 0 && activity.categories.size() > object.getCategory()) {
      holder.textviewCategory.setVisibility(View.VISIBLE);
      holder.textviewCategory.setText(activity.categories.get(object.getCategory()).getName());
    } else {
      holder.textviewCategory.setVisibility(View.GONE);
    }

    // Only the value 1 counts as liked; any other value shows the empty heart.
    if (object.getIsLiked() == 1) {
      holder.imageviewLike.setBackgroundDrawable(
          activity.getResources().getDrawable(R.drawable.like_full_pink));
    } else {
      holder.imageviewLike.setBackgroundDrawable(
          activity.getResources().getDrawable(R.drawable.like_empty_pink));
    }
    // All listeners are set again on each bind and capture the final object, so taps act on the
    // item currently bound.
    holder.imageviewComment.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("caps_id", object.getId());
        activity.startActivity(intent);
      }
    });
    holder.imageviewLike.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Unlike doubleClick, this tap is not filtered by the like state; it always calls
        // likeClick.
        activity.likeClick(object);
      }
    });
    holder.imageviewReport.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        boolean isMine = false;
        // isMine is true when compareTo reports the owner string equal to CapsApplication.userId.
        // The owner must be non-null for this call.
        if (object.getOwner().compareTo(CapsApplication.userId) == 0) {
          isMine = true;
        }
        AlertDialogWrapper.createAlertForMore(activity, object.getTitle(), isMine, object.getId(),
            object.getOwner());
      }
    });
    holder.imageviewShare.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra("caps_id", object.getId());
        intent.putExtra("caps_title", object.getTitle());
        activity.startActivity(intent);
      }
    });
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override public int getItemCount() {
    // A null list is reported as zero rows rather than throwing.
    return mDataset != null ? mDataset.size() : 0;
  }
}
