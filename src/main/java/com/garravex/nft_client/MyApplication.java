/*
 * Initialises SpUtils once at process start, before any activity reads saved values.
 */
package com.garravex.nft_client;

import android.app.Application;

import com.garravex.nft_client.utils.SpUtils;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.init(this);
    }
}
