package cn.com.telnevan.gk_anhui.dao.cws;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课件目录项（SCO）学习时长记录，hasSync 为 1 表示已同步到服务器
 */
@Entity
public class CwsScoRecord {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String coursewareId;
    private String scoId;
    private int learnDuration;
    private int lastTime;
    private int completeStatic;
    private int hasSync;
    private long lastAccessTime;
    private long muId;

    @Generated(hash = 196029675)
    public CwsScoRecord(Long id, String userId, String coursewareId, String scoId, int learnDuration, int lastTime, int completeStatic, int hasSync, long lastAccessTime, long muId) {
        this.id = id;
        this.userId = userId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.learnDuration = learnDuration;
        this.lastTime = lastTime;
        this.completeStatic = completeStatic;
        this.hasSync = hasSync;
        this.lastAccessTime = lastAccessTime;
        this.muId = muId;
    }

    @Generated(hash = 860882791)
    public CwsScoRecord() {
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

    public int getLearnDuration() {
        return this.learnDuration;
    }

    public void setLearnDuration(int learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public int getCompleteStatic() {
        return this.completeStatic;
    }

    public void setCompleteStatic(int completeStatic) {
        this.completeStatic = completeStatic;
    }

    public int getHasSync() {
        return this.hasSync;
    }

    public void setHasSync(int hasSync) {
        this.hasSync = hasSync;
    }

    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public long getMuId() {
        return this.muId;
    }

    public void setMuId(long muId) {
        this.muId = muId;
    }
}
