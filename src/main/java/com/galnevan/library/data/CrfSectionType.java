package com.galnevan.library.data;

/**
 * crf section的显示分类。
 * Standard 1,
 * Window 2,
 * Row 3
 */
public class CrfSectionType {
    /**
     * Plain int constants compared with ==. 0 matches none of them.
     */
    public static final int Standard = 1;
    public static final int Window = 2;
    public static final int Row = 3;
}
