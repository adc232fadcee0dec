/*
 * One Flash courseware resource, found by id from a catalog entry's refId, with its address and
 * type fields.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

/**
 * ======================================================
 * 描述：FLASH 课件资源
 * ======================================================
 */
public class FlashResource {

    public String scormType;
    public String href;
    public String id;
    public String type;
    public String fileHref;
}
