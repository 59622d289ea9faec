/*
 * Creates the Retrofit KepsServices client from the shared RestAdapterProvider adapter once per
 * instance and returns it on request.
 */
package com.velrerio.keps.services;

import com.velrerio.keps.provider.RestAdapterProvider;

public class ServiceApi {

    private KepsServices services;

    public ServiceApi() {
        services = RestAdapterProvider.getInstance().create(KepsServices.class);
    }

    public KepsServices getKepsServices() {
        return this.services;
    }
}
