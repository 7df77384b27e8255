/*
 * Reads Study flag strings as booleans. A null study, or any value other than the exact expected
 * string, gives false.
 */
package com.solmerel.edc.modules.study;

import com.galnevan.library.data.bean.Study;

public class StudyInfo {

    public static boolean isMultiCenter(Study s) {
        if (s == null) {
            return false;
        }
        // Only the exact string "1" means multi-center; null, "0" or " 1" all give false.
        if ("1".equals(s.getIsMuiltiCenter())) {
            return true;
        }
        return false;
    }

    /**
     * 是否是前瞻性研究
     */

    public static boolean isProactive(Study s) {
        if (s == null) {
            return false;
        }
        if ("0".equals(s.getStudyType())) {
            return true;
        }
        return false;
    }
}
