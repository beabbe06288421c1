/*
 * Gives false unless the active network is connected Wi-Fi.
 */
package com.baidu.adp.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.adp.base.BdBaseApplication;

/** Stands in for the host framework's network-type helper: asks ConnectivityManager. */
public class NetworkStateUtil {
    public static boolean isWifiNet() {
        ConnectivityManager cm = (ConnectivityManager) BdBaseApplication.getInst().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
