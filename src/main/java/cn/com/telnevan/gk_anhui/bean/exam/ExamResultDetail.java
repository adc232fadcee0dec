/*
 * Result of one answered question within a paper suit: its ids, the answer text, and an optional
 * score and correctness. Every field is private and has both a getter and a setter. score and
 * right are boxed, so either can be null when it has not been set.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

public class ExamResultDetail {

    /**
     * The primitive ids default to 0 until a setter assigns them.
     */
    private long id;
    private long paperSuitQuestionId;
    private long questionId;
    private String answer;
    private Float score;
    private Boolean right;
    //这个离线使用
    private String userExamId;
    //ExamResultDetail该显示离线答案
    private boolean submited;


    public long getId() {
        return id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserExamId() {
        return userExamId;
    }

    public void setUserExamId(String userExamId) {
        this.userExamId = userExamId;
    }

    public boolean isSubmited() {
        return submited;
    }

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    public long getPaperSuitQuestionId() {
        return paperSuitQuestionId;
    }

    public void setPaperSuitQuestionId(long paperSuitQuestionId) {
        this.paperSuitQuestionId = paperSuitQuestionId;
    }

    /**
     * Returns the boxed value, so unboxing it into a boolean throws when it is null.
     */
    public Boolean getRight() {
        return right;
    }

    /**
     * Returns the boxed value; unboxing it into a float throws when it is null.
     */
    public Float getScore() {
        return score;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }

    public void setScore(Float score) {
        this.score = score;
    }
}
