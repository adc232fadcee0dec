package cn.com.telnevan.gk_anhui.dao.cws;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 网页课件学习记录（开始、结束时间）
 */
@Entity
public class CwsHtmlRecord {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String scoId;
    private int coursewareId;
    private int startTime;
    private int finishTime;

    @Generated(hash = 1447983699)
    public CwsHtmlRecord(Long id, String userId, String scoId, int coursewareId, int startTime, int finishTime) {
        this.id = id;
        this.userId = userId;
        this.scoId = scoId;
        this.coursewareId = coursewareId;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    @Generated(hash = 849451548)
    public CwsHtmlRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScoId() {
        return this.scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public int getCoursewareId() {
        return this.coursewareId;
    }

    public void setCoursewareId(int coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }
}
