/*
 * Builds Retrofit service proxies from one shared OkHttp builder whose cookie jar keeps cookies
 * per host in a static map. Each createService call clears the builder's interceptors, adds a
 * token interceptor and a logging interceptor, then builds a new client and Retrofit instance with
 * Gson conversion and RxJava call adapting. The builders and cookie map are static, so every
 * service created shares the same stored cookies and timeouts.
 */
package com.garravex.nft_client.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * The nft.baseUrl system property overrides this URL when it is set; otherwise the default is
     * used.
     */
    public static final String API_BASE_URL = System.getProperty("nft.baseUrl", "https://shop.example/");
    private static final int DEFAULT_TIMEOUT = 500;
    /**
     * Cookies are keyed by host name alone, so each request to that host gets them whatever its
     * path or port.
     */
    private static final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS) //连接超时
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS) //写入超时
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS) //读取超时
                    .cookieJar(new CookieJar() { //管理Cookie
                        // Both jar methods are synchronized on the same jar instance, so a read of
                        // cookieStore cannot interleave with a merge.
                        @Override
                        public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                            //按主机保存Cookie; a new cookie replaces only the saved one of its name
                            List<Cookie> saved = new ArrayList<Cookie>(cookies);
                            // If stored is {a, b} and the response sets {b}, the new b replaces
                            // the old one and a is kept, giving {b, a}.
                            if (cookieStore.containsKey(httpUrl.host())) {
                                for (Cookie old : cookieStore.get(httpUrl.host())) {
                                    boolean replaced = false;
                                    for (Cookie cookie : cookies) {
                                        replaced |= cookie.name().equals(old.name());
                                    }
                                    if (!replaced) saved.add(old);
                                }
                            }
                            cookieStore.put(httpUrl.host(), saved);
                        }

                        @Override
                        public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
                            List<Cookie> cookies = cookieStore.get(httpUrl.host());
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }
                    })
                    .retryOnConnectionFailure(true); //错误重连

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService(Class<S> serviceClass, final String authorization) {
        // The builder is reused by every call, so without this clear the interceptors would pile
        // up.
        if (!httpClient.interceptors().isEmpty()) {
            httpClient.interceptors().clear();
        }

        httpClient.addInterceptor(new TokenInterceptor(authorization));
        httpClient.addInterceptor(new LoggingInterceptor());

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
