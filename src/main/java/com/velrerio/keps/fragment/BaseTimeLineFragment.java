/*
 * Shared base for the timeline tabs: a subclass's getPosition picks which HomeActivity list feeds
 * the RecyclerView adapter, which index pull-to-refresh passes to HomeActivity.refresh, and
 * whether endless scrolling is on. getTimeLineResult, setSelection and likeCaps are public hooks
 * that update the shown list after its data changes. The floating menu starts a camera capture or
 * gallery pick, and the chosen image Uri is kept across recreation and then passed to
 * CreateCapsActivity. Order matters: onCreate builds the adapter, onViewCreated binds the views to
 * it, and onActivityCreated relies on the swipe layout found in onViewCreated.
 */
package com.velrerio.keps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.velrerio.keps.R;
import com.velrerio.keps.activity.CreateCapsActivity;
import com.velrerio.keps.activity.HomeActivity;
import com.velrerio.keps.adapter.TimeLineRecylerViewAdapter;

import java.io.File;

public abstract class BaseTimeLineFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView listview = null;
    private TimeLineRecylerViewAdapter adapter;
    private FloatingActionsMenu floatingActionsMenu;
    /**
     * Request codes for the two startActivityForResult calls; only GALLERY_REQUEST changes
     * selectedImageUri in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1889;
    private Uri selectedImageUri;
    /**
     * Each capture writes to this same file name, so a new photo replaces the previous one.
     */
    public static String FILE_NAME = "keps.png";
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeActivity activity;

    /**
     * Endless-scroll state: previousTotal is the item count after the last load, loading blocks a
     * new request until that count grows, and visibleThreshold is how close to the end a load
     * starts.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;

    public abstract int getPosition();

    /**
     * The layout must contain the swipe_refresh, listview, multiple_actions, action_gallery and
     * action_camera views that onViewCreated looks up.
     */
    @Override
    public @NonNull int getLayoutResource() {
        return R.layout.home1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A camera result after a recreation still finds the photo's file.
        if (savedInstanceState != null) {
            selectedImageUri = savedInstanceState.getParcelable("image_uri");
        }
        switch (getPosition()) {
            case 0:
                adapter = new TimeLineRecylerViewAdapter(((HomeActivity) getActivity()).capsNewArrayList, getActivity(),getPosition());
                break;
            case 1:
                adapter = new TimeLineRecylerViewAdapter(((HomeActivity) getActivity()).capsTrendArrayList, getActivity(),getPosition());
                break;
            case 2:
                adapter = new TimeLineRecylerViewAdapter(((HomeActivity) getActivity()).capsAllArrayList, getActivity(),getPosition());
                break;
        }
    }

    @Override
    public void onActivityCreated(
            @Nullable
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final HomeActivity act = (HomeActivity) getActivity();
        // swipeRefreshLayout was set in onViewCreated, which runs before onActivityCreated for a
        // fragment with a view.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner on if the gesture has not, so it stays visible until
                // getTimeLineResult turns it off.
                if (!swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(true);
                // Asks HomeActivity to reload the list that matches this tab.
                switch (getPosition()){
                    case 0: act.refresh(0);
                        break;
                    case 1: act.refresh(1);
                        break;
                    case 2: act.refresh(2);
                        break;
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        listview = (RecyclerView) view.findViewById(R.id.listview);
        floatingActionsMenu = (FloatingActionsMenu)view.findViewById(R.id.multiple_actions);
        FloatingActionButton actionGallery = (FloatingActionButton) view.findViewById(R.id.action_gallery);
        actionGallery.setOnClickListener(this);
        FloatingActionButton actionCamera = (FloatingActionButton) view.findViewById(R.id.action_camera);
        actionCamera.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(mLayoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        // adapter was built in onCreate, before the view existed.
        listview.setAdapter(adapter);

        // Only the position-0 tab pages in more items as the user scrolls.
        if (getPosition() == 0) {
            listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    visibleItemCount = listview.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // After a load request, wait until the item count grows past previousTotal
                    // before allowing another.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Example: 40 items, 8 visible, first visible 27 gives 40-8=32 <= 27+5=32, so
                    // a load starts; with first visible 26, 32 <= 31 fails and nothing happens.
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached
                        Log.i("...", "end called");
                        ((HomeActivity) getActivity()).newFragmentLoadMore();
                        // Blocks further requests until the item count rises above previousTotal.
                        loading = true;

                    }

                }
            });
        }
    }


    /**
     * Stops the refresh spinner and redraws the whole list; the null checks let this run before
     * the view or adapter exists.
     */
    public void getTimeLineResult() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Jumps to the top without animation, and does nothing until onViewCreated has created the
     * layout manager.
     */
    public void setSelection() {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Redraws one row; unlike the other hooks it requires adapter to exist.
     */
    public void likeCaps(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_camera:
                floatingActionsMenu.collapse();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = null;
                // Uses external storage when it is mounted, otherwise the app's cache dir; either
                // way the path is fixed.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    photo = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
                } else {
                    photo = new File(getActivity().getCacheDir(), FILE_NAME);
                }
                if (photo != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    // onActivityResult reads the camera photo's location from this field, not from
                    // the result Intent, so it is set before the capture starts.
                    selectedImageUri = Uri.fromFile(photo);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
                break;
            case R.id.action_gallery:
                floatingActionsMenu.collapse();
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chooser lets the user pick which app supplies the image; its answer comes
                // back under GALLERY_REQUEST.
                startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY_REQUEST);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore a pending camera target if the fragment is recreated while
        // the camera is open.
        outState.putParcelable("image_uri", selectedImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A gallery pick replaces the field with the chosen image's Uri; a camera result
                // keeps the file Uri set in onClick.
                case GALLERY_REQUEST:
                    selectedImageUri = data.getData();
                    break;
            }
            // A failure here, such as a null selectedImageUri, shows a short info message and logs
            // it instead of crashing.
            try {
                Intent intent = new Intent(getActivity(), CreateCapsActivity.class);
                // CreateCapsActivity receives the Uri as a string under the extra image_uri.
                intent.putExtra("image_uri", selectedImageUri.toString());
                startActivity(intent);
            } catch (Exception e) {
                AppMsg.makeText(getActivity(), "Hata olustu, tekrar deneyiniz", AppMsg.STYLE_INFO).show();
                Log.e("Camera", e.toString());
            }
        }
    }
}
