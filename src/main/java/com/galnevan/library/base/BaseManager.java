/*
 * Base for data-access classes that are each bound to one entity class. Subclasses get query and
 * where builders for that class and share one lazily created LiteOrm database. When the ORM
 * reports a version change, schema upgrades run through a chain of ALTER TABLE steps picked by the
 * old version.
 */
package com.galnevan.library.base;

import android.database.sqlite.SQLiteDatabase;

import com.galnevan.library.log.LogUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;

/**
 * 数据库
 */
public class BaseManager {
    /**
     * This is static, so every BaseManager subclass uses the same database instance, built on the
     * first getManager call.
     */
    private static LiteOrm liteOrm = null;
    Class<?> clazz;

    protected synchronized LiteOrm getManager() {
        if (liteOrm == null) {
            DataBaseConfig dataBaseConfig = new DataBaseConfig(App.getApp(), "create_edc.db");
            dataBaseConfig.debugged = true;
            // Raising this number triggers onUpdate for installs with an older version. Each raise
            // needs a matching case in updateManager.
            dataBaseConfig.dbVersion = 5;
            dataBaseConfig.onUpdateListener = new SQLiteHelper.OnUpdateListener() {
                @Override
                public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                    updateManager(db, oldVersion, newVersion);
                }
            };

            liteOrm = LiteOrm.newSingleInstance(dataBaseConfig);

        }
        return liteOrm;
    }

    public BaseManager(Class<?> clazz) {
        this.clazz = clazz;
    }

    protected QueryBuilder getQuery() {
        return QueryBuilder.create(clazz);
    }

    protected WhereBuilder getWhere() {
        return WhereBuilder.create(clazz);
    }

    /**
     * 数据库更改
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    private void updateManager(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case breaks before case 5, so from oldVersion every later step runs in order. For
        // example, oldVersion 3 runs update20170609 for case 3 and again for case 4, then
        // update20170727. Each step catches its own exception, so an ALTER that throws, such as
        // the repeated one that adds a column that already exists, does not stop the steps after
        // it.
        switch (oldVersion) {
            case 1:
                update20161019(db, oldVersion, newVersion);
            case 2:
                update20170110(db);
            case 3:
                update20170609(db);
            case 4:
                update20170609(db);
            case 5:
                update20170727(db);
                break;
        }
    }

    public void update20161019(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.Event("onUpddate " + oldVersion + " current " + newVersion);
        try {
            // In SQLite, ADD COLUMN leaves existing rows with NULL in the new column.
            db.execSQL("ALTER TABLE _table_study_patient ADD COLUMN _hasImage TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update20170110(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE user_auth ADD COLUMN _user_id integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update20170609(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE _table_photo ADD COLUMN _siteId integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update20170727(SQLiteDatabase db){
        try {
            db.execSQL("ALTER TABLE _table_photo_tag ADD COLUMN _mode integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
