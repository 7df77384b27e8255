package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import com.linj.PhotoModel;

public class ModelConvert {
    /**
     * The site id is copied in this direction, as in convertCrfToPhoto. A site id set on the
     * PhotoModel reaches the saved record.
     */
    public static CrfPhotoModel convertPhotoToCrf(PhotoModel model) {
        CrfPhotoModel cModel = new CrfPhotoModel();
        cModel.setStudyId(model.getStudyId());
        cModel.setSiteId(model.getSiteId());
        cModel.setVisitId(model.getVisitId());
        cModel.setCrfId(model.getCrfId());
        cModel.setPatientId(model.getPatientId());
        cModel.setName(model.getName());
        cModel.setPath(model.getPath());
        cModel.setThumbnailPath(model.getThumbnailPath());
        cModel.setType(model.getType());
        cModel.setPatientCategory(model.getPatientCategory());
        return cModel;
    }

    /**
     * Copies every field that convertPhotoToCrf copies, including the site id.
     */
    public static PhotoModel convertCrfToPhoto(CrfPhotoModel cModel) {
        PhotoModel model = new PhotoModel();
        model.setStudyId(cModel.getStudyId());
        model.setSiteId(cModel.getSiteId());
        model.setVisitId(cModel.getVisitId());
        model.setCrfId(cModel.getCrfId());
        model.setPatientId(cModel.getPatientId());
        model.setName(cModel.getName());
        model.setPath(cModel.getPath());
        model.setThumbnailPath(cModel.getThumbnailPath());
        model.setType(cModel.getType());
        model.setPatientCategory(cModel.getPatientCategory());
        return model;
    }
}
