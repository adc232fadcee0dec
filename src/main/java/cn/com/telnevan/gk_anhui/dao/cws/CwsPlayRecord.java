package cn.com.telnevan.gk_anhui.dao.cws;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课件播放记录：每个用户每个课件一条，记最后播放的目录项和位置
 */
@Entity
public class CwsPlayRecord {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String coursewareId;
    private String playingItemId;
    private String lastPlayingItemTitle;
    private int lastPlatingTime;
    private long lastAccessTime;

    @Generated(hash = 1500574668)
    public CwsPlayRecord(Long id, String userId, String coursewareId, String playingItemId, String lastPlayingItemTitle, int lastPlatingTime, long lastAccessTime) {
        this.id = id;
        this.userId = userId;
        this.coursewareId = coursewareId;
        this.playingItemId = playingItemId;
        this.lastPlayingItemTitle = lastPlayingItemTitle;
        this.lastPlatingTime = lastPlatingTime;
        this.lastAccessTime = lastAccessTime;
    }

    @Generated(hash = 1938365775)
    public CwsPlayRecord() {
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

    public String getPlayingItemId() {
        return this.playingItemId;
    }

    public void setPlayingItemId(String playingItemId) {
        this.playingItemId = playingItemId;
    }

    public String getLastPlayingItemTitle() {
        return this.lastPlayingItemTitle;
    }

    public void setLastPlayingItemTitle(String lastPlayingItemTitle) {
        this.lastPlayingItemTitle = lastPlayingItemTitle;
    }

    public int getLastPlatingTime() {
        return this.lastPlatingTime;
    }

    public void setLastPlatingTime(int lastPlatingTime) {
        this.lastPlatingTime = lastPlatingTime;
    }

    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }
}
