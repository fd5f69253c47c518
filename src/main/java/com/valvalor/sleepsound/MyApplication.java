/*
 * Keeps static references to the application object and its context, set in onCreate, so code
 * without a Context can reach them; both are null until then.
 */
package com.valvalor.sleepsound;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    public static MyApplication instances;
    private static Context mContext;
    @Override
    public void onCreate() {
        super.onCreate();
        instances  =this;
        mContext = getApplicationContext();
    }
    public static MyApplication getInstances(){
        return instances;
    }

    public static Context getContext(){
        return mContext;
    }
}
