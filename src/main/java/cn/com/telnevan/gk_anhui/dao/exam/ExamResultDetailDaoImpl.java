/*
 * Stores a user's exam answers in the exam_detail table, one row per user exam id and question id.
 * saveOrUpdateAnswer looks for an existing row first and then updates it or inserts a new one.
 * listAnswerByUserExamId reads the rows back, optionally filtered by submitted state, and delete
 * removes one row. Each method opens its own database and closes it before returning.
 */
package cn.com.telnevan.gk_anhui.dao.exam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;

import java.util.ArrayList;
import java.util.List;

public class ExamResultDetailDaoImpl extends DataBaseHelper implements ExamResultDetailDao {

    public ExamResultDetailDaoImpl(Context context) {
        super(context);
    }

    @Override
    public List<ExamResultDetail> listAnswerByUserExamId(String userExamId, Boolean submit) {
        SQLiteDatabase db = this.opendb();
        List<ExamResultDetail> result = new ArrayList<ExamResultDetail>();
        // A null submit leaves only the userExamId filter; true appends "and submited=1" and false
        // appends "and submited=0", built straight into the selection text.
        Cursor cursor=db.query(TABLE_EXAM_DETAIL, new String[]{"id" , "userExamId" , "paperSuitQuestionId" , "questionId",
                "answer" , "submited"},"userExamId=?"+(submit==null?"":" and submited="+(submit==true?1:0)), new String[]{String.valueOf(userExamId)}, null, null, null);
        while(cursor.moveToNext()){
            ExamResultDetail ele = new ExamResultDetail();
            ele.setId(cursor.getLong(0));
            ele.setUserExamId(cursor.getString(1));
            ele.setPaperSuitQuestionId(cursor.getLong(2));
            ele.setQuestionId(cursor.getLong(3));
            ele.setAnswer(cursor.getString(4));
            // Stored as 1 or 0; any other value reads as false.
            ele.setSubmited(cursor.getInt(5)==1?true:false);
            result.add(ele);
        }
        cursor.close();
        db.close();
        return result;
    }

    @Override
    public void saveOrUpdateAnswer(String userExamId, long paperSuitQuestionId, long questionId, String answer, boolean submit) {
        // The lookup opens and closes its own connection before this method opens another one.
        long rid = findByExamAndQuestion(userExamId, questionId);
        SQLiteDatabase db = this.opendb();
        // A row id of 0 means none was found, since autoincrement ids start at 1.
        if(rid>0){
            // The update matches on userExamId and questionId rather than on the found id, so
            // every row for that pair is changed.
            String sql = "update "+TABLE_EXAM_DETAIL+" set answer=?, paperSuitQuestionId=?, submited=? where userExamId=? and questionId=?";
            db.execSQL(sql, new Object[]{
                    answer, paperSuitQuestionId, submit?1:0, userExamId, questionId
            });
        }else{
            ContentValues cv = new ContentValues();
            cv.put("userExamId", userExamId);
            cv.put("paperSuitQuestionId", paperSuitQuestionId);
            cv.put("questionId", questionId);
            cv.put("answer", answer);
            cv.put("submited", submit?1:0);
            db.insert(TABLE_EXAM_DETAIL,null,cv);
        }
        db.close();
    }

    protected long findByExamAndQuestion(String userExamId, long questionId) {
        SQLiteDatabase db = this.opendb();
        long rid = 0;
        Cursor cursor=db.query(TABLE_EXAM_DETAIL, new String[]{"id"},"userExamId=? and questionId=? ", new String[]{userExamId, String.valueOf(questionId)}, null, null, null);
        // Only the first matching row's id is taken; rid stays 0 when no row matches.
        if(cursor.moveToFirst()){
            rid = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return rid;
    }

    @Override
    public void delete(String userExamId, long questionId) {
        SQLiteDatabase db = this.opendb();
        String sql = "delete from "+TABLE_EXAM_DETAIL+" where userExamId=? and questionId=?";
        db.execSQL(sql, new Object[]{
                userExamId, questionId
        });
        db.close();
    }
}
