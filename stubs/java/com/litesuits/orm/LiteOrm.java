// Stand-in for the LiteOrm library (com.litesuits.orm), written from this app's callers: maps entity beans
// (@Table/@Column/@PrimaryKey/@Ignore) onto tables of one SQLite database. Tables are created on first use and
// missing columns added; values are always bound as parameters; other field types are stored as Gson JSON text.
package com.litesuits.orm;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Each call first turns the bean class into a cached Entity, which holds the table name, the
 * stored fields with their column names and the key; that cache is static and shared by every
 * instance. Before a statement runs, the table is created or widened once per LiteOrm instance,
 * tracked in checkedTables, and dropTable clears that mark so the next use builds the table again.
 * The SQL quotes every identifier and binds each value through toSql. An SQLException raised
 * inside these try blocks is logged and becomes -1, false or an empty list instead of being
 * thrown.
 */
public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<>();

    private final DataBaseConfig config;
    private final SQLiteHelper helper;
    private final Set<String> checkedTables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        this.config = config;
        this.helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Entities are stored flat (no relations), so the single-table view is this instance itself. */
    public LiteOrm single() {
        return this;
    }

    /* ---------------------------------- save / update ---------------------------------- */

    /** Inserts the bean, or replaces the row with the same primary key. Returns the row id, -1 on failure. */
    public long save(Object entity) {
        return entity == null ? -1 : one(entity, "save", this::insertOrReplace);
    }

    /** Saves every bean in one transaction. Returns the number saved, -1 on failure. */
    public int save(Collection<?> entities) {
        return each(entities, "save", (db, o) -> insertOrReplace(db, o) != -1 ? 1 : 0);
    }

    /** Rewrites every column of the row with the bean's primary key. Returns the rows changed, -1 on failure. */
    public int update(Object entity) {
        return entity == null ? 0 : (int) one(entity, "update", this::updateByKey);
    }

    public int update(Collection<?> entities) {
        return each(entities, "update", this::updateByKey);
    }

    /** Sets only the given columns on the rows the where clause selects. */
    public int update(WhereBuilder where, ColumnsValue cvs, ConflictAlgorithm conflict) {
        Entity e = entity(where.getTableClass());
        StringBuilder sql = new StringBuilder("UPDATE ");
        if (conflict != null) sql.append("OR ").append(conflict.name().toUpperCase(Locale.US)).append(' ');
        sql.append(quote(e.table)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < cvs.columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append(cvs.columns[i]).append("=?");
            args.add(cvs.values == null || i >= cvs.values.length ? null : cvs.values[i]);
        }
        sql.append(whereClause(where));
        for (Object a : where.getArgs()) args.add(a);
        try {
            SQLiteDatabase db = db();
            ensureTable(db, e);
            return executeUpdate(db, sql.toString(), args.toArray());
        } catch (SQLException ex) {
            Log.e(TAG, "update failed", ex);
            return -1;
        }
    }

    /* ---------------------------------- delete ---------------------------------- */

    /** Deletes the row with the bean's primary key. */
    public int delete(Object entity) {
        return entity == null ? 0 : (int) one(entity, "delete", this::deleteByKey);
    }

    public int delete(Collection<?> entities) {
        return each(entities, "delete", this::deleteByKey);
    }

    /** Deletes every row of the class's table (the table stays). */
    public int delete(Class<?> claxx) {
        return delete(new WhereBuilder(claxx));
    }

    public int deleteAll(Class<?> claxx) {
        return delete(claxx);
    }

    public int delete(WhereBuilder where) {
        Entity e = entity(where.getTableClass());
        try {
            SQLiteDatabase db = db();
            ensureTable(db, e);
            return executeUpdate(db, "DELETE FROM " + quote(e.table) + whereClause(where), where.getArgs());
        } catch (SQLException ex) {
            Log.e(TAG, "delete failed", ex);
            return -1;
        }
    }

    /** Drops the class's table; it is created again on next use. */
    public boolean dropTable(Class<?> claxx) {
        Entity e = entity(claxx);
        try {
            SQLiteDatabase db = db();
            execute(db, "DROP TABLE IF EXISTS " + quote(e.table));
            synchronized (checkedTables) {
                checkedTables.remove(e.table);
            }
            return true;
        } catch (SQLException ex) {
            Log.e(TAG, "dropTable failed", ex);
            return false;
        }
    }

    /* ---------------------------------- query ---------------------------------- */

    /** All rows of the class's table; never null. */
    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    /** The rows the builder selects, as new beans; never null (empty on no match or failure). */
    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        ArrayList<T> list = new ArrayList<>();
        Entity e = entity(qb.getQueryClass());
        WhereBuilder where = qb.getWhereBuilder();
        String sql = "SELECT * FROM " + quote(e.table) + whereClause(where)
                + (qb.getOrderBy().isEmpty() ? "" : " ORDER BY " + qb.getOrderBy());
        Cursor c = null;
        try {
            SQLiteDatabase db = db();
            ensureTable(db, e);
            final Object[] args = where.getArgs();
            log(sql);
            c = db.rawQueryWithFactory((d, driver, editTable, query) -> {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }, sql, null, null);
            int n = e.fields.size();
            int[] index = new int[n];
            for (int i = 0; i < n; i++) index[i] = c.getColumnIndex(e.columns.get(i));
            while (c.moveToNext()) {
                T bean = newInstance(qb.getQueryClass());
                for (int i = 0; i < n; i++) {
                    if (index[i] < 0 || c.isNull(index[i])) continue;
                    Field f = e.fields.get(i);
                    Object value = read(c, index[i], f);
                    if (value != null) f.set(bean, value);
                }
                list.add(bean);
            }
        } catch (SQLException ex) {
            Log.e(TAG, "query failed", ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /* ---------------------------------- internals ---------------------------------- */

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** A write of one bean: insertOrReplace, updateByKey or deleteByKey. */
    private interface RowOp {
        long apply(SQLiteDatabase db, Object o);
    }

    private long one(Object entity, String what, RowOp op) {
        try {
            return op.apply(db(), entity);
        } catch (SQLException e) {
            Log.e(TAG, what + " failed", e);
            return -1;
        }
    }

    /** Applies op to every bean in one transaction. Returns the summed results, -1 on failure. */
    private int each(Collection<?> entities, String what, RowOp op) {
        if (entities == null || entities.isEmpty()) return 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            int count = 0;
            for (Object o : entities) {
                if (o != null) count += op.apply(db, o);
            }
            db.setTransactionSuccessful();
            return count;
        } catch (SQLException e) {
            Log.e(TAG, what + " failed", e);
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    private long insertOrReplace(SQLiteDatabase db, Object o) {
        Entity e = entity(o.getClass());
        ensureTable(db, e);
        boolean assignKey = e.autoIncrement && isUnset(get(e.key, o));
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            if (assignKey && f == e.key) continue;
            cols.append(cols.length() == 0 ? "" : ",").append(quote(e.columns.get(i)));
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(get(f, o));
        }
        String sql = "INSERT OR REPLACE INTO " + quote(e.table)
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        log(sql);
        SQLiteStatement st = db.compileStatement(sql);
        long rowId;
        try {
            bind(st, args.toArray());
            rowId = st.executeInsert();
        } finally {
            st.close();
        }
        if (assignKey && rowId != -1) setKey(e.key, o, rowId);
        return rowId;
    }

    private int updateByKey(SQLiteDatabase db, Object o) {
        Entity e = entity(o.getClass());
        if (e.key == null) {
            Log.e(TAG, "update: no @PrimaryKey in " + o.getClass().getName());
            return 0;
        }
        ensureTable(db, e);
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(e.table)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            if (f == e.key) continue;
            sql.append(args.isEmpty() ? "" : ",").append(quote(e.columns.get(i))).append("=?");
            args.add(get(f, o));
        }
        if (args.isEmpty()) return 0;
        sql.append(" WHERE ").append(quote(e.keyColumn)).append("=?");
        args.add(get(e.key, o));
        return executeUpdate(db, sql.toString(), args.toArray());
    }

    private int deleteByKey(SQLiteDatabase db, Object o) {
        Entity e = entity(o.getClass());
        if (e.key == null) {
            Log.e(TAG, "delete: no @PrimaryKey in " + o.getClass().getName());
            return 0;
        }
        ensureTable(db, e);
        return executeUpdate(db, "DELETE FROM " + quote(e.table) + " WHERE " + quote(e.keyColumn) + "=?",
                new Object[]{get(e.key, o)});
    }

    /** CREATE TABLE IF NOT EXISTS, then ALTER TABLE ADD COLUMN for fields the existing table lacks. */
    private void ensureTable(SQLiteDatabase db, Entity e) {
        synchronized (checkedTables) {
            if (checkedTables.contains(e.table)) return;
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(e.table)).append(" (");
            for (int i = 0; i < e.fields.size(); i++) {
                Field f = e.fields.get(i);
                sql.append(i == 0 ? "" : ", ").append(quote(e.columns.get(i))).append(' ').append(sqlType(f.getType()));
                if (f == e.key) sql.append(e.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            execute(db, sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + quote(e.table) + ")", null);
            try {
                int nameIndex = c.getColumnIndex("name");
                while (c.moveToNext()) existing.add(c.getString(nameIndex));
            } finally {
                c.close();
            }
            for (int i = 0; i < e.fields.size(); i++) {
                if (!existing.contains(e.columns.get(i))) {
                    execute(db, "ALTER TABLE " + quote(e.table) + " ADD COLUMN " + quote(e.columns.get(i))
                            + " " + sqlType(e.fields.get(i).getType()));
                }
            }
            checkedTables.add(e.table);
        }
    }

    private void execute(SQLiteDatabase db, String sql) {
        log(sql);
        db.execSQL(sql);
    }

    private int executeUpdate(SQLiteDatabase db, String sql, Object[] args) {
        log(sql);
        SQLiteStatement st = db.compileStatement(sql);
        try {
            bind(st, args);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private void log(String sql) {
        if (config.debugged) Log.d(TAG, sql);
    }

    private static String whereClause(WhereBuilder where) {
        String w = where.getWhere();
        return w.isEmpty() ? "" : " WHERE " + w;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object v = toSql(args[i]);
            if (v == null) program.bindNull(i + 1);
            else if (v instanceof Long) program.bindLong(i + 1, (Long) v);
            else if (v instanceof Double) program.bindDouble(i + 1, (Double) v);
            else if (v instanceof byte[]) program.bindBlob(i + 1, (byte[]) v);
            else program.bindString(i + 1, (String) v);
        }
    }

    /** Field or argument value as a SQLite value: null, Long (booleans 0/1), Double, String, byte[]; else JSON. */
    private static Object toSql(Object v) {
        if (v == null || v instanceof String || v instanceof byte[] || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Character) return v.toString();
        return GSON.toJson(v);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "TEXT";
    }

    private static Object read(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getLong(i) != 0;
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == String.class) return c.getString(i);
        if (t == byte[].class) return c.getBlob(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? null : s.charAt(0);
        }
        return GSON.fromJson(c.getString(i), f.getGenericType());
    }

    private static boolean isUnset(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static void setKey(Field f, Object o, long id) {
        Class<?> t = f.getType();
        try {
            if (t == int.class || t == Integer.class) f.set(o, (int) id);
            else if (t == long.class || t == Long.class) f.set(o, id);
            else if (t == String.class) f.set(o, String.valueOf(id));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> claxx) {
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("no usable no-arg constructor in " + claxx.getName(), e);
        }
    }

    private static Entity entity(Class<?> claxx) {
        synchronized (ENTITIES) {
            Entity e = ENTITIES.get(claxx);
            if (e == null) {
                e = new Entity(claxx);
                ENTITIES.put(claxx, e);
            }
            return e;
        }
    }

    /** Table name, stored fields with their column names, and the primary key of an entity class. */
    private static final class Entity {
        final String table;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field key;
        String keyColumn;
        boolean autoIncrement;

        Entity(Class<?> claxx) {
            Table t = claxx.getAnnotation(Table.class);
            table = t != null ? t.value() : claxx.getName().replace('.', '_');
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    Column column = f.getAnnotation(Column.class);
                    String name = column != null ? column.value() : f.getName();
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null && key == null) {
                        key = f;
                        keyColumn = name;
                        autoIncrement = pk.value() == AssignType.AUTO_INCREMENT;
                    }
                    fields.add(f);
                    columns.add(name);
                }
            }
        }
    }
}
