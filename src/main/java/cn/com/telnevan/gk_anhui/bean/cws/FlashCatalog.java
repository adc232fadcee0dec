/*
 * Flash courseware catalog whose entries point to resources through refId, which matches a
 * resource id in flashRes.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.util.List;

/**
 * ======================================================
 * 描述：FLASH 课件目录：目录项列表和资源列表
 * ======================================================
 */
public class FlashCatalog {

    public List<FlashCatalogItem> flashCataItems;
    public List<FlashResource> flashRes;
}
