/*
 * One Flash catalog entry; level gives its depth in the tree and refId names the FlashResource it
 * refers to.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

/**
 * ======================================================
 * 描述：FLASH 课件目录项
 * ======================================================
 */
public class FlashCatalogItem {

    public int level;       // 层级
    public String id;       // 目录项ID
    public String refId;    // 对应资源ID
    public String title;    // 目录项名
}
