/*
 * Process-wide holder for the currently opened patient and for flags that tell other screens what
 * changed: image tags, basic info, arm code, identity, saved state and a clicked list position.
 * getIns creates the instance lazily, while getNewIns always replaces it and drops all earlier
 * state. Setters update the held patient in place, and the image setters also write through to
 * PatientManager. setPatient(null) resets the change flags but keeps the arm code and the clicked
 * position.
 */
package com.solmerel.edc.modules.patient;

import com.galnevan.library.data.bean.StudyPatient;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.db.PhotoManager;

public class RefreshManager {
    private static RefreshManager instance;
    private StudyPatient currentPatient;
    private boolean saved = false;
    /**
     * Group index and child index of the last clicked item, in that order.
     */
    private int[] index = new int[2];
    private boolean changeTagImg = false;
    /**
     * CRF type and tag value from the last setImageTagChange call.
     */
    private int[] changeId = new int[2];
    private boolean changeInfo = false;
    private String armCode = null;
    private String identity;
    private boolean crfMiss = false;

    private RefreshManager() {
    }

    public boolean hasSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setClickIndex(int groupIndex, int childIndex) {
        index[0] = groupIndex;
        index[1] = childIndex;
    }

    /**
     * Returns the internal array itself, so writes by callers change the stored index.
     */
    public int[] getClickIndex() {
        return index;
    }

    public synchronized static RefreshManager getNewIns() {
        instance = new RefreshManager();
        return instance;
    }

    public synchronized static RefreshManager getIns() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    public void setPatient(StudyPatient patient) {
        currentPatient = patient;
        if (patient == null) {
            reset();
        }
    }

    public StudyPatient getPatient() {
        return currentPatient;
    }

    public int getPatientId() {
        if (currentPatient != null) {
            return currentPatient.getId();
        }
        return 0;
    }

    private void reset() {
        changeId = new int[2];
        changeTagImg = false;
        changeInfo = false;
        crfMiss = false;
        identity = null;
        setSaved(false);
    }

    /**
     * Besides recording the type and tag, this aligns the patient's image flag with local photos.
     * No photos clears a set flag, any photo sets a cleared one, and matching states are left
     * alone. Without a current patient only the change flag is set.
     */
    public void setImageTagChange(int crfType, int tagValue) {
        changeId[0] = crfType;
        changeId[1] = tagValue;
        changeTagImg = true;

        // 根据本地照片是否存在同步病例的图片标记
        if (currentPatient != null) {
            if (PhotoManager.getInstance().getAllPhotosByPatientId(currentPatient.getId()).isEmpty()) {
                if (currentPatient.isHasImage()) {
                    setImageTag(false);
                }
            } else {
                if (!currentPatient.isHasImage()) {
                    setImageTag(true);
                }
            }
        }
    }

    /**
     * Updates both the in-memory patient and the stored record through PatientManager.
     */
    public void setImageTag(boolean result) {
        changeTagImg = true;

        if (currentPatient != null) {
            currentPatient.setHasImage(result);
            PatientManager.getInstance().setHasImage(currentPatient.getId(), result);
        }
    }

    public int[] getChangeId() {
        return changeId;
    }

    public void setTagChange() {
        changeTagImg = true;
    }

    /**
     * Reports a change only while a patient is held, even if the flag was set.
     */
    public boolean getIsTagChange() {
        if (!changeTagImg) {
            return false;
        }

        if (currentPatient != null) {
            return true;
        }

        return false;
    }

    /**
     * The arm code is kept here even with no current patient, and reset does not clear it.
     */
    public void setArmCode(String arm) {
        changeInfo = true;
        armCode = arm;
        if (currentPatient != null) {
            currentPatient.setArmCode(arm);
        }
    }

    public String getArmCode() {
        return armCode;
    }

    public void setName(String name) {
        changeInfo = true;

        if (currentPatient != null) {
            currentPatient.setName(name);
        }
    }

    public void setGender(String gender) {
        changeInfo = true;

        if (currentPatient != null) {
            currentPatient.setGender(gender);
        }
    }

    public void setBirthday(String birthday) {
        changeInfo = true;

        if (currentPatient != null) {
            currentPatient.setBirthday(birthday);
        }
    }

    public boolean getChangeInfo() {
        return changeInfo;
    }

    /**
     * Compares the given patient with the held one only after info was changed and saved. Gender
     * is checked for emptiness, so null and "" count as equal. Name and birthday use null checks,
     * so null versus "" counts as a change. For example, a given name of null and a held name of
     * "" returns true.
     */
    public boolean getIsInfoChange(StudyPatient patient) {
        if (patient == null || currentPatient == null) {
            return false;
        }
        if (!changeInfo) {
            return false;
        }
        if (!saved) {
            return false;
        }
        boolean flag = false;

        if (patient.getName() == null) {
            if (currentPatient.getName() != null) {
                flag = true;
            }
        } else {
            if (!patient.getName().equals(currentPatient.getName())) {
                flag = true;
            }
        }

        if (TextUtils.isEmpty(patient.getGender())) {
            if (!TextUtils.isEmpty(currentPatient.getGender())) {
                flag = true;
            }
        } else {
            if (!patient.getGender().equals(currentPatient.getGender())) {
                flag = true;
            }
        }

        if (patient.getBirthday() == null) {
            if (currentPatient.getBirthday() != null) {
                flag = true;
            }
        } else {
            if (!patient.getBirthday().equals(currentPatient.getBirthday())) {
                flag = true;
            }
        }

        return flag;
    }

    public void setImgMiss(boolean isMiss) {
    }

    public void setCrfImgMiss(boolean isMiss) {
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
