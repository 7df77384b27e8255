/*
 * Data access for StudyPatient rows through the LiteOrm manager, query builder and where builder
 * supplied by BaseManager, with one shared instance created on first use. Reads filter by study
 * and site, by id, by patient number, or by a substring of the name or initials. Writes save,
 * update or delete rows. savePatientList replaces every row of the first patient's study and site.
 * PhotoManager calls setHasImage when it removes a patient's photos.
 */
package com.solmerel.edc.db;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.data.bean.StudyPatient;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

public class PatientManager extends BaseManager {
    private static PatientManager mManager;
    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static PatientManager getInstance(){
        if(mManager==null){
            mManager=new PatientManager();
        }
        return mManager;
    }
    private PatientManager() {
        super(StudyPatient.class);
    }


    /**
     * 设置患者是否有图片
     * @param studyPatientId 病例ID
     * @param hasImage 是否有照片
     */

    public void setHasImage(int studyPatientId,boolean hasImage){
       // Updates only the _hasImage column of the row whose _id matches; the patient's other
       // columns stay unchanged.
       ColumnsValue colmuns = new ColumnsValue(new String[]{"_hasImage"}, new Object[]{hasImage});
        WhereBuilder where = getWhere().equals("_id", studyPatientId);
        getManager().update(where,colmuns,null);
    }
    /**
     * Returns the int from LiteOrm's update of the whole bean.
     */
    public int  update(StudyPatient bean){
       return getManager().update(bean);
    }
    public List<StudyPatient> findList() {
         return getManager().query(StudyPatient.class);
    }

    /**
     * Runs the same query as getPatientsByStudyId(studyId, siteId).
     */
    public List<StudyPatient> findByStudyId(int studyId, int siteId) {
        return getManager().query(getQuery().whereEquals("_StudyId", studyId).whereAppendAnd().whereEquals("_StudySiteId", siteId));
    }

    public void savePatient(StudyPatient patient) {
        getManager().save(patient);
    }
    public void savePatientList(List<StudyPatient> patients){
        // A null or empty list does nothing. Study and site come from the first patient only: for
        // a list from study 3, site 5, every study 3/site 5 row is deleted, including rows not in
        // the list, and then the list is saved.
        if(patients!=null&&!patients.isEmpty()) {
            WhereBuilder where=getWhere().equals("_StudyId",patients.get(0).getStudyId()).and().equals("_StudySiteId",patients.get(0).getStudySiteId());
            getManager().delete(where);
            getManager().save(patients);
        }
    }

    public void deleteLists(List<StudyPatient> studyPatientList){
        // A null list is ignored; otherwise the given entities are deleted.
        if (studyPatientList == null) return;
        getManager().delete(studyPatientList);
    }

    public void deleteById(int patientId) {
        getManager().delete(getWhere().equals("_id", patientId));
    }

    public List<StudyPatient> getPatientById(List<Integer> patientIds) {
        // Matches any _id in the list, so the result can be shorter than the list when some ids
        // have no row.
        return getManager().query(getQuery().whereIn("_id", patientIds.toArray()));
    }

    public StudyPatient getPatientById(int patientId) {
        List<StudyPatient> temp = getManager().query(getQuery().whereEquals("_id", patientId));
        // Returns null when no row matches and the first row otherwise.
        if (temp == null || temp.isEmpty()) return null;
        return temp.get(0);
    }

    public void deleteList(List<Integer> patientIds) {
        if (patientIds == null) return;
        getManager().delete(getWhere().in("_id", patientIds.toArray()));
    }

    public List<StudyPatient> getPatientsByStudyId(int studyId) {
        return getManager().query(getQuery().whereEquals("_StudyId", studyId));

    }

    public List<StudyPatient> getPatientsByStudyId(int studyId, int siteId) {
        return getManager().query(getQuery().whereEquals("_StudyId", studyId).whereAppendAnd().whereEquals("_StudySiteId", siteId));
    }

    /**
     * Returns true when at least one patient in the same study and site already has this patient
     * number.
     */
    public boolean multiplePatientNum(int studyId, int siteId, String patientNumber) {
        QueryBuilder queryBuilder = getQuery().whereEquals("_StudyId", studyId).
                whereAppendAnd().whereEquals("_StudySiteId", siteId).whereAppendAnd().whereEquals("_PatientNumber", patientNumber);
        List<StudyPatient> patients = getManager().query(queryBuilder);
        if (patients == null || patients.size() == 0) return false;
        return true;
    }

    public List<StudyPatient> checkName(int studyId,int siteId,String name) {
        // The name is wrapped in % for a substring LIKE match, so any % or _ in it also act as
        // wildcards. The single-element whereIn matches studyId exactly.
        QueryBuilder queryBuilder=getQuery().where("_Name LIKE ?",new String[]{"%"+name+"%"}).whereAppendAnd().
                whereIn("_StudyId",new Object[]{studyId}).whereAppendAnd().whereEquals("_StudySiteId",siteId);
        return getManager().query(queryBuilder);

    }
    public List<StudyPatient> checkPinyin( int studyId,int siteId,String py) {
        // Same substring match as checkName, applied to the patient's initials.
        QueryBuilder queryBuilder=getQuery().where("_PatientNameInitials LIKE ?",new String[]{"%"+py+"%"}).whereAppendAnd().
                whereIn("_StudyId",new Object[]{studyId}).whereAppendAnd().whereEquals("_StudySiteId",siteId);
        return getManager().query(queryBuilder);
    }

    public void deleteByStudyId(int studyId, int siteId) {
        // Deletes every patient of the study at the given site.
        WhereBuilder where = getWhere().equals("_StudyId", studyId).andEquals("_StudySiteId", siteId);
        getManager().delete(where);
    }
}
