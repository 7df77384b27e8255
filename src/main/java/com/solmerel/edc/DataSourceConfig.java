/*
 * Integer codes for data-entry mode and record category, plus a document URL and an ID label
 * prefix shared across the app.
 */
package com.solmerel.edc;

public class DataSourceConfig {
    public static final int MODE_UNDEFINE = 0;
    public static final int MODE_CRF = 1;
    public static final int MODE_DATA_SOURCE = 2;

    public static final int CATEGORY_PATIENT = 1;
    public static final int CATEGORY_CRF = 2;
    public static final String TOOLKIT_URL = "https://docs.example/app/document/gettoplevel";
    public static final String ID_TITLE = "ID: ";
}
