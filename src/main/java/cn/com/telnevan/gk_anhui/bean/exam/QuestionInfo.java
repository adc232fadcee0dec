/*
 * One question in a paper's tree: complex questions hold sub-questions in subs, and each sub
 * points back through parent. id is the key for a question's answer, as in
 * ExamQuestionStateAdapter's mUserAnswers lookup, while label is the number shown to the user.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import java.util.ArrayList;

/**
 * 一道题：id、题号、是否复杂题（含小题）、是否主观题、位置、内容 html
 */
public class QuestionInfo {
    /**
     * id and the two flags are fixed at construction; label, position, links and content are set
     * afterwards through setters.
     */
    private long id;
    private String label;
    private boolean complex;
    private boolean objective;
    /**
     * 在试卷中的位置；小题为在大题中的位置
     */
    private int position;
    /**
     * parent stays null until setParent is called.
     */
    private QuestionInfo parent;
    /**
     * subs stays null until setSubs is called, so callers must check before iterating, even for a
     * complex question.
     */
    private ArrayList<QuestionInfo> subs;
    private String content;

    public QuestionInfo(long id, String label, boolean complex, boolean objective) {
        this.id = id;
        this.label = label;
        this.complex = complex;
        this.objective = objective;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isComplex() {
        return complex;
    }

    public boolean isObjective() {
        return objective;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public QuestionInfo getParent() {
        return parent;
    }

    public void setParent(QuestionInfo parent) {
        this.parent = parent;
    }

    public ArrayList<QuestionInfo> getSubs() {
        return subs;
    }

    public void setSubs(ArrayList<QuestionInfo> subs) {
        this.subs = subs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
