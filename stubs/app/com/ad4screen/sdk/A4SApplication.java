// Stand-in for the push/inbox marketing SDK (not served): the Application base class that hands the app's start, end and low memory to it.
package com.ad4screen.sdk;

import android.app.Application;

public abstract class A4SApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    @Override
    public void onTerminate() {
        onApplicationTerminate();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        onApplicationLowMemory();
    }

    public void onApplicationCreate() {
    }

    public void onApplicationTerminate() {
    }

    public void onApplicationLowMemory() {
    }
}
