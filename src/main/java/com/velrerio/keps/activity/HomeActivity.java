/*
 * Runs the home screen: a navigation drawer of categories read from a content provider through a
 * cursor loader, and a three-page timeline pager whose pages are drawn from lists held here.
 * Categories are requested from the service on create and again whenever the loaded table is
 * empty, and a successful answer rewrites the provider table that the loader reads. Page
 * selection, refresh, drawer picks and load-more all send timeline requests through
 * callTimeLineService, which fills the list of the tab that asked and calls that tab's
 * getTimeLineResult. Like taps go through callLikeService, whose success updates the matching item
 * in every list and tells each fragment by index. Most requests reuse the single
 * timeLineRequestBean, which the first page selection creates.
 */
package com.velrerio.keps.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.velrerio.keps.R;
import com.velrerio.keps.adapter.NavigationDrawerAdapter;
import com.velrerio.keps.adapter.ViewPagerTimeLineAdapter;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.CategoryRequestBean;
import com.velrerio.keps.bean.request.LikeRequestBean;
import com.velrerio.keps.bean.request.TimeLineRequestBean;
import com.velrerio.keps.bean.response.CategoryResponseBean;
import com.velrerio.keps.bean.response.LikeResponseBean;
import com.velrerio.keps.bean.response.TimeLineResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.fragment.AllFragment;
import com.velrerio.keps.fragment.NewFragment;
import com.velrerio.keps.fragment.TrendFragment;
import com.velrerio.keps.handler.ResultHandler;
import com.velrerio.keps.model.Caps;
import com.velrerio.keps.model.Category;
import com.velrerio.keps.model.MapModel;
import com.velrerio.keps.page_transformer.DepthPageTransformer;
import com.velrerio.keps.provider.ContentsProvider;
import com.velrerio.keps.provider.DisplayOptions;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as loader callback for the category cursor, as click listener for the toolbar toggle,
 * profile image and drawer buttons, and as item listener for the drawer rows. The public lists and
 * the category field hold the state shared with the timeline pages, and each caps list belongs to
 * exactly one tab.
 */
public class HomeActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        NavigationDrawerAdapter.OnClickItemListener {


    private DrawerLayout drawerLayout;
    private RelativeLayout drawerView;
    private NavigationDrawerAdapter adapter;
    private LinearLayout mainView;
    private ImageButton imageButtonAbout, imageButtonSettings;
    private TextView textViewName;
    private CircleImageView imageViewProfile;
    private Toolbar toolbar;
    private ImageView toolbarToggle;
    private TextView toolbarTitle;
    private ActionBarDrawerToggle toggle;
    private ViewPagerTimeLineAdapter timeLineAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * The drawer adapter wraps this same instance, so it is cleared and refilled in place and
     * never reassigned. A row's index in this list is used directly as the category number in
     * onClickItem.
     */
    public ArrayList<Category> categories;
    private CharSequence title;
    /**
     * Selected drawer position, sent as the request category. It starts at 0, the first row, which
     * the category service writes with id 0.
     */
    public int category = 0;
    /**
     * Request shared by page selection, refresh and drawer picks. It stays null until the first
     * onPageSelected or callTimeLine builds it.
     */
    private TimeLineRequestBean timeLineRequestBean;
    private ListView listView;
    /**
     * Tab index 0 New, 1 Trend, 2 All, matching the addItem order below. Timeline responses are
     * routed by the page of the request that asked for them, which is the tab that sent it.
     */
    private int viewPagerPosition = 2;
    private int directory = 0;
    /**
     * Caps shown on the New, Trend and All tabs. callTimeLineService replaces their contents and
     * notifyFragment edits items in place, so the positions passed to likeCaps are indexes into
     * these lists.
     */
    public ArrayList<Caps> capsNewArrayList;
    public ArrayList<Caps> capsTrendArrayList;
    public ArrayList<Caps> capsAllArrayList;

    public HashMap<Integer, MapModel> capsMap;

    private TextView tvPre;
    private ImageView imgPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        title = getString(R.string.app_name);
        toolbarTitle.setText(title);
        toolbarToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu_white_18dp));
        toolbarToggle.setOnClickListener(this);


        // The lists are created before the category call and the loader start, because callbacks
        // from either one write into them.
        capsNewArrayList = new ArrayList<>();
        capsTrendArrayList = new ArrayList<>();
        capsAllArrayList = new ArrayList<>();
        categories = new ArrayList<>();

        capsMap = new HashMap<>();
        // Starts the category fetch. Its success rewrites the provider table the loader below
        // reads, and its failure falls back to callTimeLine.
        callCategoryService();
        // Loader id 0 is the category cursor; onCreateLoader ignores the id and always queries the
        // category uri.
        getSupportLoaderManager().initLoader(0, null, this);
        imageViewProfile = (CircleImageView) findViewById(R.id.imageview_profile);
        imageViewProfile.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        imageButtonAbout = (ImageButton) findViewById(R.id.imagebutton_about);
        imageButtonSettings = (ImageButton) findViewById(R.id.imagebutton_settings);
        imageButtonSettings.setOnClickListener(this);
        imageButtonAbout.setOnClickListener(this);


        drawerView = (RelativeLayout) findViewById(R.id.drawerView);
        // The adapter wraps the same categories list that onLoadFinished fills, so calling
        // notifyDataSetChanged after clear and add is enough to refresh the drawer.
        adapter = new NavigationDrawerAdapter(this, 0, categories, this);
        adapter.setNotifyOnChange(true);
        mainView = (LinearLayout) findViewById(R.id.container);
        textViewName = (TextView) findViewById(R.id.textview_name);

        // Both open and close rebuild the options menu, and sliding moves the main content along
        // with the drawer.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {


            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                supportInvalidateOptionsMenu();
            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the main content by the drawer width times the offset. For example, a 300
                // px drawer half open moves the content 150 px to the right. The drawer is then
                // raised above it and relaid.
                mainView.setTranslationX(drawerView.getWidth() * slideOffset);
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();


            }


        };
        drawerLayout.setDrawerListener(toggle);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabsstrip);



        listView.setAdapter(adapter);


        // Keeps one page on each side alive, so from the middle Trend page both New and All stay
        // in memory.
        viewPager.setOffscreenPageLimit(1);

        // Pages are added at indexes 0 to 2. callTimeLineService and notifyFragment cast getItem
        // by these same indexes, so the order and types here must stay in step with them.
        timeLineAdapter = new ViewPagerTimeLineAdapter(getApplicationContext(), getSupportFragmentManager());
        timeLineAdapter.addItem(0, new NewFragment());
        timeLineAdapter.addItem(1, new TrendFragment());
        timeLineAdapter.addItem(2, new AllFragment());
        viewPager.setAdapter(timeLineAdapter);
        pagerSlidingTabStrip.setTextColor(Color.WHITE);
        pagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // Converts with the system density. At density 2.0, 16 dp becomes 32 px.
        int tabTextSize = dpToPx(16);
        pagerSlidingTabStrip.setTextSize(tabTextSize);
        pagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);
        // The listener is set on the tab strip, which passes pager events on to it. Each page
        // fetches only while its list is empty, so returning to a filled tab makes no request.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {

                    case 0:
                        if (capsNewArrayList.isEmpty()) {
                            // Reusing the shared request keeps its category, direction and cursor
                            // from earlier calls, and only points it at this page with fresh
                            // credentials.
                            if (timeLineRequestBean != null) {
                                timeLineRequestBean.setPage(0);
                                timeLineRequestBean.setId(CapsApplication.userId);
                                timeLineRequestBean.setToken(CapsApplication.token);

                            } else {
                                // The first use builds the shared request with cursor 0, the
                                // current category, direction NEXT and the default page size.
                                timeLineRequestBean = new TimeLineRequestBean(CapsApplication.userId, CapsApplication.token, 0, category, 0, ApplicationConstant.DIRECTION.NEXT.ordinal(), ApplicationConstant.DEFAULT_PAGE_SIZE);
                            }
                            callTimeLineService(timeLineRequestBean);
                        }

                        break;
                    case 1:
                        if (capsTrendArrayList.isEmpty()) {
                            if (timeLineRequestBean != null) {
                                timeLineRequestBean.setPage(1);
                                timeLineRequestBean.setId(CapsApplication.userId);
                                timeLineRequestBean.setToken(CapsApplication.token);

                            } else {
                                timeLineRequestBean = new TimeLineRequestBean(CapsApplication.userId, CapsApplication.token, 0, category, 1, ApplicationConstant.DIRECTION.NEXT.ordinal(), ApplicationConstant.DEFAULT_PAGE_SIZE);
                            }
                            callTimeLineService(timeLineRequestBean);
                        }

                        break;

                    case 2:

                        if (capsAllArrayList.isEmpty()) {

                            if (timeLineRequestBean != null) {
                                timeLineRequestBean.setPage(2);
                                timeLineRequestBean.setId(CapsApplication.userId);
                                timeLineRequestBean.setToken(CapsApplication.token);

                            } else {
                                timeLineRequestBean = new TimeLineRequestBean(CapsApplication.userId, CapsApplication.token, 0, category, 2, ApplicationConstant.DIRECTION.NEXT.ordinal(), ApplicationConstant.DEFAULT_PAGE_SIZE);
                            }
                            callTimeLineService(timeLineRequestBean);
                        }
                        break;
                }
                // Recorded after the fetch, so that callTimeLine and onClickItem later request the
                // tab now on screen.
                viewPagerPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on page 2, All. Because this changes the item from page 0, the pager reports
        // onPageSelected(2), which sends the first All fetch while that list is empty.
        viewPager.setCurrentItem(viewPagerPosition);


    }

    /**
     * Truncates toward zero, so 1 dp at density 1.5 gives 1 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds the request from the user id and token held on the application class and hands it to
     * the callback overload below.
     */
    private void callCategoryService() {
        CategoryRequestBean categoryRequestBean = new CategoryRequestBean(CapsApplication.userId, CapsApplication.token);
        callCategoryService(getApplicationContext(), categoryRequestBean);
    }

    /**
     * Replaces any shared request with a new one for the current tab and category, using cursor 0
     * and direction NEXT, then fetches. It is only reached from a failed category call.
     */
    private void callTimeLine() {

        timeLineRequestBean = new TimeLineRequestBean(CapsApplication.userId, CapsApplication.token, 0, category,
                viewPagerPosition, ApplicationConstant.DIRECTION.NEXT.ordinal(), ApplicationConstant.DEFAULT_PAGE_SIZE);
        callTimeLineService(timeLineRequestBean);

    }


    public void settingsButtonClick() {
        Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    public void aboutButtonClick() {
        Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Opens the profile screen for the logged-in user, passing the id under owner_id.
     */
    public void profileImageClick() {
        Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
        intent.putExtra("owner_id", CapsApplication.userId);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts rather than inits, so the drawer list is read again from the provider every
        // time this screen returns to the foreground.
        getSupportLoaderManager().restartLoader(0, null, this);


        // Runs on every resume, so a login completed on another screen shows its name and avatar
        // here.
        loadProfileImage();

    }


    @Override
    @NonNull
    public int getLayoutResource() {
        return R.layout.layout_home;
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    private void loadProfileImage() {
        // When isFBLogin is set, the avatar url is formatted from FB_LINK and the stored id and
        // loaded asynchronously, and the stored name is shown. Otherwise the name is blanked and a
        // placeholder icon is shown.
        if (CapsApplication.isFBLogin) {
            final String profileUrl = String.format(Locale.ENGLISH, ApplicationConstant.FB_LINK, CapsApplication.sharedPrefHelper.getFbId());
            ImageLoader.getInstance().displayImage(profileUrl, imageViewProfile, DisplayOptions.capsOwnerOptions);
            textViewName.setText(CapsApplication.sharedPrefHelper.getFBName());

        } else {
            textViewName.setText("");
            imageViewProfile.setImageResource(R.drawable.ic_account_circle_black_48dp);

        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads every column and row of the category uri in default order. Projection, selection,
        // arguments and sort order are all null.
        return new CursorLoader(getApplicationContext(),
                ContentsProvider.getCategoryUri(),
                null,
                null,
                null,
                null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Cleared first because the same list is refilled on every reload started from onResume.
        categories.clear();
        // Throws before any row is read if the cursor lacks either column.
        final int nameColumn = data.getColumnIndexOrThrow(ContentsProvider.Categories.CATEGORY_NAME);
        final int idColumn = data.getColumnIndexOrThrow(ContentsProvider.Categories.CATEGORY_ID);
        while (data.moveToNext()) {
            Category category = new Category(
                    data.getInt(idColumn),
                    data.getString(nameColumn));

            categories.add(category);

        }

        // A non-empty table refreshes the drawer and keeps the first name as the title. The
        // toolbar text itself only changes in onCreate and onClickItem.
        if (categories.size() > 0) {
            adapter.notifyDataSetChanged();
            title = categories.get(0).getName();


        } else {
            // An empty table asks the service again. Its success writes rows into the table this
            // loader reads.
            CategoryRequestBean categoryRequestBean = new CategoryRequestBean(CapsApplication.userId, CapsApplication.token);
            callCategoryService(getApplicationContext(), categoryRequestBean);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Empties the drawer, since the cursor behind it is no longer usable.
        categories.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only a response with a non-empty category list triggers a rewrite. The rows written are a
     * fixed set of eleven, with ids 0 to 10 and fixed names, and do not depend on the entries in
     * the response. Deleting first means repeated successes never leave duplicate rows.
     */
    private void callCategoryService(final Context context, CategoryRequestBean categoryRequestBean) {
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().getCategoryList(categoryRequestBean.builtTypedInput(), new Callback<CategoryResponseBean>() {
            @Override
            public void success(CategoryResponseBean categoryResponseBean, Response response) {


                if (categoryResponseBean.getCategories() != null && categoryResponseBean.getCategories().size() > 0) {
                    context.getContentResolver().delete(ContentsProvider.getCategoryUri(), null, null);
                    // A single Categories object is reused, and each insert follows a fresh
                    // setCategoryId and setCategoryName pair.
                    ContentsProvider.Categories categories = new ContentsProvider.Categories(context);

                    Uri contentUri = ContentsProvider.getCategoryUri();
                    // Id 0 goes in first, matching the default category 0 and the drawer's first
                    // position.
                    categories.setCategoryId(0);
                    categories.setCategoryName("TÜMÜ");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(1);
                    categories.setCategoryName("SPOR");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());


                    categories.setCategoryId(2);
                    categories.setCategoryName("SİYASET");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(3);
                    categories.setCategoryName("HAYVANLAR");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(4);
                    categories.setCategoryName("MAGAZİN");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(5);
                    categories.setCategoryName("OKUL HAYATI");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(6);
                    categories.setCategoryName("SURVİVOR");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(7);
                    categories.setCategoryName("SEÇİM 2015");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(8);
                    categories.setCategoryName("FİLM REPLİKLERİ");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(9);
                    categories.setCategoryName("YETİŞKİN");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());

                    categories.setCategoryId(10);
                    categories.setCategoryName("ORTAYA KARIŞIK");
                    context.getContentResolver().insert(contentUri, categories.toContentValues());
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // On failure the drawer is left as it is, and the timeline is still fetched for
                // the current tab and category.
                callTimeLine();
            }
        });
    }


    /**
     * Sends the request and routes the answer by the tab it named. Tabs outside 0 to 2 change
     * nothing and notify no fragment.
     */
    private void callTimeLineService(TimeLineRequestBean timeLineRequestBean) {
        // Read now: the shared request object may be pointed at another tab before the answer.
        final int tab = timeLineRequestBean.getPage();
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().getTimeLine(timeLineRequestBean.builtTypedInput(), new RequestCallback<TimeLineResponseBean>() {
            @Override
            public void success(TimeLineResponseBean response) {
                // Every outcome but a load-more answer, including a null response and failure,
                // leaves the asking tab's list replaced or emptied and tells its fragment.
                if (response != null && response.getCaps() != null) {

                    switch (tab) {


                        case 0:

                            // A load-more answer (direction PRIOR) goes below the caps shown, and
                            // an empty one keeps them; any other answer replaces the list.
                            boolean loadMore = timeLineRequestBean.getDirection() == ApplicationConstant.DIRECTION.PRIOR.ordinal();
                            if (response.getCaps().size() > 0) {
                                if (!loadMore) capsNewArrayList.clear();
                                capsNewArrayList.addAll(response.getCaps());
                            } else if (!loadMore) {
                                capsNewArrayList.clear();
                            }

                            ((NewFragment) timeLineAdapter.getItem(0)).getTimeLineResult();
                            break;

                        case 1:
                            // Trend ignores direction: any non-empty answer replaces the list and
                            // an empty one clears it.
                            if (response.getCaps().size() > 0) {
                                capsTrendArrayList.clear();
                                capsTrendArrayList.addAll(response.getCaps());
                            } else {
                                capsTrendArrayList.clear();
                            }

                            ((TrendFragment) timeLineAdapter.getItem(1)).getTimeLineResult();
                            break;
                        case 2:
                            // All follows the same replace-or-clear rule as Trend.
                            if (response.getCaps().size() > 0) {
                                capsAllArrayList.clear();
                                capsAllArrayList.addAll(response.getCaps());
                            } else {
                                capsAllArrayList.clear();
                            }

                            ((AllFragment) timeLineAdapter.getItem(2)).getTimeLineResult();
                            break;
                    }
                } else {

                    // A null response or a null caps list clears the asking tab's list, then tells
                    // that tab's fragment.
                    switch (tab) {


                        case 0:

                            capsNewArrayList.clear();

                            ((NewFragment) timeLineAdapter.getItem(0)).getTimeLineResult();
                            break;

                        case 1:

                            capsTrendArrayList.clear();

                            ((TrendFragment) timeLineAdapter.getItem(1)).getTimeLineResult();
                            break;
                        case 2:

                            capsAllArrayList.clear();

                            ((AllFragment) timeLineAdapter.getItem(2)).getTimeLineResult();
                            break;
                    }
                }

            }

            @Override
            public void failure(RestError error) {
                // A failure is treated like an empty answer. No error is shown here.
                switch (tab) {


                    case 0:

                        capsNewArrayList.clear();

                        ((NewFragment) timeLineAdapter.getItem(0)).getTimeLineResult();
                        break;

                    case 1:

                        capsTrendArrayList.clear();

                        ((TrendFragment) timeLineAdapter.getItem(1)).getTimeLineResult();
                        break;
                    case 2:

                        capsAllArrayList.clear();

                        ((AllFragment) timeLineAdapter.getItem(2)).getTimeLineResult();
                        break;
                }
            }
        });
    }

    /**
     * Sends a like or unlike. Only a success changes local counts, through notifyFragment with the
     * requested state, while a failure is passed to ResultHandler with this activity.
     */
    private void callLikeService(final LikeRequestBean likeRequestBean) {
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().likeCaps(likeRequestBean.builtTypedInput(), new RequestCallback<LikeResponseBean>() {
            @Override
            public void success(LikeResponseBean response) {

                notifyFragment(likeRequestBean.getCapsId(), likeRequestBean.getIsLiked());

            }

            @Override
            public void failure(RestError error) {
                ResultHandler.handleError(error, HomeActivity.this);

            }
        });
    }

    /**
     * The same cap can appear in all three lists, so each list is searched separately, and only
     * its first match is changed. isLiked 1 marks the cap liked and adds one; any other value
     * marks it unliked and subtracts one. For example, a cap with 5 likes that is liked shows 6 in
     * every list holding it. Each fragment is given the index within its own list.
     */
    private void notifyFragment(int capsId, int isLiked) {

        // Sizes are read once, which holds because the loops neither add nor remove items.
        int sizeNew = capsNewArrayList.size();
        int sizeTrend = capsTrendArrayList.size();
        int sizeAll = capsAllArrayList.size();


        for (int i = 0; i < sizeNew; i++) {
            if (capsNewArrayList.get(i).getId() == capsId) {
                if (isLiked == 1) {
                    capsNewArrayList.get(i).setIsLiked(1);
                    capsNewArrayList.get(i).setLikes(capsNewArrayList.get(i).getLikes() + 1);
                    ((NewFragment) timeLineAdapter.getItem(0)).likeCaps(i);
                } else {
                    capsNewArrayList.get(i).setIsLiked(0);
                    capsNewArrayList.get(i).setLikes(capsNewArrayList.get(i).getLikes() - 1);
                    ((NewFragment) timeLineAdapter.getItem(0)).likeCaps(i);
                }

                break;

            }

        }

        for (int i = 0; i < sizeTrend; i++) {
            if (capsTrendArrayList.get(i).getId() == capsId) {
                if (isLiked == 1) {
                    capsTrendArrayList.get(i).setIsLiked(1);
                    capsTrendArrayList.get(i).setLikes(capsTrendArrayList.get(i).getLikes() + 1);
                    ((TrendFragment) timeLineAdapter.getItem(1)).likeCaps(i);
                } else {
                    capsTrendArrayList.get(i).setIsLiked(0);
                    capsTrendArrayList.get(i).setLikes(capsTrendArrayList.get(i).getLikes() - 1);

                    ((TrendFragment) timeLineAdapter.getItem(1)).likeCaps(i);
                }
                break;
            }

        }


        for (int i = 0; i < sizeAll; i++) {
            if (capsAllArrayList.get(i).getId() == capsId) {
                if (isLiked == 1) {
                    capsAllArrayList.get(i).setIsLiked(1);
                    capsAllArrayList.get(i).setLikes(capsAllArrayList.get(i).getLikes() + 1);

                    ((AllFragment) timeLineAdapter.getItem(2)).likeCaps(i);
                } else {
                    capsAllArrayList.get(i).setIsLiked(0);
                    capsAllArrayList.get(i).setLikes(capsAllArrayList.get(i).getLikes() - 1);

                    ((AllFragment) timeLineAdapter.getItem(2)).likeCaps(i);

                }
                break;

            }

        }


    }

    /**
     * Toggles from the cap's current state: isLiked 0 sends 1, 1 sends 0, and any other value
     * sends nothing. Without isFBLogin the login screen opens instead.
     */
    public void likeClick(Caps caps) {
        if (CapsApplication.isFBLogin) {
            if (caps.getIsLiked() == 0) {
                LikeRequestBean likeRequestBean = new LikeRequestBean(CapsApplication.userId, CapsApplication.token, caps.getId(), 1);
                callLikeService(likeRequestBean);
            } else if (caps.getIsLiked() == 1) {
                LikeRequestBean likeRequestBean = new LikeRequestBean(CapsApplication.userId, CapsApplication.token, caps.getId(), 0);
                callLikeService(likeRequestBean);
            }
        } else {
            Intent intent = new Intent(HomeActivity.this, LoginActivity1.class);
            startActivity(intent);
        }


    }

    /**
     * Reuses the shared request with cursor 0 and direction NEXT, for a fresh first page of the
     * given tab in the current category. A position outside 0 to 2 keeps the request's previous
     * page. The shared request must already exist.
     */
    public void refresh(int position) {
        timeLineRequestBean.setDirection(ApplicationConstant.DIRECTION.NEXT.ordinal());
        timeLineRequestBean.setCapsId(0);
        timeLineRequestBean.setId(CapsApplication.userId);
        timeLineRequestBean.setToken(CapsApplication.token);


        switch (position) {
            case 0:
                timeLineRequestBean.setPage(0);
                break;

            case 1:
                timeLineRequestBean.setPage(1);
                break;

            case 2:
                timeLineRequestBean.setPage(2);
                break;

        }

        // The category is set last, so a refresh always follows the current drawer choice.
        timeLineRequestBean.setCategory(category);
        callTimeLineService(timeLineRequestBean);


    }

    /**
     * Requires a non-empty New list. The id of the last loaded item is the cursor, sent with
     * direction PRIOR in a request of its own, so the cursor stays out of the shared request; the
     * response goes to the New tab.
     */
    public void newFragmentLoadMore() {
        TimeLineRequestBean loadMoreRequestBean = new TimeLineRequestBean(CapsApplication.userId, CapsApplication.token,
                capsNewArrayList.get(capsNewArrayList.size() - 1).getId(), category, 0, ApplicationConstant.DIRECTION.PRIOR.ordinal(), ApplicationConstant.DEFAULT_PAGE_SIZE);
        callTimeLineService(loadMoreRequestBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_toggle:
                // Only opens the drawer; closing is left to drawer gestures and to onClickItem.
                if (!drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.openDrawer(drawerView);

                }
                break;

            case R.id.imagebutton_settings:
                settingsButtonClick();
                break;

            case R.id.imagebutton_about:
                aboutButtonClick();
                break;

            case R.id.imageview_profile:

                // Guests are sent to the login screen instead of a profile.
                if (CapsApplication.isFBLogin) {
                    profileImageClick();
                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity1.class);
                    startActivity(intent);
                }
                break;
        }


    }


    @Override
    public void onClickItem(int position, ImageView img, TextView tv) {
        // The drawer position is used directly as the category number sent to the service.
        category = position;


        drawerLayout.closeDrawers();
        title = categories.get(position).getName();
        toolbarTitle.setText(title);
        // The cursor goes back to 0 for a fresh listing, while the direction stays as last set on
        // the shared request. The shared request must already exist.
        timeLineRequestBean.setCapsId(0);
        timeLineRequestBean.setCategory(category);
        timeLineRequestBean.setPage(viewPagerPosition);


        // All three lists are cleared, but only the current tab is fetched. The other tabs refetch
        // in onPageSelected when next selected, because their lists are now empty.
        capsAllArrayList.clear();
        capsTrendArrayList.clear();
        capsNewArrayList.clear();


        callTimeLineService(timeLineRequestBean);

    }


}
