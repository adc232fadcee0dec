/*
 * A titled group of questions.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import java.util.ArrayList;

/**
 * 题组：标题和其中的题目
 */
public class QuestionGroup {
    private String title;
    /**
     * Starts as an empty list, so getQuestions returns null only after setQuestions is passed
     * null.
     */
    private ArrayList<QuestionInfo> questions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<QuestionInfo> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionInfo> questions) {
        this.questions = questions;
    }
}
