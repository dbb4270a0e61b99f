/*
 * Ties DwSuperPlatform to the application lifecycle: its before-attach hook runs ahead of the base
 * attachBaseContext, and its after-create hook runs after the base onCreate, so the application is
 * fully created first.
 */
package com.raldator.lmfz.yy;

import android.app.Application;
import android.content.Context;

import com.duowan.supersdk.DwSuperPlatform;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        DwSuperPlatform.beforeAppAttach(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DwSuperPlatform.afterAppOnCreate(this);
    }
}
