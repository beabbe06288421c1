package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

/**
 * Stands in for the host app's login screen config, sent with message 2002001: keeps the request
 * code the host's login answers with onActivityResult once signed in.
 */
public class LoginActivityConfig extends IntentConfig {
    private final int requestCode;

    public LoginActivityConfig(Context context, int type, String tip, int requestCode) {
        super(context);
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
