/*
 * Shows one user's profile: a header with name, join date, photo and counts, and a grid of that
 * user's caps loaded 100 at a time from the personDetail service. onCreate reads the owner id from
 * the intent, sends the first page request, binds the views, and installs pull-to-refresh and
 * scroll-to-end paging. callProfileTimeLine is the one path for all three, and its callback fills
 * both the grid and the header. The loadingMore and stopLoadingData flags are shared between the
 * scroll listener and the callback; they keep the listener from asking for a page while one is
 * pending or after an empty page. The toolbar arrow, the home menu item and the back key all
 * return to HomeActivity.
 */
package com.velrerio.keps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerio.keps.R;
import com.velrerio.keps.adapter.ProfileGridAdapter;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.PersonDetailRequestBean;
import com.velrerio.keps.bean.response.PersonDetailResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;
import com.velrerio.keps.utils.DateConvert;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PersonDetailRequestBean personDetailRequestBean;
    private TextView textViewCreatedDate;
    private TextView textViewSumCaps;
    private TextView textViewName;
    private TextView textViewSumLike;
    private TextView textViewSumComment;
    private CircleImageView imageViewProfile;

    /**
     * Backing list shared with the adapter; the callback changes it in place and then notifies the
     * adapter, so it must not be replaced by another list.
     */
    private List<Caps> list;
    private ProfileGridAdapter adapter;
    /**
     * Starts true so scrolling cannot request a next page before the first page has answered;
     * every successful response clears it.
     */
    private boolean loadingMore = true;
    /**
     * Set when a response brings no caps, which stops scroll paging until a later non-empty
     * response clears it.
     */
    private boolean stopLoadingData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-in pair for entering; the reverse pair is used when going back home.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Falls back to the default id when the intent has no extras or no owner_id, and that
        // default closes the screen below.
        Long ownerId = ApplicationConstant.DEFAULT_USER_ID;

        if (bundle != null) {
            ownerId = bundle.getLong("owner_id", ApplicationConstant.DEFAULT_USER_ID);
        }

        if (!ownerId.equals(ApplicationConstant.DEFAULT_USER_ID)) {
            // First page: cursor 0 and page size 100. It is kept in a field so pull-to-refresh can
            // resend it and reload from the start.
            personDetailRequestBean = new PersonDetailRequestBean(CapsApplication.userId,
                    CapsApplication.token, ownerId, 0L, 100L);
            callProfileTimeLine(personDetailRequestBean);
        } else {
            // finish() does not end onCreate, so the views below are still looked up and wired
            // while the screen closes.
            finish();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Null only when no valid owner id was given; the resent request has cursor 0, so
                // its answer replaces the grid.
                if (personDetailRequestBean != null) {
                    callProfileTimeLine(personDetailRequestBean);
                }
            }
        });

        textViewCreatedDate = (TextView) findViewById(R.id.textview_created_date);
        textViewSumCaps = (TextView) findViewById(R.id.textview_sum_caps);
        textViewName = (TextView) findViewById(R.id.textview_name);
        textViewSumLike = (TextView) findViewById(R.id.textview_sum_like);
        textViewSumComment = (TextView) findViewById(R.id.textview_sum_comment);
        imageViewProfile = (CircleImageView) findViewById(R.id.imageview_owner_photo);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Show back button and title
        ImageView imageViewToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        imageViewToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_18dp));
        imageViewToggle.setOnClickListener(this);
        TextView textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        textViewTitle.setText("Profil");

        list = new ArrayList<>();
        adapter = new ProfileGridAdapter(this, list);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        // ownerId is reassigned above, so the anonymous listener needs this final copy to capture.
        final Long finalOwnerId = ownerId;
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10, visibleItemCount 6 and totalItemCount 16 give
                // lastItem 16, so the end of the grid is showing and a next page may be requested.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // Both flags must be clear before the next page is requested. loadingMore is
                    // set until the page answers; stopLoadingData once a page comes back empty.
                    if (!loadingMore && !stopLoadingData) {
                        loadingMore = true;
                        // The id of the last loaded cap is the cursor for the next page. The list
                        // is non-empty here: loadingMore stays true until the first answer, and
                        // any empty answer sets stopLoadingData.
                        long lastCapsId = list.get(list.size() - 1).getId();
                        // This local request shadows the field, so the field keeps cursor 0 for
                        // refresh.
                        PersonDetailRequestBean personDetailRequestBean = new PersonDetailRequestBean(
                                CapsApplication.userId, CapsApplication.token, finalOwnerId, lastCapsId, 100L);
                        callProfileTimeLine(personDetailRequestBean);
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public int getLayoutResource() {
        // Layout holding every view id looked up in onCreate.
        return R.layout.layout_profile;
    }

    @Override
    public Toolbar getToolbar() {
        // Null until onCreate has looked it up.
        return this.toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            // The home/up item leaves for HomeActivity instead of getting the default handling.
            case android.R.id.home:
                backToHome();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    /**
     * Starts HomeActivity with the reverse slide and closes this screen. The toolbar arrow, the
     * home menu item and the back key all use it.
     */
    private void backToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToHome();
    }

    /**
     * Sends the request to the personDetail service and applies the answer to the grid and the
     * header. It runs for the first page, for refresh and for each next page, and the request's
     * caps id tells them apart.
     */
    private void callProfileTimeLine(PersonDetailRequestBean personDetailRequestBean) {
        CapsApplication.servicesApiProvider
                .getServiceApi()
                .getKepsServices().personDetail(
                personDetailRequestBean
                        .builtTypedInput(),
                new RequestCallback<PersonDetailResponseBean>() {
                    @Override
                    public void success(
                            PersonDetailResponseBean personDetailResponseBean) {
                        // A next page (cursor not 0) is appended to the grid; the first page
                        // replaces it.
                        boolean nextPage = personDetailRequestBean.getCapsId() != 0;
                        // Cleared on every success so the scroll listener can ask again.
                        loadingMore = false;
                        // A null caps list and an empty one both count as no data.
                        if (personDetailResponseBean.getCaps() != null && personDetailResponseBean.getCaps().size() > 0) {
                            stopLoadingData = false;
                            swipeRefreshLayout.setRefreshing(false);
                            // Example: a refresh with cursor 0 that returns 40 caps clears the
                            // grid and shows 40; a next page of 100 after that gives 140.
                            if (!nextPage) list.clear();
                            list.addAll(personDetailResponseBean.getCaps());
                            adapter.notifyDataSetChanged();
                            textViewSumComment.setText(getString(R.string.sum_comment_count,
                                    personDetailResponseBean.getCommentsCnt()));
                            // This count is the number of caps loaded into the grid.
                            textViewSumCaps.setText(getString(R.string.sum_caps_count, list.size()));
                            textViewSumLike.setText(getString(R.string.sum_like_count,
                                    personDetailResponseBean.getLikesCnt()));
                            textViewName.setText(personDetailResponseBean.getName());
                            textViewCreatedDate.setText(getString(R.string.sum_create_account,
                                    DateConvert.getDate(personDetailResponseBean.getCreate())));
                            // FB_LINK is used as a format pattern with the owner's fid to build
                            // the photo URL shown in the round image.
                            ImageLoader.getInstance().displayImage(String.format(Locale.ENGLISH,
                                    ApplicationConstant.FB_LINK, personDetailResponseBean.getFid()), imageViewProfile,
                                    DisplayOptions.capsOwnerOptions);
                        } else {
                            // No caps on the first page empties the grid; an empty next page keeps
                            // it and ends the paging. The header is updated either way.
                            stopLoadingData = true;
                            if (!nextPage) list.clear();
                            adapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            textViewSumComment.setText(getString(R.string.sum_comment_count,
                                    personDetailResponseBean.getCommentsCnt()));
                            textViewSumCaps.setText(getString(R.string.sum_caps_count, list.size()));
                            textViewSumLike.setText(getString(R.string.sum_like_count,
                                    personDetailResponseBean.getLikesCnt()));
                            textViewName.setText(personDetailResponseBean.getName());
                            textViewCreatedDate.setText(getString(R.string.sum_create_account,
                                    DateConvert.getDate(personDetailResponseBean.getCreate())));
                            ImageLoader.getInstance().displayImage(String.format(Locale.ENGLISH,
                                    ApplicationConstant.FB_LINK, personDetailResponseBean.getFid()), imageViewProfile,
                                    DisplayOptions.capsOwnerOptions);
                        }
                    }

                    @Override
                    public void failure(RestError error) {
                        // Any failure stops the spinner and closes the profile.
                        swipeRefreshLayout.setRefreshing(false);
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_toggle:
                backToHome();
                break;
            default:
                break;
        }
    }
}
