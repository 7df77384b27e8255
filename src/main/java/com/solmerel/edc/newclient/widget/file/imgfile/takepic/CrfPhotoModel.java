package com.solmerel.edc.newclient.widget.file.imgfile.takepic;

import com.linj.PhotoModel;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

/**
 * A photo taken or picked for a CRF image field, waiting to be uploaded by the widget: the columns
 * of a CRF photo in a table of its own. The table is scratch space: CrfPhotoManager clears it
 * before each camera session. Rows are keyed by file name.
 */
@Table("_table_photo_crf")
public class CrfPhotoModel extends PhotoModel {
    /**
     * Set when the field allows only one image.
     */
    @Column("_singlePhoto")
    private boolean singlePhoto;

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }
}
