/*
 * Sync-lecture cue file: one audio address plus the cue points that switch pages or trigger page
 * events during playback.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.util.List;

/**
 * ======================================================
 * 描述：同步讲义断点文件：音频地址和断点列表
 * ======================================================
 */
public class FLVCoreCuePoint {

    public String flvUrl;           // 音频地址
    public List<CuePoint> items;    // 断点
}
