package com.solmerel.edc.modules.patient.status;

import com.galnevan.library.base.runtime.RunDataIns;

/**
 * Grouping rules of the current study.
 */
public final class GroupUtil {

    private GroupUtil() {
    }

    /**
     * Whether the current study assigns groups by system randomisation (false when no study is
     * selected).
     */
    public static boolean isSystemRandom() {
        if (RunDataIns.INS.getIns().getStudy() == null)
            return false;
        return RunDataIns.INS.getIns().isSystemRandom();
    }
}
