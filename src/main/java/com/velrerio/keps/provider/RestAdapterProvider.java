/*
 * Lazily builds one Retrofit RestAdapter for BASE_URL, with logging off and a connection client
 * whose timeouts are set to zero. Every later caller shares that adapter.
 */
package com.velrerio.keps.provider;

import com.velrerio.keps.constants.ApplicationConstant;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * Rest servisinden veri almak icin kullanilan provider class. Bu class static ozelligi gerektigi yerde
 * yeniden rest objesi olusturmamak icin yapilmistir.
 */
public final class RestAdapterProvider {

    private static RestAdapter adapter;

    /**
     * The adapter is built on the first call; every later call returns the same instance.
     */
    public static RestAdapter getInstance(){
        if(adapter == null) {

            RestAdapter.Builder builder = new RestAdapter.Builder().
                    setEndpoint(ApplicationConstant.BASE_URL).
                    setLogLevel(RestAdapter.LogLevel.NONE);

            builder.setClient(new MyUrlConnectionClient());


            adapter = builder.build();
        }

        return adapter;
    }

    /**
     * Leaves request handling to UrlConnectionClient and changes only the timeouts of each new
     * connection.
     */
    public static class MyUrlConnectionClient extends UrlConnectionClient {
        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            // For HttpURLConnection, zero means no timeout, so both connecting and reading can
            // wait indefinitely.
            connection.setConnectTimeout(0);
            connection.setReadTimeout(0);
            return connection;
        }
    }

}
