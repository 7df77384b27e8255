// Stand-in for the LiteOrm library (com.litesuits.orm), written from this app's callers: a SELECT on an entity's
// table with an appended WHERE clause (see WhereBuilder) and ORDER BY.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private final WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        this.whereBuilder = new WhereBuilder(queryClass);
    }

    public QueryBuilder<T> where(String clause, Object... whereArgs) {
        whereBuilder.where(clause, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereBuilder.equals(column, value);
        return this;
    }

    public QueryBuilder<T> whereIn(String column, Object... values) {
        whereBuilder.in(column, values);
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        whereBuilder.and();
        return this;
    }

    public QueryBuilder<T> whereAppendNot() {
        whereBuilder.not();
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append(column).append(" DESC");
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** The ORDER BY list without the keyword, empty when none. */
    public String getOrderBy() {
        return orderBy.toString();
    }
}
