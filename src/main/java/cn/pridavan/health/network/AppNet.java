/*
 * Builds and caches one Retrofit service per backend: PortalApi on the portal domain and OaApi on
 * the OA domain. Each uses its own OkHttp client with a 12-second read timeout, plus the shared
 * Gson converter and the shared RxJava call adapter. Each getter builds its service on the first
 * call and returns that same instance on later calls.
 */
package cn.pridavan.health.network;

import cn.pridavan.health.network.api.OaApi;
import cn.pridavan.health.network.api.PortalApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppNet {

    private static PortalApi portalApi;
    private static OaApi oaApi;

    /**
     * A single factory shared by both Retrofit instances, so both APIs return RxJava types.
     */
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();


    /**
     * Null fields are written as JSON null instead of being left out. 'Z' is quoted, so it is
     * written and matched as a literal letter, not read as a zone offset.
     */
    static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            .create();
    public static PortalApi getPortalApi() {

        if (portalApi == null) {
            //设置读取超时为12秒
            OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(12, TimeUnit.SECONDS).build();
            // 创建 简单封装的 RestAdapter
            Retrofit loginRestAdapter = new Retrofit.Builder().baseUrl(gethealthDomain()).client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(rxJavaCallAdapterFactory).build();
            portalApi =   loginRestAdapter.create(PortalApi.class);
        }

        return portalApi;
    }

    public static OaApi getOaApi() {

        if (oaApi == null) {
            //设置读取超时为12秒
            OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(12, TimeUnit.SECONDS).build();
            // 创建 简单封装的 RestAdapter
            Retrofit loginRestAdapter = new Retrofit.Builder().baseUrl(AppApiConst.DOMAIN_OA).client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(rxJavaCallAdapterFactory).build();
            oaApi =   loginRestAdapter.create(OaApi.class);
        }

        return oaApi;
    }


    public static String gethealthDomain(){
        return AppApiConst.DOMAIN_PORTAL;
    }


    /**
     * 环境ip地址
     */
    public static class Data {

        /**
         * Not used by either API getter.
         */
        private static final String IP = "10.2.2.110:8080";

        public static String getIp() {
            return IP;
        }
    }
}
