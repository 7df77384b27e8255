// Stand-in for the LiteOrm library (com.litesuits.orm), written from this app's callers: the columns and new values
// of an update by WhereBuilder.
package com.litesuits.orm.db.model;

public class ColumnsValue {
    public final String[] columns;
    public final Object[] values;

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }
}
