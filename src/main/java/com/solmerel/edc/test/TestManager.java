/*
 * Test helper that stores TestVo rows through the ORM manager from BaseManager. It has insert,
 * delete, update and query methods keyed mostly on the _id column, some with ids fixed in the
 * code. Query results go to the error log as the list's toString.
 */
package com.solmerel.edc.test;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.log.LogUtil;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;

import java.util.List;

public class TestManager extends BaseManager {
    public TestManager() {
        super(TestVo.class);
    }

    /******************************************************************
     **************************  增  **********************************
     ******************************************************************/
    public void save(TestVo vo) {
        getManager().save(vo);
    }

    public void save(List<TestVo> mainVoList) {
        getManager().save(mainVoList);
    }

    /******************************************************************
     **************************  删  **********************************
     ******************************************************************/
    public void delete(List<TestVo> mainVoList) {
        getManager().delete(mainVoList);
    }

    public void deleteSingle(int id) {
        // Deletes rows whose _id equals the argument; if none match, no row is removed.
        getManager().delete(getWhere().equals("_id", id));
    }

    public void deleteWhere() {
        // The placeholder is bound to 15, so only the row with _id 15 is removed.
        getManager().delete(getWhere().where("_id=?", new Object[]{15}));
    }

    public void deleteIn() {
        // Removes the rows with _id 12, 13 or 14.
        getManager().delete(getWhere().in("_id", new Object[]{12, 13, 14}));
    }

    /******************************************************************
     **************************  更  **********************************
     ******************************************************************/
    public void updateTest(List<TestVo> mainVoList) {
        getManager().update(mainVoList);
    }

    public void update() {
        //只修改name和isSelected字段，需设置到changes
        ColumnsValue cvs = new ColumnsValue(
                new String[]{"name", "isSelected"},
                new Object[]{"machuang after change", true});
        WhereBuilder wb = new WhereBuilder(TestVo.class);
        wb.equals("_id",3);
        // Only the columns listed in cvs are written, for the row with _id 3; the null third
        // argument passes no conflict algorithm.
        getManager().update(wb, cvs, null);
    }

    public void updateTag(){
        //只修改_tag字段，需设置到changes
        ColumnsValue cvs = new ColumnsValue(
                new String[]{"_tag"},
                new Object[]{true});
        WhereBuilder wb = new WhereBuilder(TestVo.class);
        wb.equals("_id",10);
        // Sets _tag to true on the row with _id 10 only; if no such row exists, the update changes
        // nothing.
        getManager().update(wb, cvs, null);
    }

    /******************************************************************
     **************************  查  **********************************
     ******************************************************************/
    public TestVo getById(int id) {
        QueryBuilder qb = getQuery().whereEquals("_id", id);
        List list = getManager().query(qb);
        if (list != null && !list.isEmpty()) {
            // The list is raw, hence the cast; only the first match is returned, and null when
            // there is none.
            return (TestVo) list.get(0);
        }
        return null;
    }

    public List<TestVo> querySingle() {
        return getManager().query(new QueryBuilder(TestVo.class).whereEquals("_id", 11));
    }

    public List<TestVo> queryIn() {
        // Returns the rows with _id 11, 12 or 13.
        return getManager().query(new QueryBuilder(TestVo.class).whereIn("_id", new Integer[]{11,12,13}));
    }

    public void logAll() {
        LogUtil.e("machuang", getManager().query(TestVo.class).toString());
    }

    public void notIn() {
        QueryBuilder qb = getQuery();
        // First query: all rows with isSelected true.
        qb.whereEquals("isSelected", true);
        LogUtil.e("machuang", getManager().query(qb).toString());

        // Appending to the same builder narrows it to selected rows whose _id is not listed. With
        // the ten seeded rows (selected ids 10, 13, 16, 19), the second log shows ids 10 and 13.
        qb.whereAppendAnd().whereAppendNot().whereIn("_id",new Object[]{11,12,14,15,16,17,19});
        LogUtil.e("machuang", getManager().query(qb).toString());
    }

    /******************************************************************
     **************************  移除  ********************************
     ******************************************************************/
    /**
     * 删除所有数据
     */
    public void deleteAll() {
        // Removes every row but keeps the table, unlike deleteAllDrop.
        getManager().delete(TestVo.class);
    }

    /**
     * 吧整张表删除了
     */
    public void deleteAllDrop() {
        getManager().dropTable(TestVo.class);
    }
}
