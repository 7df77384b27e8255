/*
 * Keeps the current user as a row managed through the base manager bound to User. saveUser first
 * deletes by the User class and then saves the given user, so passing null only clears it.
 */
package com.galnevan.library.base;

import com.galnevan.library.data.bean.User;

/**
 * 当前登录用户的数据库副本（_table_user，只保留一条）
 */
public class UserManager extends BaseManager {

    private static UserManager mManager;

    public static UserManager getInstance() {
        if (mManager == null) {
            mManager = new UserManager();
        }
        return mManager;
    }

    private UserManager() {
        super(User.class);
    }

    /**
     * 保存当前用户，为空时清除
     */
    public void saveUser(User user) {
        // Deleting before saving means a save replaces the previous user instead of adding a
        // second row.
        getManager().delete(User.class);
        if (user != null) {
            getManager().save(user);
        }
    }
}
