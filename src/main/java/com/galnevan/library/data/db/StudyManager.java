/*
 * Keeps the local table of Study records tied to the signed-in user, whose ID is read from
 * RunDataIns on each save, update and list call. Saves and updates stamp that ID onto each Study,
 * and getStudyList reads back only rows carrying it. Per-row selection and pending-upload flags
 * are changed by ID without loading the object.
 */
package com.galnevan.library.data.db;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.log.LogUtil;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

/**
 * 试验数据库管理类
 */

public class StudyManager extends BaseManager {

    private static StudyManager mManager;

    public static StudyManager getInstance() {
        if (mManager == null) {
            mManager = new StudyManager();
        }
        return mManager;
    }

    private StudyManager() {
        super(Study.class);
    }

    /**
     * Deletes all Study rows for every user, not only the current one.
     */
    public void clear() {
        getManager().delete(Study.class);
    }

    /**
     * 更新数据到本地
     */
    public int update(Study study) {
        if (study != null) {
            // Overwrites any user ID on the object with the current user's, so the row stays
            // visible to getStudyList; a null study returns 0 without touching the database.
            study.setUserId(RunDataIns.INS.getIns().getUserId());
            return getManager().update(study);
        }
        return 0;
    }

    /**
     * 数据库获取当前用户的试验列表
     */
    public List<Study> getStudyList() {
        // Filters to the current user's rows, newest _id first; for example IDs 3, 9 and 5 come
        // back as 9, 5, 3.
        List<Study> localList = getManager().query(getQuery()
                .whereEquals("_user_id", RunDataIns.INS.getIns().getUserId())
                .appendOrderDescBy("_id"));
        if (!localList.isEmpty()) {
            LogUtil.Event("localList :" + localList.size());
        } else {
            LogUtil.Event("localList : Empty ");
        }
        return localList;
    }

    /**
     * 更新数据到本地
     */
    public void saveStudyList(List<Study> mList) {
        if (mList == null) {
            return;
        }
        int userId = RunDataIns.INS.getIns().getUserId();
        for (Study easy : mList) {
            easy.setUserId(userId);
        }
        getManager().save(mList);
    }

    /**
     * 更新选中试验动作
     *
     * @param id         试验id
     * @param isSelected 是否选中
     */
    public void updateSelected(int id, boolean isSelected) {
        // Writes only the _isSelected column; updateSelected(5, true) sets it on the row whose _id
        // is 5 and leaves the other columns as they are.
        ColumnsValue cv = new ColumnsValue(new String[]{"_isSelected"},
                new Object[]{isSelected});
        WhereBuilder wb = getWhere().equals("_id", id);
        getManager().update(wb, cv, null);
    }

    /**
     * 通过ID 查询试验对象
     *
     * @param id 试验ID
     * @return 返回查询到的结果
     */
    public Study findStudyById(int id) {
        QueryBuilder qb = getQuery().whereEquals("_id", id);
        List<Study> alStudy = getManager().query(qb);
        // Returns null when no row matches; otherwise the first result of the query.
        if (null == alStudy || alStudy.size() == 0) {
            return null;
        }
        return alStudy.get(0);
    }

    /**
     * 数据库数据检查，用户ID 为0的清掉
     */
    public void checkDB() {
        // Removes every row stored under user ID 0, whatever study it belongs to.
        WhereBuilder wb = getWhere().equals("_user_id", 0);
        getManager().delete(wb);
    }

    /**
     * 更新试验标签是否等待上传
     *
     * @param id         试验数据库ID
     * @param isWaitFlag 是否等待上传
     */
    public void updateTagPhoto(int id, boolean isWaitFlag) {
        ColumnsValue cv = new ColumnsValue(new String[]{"_wait_upload"},
                new Object[]{isWaitFlag});
        WhereBuilder wb = getWhere().equals("_id", id);
        getManager().update(wb, cv, null);
    }
}
