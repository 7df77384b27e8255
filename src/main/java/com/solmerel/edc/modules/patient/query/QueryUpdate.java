/*
 * Callback for pushing a new query message list and showing queries.
 */
package com.solmerel.edc.modules.patient.query;

import com.galnevan.library.data.bean.Message;

import java.util.List;

public interface QueryUpdate {
    void updateQueryList(List<Message> list);

    void showQuery();
}
