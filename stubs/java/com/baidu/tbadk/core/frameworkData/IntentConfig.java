package com.baidu.tbadk.core.frameworkData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stands in for the host app's intent holder: starts an activity or a service of the given class. */
public class IntentConfig {
    private final Context context;
    private final Intent intent = new Intent();

    public IntentConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }

    public void startActivity(Class<?> clazz) {
        intent.setClass(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startService(Class<?> clazz) {
        intent.setClass(context, clazz);
        context.startService(intent);
    }
}
