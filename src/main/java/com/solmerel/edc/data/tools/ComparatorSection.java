/*
 * Orders CRF sections ascending by row index, returning only -1, 0 or 1. Equal indexes keep their
 * input order under a stable sort.
 */
package com.solmerel.edc.data.tools;

import com.galnevan.library.data.bean.CrfSection;

import java.util.Comparator;

public class ComparatorSection implements Comparator<CrfSection> {
    @Override
    public int compare(CrfSection section1, CrfSection section2) {
        if (section1.getRowIndex() > section2.getRowIndex()) {
            return 1;
        } else if (section1.getRowIndex() < section2.getRowIndex()) {
            return -1;
        } else {
            return 0;
        }
    }
}
