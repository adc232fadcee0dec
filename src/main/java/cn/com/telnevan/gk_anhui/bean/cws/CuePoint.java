package cn.com.telnevan.gk_anhui.bean.cws;

/**
 * ======================================================
 * 描述：同步讲义断点
 * ======================================================
 */
public class CuePoint {

    public long startTime;          // 开始时间（毫秒）
    public String name;             // 断点名
    public String type;             // navigation 切换页面 / event 页面内事件
    public String parameterName;    // url / part / ques
    public String parameterValue;   // 页面地址或页面元素ID
}
