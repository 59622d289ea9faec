/*
 * Shows one caps with its comments. The caps itself becomes a list header built from the server
 * response, and CommentListAdapter shows the comments below it. onResume reads caps_id from the
 * intent, clears the comments and the header, and reloads both through callCapsCommentListService;
 * pull-to-refresh repeats the same clear-and-load with the saved request. The send button and the
 * header's like button each call a service and then patch local state instead of reloading. caps,
 * header, imageViewLike and textViewLikeCount are set only when a list load succeeds, and the
 * later handlers read them.
 */
package com.velrerio.keps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.filippudak.ProgressPieView.ProgressPieView;
import com.velrerio.keps.AlertDialogWrapper;
import com.velrerio.keps.R;
import com.velrerio.keps.adapter.CommentListAdapter;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.CommentListRequestBean;
import com.velrerio.keps.bean.request.CommentRequestBean;
import com.velrerio.keps.bean.request.LikeRequestBean;
import com.velrerio.keps.bean.response.CommentListResponseBean;
import com.velrerio.keps.bean.response.CommentResponseBean;
import com.velrerio.keps.bean.response.LikeResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.dialog.LoadinDialog;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.model.Comment;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.utils.DateConvert;
import com.velrerio.keps.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentActivity extends BaseActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private ListView listViewComments;
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter created once
     * in onCreate keeps seeing the same instance.
     */
    private ArrayList<Comment> comments;
    private CommentListAdapter adapter;
    private CircleImageView toolbarOwner;
    private ImageView toolbarToggle;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private EditText editTextComment;
    private Button buttonSend;
    /**
     * Kept from onResume so that a pull-to-refresh can resend the same request.
     */
    private CommentListRequestBean commentListRequestBean;
    private int capsId;
    /**
     * The header currently attached to the list. It is removed before each reload and rebuilt on
     * each successful load, so headers do not stack up.
     */
    private ViewGroup header;
    /**
     * Null until the first successful list load, and onMenuItemClick checks for that.
     */
    private Caps caps;
    private TextView textViewLikeCount;
    private ImageView imageViewLike;
    /**
     * Shown once in onCreate; each list response, success or failure, dismisses it.
     */
    private LoadinDialog loadinDialog;
    protected SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarOwner = (CircleImageView) findViewById(R.id.toolbar_owner_photo);
        toolbarOwner.setOnClickListener(this);
        toolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarToggle.setImageResource(R.drawable.ic_arrow_back_white_18dp);
        comments = new ArrayList<Comment>();
        loadinDialog = new LoadinDialog();
        loadinDialog.show(getSupportFragmentManager(), "loading");
        listViewComments = (ListView) findViewById(R.id.listview_comment);
        // The adapter is created here but attached only in the load callback, after the header has
        // been added.
        adapter = new CommentListAdapter(CommentActivity.this, 0, comments);
        toolbarToggle.setOnClickListener(this);
        buttonSend = (Button) findViewById(R.id.button_send);
        buttonSend.setOnClickListener(this);
        toolbar.inflateMenu(R.menu.menu_more);
        toolbar.setOnMenuItemClickListener(this);
        editTextComment = (EditText) findViewById(R.id.edittext_comment);
        editTextComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only when the text has a non-whitespace character;
                // for example "  " trims to empty and disables it. Until the first edit, the
                // button keeps the state it has from the layout.
                if (TextUtils.isEmpty(editTextComment.getText().toString().trim())) {
                    buttonSend.setEnabled(false);
                    buttonSend.setAlpha(0.5f);
                } else {
                    buttonSend.setEnabled(true);
                    buttonSend.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes sure the spinner is showing, because the response callbacks turn it off
                // only when isRefreshing is true.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                // Clearing the comments and dropping the header before the call keeps the reload
                // from duplicating rows or adding a second header.
                comments.clear();
                listViewComments.removeHeaderView(header);
                callCapsCommentListService(commentListRequestBean);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with extras. A missing caps_id falls back to 0.
        capsId = getIntent().getExtras().getInt("caps_id", 0);
        // Loading here rather than in onCreate means that returning from another screen, such as
        // login or report, shows fresh data.
        comments.clear();
        listViewComments.removeHeaderView(header);
        commentListRequestBean = new CommentListRequestBean(CapsApplication.userId, CapsApplication.token, capsId);
        callCapsCommentListService(commentListRequestBean);
    }

    @NonNull
    @Override
    public int getLayoutResource() {
        return R.layout.layout_comment;
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void onClick(View v) {
        // The send button reads login state from shared preferences, while the header's like
        // button reads CapsApplication.isFBLogin.
        boolean fblogin = CapsApplication.sharedPrefHelper.getFBLogin();
        String text = editTextComment.getText().toString().trim();
        switch (v.getId()) {
            case R.id.toolbar_toggle:
                // Unlike the back key, the toolbar arrow opens HomeActivity explicitly as well as
                // finishing this screen.
                Intent intent = new Intent(this, HomeActivity.class);
                finish();
                startActivity(intent);
                break;
            case R.id.button_send:
                // Users not logged in through Facebook are sent to LoginActivity1 instead, and
                // their text stays in the field.
                if (fblogin) {
                    if (!TextUtils.isEmpty(text)) {
                        // The keyboard is hidden before the request goes out. The field is cleared
                        // only when the service succeeds.
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
                        // The caps id comes from the intent, so sending works even when the list
                        // load failed.
                        CommentRequestBean commentRequestBean = new CommentRequestBean(CapsApplication.userId, CapsApplication.token, capsId, text);
                        callCapsCommentService(commentRequestBean);
                    }
                } else {
                    intent = new Intent(this, LoginActivity1.class);
                    startActivity(intent);
                }
                break;

        }
    }


    /**
     * Loads the caps and its comments asynchronously. On success it sets the toolbar's title and
     * owner photo, rebuilds the header, attaches the adapter and appends the comments.
     */
    private void callCapsCommentListService(CommentListRequestBean commentListRequestBean) {
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().getUserComments(commentListRequestBean.builtTypedInput(), new Callback<CommentListResponseBean>() {
            @Override
            public void success(CommentListResponseBean commentListResponseBean, Response response) {
                // A null body, or one without a caps (the server did not find it), leaves the list
                // untouched but still stops both loading indicators below.
                if (commentListResponseBean != null && commentListResponseBean.getCaps() != null) {
                    toolbarTitle.setText(commentListResponseBean.getCaps().getOname());
                    // FB_LINK is used as a format pattern filled with the owner's Facebook id,
                    // which gives the image URL for the toolbar avatar.
                    ImageLoader.getInstance().displayImage((String.format(Locale.ENGLISH, ApplicationConstant.FB_LINK, commentListResponseBean.getCaps().getoFid())),
                            toolbarOwner, DisplayOptions.capsOwnerOptions);

                    caps = commentListResponseBean.getCaps();
                    setListViewHeader(caps);
                    // setAdapter comes after setListViewHeader's addHeaderView, because before
                    // Android 4.4 a ListView accepts header views only before an adapter is set.
                    listViewComments.setAdapter(adapter);
                    // A null or empty comment list leaves comments empty, so only the header is
                    // shown.
                    if (commentListResponseBean.getComments() != null && commentListResponseBean.getComments().size() > 0) {
                        comments.addAll(commentListResponseBean.getComments());
                    }
                    adapter.notifyDataSetChanged();
                }
                loadinDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                loadinDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * On success no server data is used. The new comment is built locally from the saved Facebook
     * name and id, the current user id, the current time in milliseconds and the text in the
     * field, and is then appended to the list.
     */
    private void callCapsCommentService(CommentRequestBean commentRequestBean) {
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().commentCaps(commentRequestBean.builtTypedInput(), new Callback<CommentResponseBean>() {
            @Override
            public void success(CommentResponseBean commentResponseBean, Response response) {
                String name = CapsApplication.sharedPrefHelper.getFBName();
                Long ofid = CapsApplication.sharedPrefHelper.getFbId();
                Comment comment = new Comment(name, CapsApplication.userId, System.currentTimeMillis(), editTextComment.getText().toString(), ofid);
                comments.add(comment);
                adapter.notifyDataSetInvalidated();
                // Clearing the field fires the text watcher, which disables the send button again.
                editTextComment.setText("");

            }

            @Override
            public void failure(RetrofitError error) {
                // The text is left in the field, so the user can send it again.
                AppMsg.makeText(CommentActivity.this, getString(R.string.alert_message), AppMsg.STYLE_ALERT).show();
            }
        });
    }

    /**
     * Inflates a new header row for the caps and sizes its image to the screen width, keeping the
     * caps' aspect ratio. It fills in the counts, date, title and like state, then adds the row to
     * the list. It also reassigns header, imageViewLike and textViewLikeCount, which
     * callLikeService later updates.
     */
    private void setListViewHeader(final Caps caps) {

        float screenWidth = Utils.getScreenWidth(CommentActivity.this);
        float newHeight = screenWidth;

        // The height is scaled to keep the aspect ratio at full screen width; for example, a
        // 640×480 caps on a 1080-pixel-wide screen gives 480 × 1080 / 640 = 810. If either
        // dimension is zero, the square default is kept.
        if (caps.getWidth() != 0 && caps.getHeight() != 0) {
            newHeight = (caps.getHeight() * screenWidth) / caps.getWidth();
        }

        LayoutInflater inflater = getLayoutInflater();
        // Passing the list as parent with attachToRoot false gives the row list layout params
        // without attaching it; addHeaderView attaches it at the end.
        header = (ViewGroup) inflater.inflate(R.layout.comment_caps_row, listViewComments, false);

        TextView textViewDate = (TextView) header.findViewById(R.id.textview_caps_date);
        final ImageView imageViewCaps = (ImageView) header.findViewById(R.id.imageview_caps);
        TextView textViewTitle = (TextView) header.findViewById(R.id.textview_caps_title);
        imageViewLike = (ImageView) header.findViewById(R.id.imageview_like);
        textViewLikeCount = (TextView) header.findViewById(R.id.textview_caps_like_count);
        TextView textViewCommentCount = (TextView) header.findViewById(R.id.textview_caps_comment_count);
        // Both sizes are truncated to whole pixels by the int casts; for example, 810.6 becomes
        // 810.
        imageViewCaps.setLayoutParams(new FrameLayout.LayoutParams((int) screenWidth, (int) newHeight));
        final ProgressPieView progressBar = (ProgressPieView) header.findViewById(R.id.progress);

        ImageLoader.getInstance().displayImage(ApplicationConstant.getCapsLink(caps.getId()), imageViewCaps,
                DisplayOptions.capsOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Clearing the bitmap when loading starts keeps an earlier image from
                        // showing while the progress pie fills.
                        imageViewCaps.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // The 100.0f makes the division floating point, so a partial download is
                        // not truncated to 0 as integer division would do; for example, 30 of 120
                        // gives round(25.0) = 25.
                        progressBar.setProgress(Math.round(100.0f * current / total));

                    }
                });
        // The counts are turned into strings first, because setText with an int would treat it as
        // a string resource id.
        textViewLikeCount.setText(caps.getLikes() + "");
        textViewCommentCount.setText(caps.getComments() + "");
        textViewDate.setText(DateConvert.getDate(caps.getDate()));

        // isLiked uses 1 for liked and 0 for not liked. Any other value shows the empty heart here
        // and is ignored by the click handler.
        if (caps.getIsLiked() == 1) {
            imageViewLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.like_full_pink));
        } else {
            imageViewLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.like_empty_pink));
        }
        imageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CapsApplication.isFBLogin) {

                    // A tap requests the opposite of the current state: 0 sends a like (1) and 1
                    // sends an unlike (0). Users who are not logged in are sent to LoginActivity1
                    // instead.
                    if (caps.getIsLiked() == 0) {
                        LikeRequestBean likeRequestBean = new LikeRequestBean(CapsApplication.userId, CapsApplication.token, caps.getId(), 1);
                        callLikeService(likeRequestBean);
                    } else if (caps.getIsLiked() == 1) {
                        LikeRequestBean likeRequestBean = new LikeRequestBean(CapsApplication.userId, CapsApplication.token, caps.getId(), 0);
                        callLikeService(likeRequestBean);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CommentActivity.this, LoginActivity1.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        textViewTitle.setText(caps.getTitle());
        listViewComments.addHeaderView(header);
    }

    /**
     * Sends the like or unlike. Only after the server accepts it does the code flip isLiked,
     * change the count by one and swap the heart; the response body is not read. On failure the
     * header stays as it was.
     */
    private void callLikeService(final LikeRequestBean likeRequestBean) {
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().likeCaps(likeRequestBean.builtTypedInput(), new Callback<LikeResponseBean>() {
            @Override
            public void success(LikeResponseBean likeResponseBean, Response response) {
                int drawable;
                // A second tap's answer finds the state already at its target and changes nothing.
                if (caps.getIsLiked() == likeRequestBean.getIsLiked()) return;
                // toggle the local like state to match the request that just succeeded
                if (caps.getIsLiked() == 0) {
                    caps.setIsLiked(1);
                    // For example, with 12 likes and isLiked 0, a successful like sets isLiked to
                    // 1 and the counter shows 13.
                    caps.setLikes(caps.getLikes() + 1);
                    drawable = R.drawable.like_full_pink;
                } else {
                    caps.setIsLiked(0);
                    caps.setLikes(caps.getLikes() - 1);
                    drawable = R.drawable.like_empty_pink;
                }
                // The heart is the view's background, as set in setListViewHeader.
                imageViewLike.setBackgroundDrawable(getResources().getDrawable(drawable));
                imageViewLike.invalidate();
                textViewLikeCount.setText(caps.getLikes() + "");
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean ret = false;
        switch (menuItem.getItemId()) {
            case R.id.action_more:
                boolean isMine = false;
                // Nothing to offer until the caps has loaded.
                if (caps == null) break;
                // Ownership is compared with compareTo on the boxed values rather than ==. This
                // needs getOwner to be non-null.
                if (caps.getOwner().compareTo(CapsApplication.userId) == 0) isMine = true;

                AlertDialogWrapper.createAlertForMore(CommentActivity.this, caps.getTitle(), isMine, caps.getId(), caps.getOwner());
                ret = true;
                break;
        }
        return ret;
    }
}
