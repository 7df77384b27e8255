/*
 * Factory contract for file widgets: a generic create returning the base widget type, and a typed
 * method that takes a Context and builds the image-file widget.
 */
package com.solmerel.edc.newclient.widget.base.iml;

import android.content.Context;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.file.imgfile.FileImgWidget;

public interface IFileWidget {
    public BaseFieldWidget create(CrfField mCrfField, CrfSection mCrfSection);

    public FileImgWidget createFileImg(Context context, CrfField mCrfField, CrfSection mCrfSection);
}
