/*
 * Courseware assignment counts, read as PASS_NUM passed out of PASS_COUNT in total, for example 3
 * of 5.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

/**
 * 课件作业数：PASS_NUM 已通过数，PASS_COUNT 全部作业数
 */
public class CountAssignment {
    public int PASS_COUNT;
    public int PASS_NUM;
}
