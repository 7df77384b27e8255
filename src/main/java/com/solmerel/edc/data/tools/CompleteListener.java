/*
 * Receives either the finished list of CRF sections or the exception that ended the work.
 */
package com.solmerel.edc.data.tools;

import com.galnevan.library.data.bean.CrfSection;

import java.util.List;

public interface CompleteListener {
    void complete(List<CrfSection> list);

    void exception(Exception tm);
}
