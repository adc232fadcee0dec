/*
 * Attempt list for one exam paper; each RecordsBean holds one attempt's start time, score,
 * submission and resume flags, and the addresses ExamRecordActivity opens.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一套试卷的考试记录
 */
public class ExamRecord {
    public List<RecordsBean> records;

    /**
     * 一次考试
     */
    public static class RecordsBean {
        /**
         * 列表显示的标题，由适配器写入
         */
        public String examTitle;
        public String userExamId;
        public long beginTime;
        public boolean submited;
        public double score;
        public boolean suspendContinue;
        /**
         * 继续考试的地址
         */
        public String continueUrl;
        /**
         * 查看试卷的地址
         */
        public String seeResultUrl;

        /**
         * beginTime is treated as epoch milliseconds and formatted in the device locale and time
         * zone, so 0 prints 1970-01-01 08:00 on a UTC+8 device.
         */
        public String getBeginTimeStr() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(beginTime));
        }
    }
}
