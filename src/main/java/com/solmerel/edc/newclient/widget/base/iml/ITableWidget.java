/*
 * Contract for table widgets: bind a field and section, then read both back.
 */
package com.solmerel.edc.newclient.widget.base.iml;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;

public interface ITableWidget {
    public void setData(CrfField mCrfField, CrfSection mCrfSection);

    public CrfField getTableCrfField();

    public CrfSection getCrfSection();
}
