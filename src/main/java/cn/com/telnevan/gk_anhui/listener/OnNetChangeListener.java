package cn.com.telnevan.gk_anhui.listener;

/**
 * 网络状态变化
 */
public interface OnNetChangeListener {
    void onWifiConnected();

    /**
     * 原来使用的 Wi-Fi 断开了（之后还会收到 on3GConnected 或 onNotConnected）
     */
    void onWifiNotConnected();

    void on3GConnected();

    void onNotConnected();
}
