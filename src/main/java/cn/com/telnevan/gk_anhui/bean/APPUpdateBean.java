/*
 * One update description: integer version, display label, feature lines, a force flag and the
 * download address.
 */
package cn.com.telnevan.gk_anhui.bean;

import java.util.List;

/**
 * 升级文件：版本号、版本名称、更新内容、是否强制更新、安装包地址
 */
public class APPUpdateBean {
    public int version;
    public String versionLabel;
    public List<String> features;
    public boolean force;
    public String updateUrl;
}
