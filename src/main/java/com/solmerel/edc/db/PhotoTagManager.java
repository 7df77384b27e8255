/*
 * Tracks, for each user, study and site, one PhotoTag row whose _hasPhoto flag says whether photos
 * still wait to upload. Each row is keyed by TagIds.generateIds over the three ids, which are read
 * from RunDataIns for the current session unless they are passed in. The refresh methods check for
 * not-uploaded photos through PhotoManager or DataSourcePhotoManager and write the result through
 * updatePhotoTag, which changes only _hasPhoto. The readers then answer from the stored flag
 * without touching the photo tables, and all access goes through one lazily created instance.
 */
package com.solmerel.edc.db;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.db.phototag.ITagOperate;
import com.galnevan.library.data.db.phototag.PhotoTag;
import com.galnevan.library.data.db.phototag.TagIds;
import com.solmerel.edc.modulephoto.bean.DataSourcePhotoBean;
import com.solmerel.edc.modulephoto.db.DataSourcePhotoManager;
import com.linj.PhotoModel;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.ArrayList;
import java.util.List;

public class PhotoTagManager extends BaseManager implements ITagOperate{
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static PhotoTagManager mManager;

    public static PhotoTagManager getInstance() {
        if (mManager == null) {
            mManager = new PhotoTagManager();
        }
        return mManager;
    }

    private PhotoTagManager() {
        super(PhotoTag.class);
    }

    @Override
    public void saveTag(PhotoTag photoTag) {
        // Writes the whole row with LiteOrm save, which inserts or replaces by primary key, so a
        // tag whose id already exists is overwritten.
        getManager().save(photoTag);
    }

    @Override
    public void saveTagCurrentStudy(boolean hasPhoto) {
        int userId = RunDataIns.INS.getIns().getUserId();
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int siteId = RunDataIns.INS.getIns().getSiteId();
        // Goes through updatePhotoTag, so only an existing row for the current ids changes; if no
        // tag has been saved for them yet, nothing is stored.
        updatePhotoTag(userId, studyId, siteId, hasPhoto);
    }

    @Override
    public boolean getCurrentStudyPhoto() {
        String ids = generateCurrentIds();
        QueryBuilder qb = getQuery().whereEquals("_id", ids);
        ArrayList<PhotoTag> hs = (ArrayList<PhotoTag>)getManager().query(qb);
        // A missing row for the current user, study and site reads as no pending photos.
        boolean hasPhoto = false;
        if(hs != null && !hs.isEmpty())
        {
            hasPhoto = hs.get(0).isHasPhoto();
        }
        return hasPhoto;
    }

    /**
     * True when any study or site of the current user is flagged, not just the current one; the
     * answer comes from the stored flags, not from the photo table.
     */
    @Override
    public boolean hasPhotoNotUpload() {
        QueryBuilder qb = getQuery()
                .whereEquals("_user_id", RunDataIns.INS.getIns().getUserId())
                .whereAppendAnd().whereEquals("_hasPhoto", true);
        ArrayList<PhotoTag> list = (ArrayList<PhotoTag>) getManager().query(qb);
        return !(list == null || list.isEmpty());
    }

    @Override
    public List<PhotoTag> getTagListCurrentUser() {
        QueryBuilder qb = getQuery()
                .whereEquals("_user_id", RunDataIns.INS.getIns().getUserId());


        return (ArrayList<PhotoTag>) getManager().query(qb);
    }

    @Override
    public List<PhotoTag> getTagListOnStudy(int studyId) {
        QueryBuilder qb = getQuery()
                .whereEquals("_user_id", RunDataIns.INS.getIns().getUserId())
                .whereAppendAnd().whereEquals("_studyId", studyId);
        return (ArrayList<PhotoTag>)getManager().query(qb);
    }

    /**
     * Finds the tag by its composed id and returns null when no row exists;
     * updateStudyPhotoDataSource relies on that null to choose between insert and update.
     */
    @Override
    public PhotoTag getStudyTag(int studyId, int siteId) {
        int userId = RunDataIns.INS.getIns().getUserId();
        String ids = TagIds.generateIds(userId, studyId, siteId);
        QueryBuilder qb = getQuery().whereEquals("_id", ids);
        List<PhotoTag> tags = getManager().query(qb);
        if(tags != null && !tags.isEmpty())
        {
            return tags.get(0);
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean updateStudyByDataBase() {
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int siteId = RunDataIns.INS.getIns().getSiteId();
        // Any not-uploaded PhotoModel for the current study and site sets the flag; a null or
        // empty list clears it.
        List<PhotoModel> notUploadList = PhotoManager.getInstance().getNotUploaded(studyId, siteId);
        boolean hasNotUpload = false;
        if(notUploadList != null && !notUploadList.isEmpty())
        {
            hasNotUpload = true;
        }
        // This path only updates, so unlike updateStudyPhotoDataSource it never creates the tag
        // row.
        updatePhotoTag(RunDataIns.INS.getIns().getUserId(), studyId, siteId, hasNotUpload);
        return hasNotUpload;
    }

    public boolean checkPatientTag(int patientId) {
        // Reads the photo table directly for this patient; no tag row is read or written.
        List<PhotoModel> photoModelList = PhotoManager.getInstance().getPhotoListNotUpload(patientId);
        return !(photoModelList == null || photoModelList.isEmpty());
    }

    public boolean updateStudyPhotoDataSource()
    {
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int siteId = RunDataIns.INS.getIns().getSiteId();
        List<DataSourcePhotoBean> list = DataSourcePhotoManager.getInstance().findNotUpload(studyId, siteId);
        boolean hasNotUpload = false;
        if(list != null && !list.isEmpty())
        {
            hasNotUpload = true;
        }
        int userId = RunDataIns.INS.getIns().getUserId();
        // A missing row is created here because updatePhotoTag alone would change nothing; the new
        // row gets mode 2 and the computed flag.
        if(getStudyTag(studyId, siteId) == null)
        {
            PhotoTag tag = new PhotoTag();
            tag.setId(TagIds.generateIds(userId, studyId, siteId));
            tag.setMode(2);
            tag.setUserId(userId);
            tag.setStudyId(studyId);
            tag.setSiteId(siteId);
            tag.setHasPhoto(hasNotUpload);
            getInstance().saveTag(tag);
        }
        else
        {
            updatePhotoTag(userId, studyId, siteId, hasNotUpload);
        }
        return hasNotUpload;
    }

    private void updatePhotoTag(int userId, int studyId, int siteId, boolean hasPhoto) {
        // Only the _hasPhoto column is rewritten and the other columns keep their values; when no
        // row matches the id, the update changes nothing.
        ColumnsValue cv = new ColumnsValue(new String[]{"_hasPhoto"}, new Object[]{hasPhoto});
        WhereBuilder wb = getWhere().equals("_id", TagIds.generateIds(userId, studyId, siteId));
        getManager().update(wb, cv, null);
    }

    private static String generateCurrentIds() {
        int userId = RunDataIns.INS.getIns().getUserId();
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int siteId = RunDataIns.INS.getIns().getSiteId();

        return TagIds.generateIds(userId,studyId,siteId);
    }
}
