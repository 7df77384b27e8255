/*
 * Contract for one CRF field widget: bind a field and its section, expose the bound objects and
 * the entry that holds the stored value, read and write that value, and react to a long press or a
 * tap on the query icon.
 */
package com.solmerel.edc.newclient.widget.base.iml;

import android.view.View;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;

public interface IFieldWidget {
    public void setData(CrfField mCrfField, CrfSection mCrfSection);

    public CrfField getCrfField();

    public CrfSection getCrfSection();

    public FieldItemsEntity getFieldItemsEntity();

    public String getValue();

    public void setValue(String value);

    public void onClickLong(View view);

    public void onClickQueryImg();
}
