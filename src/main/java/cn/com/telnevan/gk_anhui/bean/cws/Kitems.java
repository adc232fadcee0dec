/*
 * Courseware assignment list; each Kitem counts as passed only when IS_PASS is the string 1.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.util.List;

/**
 * 课件的作业（知识点）列表
 */
public class Kitems {
    public List<Kitem> KITEMS;

    public static class Kitem {
        public String KNAME;
        public String IS_PASS;  // "1" 已通过
    }
}
