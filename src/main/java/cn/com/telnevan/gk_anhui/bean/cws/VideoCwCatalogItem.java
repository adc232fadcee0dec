/*
 * Serializable node in a video courseware catalog, carrying its title, video URL, tags and nesting
 * level. isLoad starts false, and every other field defaults to null or zero.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.io.Serializable;
import java.util.List;

/**
 * ======================================================
 * 描述：视频课件目录项
 * ======================================================
 */
public class VideoCwCatalogItem implements Serializable {

    public String id;                   // 目录项ID
    public String title;                // 目录项名
    public String cctitle;              // 如果存在上下文，在弹框中以上下文显示
    public String videoUrl;             // 视频地址
    public List<VideoCwTag> tags;       // 视频标签
    public int level;                   // 层级
    public boolean isLoad = false;      // 是否在线加载

}
