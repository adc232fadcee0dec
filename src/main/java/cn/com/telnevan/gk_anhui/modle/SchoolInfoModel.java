/*
 * Keeps scanned schools in the local greenDAO table and tracks the current one through the Used
 * flag. addSchoolInfo upserts a school keyed by school_id. upSchoolInfoUsedState rewrites Used on
 * every row so that only the given school is set. loadUsedSchoolInfo reads that school back.
 */
package cn.com.telnevan.gk_anhui.modle;

import cn.com.telnevan.gk_anhui.dao.SchoolInfo;
import cn.com.telnevan.gk_anhui.green.SchoolInfoDao;

import java.util.List;

/**
 * 本地保存的学校
 */
public class SchoolInfoModel {
    private SchoolInfoDao dao;

    public SchoolInfoModel(SchoolInfoDao dao) {
        this.dao = dao;
    }

    /**
     * 当前使用的学校，没有时返回 null
     */
    public SchoolInfo loadUsedSchoolInfo() {
        // limit(1) means that if several rows were marked used, the first one the query returns
        // wins.
        List<SchoolInfo> list = dao.queryBuilder().where(SchoolInfoDao.Properties.Used.eq(true)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<SchoolInfo> loadAll() {
        return dao.loadAll();
    }

    /**
     * 同一 school_id 的学校只保存一条，重复扫描时更新它
     */
    public void addSchoolInfo(SchoolInfo schoolInfo) {
        SchoolInfo old = dao.queryBuilder()
                .where(SchoolInfoDao.Properties.School_id.eq(schoolInfo.getSchool_id())).unique();
        if (old != null) {
            // Reusing the old primary key makes insertOrReplace overwrite that row rather than add
            // a second one. Copying Used keeps a rescan from changing the current school.
            schoolInfo.setId(old.getId());
            schoolInfo.setUsed(old.getUsed());
        }
        dao.insertOrReplace(schoolInfo);
    }

    /**
     * 标记为当前使用的学校，其他的取消
     */
    public void upSchoolInfoUsedState(SchoolInfo schoolInfo) {
        List<SchoolInfo> all = dao.loadAll();
        for (SchoolInfo info : all) {
            // Compares primary keys, so schoolInfo needs the id assigned when it was saved.
            info.setUsed(info.getId().equals(schoolInfo.getId()));
        }
        dao.updateInTx(all);
        schoolInfo.setUsed(true);
    }
}
