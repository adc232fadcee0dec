package cn.com.telnevan.gk_anhui.bean.cws;

import java.io.Serializable;
import java.util.List;

/**
 * ======================================================
 * 描述：HTML 课件目录项（随 Intent 传给播放页）
 * ======================================================
 */
public class HtmlCatalogItem implements Serializable {

    public String id;                   // 目录项ID
    public String href;                 // 讲义地址（同步讲义为断点文件）
    public String assetType;            // link 纯网页 / video-sync 同步讲义
    public String orderLabel;           // 序号
    public String title;                // 目录项名
    public int level;                   // 层级
    public List<HtmlKnow> htmlKnows;    // 知识点
}
