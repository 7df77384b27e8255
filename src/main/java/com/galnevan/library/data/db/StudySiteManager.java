/*
 * Stores and reads StudySite rows, the sites of a study, through one lazily created instance.
 * Unlike the Study table, no user ID is stamped or filtered on, so site rows are shared by whoever
 * is signed in. Lookups and the pending-upload flag update match on the study ID column, and the
 * single-site ones also on the site ID.
 */
package com.galnevan.library.data.db;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.data.bean.StudySite;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

/**
 * 试验中心数据库管理类
 */

public class StudySiteManager extends BaseManager {

    private static StudySiteManager mManager;

    public static StudySiteManager getInstance() {
        if (mManager == null) {
            mManager = new StudySiteManager();
        }
        return mManager;
    }

    private StudySiteManager() {
        super(StudySite.class);
    }

    /**
     * 更新数据到本地
     */
    public void saveStudySiteList(List<StudySite> mList) {
        // A null list is ignored rather than passed to the ORM.
        if (mList == null) {
            return;
        }
        getManager().save(mList);
    }

    /**
     * 根据实验ID获取实验下的中心列表数据
     *
     * @param studyId 实验ID 编号
     */
    public List<StudySite> getSiteByStudyId(int studyId) {
        return getManager().query(getQuery()
                .whereEquals("_studyId", studyId));
    }

    /**
     * 根据实验ID和中心ID获取中心数据
     *
     * @param studyId 实验ID 编号
     * @param todoId  中心ID 编号
     */
    public StudySite getSiteById(int studyId, int todoId) {
        // Both conditions must hold; getSiteById(2, 7) matches only the row with _studyId 2 and
        // _siteId 7, and returns null when there is none.
        QueryBuilder qb = getQuery()
                .whereEquals("_studyId", studyId)
                .whereAppendAnd()
                .whereEquals("_siteId", todoId);
        List<StudySite> alSite = getManager().query(qb);
        if (null == alSite || alSite.isEmpty()) {
            return null;
        }
        return alSite.get(0);
    }

    /**
     * 更新中心标签是否等待上传
     *
     * @param studyId    实验ID 编号
     * @param todoId     中心ID 编号
     * @param isWaitFlag 是否等待上传
     */
    public void updateTagPhoto(int studyId, int todoId, boolean isWaitFlag) {
        // Changes only _wait_upload on the matched rows.
        ColumnsValue cv = new ColumnsValue(new String[]{"_wait_upload"},
                new Object[]{isWaitFlag});
        WhereBuilder wb = getWhere()
                .equals("_studyId", studyId)
                .andEquals("_siteId", todoId);
        getManager().update(wb, cv, null);
    }
}
