/*
 * Watches connectivity broadcasts and reports Wi-Fi gained, Wi-Fi lost, mobile-only and no-network
 * states to one listener. initReceiver registers it, and unRegisterReceiver stops it.
 */
package cn.com.telnevan.gk_anhui.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.com.telnevan.gk_anhui.utils.NetUtils;

/**
 * 监听网络变化，通知 OnNetChangeListener
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private OnNetChangeListener listener;
    private boolean isWifi;

    public void initReceiver(Context context, OnNetChangeListener listener) {
        this.listener = listener;
        // Sampled before registering so that the first broadcast can tell whether Wi-Fi was just
        // lost.
        isWifi = NetUtils.isWifi();
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterReceiver(Context context) {
        context.unregisterReceiver(this);
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives after unRegisterReceiver is ignored.
        if (listener == null) {
            return;
        }
        if (NetUtils.isWifi()) {
            isWifi = true;
            listener.onWifiConnected();
            return;
        }
        // onWifiNotConnected fires only on a change away from Wi-Fi. For example, a switch from
        // Wi-Fi to mobile gives onWifiNotConnected and then on3GConnected.
        if (isWifi) {
            isWifi = false;
            listener.onWifiNotConnected();
        }
        if (NetUtils.isConnected()) {
            listener.on3GConnected();
        } else {
            listener.onNotConnected();
        }
    }
}
