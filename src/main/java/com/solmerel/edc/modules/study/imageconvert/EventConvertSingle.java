/*
 * Immutable event pairing a study id with whether that study has photos not yet uploaded;
 * ImageTagConvert posts one per study.
 */
package com.solmerel.edc.modules.study.imageconvert;

public class EventConvertSingle {
    private int studyId;
    private boolean hasImage;

    public EventConvertSingle(int studyId, boolean hasImage) {
        this.studyId = studyId;
        this.hasImage = hasImage;
    }

    public int getStudyId() {
        return studyId;
    }

    public boolean isHasImage() {
        return hasImage;
    }
}
