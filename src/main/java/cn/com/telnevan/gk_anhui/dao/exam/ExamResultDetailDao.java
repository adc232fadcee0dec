/*
 * Stores offline exam answers by user exam id and question id: listing filters by the submit flag,
 * saving inserts or replaces an answer, and delete removes one.
 */
package cn.com.telnevan.gk_anhui.dao.exam;

import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;

import java.util.List;

/**
 * 离线答案的存取
 */
public interface ExamResultDetailDao {
    /**
     * submit 为 null 时返回全部
     */
    List<ExamResultDetail> listAnswerByUserExamId(String userExamId, Boolean submit);

    void saveOrUpdateAnswer(String userExamId, long paperSuitQuestionId, long questionId, String answer, boolean submit);

    void delete(String userExamId, long questionId);
}
