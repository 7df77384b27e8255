package com.solmerel.edc.modulephoto.db;

import com.galnevan.library.base.BaseManager;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.solmerel.edc.modulephoto.bean.DataSourceTask;

import java.util.List;

/**
 * Lazily created single instance that manages the data-source tasks in _table_data_source. Rows
 * are keyed by "_id", which is studyId_siteId_patientCode.
 */
public class DataSourceManager extends BaseManager {
    private static DataSourceManager mManager;

    public static DataSourceManager getInstance() {
        if (mManager == null) {
            mManager = new DataSourceManager();
        }
        return mManager;
    }

    private DataSourceManager() {
        super(DataSourceTask.class);
    }

    /**
     * Tasks of one study and site, never null.
     */
    public List<DataSourceTask> findByStudy(int studyId, int siteId) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_studyId", studyId)
                .whereAppendAnd().whereEquals("_siteId", siteId);
        return getManager().query(queryBuilder);
    }

    /**
     * Tasks of one study and site whose status is one of the given codes. A null or empty list of
     * codes returns every task of the study and site.
     */
    public List<DataSourceTask> findByStatus(int studyId, int siteId, List<Integer> statuses) {
        if (statuses == null || statuses.isEmpty()) {
            return findByStudy(studyId, siteId);
        }
        QueryBuilder queryBuilder = getQuery().whereEquals("_studyId", studyId)
                .whereAppendAnd().whereEquals("_siteId", siteId)
                .whereAppendAnd().whereIn("_status", statuses.toArray());
        return getManager().query(queryBuilder);
    }

    /**
     * Saving a task with an existing id replaces that row.
     */
    public void save(DataSourceTask task) {
        if (task == null) {
            return;
        }
        getManager().save(task);
    }

    public void saveList(List<DataSourceTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        getManager().save(tasks);
    }

    public void update(DataSourceTask task) {
        if (task == null) {
            return;
        }
        getManager().update(task);
    }

    /**
     * Deletes the task with this "_id" (studyId_siteId_patientCode). Its photos are not touched.
     */
    public void delete(String id) {
        WhereBuilder where = getWhere().equals("_id", id);
        getManager().delete(where);
    }
}
