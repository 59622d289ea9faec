/*
 * First screen: decides between a new anonymous registration and going straight home. When
 * CapsApplication.userId still holds the default id, stored preferences are wiped and
 * registerAnonymous is called. Its success saves the returned id and token, then starts a GCM
 * registration task whose registeredGcm callback stores the push token and opens LoginActivity1. A
 * known user goes to HomeActivity instead, and both targets get the isFromSplash extra.
 */
package com.velrerio.keps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;

import com.velrerio.keps.R;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.AnonymousRequestBean;
import com.velrerio.keps.bean.response.AnonymousResponseBean;
import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;
import com.velrerio.keps.tasks.GcmRegisterAsyncTask;
import com.velrerio.keps.utils.PhoneUtil;

public class SplashActivity extends BaseActivity implements
        GcmRegisterAsyncTask.GCMRegisterListener {
    private Long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CapsApplication.userId == ApplicationConstant.DEFAULT_USER_ID) {
            // Wipes anything saved from an earlier session before the fresh registration.
            CapsApplication.sharedPrefHelper.clearData();
            AnonymousRequestBean anonymousRequestBean = new AnonymousRequestBean(
                    null, "YOUR_APP_KEY", "ANDROID",
                    PhoneUtil.getOSVersion(), PhoneUtil.getDeviceName(),
                    PhoneUtil.getAppVersion(getApplicationContext()));
            callAnonymousService(anonymousRequestBean);

        } else {
            nextToHome();
        }

    }

    @Override
    @NonNull
    public int getLayoutResource() {
        return R.layout.layout_splash;
    }

    @Override
    public Toolbar getToolbar() {
        // This screen has no toolbar.
        return null;
    }

    private void callAnonymousService(AnonymousRequestBean anonymousRequestBean) {

        CapsApplication.servicesApiProvider.getServiceApi()
                .getKepsServices()
                .registerAnonymous(anonymousRequestBean.builtTypedInput(),
                        new RequestCallback<AnonymousResponseBean>() {

                            @Override
                            public void success(AnonymousResponseBean responseBean) {
                                CapsApplication.sharedPrefHelper.saveUserIdAndToken(responseBean.getId(), responseBean.getToken());
                                CapsApplication.userId = responseBean.getId();
                                CapsApplication.token = responseBean.getToken();
                                // The id and token are set before GCM registration starts. This
                                // activity is both the context and the listener, so registeredGcm
                                // continues the flow.
                                new GcmRegisterAsyncTask(SplashActivity.this, SplashActivity.this).execute();
                            }

                            @Override
                            public void failure(RestError restError) {
                                // A registration failure closes the splash screen without opening
                                // another one.
                                finish();
                            }
                        });
    }

    private void nextToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("isFromSplash", true);
        // finish() comes before startActivity here; the new activity still starts because finish
        // only schedules the close.
        finish();
        startActivity(intent);
    }

    private void nextToLogin() {
        Intent intent = new Intent(this, LoginActivity1.class);
        intent.putExtra("isFromSplash", true);
        startActivity(intent);
        finish();

    }

    @Override
    public void registeredGcm(String token) {
        CapsApplication.sharedPrefHelper.savePushToken(token);
        nextToLogin();
    }
}
