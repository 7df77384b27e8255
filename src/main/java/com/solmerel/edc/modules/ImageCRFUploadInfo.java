/*
 * Holds one uploaded CRF image's patient id, original file name and uploaded file name, open both
 * as public fields and through getters and setters.
 */
package com.solmerel.edc.modules;

public class ImageCRFUploadInfo {
    public int StudyPatientId;
    public String OriginalFileName;
    public String UploadedFileName;

    public String getOriginalFileName() {
        return OriginalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        OriginalFileName = originalFileName;
    }

    public int getStudyPatientId() {
        return StudyPatientId;
    }

    public void setStudyPatientId(int studyPatientId) {
        StudyPatientId = studyPatientId;
    }

    public String getUploadedFileName() {
        return UploadedFileName;
    }

    public void setUploadedFileName(String uploadedFileName) {
        UploadedFileName = uploadedFileName;
    }

    @Override
    public String toString() {
        // The output has no class-name prefix and starts with a space, for example "
        // StudyPatientId=5, OriginalFileName='a.jpg', UploadedFileName='b.jpg'".
        return " StudyPatientId=" + StudyPatientId +
                ", OriginalFileName='" + OriginalFileName + '\'' +
                ", UploadedFileName='" + UploadedFileName + '\'';
    }
}
