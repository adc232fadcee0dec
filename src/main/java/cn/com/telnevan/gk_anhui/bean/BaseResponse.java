package cn.com.telnevan.gk_anhui.bean;

/**
 * 服务器返回的统一格式 {success, message, data}
 */
public class BaseResponse<T> {
    public boolean success;
    public String message;
    public T data;
}
