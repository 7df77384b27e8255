/*
 * Static flags recording whether the city or district picker screen is already open, so that a row
 * tap does not launch a duplicate. Each screen clears its own flag in onDestroy, and the values
 * live as long as the process.
 */
package com.solmerel.edc.newclient.widget.field.region;

public class RegionViewControl {

    private static boolean showRegion1;
    private static boolean showRegion2;
    private static boolean showRegion3;

    public static void setRegion1(boolean show) {
        showRegion1 = show;
    }

    public static void setRegion2(boolean show) {
        showRegion2 = show;
    }

    public static void setRegion3(boolean show) {
        showRegion3 = show;
    }

    public static boolean isShowRegion1() {
        return showRegion1;
    }

    public static boolean isShowRegion2() {
        return showRegion2;
    }

    public static boolean isShowRegion3() {
        return showRegion3;
    }
}
