/*
 * The constructor sets the static instance, so getInst returns the last one built; isRunInFrontend
 * holds while activity starts, counted by callbacks registered in onCreate, outnumber stops.
 */
package com.baidu.adp.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stands in for the host framework's application base: the process-wide instance, whether this
 * is the main process (process name = package name) and whether an activity is started.
 */
public class BdBaseApplication extends Application {
    private static BdBaseApplication sInst;
    public final long processCreateTime = System.currentTimeMillis();
    private int startedActivities = 0;

    public BdBaseApplication() {
        sInst = this;
    }

    public static BdBaseApplication getInst() {
        return sInst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Application getApp() {
        return this;
    }

    public android.content.Context getContext() {
        return this;
    }

    public boolean isMainProcess(boolean withoutCache) {
        return getPackageName().equals(Application.getProcessName());
    }

    public boolean isRunInFrontend() {
        return startedActivities > 0;
    }
}
