package cn.com.telnevan.gk_anhui.dao.cws;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课件客观题记录（得分、掌握状态、是否已同步）
 */
@Entity
public class CwsObjRecord {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String coursewareId;
    private String scoId;
    private String objId;
    private String score;
    private String muId;
    private String hasSync;
    private String masterStatus;

    @Generated(hash = 77170269)
    public CwsObjRecord(Long id, String userId, String coursewareId, String scoId, String objId, String score, String muId, String hasSync, String masterStatus) {
        this.id = id;
        this.userId = userId;
        this.coursewareId = coursewareId;
        this.scoId = scoId;
        this.objId = objId;
        this.score = score;
        this.muId = muId;
        this.hasSync = hasSync;
        this.masterStatus = masterStatus;
    }

    @Generated(hash = 1731631419)
    public CwsObjRecord() {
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

    public String getObjId() {
        return this.objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMuId() {
        return this.muId;
    }

    public void setMuId(String muId) {
        this.muId = muId;
    }

    public String getHasSync() {
        return this.hasSync;
    }

    public void setHasSync(String hasSync) {
        this.hasSync = hasSync;
    }

    public String getMasterStatus() {
        return this.masterStatus;
    }

    public void setMasterStatus(String masterStatus) {
        this.masterStatus = masterStatus;
    }
}
