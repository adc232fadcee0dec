/*
 * Serializable data holder pairing a string id with a name.
 */
package cn.com.telnevan.gk_anhui.bean;

import java.io.Serializable;

public class CollegesBean implements Serializable {

    public String ID;
    public String NAME;

}
