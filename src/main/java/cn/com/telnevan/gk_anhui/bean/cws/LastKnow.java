package cn.com.telnevan.gk_anhui.bean.cws;

/**
 * 上次学习的位置：目录项 ID 和秒数
 */
public class LastKnow {
    public String LAST_KNOW_ID;
    public int LAST_TIME;
}
