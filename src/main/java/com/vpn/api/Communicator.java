/*
 * Builds Retrofit service proxies on demand. The servers, location and ad APIs share one
 * RestAdapter whose endpoint is read from the api_base_url string on each call, and it is rebuilt
 * only when that string changes. Registration has its own adapter, rebuilt whenever the URL given
 * to setRegistrationUrl differs from the one it was built with, so setRegistrationUrl must come
 * before getNewRegistration. Methods that take a Callback run asynchronously and report through
 * it.
 */
package com.vpn.api;

import com.belvilio.telegram.R;
import com.belvilio.telegram.utils.ApplicationHolder;
import com.vpn.api.models.responses.AdDataResponse;
import com.vpn.api.models.responses.LocationModel;
import com.vpn.api.models.responses.RegAuthResponse;
import com.vpn.api.models.responses.ServerResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit clients of the VPN API and of the address-location server. Both live at the base
 * address of the setting api_base_url; registration goes to the address the server list names.
 */
public class Communicator {

    public interface ServersApi {
        @GET("/servers")
        void getServersWithoutParameters(@Query("lang") String lang, Callback<ServerResponse> callback);

        /**
         * The login, password and device id are sent in the query string of a GET.
         */
        @GET("/servers")
        void getServersWithParameters(@Query("login") String login,
                                      @Query("password") String password,
                                      @Query("lang") String lang,
                                      @Query("os") String os,
                                      @Query("device") String deviceId,
                                      Callback<ServerResponse> callback);
    }

    public interface RegistrationApi {
        /**
         * The fields go form-encoded in the POST body, and the Authorization header value is
         * passed with each call.
         */
        @FormUrlEncoded
        @POST("/")
        void newRegistration(@Header("Authorization") String authorization,
                             @Field("device") String deviceId,
                             @Field("email") String email,
                             @Field("lang") String lang,
                             @Field("password") String password,
                             @Field("os") String os,
                             Callback<RegAuthResponse> callback);
    }

    public interface LocationApi {
        /**
         * Synchronous: call it off the main thread.
         */
        @GET("/json")
        LocationModel getLocation();
    }

    public interface AdApi {
        @GET("/ad")
        void getAdData(Callback<AdDataResponse> callback);
    }

    private static String registrationUrl;
    private static RegistrationApi registrationApi;
    private static String registrationApiUrl;

    private static RestAdapter baseAdapter;
    private static String baseAdapterUrl;

    /**
     * Synchronized so that concurrent callers can't build two adapters or leave baseAdapter and
     * baseAdapterUrl out of step.
     */
    private static synchronized RestAdapter getBaseAdapter() {
        // Needs ApplicationHolder to hold the application, which BasicApplication.onCreate sets.
        String url = ApplicationHolder.getInstance().getApplication().getString(R.string.api_base_url);
        if (baseAdapter == null || !url.equals(baseAdapterUrl)) {
            baseAdapter = new RestAdapter.Builder().setEndpoint(url).build();
            baseAdapterUrl = url;
        }
        return baseAdapter;
    }

    public static ServersApi getServers() {
        // Each call creates a new proxy, while the adapter beneath it is reused.
        return getBaseAdapter().create(ServersApi.class);
    }

    public static void setRegistrationUrl(String url) {
        registrationUrl = url;
    }

    public static synchronized RegistrationApi getNewRegistration() {
        // E.g. after setRegistrationUrl with a new address, the next call sees the mismatch and
        // builds a fresh proxy, and later calls with the same address reuse it.
        if (registrationApi == null || registrationApiUrl == null || !registrationApiUrl.equals(registrationUrl)) {
            registrationApi = new RestAdapter.Builder().setEndpoint(registrationUrl).build()
                    .create(RegistrationApi.class);
            registrationApiUrl = registrationUrl;
        }
        return registrationApi;
    }

    public static LocationApi getLocationServer() {
        return getBaseAdapter().create(LocationApi.class);
    }

    public static AdApi AdQuery() {
        return getBaseAdapter().create(AdApi.class);
    }
}
