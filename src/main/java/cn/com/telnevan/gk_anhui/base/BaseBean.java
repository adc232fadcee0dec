/*
 * Common response fields: a success flag that defaults to false, an id and an error message.
 */
package cn.com.telnevan.gk_anhui.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public boolean success = false;
    public String id;
    public String errMsg;
}
