package com.torrelia.mdesk.utils;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.realm.Realm;

/**
 * The application: sets up Realm, the image loader and the preferences before any screen starts.
 */
public class AppController extends Application {

    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SharedPreferenceUtil.init(this);
    }
}
