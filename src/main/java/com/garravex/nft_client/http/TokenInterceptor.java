/*
 * An OkHttp interceptor holding one fixed authorization value for the client it is added to.
 */
package com.garravex.nft_client.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the given authorization, when there is one, as the Authorization header. */
public class TokenInterceptor implements Interceptor {
    private final String authorization;

    public TokenInterceptor(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (authorization != null) {
            // header() replaces any Authorization header already on the request; with a null
            // authorization the request goes on unchanged.
            request = request.newBuilder().header("Authorization", authorization).build();
        }
        return chain.proceed(request);
    }
}
