package cn.com.telnevan.gk_anhui.dao.cws;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课件页面学习时间记录（播放区间 timeSpan 形如 "a-b/"）
 */
@Entity
public class CwsTimeRecord {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String coursewareId;
    private String scoId;
    private String timeSpan;
    private int totalTime;
    private int lastPlayingTime;
    private int moduleFlag;

    @Generated(hash = 1813891498)
    public CwsTimeRecord(Long id, String userId, String coursewareId, String scoId, String timeSpan, int totalTime, int lastPlayingTime, int moduleFlag) {
        this.id = id;
        this.userId = userId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.timeSpan = timeSpan;
        this.totalTime = totalTime;
        this.lastPlayingTime = lastPlayingTime;
        this.moduleFlag = moduleFlag;
    }

    @Generated(hash = 1193548687)
    public CwsTimeRecord() {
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

    public String getCoursewareId() {
        return this.coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getScoId() {
        return this.scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public String getTimeSpan() {
        return this.timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getLastPlayingTime() {
        return this.lastPlayingTime;
    }

    public void setLastPlayingTime(int lastPlayingTime) {
        this.lastPlayingTime = lastPlayingTime;
    }

    public int getModuleFlag() {
        return this.moduleFlag;
    }

    public void setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
    }
}
