package com.baidu.tbadk.core.atomData;

import android.content.Context;

import com.baidu.tbadk.core.frameworkData.IntentConfig;

/**
 * Stands in for the host app's request for its login screen (message 2002001): keeps the type,
 * the tip and the request code the host's login answers with, as extras of its intent.
 */
public class LoginActivityConfig extends IntentConfig {
    public LoginActivityConfig(Context context, int type, String info, int requestCode) {
        super(context);
        getIntent().putExtra("type", type);
        getIntent().putExtra("info", info);
        getIntent().putExtra("request_code", requestCode);
    }

    public int getRequestCode() {
        return getIntent().getIntExtra("request_code", 0);
    }
}
