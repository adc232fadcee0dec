/*
 * One learning-status entry of a class; PERCENTAGE is the only numeric field.
 */
package cn.com.telnevan.gk_anhui.bean.main;

/**
 * 班级下的一条学习情况
 */
public class ILEARN {
    public String NAME;
    public String TIME;
    public String SCORE;
    public int PERCENTAGE;
}
