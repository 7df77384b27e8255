// Stand-in for the LiteOrm library (com.litesuits.orm), written from this app's callers: builds a WHERE clause for
// an entity's table, pieces appended in call order, every value bound as a parameter.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    /** Appends a raw clause whose ? placeholders take the given values. */
    public WhereBuilder where(String clause, Object... whereArgs) {
        where.append(clause);
        if (whereArgs != null) {
            Collections.addAll(args, whereArgs);
        }
        return this;
    }

    public WhereBuilder equals(String column, Object value) {
        where.append(column).append("=?");
        args.add(value);
        return this;
    }

    public WhereBuilder and() {
        where.append(" AND ");
        return this;
    }

    public WhereBuilder andEquals(String column, Object value) {
        return and().equals(column, value);
    }

    WhereBuilder not() {
        where.append("NOT ");
        return this;
    }

    public WhereBuilder in(String column, Object... values) {
        where.append(column).append(" IN (");
        int n = values == null ? 0 : values.length;
        for (int i = 0; i < n; i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(values[i]);
        }
        where.append(')');
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The clause without the WHERE keyword, empty when nothing was added. */
    public String getWhere() {
        return where.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
