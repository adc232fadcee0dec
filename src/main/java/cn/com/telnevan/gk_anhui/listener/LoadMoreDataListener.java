/*
 * A single no-argument callback for requesting the next batch of list data.
 */
package cn.com.telnevan.gk_anhui.listener;

public interface LoadMoreDataListener {
    void loadMore();
}
