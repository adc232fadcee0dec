package cn.com.telnevan.gk_anhui.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 学校信息，扫描二维码得到，url 为学校服务器地址
 */
@Entity
public class SchoolInfo {
    @Id(autoincrement = true)
    private Long id;
    private String school_id;
    private String school_name;
    private String province_id;
    private String type;
    private String url;
    /**
     * 当前使用的学校
     */
    private boolean used;

    @Generated(hash = 1436276372)
    public SchoolInfo(Long id, String school_id, String school_name, String province_id, String type,
                      String url, boolean used) {
        this.id = id;
        this.school_id = school_id;
        this.school_name = school_name;
        this.province_id = province_id;
        this.type = type;
        this.url = url;
        this.used = used;
    }

    @Generated(hash = 1436043565)
    public SchoolInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSchool_id() {
        return this.school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return this.school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getProvince_id() {
        return this.province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getUsed() {
        return this.used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
