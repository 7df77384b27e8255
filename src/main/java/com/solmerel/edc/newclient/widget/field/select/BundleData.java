/*
 * Keeps one list in a static slot so it can reach another screen without going through an Intent.
 * The reader copies it and then sets the slot to null.
 */
package com.solmerel.edc.newclient.widget.field.select;

import java.util.List;

public class BundleData {

    private static List tempBundleData;

    public static List getTempBundleData() {
        return tempBundleData;
    }

    public static void setTempBundleData(List tempBundleData) {
        BundleData.tempBundleData = tempBundleData;
    }
}
