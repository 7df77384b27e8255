package com.solmerel.edc.modulephoto.db;

import com.galnevan.library.base.BaseManager;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;

import java.util.List;

/**
 * Lazily created single instance that manages the data-source photos in _table_data_source_photo.
 * Rows are keyed by the original file name; "_status" is 0 until the photo is uploaded, then 1.
 */
public class DataSourcePhotoManager extends BaseManager {
    private static DataSourcePhotoManager mManager;

    public static DataSourcePhotoManager getInstance() {
        if (mManager == null) {
            mManager = new DataSourcePhotoManager();
        }
        return mManager;
    }

    private DataSourcePhotoManager() {
        super(DataSourcePhotoBean.class);
    }

    /**
     * Saving a photo with an existing file name replaces that row.
     */
    public void save(DataSourcePhotoBean bean) {
        getManager().save(bean);
    }

    public void update(DataSourcePhotoBean bean) {
        getManager().update(bean);
    }

    public void update(List<DataSourcePhotoBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        getManager().update(beans);
    }

    public void delete(DataSourcePhotoBean bean) {
        WhereBuilder where = getWhere().equals("_fileName", bean.getOriginalFileName());
        getManager().delete(where);
    }

    /**
     * Photos of one task (study, site and patient code) in the order they were saved, never null.
     */
    public List<DataSourcePhotoBean> findByDataSource(int studyId, int siteId, String patientCode) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_studyId", studyId)
                .whereAppendAnd().whereEquals("_siteId", siteId)
                .whereAppendAnd().whereEquals("_data_source_id", patientCode);
        return getManager().query(queryBuilder);
    }

    /**
     * Photos of one task that are not uploaded yet.
     */
    public List<DataSourcePhotoBean> findNotUpload(int studyId, int siteId, String patientCode) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_studyId", studyId)
                .whereAppendAnd().whereEquals("_siteId", siteId)
                .whereAppendAnd().whereEquals("_data_source_id", patientCode)
                .whereAppendAnd().whereEquals("_status", 0);
        return getManager().query(queryBuilder);
    }

    /**
     * Photos of every task of one study and site that are not uploaded yet.
     */
    public List<DataSourcePhotoBean> findNotUpload(int studyId, int siteId) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_studyId", studyId)
                .whereAppendAnd().whereEquals("_siteId", siteId)
                .whereAppendAnd().whereEquals("_status", 0);
        return getManager().query(queryBuilder);
    }
}
