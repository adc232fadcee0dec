/*
 * Pairs a list of HTML catalog items with a list of strings; neither list is initialized here, so
 * both may be null.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.util.List;

/**
 * ======================================================
 * 描述：HTML 课件目录集合中包含音频文件流列表和课件目录列表
 * ======================================================
 */

public class HtmlCwCatalog {
    public List<HtmlCatalogItem> coursewareCata;
    public List<String> videoAuthInfo;
}
