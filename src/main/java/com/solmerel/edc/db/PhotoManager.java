/*
 * Data access for PhotoModel rows, with one shared instance created on first use. Rows are keyed
 * by file name for save and the column updates, and filtered by patient, CRF, visit, study, site
 * and the _isUpload column. setUploaded writes 1 to _isUpload, and the pending-upload queries
 * select rows where it is 0. deletePicByPatientId also deletes each photo's image and thumbnail
 * files and clears the patient's _hasImage through PatientManager.
 */
package com.solmerel.edc.db;

import com.galnevan.library.base.BaseManager;
import com.solmerel.edc.tools.FileTools;
import com.linj.PhotoModel;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

public class PhotoManager extends BaseManager {
    private static PhotoManager mManager;

    public static PhotoManager getInstance() {
        if (mManager == null) {
            mManager = new PhotoManager();
        }
        return mManager;
    }

    private PhotoManager() {
        super(PhotoModel.class);
    }

    public void savePhoto(PhotoModel model) {
        // Deleting by file name before saving keeps one row per name; saving a photo whose name
        // already exists replaces the older row.
        WhereBuilder where = getWhere().equals("_filename", model.getName());
        getManager().delete(where);
        getManager().save(model);
    }

    public List<PhotoModel> getPhotos(int patientId, int crfId, int visitId) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_patientId", patientId).
                whereAppendAnd().whereEquals("_crfId", crfId).whereAppendAnd().whereEquals("_visitId", visitId);
        return getManager().query(queryBuilder);
    }

    public List<PhotoModel> getAllPhotosByPatientId(int patientId) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_patientId", patientId);
        return getManager().query(queryBuilder);
    }
    public PhotoModel getPhoto(String filename) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_filename", filename);
        List<PhotoModel> list = getManager().query(queryBuilder);
        if (list == null || list.isEmpty()) return null;
        else {
            return list.get(0);
        }
    }

    /**
     * Returns not-yet-uploaded photos for any patient in the array, such as the Integer[] of ids
     * that SyncTaskBuilder2 builds.
     */
    public List<PhotoModel> getPhotoListNotUploaded(Integer[] patientIdList) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_isUpload", 0).whereAppendAnd().whereIn("_patientId",patientIdList);
        return getManager().query(queryBuilder);
    }

    public void deleteByPath(String path) {
        WhereBuilder where = getWhere().equals("_path", path);
        getManager().delete(where);
    }

    public void deletePicByPatientId(int patientId) {
        List<PhotoModel> photoModelList = getAllPhotosByPatientId(patientId);
        // With no photos the method returns early, leaving the patient's _hasImage flag unchanged.
        if (photoModelList == null) return;
        if (photoModelList.size() == 0) return;
        // The files are deleted first, using the paths held in each row, before the rows
        // themselves are removed.
        for (PhotoModel model : photoModelList) {
            FileTools.deleteFile(model.getPath());
            FileTools.deleteFile(model.getThumbnailPath());
        }
        WhereBuilder where = getWhere().equals("_patientId", patientId);
        getManager().delete(where);
        // Once the photo rows are gone, the patient row is marked as having no images.
        PatientManager.getInstance().setHasImage(patientId,false);
    }
    /**
     * Marks every row with this file name as uploaded.
     */
    public void setUploaded(PhotoModel photoModel){
        WhereBuilder where = getWhere().equals("_filename", photoModel.getName());
        ColumnsValue colmuns = new ColumnsValue(new String[]{"_isUpload"}, new Object[]{1});
        getManager().update(where,colmuns,null);
    }
    /**
     * Changes only _path, for the rows matched by file name.
     */
    public void updatePath(PhotoModel photoModel) {
        WhereBuilder where = getWhere().equals("_filename", photoModel.getName());
        ColumnsValue colmuns = new ColumnsValue(new String[]{"_path"}, new Object[]{photoModel.getPath()});
        getManager().update(where,colmuns,null);
    }
    /**
     * projectId is compared against the _studyId column.
     */
    public List<PhotoModel> getNotUploaded(int projectId){
        QueryBuilder queryBuilder=getQuery().whereEquals("_isUpload",0).whereAppendAnd().whereEquals("_studyId",projectId);
        return getManager().query(queryBuilder);
    }
    /**
     * Narrows the pending photos of a study to one site.
     */
    public List<PhotoModel> getNotUploaded(int projectId,int siteId){
        QueryBuilder queryBuilder=getQuery().whereEquals("_isUpload",0).whereAppendAnd().whereEquals("_studyId",projectId).whereAppendAnd().whereEquals("_siteId",siteId);
        return getManager().query(queryBuilder);
    }
    /**
     * Lists one patient's photos that are still waiting to upload.
     */
    public List<PhotoModel> getPhotoListNotUpload(int patientId) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_patientId", patientId).whereAppendAnd().whereEquals("_isUpload", 0);
        return getManager().query(queryBuilder);
    }
}
