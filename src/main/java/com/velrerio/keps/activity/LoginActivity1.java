/*
 * Login screen offering Facebook login or a link that skips to HomeActivity. When opened from the
 * splash it plays a looping raw video and adds the login fragment after a timer; otherwise it adds
 * the fragment at once. On a successful Facebook login the fragment fetches id, name and email
 * with a Graph request and saves them. It then shows a loading dialog and gets a push token,
 * either stored or from GcmRegisterAsyncTask, which is handed the fragment as its listener.
 * registeredGcm sends the social registration; on success the user id, token and login flag are
 * stored in preferences and in CapsApplication's static fields. The static isFromSplash flag
 * decides whether success finishes the screen or moves on to HomeActivity.
 */
package com.velrerio.keps.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.devspark.appmsg.AppMsg;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.velrerio.keps.R;
import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.SocialRegisterRequestBean;
import com.velrerio.keps.bean.response.SocialRegisterResponseBean;
import com.velrerio.keps.dialog.LoadinDialog;
import com.velrerio.keps.handler.ResultHandler;
import com.velrerio.keps.services.RequestCallback;
import com.velrerio.keps.services.RestError;
import com.velrerio.keps.tasks.GcmRegisterAsyncTask;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity1 extends BaseActivity {

    /**
     * Static so the nested static fragment can read it. It is only assigned when extras exist, so
     * a launch without extras keeps the previous value.
     */
    public static boolean isFromSplash = false;
    public static boolean isInvalidUser = false;

    /** Shows the login fragment after the splash video's delay; cancelled with the screen. */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromSplash = bundle.getBoolean("isFromSplash", false);
            isInvalidUser = bundle.getBoolean("isInvalidUser", false);
        }

        // An invalid user is logged out of Facebook and the in-memory login flag is cleared, so
        // the button offers a fresh login.
        if (isInvalidUser) {
            LoginManager.getInstance().logOut();
            CapsApplication.isFBLogin = false;
        }

        initView(savedInstanceState);
    }

    @NonNull
    @Override
    public int getLayoutResource() {
        return R.layout.layout_login1;
    }

    @Override
    public Toolbar getToolbar() {
        // This screen has no toolbar.
        return null;
    }

    private void initView(final Bundle savedInstanceState) {
        final TextView textViewLaterRegister = (TextView) findViewById(R.id.textview_later_register);
        textViewLaterRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips login and goes home.
                nextActivity();
            }
        });

        final VideoView videoView = (VideoView) findViewById(R.id.videoview);
        if (isFromSplash) {
            // The raw resource URI embeds the package name; it must match the application package
            // for the video to load.
            String uriPath = "android.resource://com.velrerio.keps/raw/kepss";
            videoView.setVideoURI(Uri.parse(uriPath));
            videoView.start();

            // TimerTask runs on the Timer's own thread, so the view and fragment work is posted
            // with runOnUiThread.
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textViewLaterRegister.setVisibility(View.VISIBLE);
                            // After recreation the fragment manager restores a fragment already
                            // added. Adding it again would stack a second copy.
                            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                                // commitAllowingStateLoss because the timer can fire after the
                                // state is saved, for example when the app goes to the background,
                                // where commit() would throw. Because of the back-stack entry, a
                                // back press removes the fragment before it leaves the screen.
                                getSupportFragmentManager().beginTransaction()
                                        .add(R.id.container, new PlaceholderFragment()).addToBackStack(null)
                                        .commitAllowingStateLoss();
                            }
                        }
                    });
                }
            };
            // The fragment and skip link appear about four seconds after the video starts.
            timer.schedule(timerTask, 4019);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Looping keeps the video playing behind the login for as long as the screen
                    // is open.
                    mediaPlayer.setLooping(true);
                }
            });
        } else {
            // Only the first creation adds the fragment; on recreation the manager restores it.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new PlaceholderFragment()).commit();
            }

            textViewLaterRegister.setVisibility(View.VISIBLE);
            videoView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer exists only on the splash path. Cancelling it keeps a pending task from
        // touching a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Public so the fragment can call it after a successful login from the splash.
     */
    public void nextActivity() {
        Intent intent = new Intent(LoginActivity1.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static nested class with a no-argument constructor, so the framework can recreate it.
     */
    public static class PlaceholderFragment extends Fragment implements
            GcmRegisterAsyncTask.GCMRegisterListener {

        private CallbackManager callbackManager;
        private LoginButton loginButton;

        //dialog
        private LoadinDialog dialog;

        public PlaceholderFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // One dialog per fragment instance. It is shown during registration and dismissed on
            // every outcome of the service call.
            dialog = new LoadinDialog();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            // This manager only receives the login result through onActivityResult below.
            callbackManager = CallbackManager.Factory.create();
            loginButton = (LoginButton) rootView.findViewById(R.id.login_button);
            loginButton.setReadPermissions(Arrays.asList("public_profile ", "user_friends", "email"));
            // Binds the login to this fragment, so the result comes back to the fragment's
            // onActivityResult.
            loginButton.setFragment(this);
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // A failed request has no JSON object: the login is undone
                                    // and the user warned, as when the registration fails.
                                    if (object == null) {
                                        AppMsg.makeText(getActivity(),
                                                getString(R.string.warning_login), AppMsg.STYLE_ALERT).show();
                                        LoginManager.getInstance().logOut();
                                        return;
                                    }
                                    try {
                                        // If name or id is missing, getString/get throws. The flow
                                        // stops after the stack trace, with no dialog and no
                                        // registration. The email is optional: the user may decline
                                        // it, and it is then saved empty.
                                        String name = response.getJSONObject().getString("name");
                                        // optString yields an empty string when the email is
                                        // absent, so no exception is thrown.
                                        String email = response.getJSONObject().optString("email");
                                        // Going through toString means the id parses whether the
                                        // JSON holds it as a string or a number.
                                        long id = Long.parseLong(response.getJSONObject().get("id").toString());
                                        // Name and id are persisted for registeredGcm, which reads
                                        // the name from preferences and the id from
                                        // CapsApplication.fbId.
                                        CapsApplication.sharedPrefHelper.saveFBInfo(id, name, email);
                                        CapsApplication.fbId = id;

                                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");

                                        // A stored push token is reused directly; otherwise the
                                        // task registers for one and reports back to this fragment
                                        // as its listener.
                                        String apn = CapsApplication.sharedPrefHelper.getPushToken();
                                        if (!TextUtils.isEmpty(apn)) {
                                            registeredGcm(apn);
                                        } else {
                                            new GcmRegisterAsyncTask(getActivity(), PlaceholderFragment.this).execute();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );

                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                // Cancellation and errors are silently ignored: no message, no dialog.
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }
            });

            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void registeredGcm(String apn) {
            try {
                long fid = CapsApplication.fbId;
                String name = CapsApplication.sharedPrefHelper.getFBName();
                // The registration sends an empty mail even though the email was saved earlier.
                String mail = "";

                // The current user id and token from CapsApplication go along with the Facebook
                // data.
                SocialRegisterRequestBean socialRegisterRequestBean = new SocialRegisterRequestBean(
                        CapsApplication.userId, CapsApplication.token, fid, name, mail, apn);
                callSocialRegisterService(socialRegisterRequestBean);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                dialog.dismiss();
                LoginManager.getInstance().logOut();
            }
        }

        private void callSocialRegisterService(SocialRegisterRequestBean socialRegisterRequestBean) {
            CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().registerSocial(
                    socialRegisterRequestBean.builtTypedInput(),
                    new RequestCallback<SocialRegisterResponseBean>() {
                        @Override
                        public void success(SocialRegisterResponseBean socialRegisterResponseBean) {

                            //save user id and token
                            CapsApplication.sharedPrefHelper.saveUserIdAndToken(
                                    socialRegisterResponseBean.getId(), socialRegisterResponseBean.getToken());
                            CapsApplication.userId = socialRegisterResponseBean.getId();
                            CapsApplication.token = socialRegisterResponseBean.getToken();

                            //save fb info
                            CapsApplication.sharedPrefHelper.saveFBLogin(true);
                            CapsApplication.isFBLogin = true;

                            dialog.dismiss();

                            AppMsg.makeText(getActivity(),
                                    getString(R.string.success_login), AppMsg.STYLE_INFO).show();

                            // Opened from the splash, the screen moves on to home; otherwise it
                            // just closes, returning to the screen below.
                            if (!isFromSplash) {
                                getActivity().finish();
                            } else {
                                ((LoginActivity1) getActivity()).nextActivity();
                            }
                        }

                        @Override
                        public void failure(RestError error) {
                            // On failure the dialog closes, the user is warned, and Facebook is
                            // logged out so the button returns to its logged-out state.
                            // ResultHandler then handles the error itself.
                            dialog.dismiss();
                            AppMsg.makeText(getActivity(),
                                    getString(R.string.warning_login), AppMsg.STYLE_ALERT).show();
                            LoginManager.getInstance().logOut();

                            ResultHandler.handleError(error, getActivity());
                        }
                    });
        }
    }
}
