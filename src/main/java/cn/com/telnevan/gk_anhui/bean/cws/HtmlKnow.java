/*
 * A knowledge point under an HTML catalog entry; it is Serializable so it can travel inside an
 * HtmlCatalogItem put into an Intent.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.io.Serializable;

/**
 * ======================================================
 * 描述：HTML 课件目录项下的知识点
 * ======================================================
 */
public class HtmlKnow implements Serializable {

    public String id;           // 知识点ID
    public String type;         // 知识点类型
    public String orderLabel;   // 序号
    public String title;        // 知识点名
}
