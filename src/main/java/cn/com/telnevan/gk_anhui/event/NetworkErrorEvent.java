/*
 * Carries a failed request's throwable and an eventType naming the page that should receive it.
 */
package cn.com.telnevan.gk_anhui.event;

/**
 * 网络请求错误事件，eventType 指明接收的页面
 */
public class NetworkErrorEvent {
    public Throwable throwable;
    public String eventType;

    public NetworkErrorEvent(Throwable throwable, String eventType) {
        this.throwable = throwable;
        this.eventType = eventType;
    }
}
