package com.baidu.adp.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.adp.base.BdBaseApplication;

/** Stands in for the host framework's network helper: asks ConnectivityManager whether a network is up. */
public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BdBaseApplication.getInst().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
