/*
 * Settings screen with a back arrow and, for users logged in with Facebook, a logout entry. Logout
 * signs out of Facebook through LoginManager, then sends the stored push token to the updateApn
 * service. Only when that call succeeds is the Facebook login flag cleared, both in memory and in
 * shared preferences, and the user sent back to HomeActivity.
 */
package com.velrerio.keps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.velrerio.keps.R;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.UpdateApnRequestBean;
import com.velrerio.keps.bean.response.BaseResponseBean;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // Initialized before super.onCreate so LoginManager is ready when logout is clicked.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        ImageView imageViewToggle = (ImageView) findViewById(R.id.toolbar_toggle);
        imageViewToggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_18dp));
        textViewTitle.setText(getString(R.string.title_settings));
        imageViewToggle.setOnClickListener(this);

        TextView textViewLogout = (TextView) findViewById(R.id.textview_logout);
        // The logout entry is shown and given a listener only for a Facebook login; otherwise it
        // keeps whatever visibility the layout gives it.
        if (CapsApplication.isFBLogin) {
            textViewLogout.setVisibility(View.VISIBLE);
            textViewLogout.setOnClickListener(this);
        }

    }

    @Override
    @NonNull
    public int getLayoutResource() {
        return R.layout.layout_settings;
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.toolbar_toggle:
                backToHome();
                break;
            case R.id.textview_logout:
                if (CapsApplication.isFBLogin) {
                    // Facebook sign-out happens at once, before the server call below has
                    // answered.
                    LoginManager.getInstance().logOut();
                    serviceUpdateApnToken();
                }
                break;
            default:
                break;
        }
    }

    private void serviceUpdateApnToken() {
        // The saved push token is sent with the user id, the session token and the platform string
        // "android".
        String pushToken = CapsApplication.sharedPrefHelper.getPushToken();
        UpdateApnRequestBean updateApnRequestBean = new UpdateApnRequestBean(CapsApplication.userId, CapsApplication.token,
                pushToken, "android");
        CapsApplication.servicesApiProvider.getServiceApi()
                .getKepsServices()
                .updateApn(
                        updateApnRequestBean.builtTypedInput(),
                        new RequestCallback<BaseResponseBean>() {

                            @Override
                            public void success(BaseResponseBean responseBean) {
                                // Both the static flag and the saved preference are cleared, so
                                // later settings screens do not wire the logout entry.
                                CapsApplication.isFBLogin = false;
                                CapsApplication.sharedPrefHelper.saveFBLogin(false);
                                Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                finish();
                            }

                            @Override
                            public void failure(RestError restError) {
                            }
                        });
    }
}
