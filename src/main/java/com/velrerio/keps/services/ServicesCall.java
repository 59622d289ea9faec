/*
 * Runs the anonymous registration request and reports its outcome through the event bus instead of
 * a return value, so screens subscribe to AnonymousRegisterSuccessEvent rather than passing
 * callbacks.
 */
package com.velrerio.keps.services;

import com.velrerio.keps.application.CapsApplication;
import com.velrerio.keps.bean.request.AnonymousRequestBean;
import com.velrerio.keps.bean.response.AnonymousResponseBean;
import com.velrerio.keps.event.AnonymousRegisterSuccessEvent;
import com.velrerio.keps.provider.BusProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServicesCall {


    /**
     * Registers this device anonymously and announces the outcome on the bus.
     */
    public static void callAnonymousService(AnonymousRequestBean anonymousRequestBean){

        // A plain Callback is used rather than RequestCallback, so the body's result field is not
        // checked and any reply Retrofit can parse counts as success.
        CapsApplication.servicesApiProvider.getServiceApi().getKepsServices().registerAnonymous(anonymousRequestBean.builtTypedInput(), new Callback<AnonymousResponseBean>() {
            @Override
            public void success(AnonymousResponseBean anonymousResponseBean, Response response) {

                // Credentials are saved before the event is posted, so subscribers that react to
                // true can already read them.
                CapsApplication.sharedPrefHelper.saveUserIdAndToken(anonymousResponseBean.getId(), anonymousResponseBean.getToken());
                BusProvider.getInstance().post(new AnonymousRegisterSuccessEvent(true));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getInstance().post(new AnonymousRegisterSuccessEvent(false));
            }
        });

    }
}
