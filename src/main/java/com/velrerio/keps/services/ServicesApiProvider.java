/*
 * Lazily creates one ServiceApi on first use and reuses it afterwards.
 */
package com.velrerio.keps.services;

public class ServicesApiProvider {

    private ServiceApi serviceApi;

    public ServiceApi getServiceApi() {
        if(serviceApi == null)
            serviceApi = new ServiceApi();

        return serviceApi;
    }
}
