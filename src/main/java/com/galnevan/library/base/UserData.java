/*
 * Singleton store for the login name, the password and the current User, kept in the
 * "sydelio_user" preferences file. The User is saved as a Gson JSON string and parsed back on
 * read.
 */
package com.galnevan.library.base;

import android.text.TextUtils;

import com.galnevan.library.data.bean.User;
import com.galnevan.library.utils.GsonUtil;

public class UserData extends SharedBase {
    private static UserData ins;

    private UserData() {
        super("sydelio_user");
    }

    /**
     * The instance is created on the first call. It holds only the file name, so all reads and
     * writes go straight to the preferences.
     */
    public static UserData getIns() {
        if (ins == null) {
            ins = new UserData();
        }
        return ins;
    }

    /**
     * 清空数据
     */
    public void clear() {
        super.clearData();
    }

    /**
     * 保存登录名
     */
    public void saveLoginName(String loginName) {
        putString("login_name", loginName);
    }

    public String getLoginName() {
        return getString("login_name");
    }

    /**
     * 保存登录密码
     */
    public void savePwd(String pwd) {
        putString("pwd", pwd);
    }

    public String getPwd() {
        return getString("pwd");
    }

    /**
     * 保存用户数据
     * 为空时清除数据
     */
    public void saveUserData(User data) {
        if (data == null) {
            // A null user wipes the whole file, including the login name and password, not just
            // the userData key.
            clearData();
        } else {
            String str = GsonUtil.getGson().toJson(data);
            putString("userData", str);
        }
    }

    /**
     * 获取用户数据
     */
    public User getUser() {
        String str = getString("userData");
        // An empty string means the user was never saved or was cleared. Malformed JSON is caught
        // below and also gives null, so callers get null for any unusable value.
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                User user = GsonUtil.getGson().fromJson(str, User.class);
                return user;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
