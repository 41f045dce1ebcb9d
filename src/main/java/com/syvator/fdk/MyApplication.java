/*
 * Application subclass whose onCreate does only the framework's default work.
 */
package com.syvator.fdk;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
