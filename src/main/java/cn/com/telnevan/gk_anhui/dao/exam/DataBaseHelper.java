/*
 * Opens the local SQLite file that stores exam answers, with one exam_detail table holding the
 * user-exam id, question ids, answer text and a submitted flag. Subclasses call opendb for a
 * writable handle and closedb to close it.
 */
package cn.com.telnevan.gk_anhui.dao.exam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	/**
	 * 数据库名
	 */
    private static final String DATABASE_NAME = "eplatform_exam.db";

    /**
     * submited holds 1 or 0, as written by ExamResultDetailDaoImpl.
     */
    private static final String CREATE_TABLE_DETAIL = "CREATE TABLE " + DataBaseHelper.TABLE_EXAM_DETAIL +
    		" (id INTEGER PRIMARY KEY autoincrement," +
    				"userExamId varchar(50)," +				
			    	"paperSuitQuestionId INTEGER," +					
			    	"questionId INTEGER," +
			    	"answer varchar(10)," +
			    	"submited INTEGER)";

    
    /**
     * exam_detail
     */
    protected static final String TABLE_EXAM_DETAIL = "exam_detail";
    
    private SQLiteDatabase db;
    
	public DataBaseHelper(Context context){
		// Schema version 1; raising this number makes SQLiteOpenHelper run onUpgrade.
		super(context, DATABASE_NAME, null, 1);
	}
	
	protected SQLiteDatabase opendb(){
		// Keeps the handle in db so closedb can close the last one opened.
		db = getWritableDatabase();
		return db;
	}
	protected void closedb(){
		if(db!=null)
			db.close();
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DETAIL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it, so all stored answers are lost on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXAM_DETAIL);        
        onCreate(db);
    }
}
