/*
 * Stores a learner's courseware progress in a local greenDAO SQLite database, reached through one
 * lazily built shared instance. The constructor opens the database and caches a DAO for each of
 * five record tables: time, play, objective, SCO and html records. Most save methods share one
 * upsert pattern: query by user, courseware and item keys, then update the first match or insert a
 * new row. SCO rows carry an integer sync flag; saves set it to NOT_SYNC, updateScoHasSync sets
 * HAS_SYNC once a row has been uploaded, and the delete methods then remove synced rows. The html
 * record methods filter by the user id read from preferences at construction instead of taking one
 * as a parameter.
 */
package cn.com.telnevan.gk_anhui.utils.courseware;

import android.content.Context;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.dao.cws.CwsHtmlRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsObjRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsPlayRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsScoRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsTimeRecord;
import cn.com.telnevan.gk_anhui.green.CwsHtmlRecordDao;
import cn.com.telnevan.gk_anhui.green.CwsObjRecordDao;
import cn.com.telnevan.gk_anhui.green.CwsPlayRecordDao;
import cn.com.telnevan.gk_anhui.green.CwsScoRecordDao;
import cn.com.telnevan.gk_anhui.green.CwsTimeRecordDao;
import cn.com.telnevan.gk_anhui.green.DaoMaster;
import cn.com.telnevan.gk_anhui.green.DaoSession;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class LearnRecordDBHelper {
    /**
     * Values of the integer HasSync column on SCO records: saves write NOT_SYNC, and
     * updateScoHasSync writes HAS_SYNC.
     */
    public final static int HAS_SYNC = 1;
    public final static int NOT_SYNC = 0;
    private static LearnRecordDBHelper INSTANCE;
    /**
     * Database file name passed to the greenDAO open helper in initGreenDao.
     */
    private static String DB_NAME = "LearnRecord";
    /**
     * The constructor replaces this default with the "user_name" preference. Only
     * saveHtmlRecordStatus and listHtmlRecords read this field; every other method takes the user
     * id as a parameter.
     */
    private String userId = "__default__";
    /**
     * Holds the application object that getInstance passes in, used only to open the database.
     */
    private Context context;
    private DaoSession daoSession;
    private CwsTimeRecordDao cwsTimeRecordDao;

    private CwsPlayRecordDao cwsPlayRecordDao;
    private CwsObjRecordDao cwsObjRecordDao;
    private CwsScoRecordDao cwsScoRecordDao;
    private CwsHtmlRecordDao cwsHtmlRecordDao;

    /**
     * Reads the user id once, then opens the database. The id therefore stays fixed for the life
     * of the shared instance, even if the preference changes later.
     */
    private LearnRecordDBHelper(Context context) {
        this.context = context;
        userId = EduSharedPreferences.getValue("user_name");
        initGreenDao();
    }

    /**
     * The first call builds the instance with the application as context. Every later call returns
     * that same object, so the database is opened once and the DAOs are reused.
     */
    public static LearnRecordDBHelper getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new LearnRecordDBHelper(BaseApplication.getInstance());
        }
        return INSTANCE;
    }

    private void initGreenDao() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so an upgrade discards stored records.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this.context, DB_NAME);
        Database db = helper.getWritableDb();
        // One session backs all five DAOs below, so they share the same open writable database.
        daoSession = new DaoMaster(db).newSession();
        cwsHtmlRecordDao = daoSession.getCwsHtmlRecordDao();
        cwsObjRecordDao = daoSession.getCwsObjRecordDao();
        cwsPlayRecordDao = daoSession.getCwsPlayRecordDao();
        cwsScoRecordDao = daoSession.getCwsScoRecordDao();
        cwsTimeRecordDao = daoSession.getCwsTimeRecordDao();
    }

    /**
     * Matches rows on all four keys at once. The result is an empty list, not null, when nothing
     * matches, and callers read only its first element.
     */
    public List<CwsTimeRecord> queryTimeRecords(String userId, String coursewareId, String scoId, int moduleFlag) {
        return cwsTimeRecordDao.queryBuilder()
                .where(CwsTimeRecordDao.Properties.UserId.eq(userId))
                .where(CwsTimeRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsTimeRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsTimeRecordDao.Properties.ModuleFlag.eq(moduleFlag))
                .build().list();

    }

    /**
     * @param coursewareId 课件ID
     * @param scoId        当前页面关联的SCOID
     * @param timeSpan     课件耗时
     */
    public void saveTimeRecord(String userId, String coursewareId, String scoId, String timeSpan, int totalTime,
                               int lastPlayTime, int moduleFlag) {
        // Upsert: an existing row for the same user, courseware, SCO and module flag is updated in
        // place, otherwise a new row is inserted. This keeps one time row per key combination.
        List<CwsTimeRecord> list = queryTimeRecords(userId, coursewareId, scoId, moduleFlag);

        if (null != list && list.size() > 0) {
            // Only the time fields change on update; the key columns already match the query.
            CwsTimeRecord cwsTimeRecord = list.get(0);
            cwsTimeRecord.setTimeSpan(timeSpan);
            cwsTimeRecord.setTotalTime(totalTime);
            cwsTimeRecord.setLastPlayingTime(lastPlayTime);
            cwsTimeRecordDao.update(cwsTimeRecord);
        } else {
            CwsTimeRecord cwsTimeRecord = new CwsTimeRecord();
            cwsTimeRecord.setUserId(userId);
            cwsTimeRecord.setCoursewareId(coursewareId);
            cwsTimeRecord.setScoId(scoId);
            cwsTimeRecord.setTimeSpan(timeSpan);
            cwsTimeRecord.setTotalTime(totalTime);
            cwsTimeRecord.setLastPlayingTime(lastPlayTime);
            cwsTimeRecord.setModuleFlag(moduleFlag);
            cwsTimeRecordDao.insert(cwsTimeRecord);
        }
    }

    /**
     * Returns the first time row for the four keys, or null when there is none.
     */
    public CwsTimeRecord getItemTimeRecord(String userId, String coursewareId, String scoId, int moduleFlag) {
        List<CwsTimeRecord> list = queryTimeRecords(userId, coursewareId, scoId, moduleFlag);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 上次同步完成后，新增的item时间记录
     */
    public CwsTimeRecord listNotSyncTimeRecord(String userId, String coursewareId, String scoId) {
        // Looks up the time record with moduleFlag fixed at 0, using the same four-key query as
        // getItemTimeRecord.
        List<CwsTimeRecord> list = queryTimeRecords(userId, coursewareId, scoId, 0);
        return null != list && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 用户的所有item时间记录
     */
    public List<CwsTimeRecord> listAllTimeRecord(String userId) {
        // Returns every time row of the user across all coursewares and module flags.
        return cwsTimeRecordDao.queryBuilder()
                .where(CwsTimeRecordDao.Properties.UserId.eq(userId))
                .build().list();
    }

    /**
     * Loads the row by its primary key, then deletes that entity through the DAO.
     */
    public void deleteItemTimeRecord(long id) {
        CwsTimeRecord cwsTimeRecord =
                cwsTimeRecordDao.queryBuilder()
                        .where(CwsTimeRecordDao.Properties.Id.eq(id))
                        .build().unique();

        cwsTimeRecordDao.delete(cwsTimeRecord);
    }

    /**
     * Play records are keyed by user and courseware only, so each courseware has at most one row
     * per user.
     */
    private List<CwsPlayRecord> queryPlayRecords(String userId, String coursewareId) {
        return cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(coursewareId))
                .build().list();
    }

    /**
     * Upsert that records where playback stopped: the item id, its title and the position. The
     * access time is refreshed on both branches so the latest-record queries can sort by it.
     */
    public void savePlayRecord(String userId, String coursewareId,
                               String playingItemId, String lastPlayingItemTitle, int lastPlayingTime) {
        List<CwsPlayRecord> list =
                queryPlayRecords(userId, coursewareId);
        // One timestamp is taken before branching so update and insert store the same value.
        // getLatestPlayRecord orders play records by it.
        long lastAccessTime = System.currentTimeMillis();
        if (null != list && list.size() > 0) {
            CwsPlayRecord cwsPlayRecord = list.get(0);
            cwsPlayRecord.setPlayingItemId(playingItemId);
            cwsPlayRecord.setLastPlayingItemTitle(lastPlayingItemTitle);
            cwsPlayRecord.setLastPlatingTime(lastPlayingTime);
            cwsPlayRecord.setLastAccessTime(lastAccessTime);
            cwsPlayRecordDao.update(cwsPlayRecord);
        } else {
            CwsPlayRecord cwsPlayRecord = new CwsPlayRecord();
            cwsPlayRecord.setUserId(userId);
            cwsPlayRecord.setCoursewareId(coursewareId);
            cwsPlayRecord.setPlayingItemId(playingItemId);
            cwsPlayRecord.setLastPlayingItemTitle(lastPlayingItemTitle);
            cwsPlayRecord.setLastPlatingTime(lastPlayingTime);
            cwsPlayRecord.setLastAccessTime(lastAccessTime);
            cwsPlayRecordDao.insert(cwsPlayRecord);
        }
    }

    /**
     * Returns all play rows for one courseware of a user. The courseware id is given as a long,
     * while savePlayRecord writes it as a String.
     */
    public List<CwsPlayRecord> listCwPlayRecord(String userId, long coursewareId) {
        List<CwsPlayRecord> cwsPlayRecord = cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(coursewareId))
                .build().list();

        return cwsPlayRecord;
    }

    public CwsPlayRecord getLatestPlayRecord(String userId) {
        // A user has one play record per courseware; take only the most recent one
        CwsPlayRecord cwsPlayRecord = cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .orderDesc(CwsPlayRecordDao.Properties.LastAccessTime)
                .limit(1)
                .build().unique();

        return cwsPlayRecord;
    }

    /**
     * unique() returns null when nothing matches and expects at most one row. This holds while
     * savePlayRecord keeps one play record per user and courseware.
     */
    public CwsPlayRecord getLatestPlayRecord(String userId, long coursewareId) {
        CwsPlayRecord cwsPlayRecord = cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(coursewareId))
                .orderDesc(CwsPlayRecordDao.Properties.LastAccessTime)
                .build().unique();

        return cwsPlayRecord;
    }

    /**
     * Objective rows are matched here by user, courseware and objective id, without the SCO id.
     */
    private List<CwsObjRecord> queryObjRecord(String userId, long coursewareId, String objId) {
        return cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.ObjId.eq(objId))
                .build().list();
    }

    /**
     * Upsert of an objective's score. Score and muid are stored as strings, so a score of 85
     * becomes "85". Each save also marks the row with HasSync "0".
     */
    public void saveObjectiveScore(String userId, long coursewareId, String objId, int score, long muid) {
        List<CwsObjRecord> list = queryObjRecord(userId, coursewareId, objId);
        if (null != list && list.size() > 0) {
            CwsObjRecord cwsObjRecord = list.get(0);
            cwsObjRecord.setHasSync("0");
            cwsObjRecord.setScore(score + "");
            cwsObjRecord.setMuId(muid + "");
            cwsObjRecordDao.update(cwsObjRecord);
        } else {
            CwsObjRecord cwsObjRecord = new CwsObjRecord();
            cwsObjRecord.setHasSync("0");
            cwsObjRecord.setUserId(userId);
            // The long courseware id is stored as text, for example 1024 becomes "1024".
            cwsObjRecord.setCoursewareId(coursewareId + "");
            cwsObjRecord.setObjId(objId);
            cwsObjRecord.setScore(score + "");
            cwsObjRecord.setMuId(muid + "");
            cwsObjRecordDao.insert(cwsObjRecord);
        }
    }

    /**
     * Unlike saveObjectiveScore, this also matches on the SCO id, so a row without a SCO id is not
     * found here and a new row is inserted.
     */
    public void saveObjectiveMasterStatus(String userId, String coursewareId, String scoId, String objId,
                                          int status) {
        final List<CwsObjRecord> list = cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsObjRecordDao.Properties.ObjId.eq(objId))
                .build().list();

        if (null != list && list.size() > 0) {
            CwsObjRecord cwsObjRecord = list.get(0);
            cwsObjRecord.setHasSync("0");
            // The status is stored as text. listObjectiveComplete later selects rows whose
            // MasterStatus equals 1.
            cwsObjRecord.setMasterStatus(status + "");
            cwsObjRecordDao.update(cwsObjRecord);
        } else {
            CwsObjRecord cwsObjRecord = new CwsObjRecord();
            cwsObjRecord.setUserId(userId);
            cwsObjRecord.setCoursewareId(coursewareId + "");
            cwsObjRecord.setObjId(objId);
            cwsObjRecord.setScoId(scoId);
            // A row created here starts with score "0" until saveObjectiveScore sets one.
            cwsObjRecord.setScore("0");
            cwsObjRecord.setHasSync("0");
            cwsObjRecord.setMasterStatus(status + "");
            cwsObjRecordDao.insert(cwsObjRecord);
        }
    }

    /**
     * Removes synced objective and SCO rows for every user at once, one entity at a time.
     */
    public void deleteHasSyncData() {
        List<CwsObjRecord> objList = cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.HasSync.eq(HAS_SYNC))
                .build().list();
        if (null != objList) {
            for (CwsObjRecord cs : objList
            ) {
                cwsObjRecordDao.delete(cs);
            }
        }

        List<CwsScoRecord> scoList = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.HasSync.eq(HAS_SYNC))
                .build().list();
        if (null != scoList) {
            for (CwsScoRecord cs : scoList
            ) {
                cwsScoRecordDao.delete(cs);
            }
        }
    }

    /**
     * @return 获取某个SCO中已完成的题目
     */
    public List<CwsObjRecord> listObjectiveComplete(long coursewareId, String userId, String sco_id) {
        // Lists the objectives of one SCO whose master status equals 1, filtered by courseware,
        // user and SCO.
        List<CwsObjRecord> list = cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.ScoId.eq(sco_id))
                .where(CwsObjRecordDao.Properties.MasterStatus.eq(1))
                .build().list();

        return list;
    }

    /**
     * Deletes by primary key without loading the entity first.
     */
    public void delObjectiveRecord(Long id) {
        cwsObjRecordDao.deleteByKey(id);
    }

    /**
     * 保存单个sco的学习时长
     */
    public void saveScoLearnDuration(String userId, String cwareId, String scoId, int addDur, int lastTime,
                                     int status) {

        // Only unsynced rows match. After updateScoHasSync marks a row as synced, the next save
        // inserts a fresh row, so each unsynced row counts only the time since the last upload.
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(cwareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();

        if (null != list && list.size() > 0) {
            CwsScoRecord cwsScoRecord = list.get(0);
            int sync = cwsScoRecord.getHasSync();
            int duration = cwsScoRecord.getLearnDuration();
            if (sync == HAS_SYNC) {
                cwsScoRecord.setLearnDuration(addDur);
            } else
                cwsScoRecord.setLearnDuration(addDur + duration);
            // The last position and access time are overwritten, and the row is kept unsynced so
            // it is picked up by the next upload.
            cwsScoRecord.setLastTime(lastTime);
            cwsScoRecord.setHasSync(NOT_SYNC);
            cwsScoRecord.setLastAccessTime(System.currentTimeMillis());
            cwsScoRecordDao.update(cwsScoRecord);
        } else {
            CwsScoRecord cwsScoRecord = new CwsScoRecord();
            cwsScoRecord.setUserId(userId);
            cwsScoRecord.setCoursewareId(cwareId);
            cwsScoRecord.setScoId(scoId);
            cwsScoRecord.setLearnDuration(addDur);
            cwsScoRecord.setLastTime(lastTime);
            // The completion status is written only when a new row is created; updates leave it as
            // it was.
            cwsScoRecord.setCompleteStatic(status);
            cwsScoRecord.setHasSync(NOT_SYNC);
            cwsScoRecord.setLastAccessTime(System.currentTimeMillis());
            cwsScoRecordDao.insert(cwsScoRecord);
        }
    }

    /**
     * Marks one SCO row as uploaded; it does nothing when no row has that id.
     */
    public void updateScoHasSync(Long id) {
        CwsScoRecord cwsScoRecord = cwsScoRecordDao.queryBuilder().where(CwsScoRecordDao.Properties.Id.eq(id)).build().unique();
        if (null != cwsScoRecord) {
            cwsScoRecord.setHasSync(HAS_SYNC);
            cwsScoRecordDao.update(cwsScoRecord);
        }
    }

    /**
     * 更新单个sco的完成状态
     */
    public void saveScoCompleteStatus(long muid, String userId, String coursewareId, String scoId, int status) {
        // A status of zero or less is ignored: no query runs and nothing is written.
        if (status > 0) {
            // Matches rows whatever their sync flag, unlike saveScoLearnDuration, so a row that
            // was already synced can be reused here.
            List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                    .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                    .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                    .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                    .build().list();

            if (null != list && list.size() > 0) {
                CwsScoRecord cwsScoRecord = list.get(0);
                int sync = cwsScoRecord.getHasSync();
                int complete = cwsScoRecord.getCompleteStatic();
                // 已完成的不保存
                if (complete == 0) {
                    cwsScoRecord.setHasSync(NOT_SYNC);
                    cwsScoRecord.setLastAccessTime(System.currentTimeMillis());
                    cwsScoRecord.setCompleteStatic(status);
                    // When a synced row is reopened as unsynced, its duration is reset to 0. This
                    // way the next upload carries only the new completion and no time already
                    // counted.
                    if (sync == HAS_SYNC) {
                        cwsScoRecord.setLearnDuration(0);
                    }
                    cwsScoRecordDao.update(cwsScoRecord);
                }

            } else {
                // A new row records completion with zero duration and the given muid; lastTime
                // stays unset.
                CwsScoRecord cwsScoRecord = new CwsScoRecord();
                cwsScoRecord.setMuId(muid);
                cwsScoRecord.setUserId(userId);
                cwsScoRecord.setCoursewareId(coursewareId);
                cwsScoRecord.setScoId(scoId);
                cwsScoRecord.setCompleteStatic(status);
                cwsScoRecord.setHasSync(NOT_SYNC);
                cwsScoRecord.setLearnDuration(0);
                cwsScoRecord.setLastAccessTime(System.currentTimeMillis());
                cwsScoRecordDao.insert(cwsScoRecord);
            }
        }

    }

    /**
     * 查询用户所有未同步的sco记录
     */
    public List<CwsScoRecord> listNotSyncScoRecords(String userId) {
        // Returns all unsynced SCO rows of the user across all coursewares, for an upload pass.
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();

        return list;
    }

    /**
     * 查询某个sco未同步的记录
     */
    public CwsScoRecord listNotSyncScoRecord(String userId, String cwareId, String scoId) {
        // Returns the first unsynced row for one SCO, or null when there is none.
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(cwareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build().list();

        return null != list && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 获取某个课件的所有sco记录
     */
    public List<CwsScoRecord> listAllScoRecords(String userId, long coursewareId) {
        // Returns all SCO rows of one courseware, synced and unsynced alike.
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .build().list();
        return list;
    }

    /**
     * 获取某个课件未同步的sco记录
     */
    public List<CwsScoRecord> listNotSyncScoRecords(String userId, long coursewareId) {
        // Returns the unsynced rows of one courseware, the candidates for the next upload.
        List<CwsScoRecord> list =
                cwsScoRecordDao.queryBuilder()
                        .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                        .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                        .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                        .build().list();
        return list;
    }

    /**
     * Deletes only synced rows of one user and courseware; the unsynced rows and other coursewares
     * remain.
     */
    public void delHasSyncScoRecord(String userId, long coursewareId) {
        List<CwsScoRecord> list =
                cwsScoRecordDao.queryBuilder()
                        .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                        .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                        .where(CwsScoRecordDao.Properties.HasSync.eq(HAS_SYNC))
                        .build().list();
        if (null != list) {
            for (CwsScoRecord cwsScoRecord : list) {
                cwsScoRecordDao.delete(cwsScoRecord);
            }
        }
    }



    /**
     * 网页课件更新记录
     */
    public void saveHtmlRecordStatus(int coursewareId, String scoId, long startTime, long finishTime) {
        // Uses the stored userId field, not a parameter. unique() returns null when no row exists
        // for this courseware and SCO, which leads to an insert.
        CwsHtmlRecord cwsHtmlRecord = cwsHtmlRecordDao.queryBuilder()
                .where(CwsHtmlRecordDao.Properties.UserId.eq(userId))
                .where(CwsHtmlRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsHtmlRecordDao.Properties.ScoId.eq(scoId))
                .build().unique();

        if (null != cwsHtmlRecord) {
            // Start and finish times are narrowed to int before they are stored, on both update
            // and insert.
            cwsHtmlRecord.setStartTime((int) startTime);
            cwsHtmlRecord.setFinishTime((int) finishTime);
            cwsHtmlRecordDao.update(cwsHtmlRecord);
        } else {
            CwsHtmlRecord newRecord = new CwsHtmlRecord();
            newRecord.setUserId(userId);
            newRecord.setCoursewareId(coursewareId);
            newRecord.setScoId(scoId);
            newRecord.setStartTime((int) startTime);
            newRecord.setFinishTime((int) finishTime);

            cwsHtmlRecordDao.insert(newRecord);
        }
    }

    /**
     * Returns every html record of the user held in the field, across all coursewares.
     */
    public List<CwsHtmlRecord> listHtmlRecords() {
        List<CwsHtmlRecord> list = cwsHtmlRecordDao.queryBuilder()
                .where(CwsHtmlRecordDao.Properties.UserId.eq(userId))
                .build().list();
        return list;
    }

    /**
     * Deletes one html record by primary key.
     */
    public void deleteHtmlItemRecord(long id) {
        cwsHtmlRecordDao.deleteByKey(id);
    }
}
