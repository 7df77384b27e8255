/*
 * Wraps the user account requests as one method per server endpoint named by a TaskId. These cover
 * login and logout, profile and rights lookup, feedback, registration, password reset by SMS code,
 * and the update check. Each method either posts form fields in a HashMap, posts a bean serialized
 * to JSON by Gson, or issues a GET through BasicUtil.get with extra string arguments. Results come
 * back only through the callback, and no state is kept between calls. One shared instance comes
 * from getInstance.
 */
package com.solmerel.edc.http.taskiml;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galnevan.library.base.App;
import com.galnevan.library.data.bean.MobileCodePair;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.data.params.Feedback;
import com.galnevan.library.data.params.ResetPasswordInfo;
import com.galnevan.library.okhttp.callback.Callback;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.http.BasicUtil;
import com.solmerel.edc.http.TaskId;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListUserAuthCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.result.ResultDataVersion;

import java.util.HashMap;

/**
 * 用户相关的 IO 协议
 */
public class TaskUser extends BaseTask {
    private static TaskUser instance;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TaskUser getInstance() {
        if (instance == null) {
            instance = new TaskUser();
        }
        return instance;
    }

    private TaskUser() {
    }

    /**
     * 登录
     */
    public void doLogin(String userName, String password, MCallBack<BaseResult> callback) {
        // The credentials are sent as the form fields UserName and Password, exactly as given.
        // Nothing here checks them for empty values or transforms them.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserName", userName);
        map.put("Password", password);
        BasicUtil.postMap(TaskId.LOGIN, map, callback);
    }

    /**
     * 获取用户信息
     */
    public void getUser(Callback<User> callback) {
        // This takes the library's Callback typed to User directly, not an MCallBack wrapper.
        BasicUtil.get(TaskId.USER_GETINFO, callback);
    }

    /**
     * 退出登录
     */
    public void doLoginOut(Callback<BaseResult> callback) {
        // The logout POST carries no body fields of its own.
        BasicUtil.post(TaskId.LOGIN_OUT, callback);
    }

    /**
     * 提交反馈
     */
    public void doFeedBack(Feedback feedback, MCallBack<BaseResult> callback) {
        String json = GsonUtil.getGson().toJson(feedback);
        BasicUtil.postJson(TaskId.USER_FEED_BACK, json, callback);
    }


    /**
     * 验证验证码
     */
    public void doValidateMsgCode(MobileCodePair mobile, MCallBack<BaseResult> callback) {
        // The mobile number and code pair is sent as one JSON body.
        String json = GsonUtil.getGson().toJson(mobile);
        BasicUtil.postJson(TaskId.PWD_FORGET_CODE, json, callback);
    }

    /**
     * 重置密码
     */
    public void resetUserPwd(ResetPasswordInfo resetPsw, MCallBack<BaseResult> callback) {
        String json = GsonUtil.getGson().toJson(resetPsw);
        BasicUtil.postJson(TaskId.PWD_FORGET_SET, json, callback);
    }

    /**
     * 获取用户权限列表
     */
    public void getUserAuthList(ListUserAuthCallBack callback) {
        // ListUserAuthCallBack is passed straight through to receive the rights list.
        BasicUtil.get(TaskId.USER_AUTH_LIST, callback);
    }

    /**
     * 注册，验证邀请码
     */
    public void doValidateInvitationCode(String invitationCode, MCallBack<BaseResult> callback) {
        // The invitation code is not a named query field; it goes to BasicUtil.get as an extra
        // string argument.
        BasicUtil.get(TaskId.USER_VALIDATE_INVATECODE, callback, invitationCode);
    }

    /**
     * 注册，忘记密码 获取验证码
     *
     * @param isRegister true 注册时需要验证码  false 为忘记密码
     */
    public void getMobileCode(boolean isRegister, String mobile, MCallBack<BaseResult> callback) {
        // The flag only chooses the endpoint. The mobile number is passed the same way in both
        // cases.
        if (isRegister) {
            BasicUtil.get(TaskId.GET_MOBILE_CODE_REGIST, callback, mobile);
        } else {
            BasicUtil.get(TaskId.GET_MOBILE_CODE_PWD, callback, mobile);
        }
    }

    /**
     * 注册，在创建注册账号之前 验证 账号是否规范
     */
    public void verifyRegistMobile(User user, MCallBack<BaseResult> callback) {
        // This and regist serialize the same User bean. They differ only in the endpoint, so one
        // bean can be checked first and then submitted.
        String json = GsonUtil.getGson().toJson(user);
        BasicUtil.postJson(TaskId.VERIFY_REGIST_MOBILE, json, callback);
    }

    /**
     * 注册
     */
    public void regist(User user, MCallBack<BaseResult> callback) {
        String json = GsonUtil.getGson().toJson(user);
        BasicUtil.postJson(TaskId.DO_REGIST, json, callback);
    }


    /**
     * 升级检测
     *
     * @param callback DataResult的结构应该是 ResultDataVersion
     */
    public void versionCheck(MCallBack<ResultDataVersion> callback) {
        PackageInfo pInfo;
        try {
            // The installed versionCode is sent as a string argument, and flag 0 requests no
            // optional package details.
            pInfo = App.getApp().getPackageManager().getPackageInfo(App.getApp().getPackageName(), 0);
            BasicUtil.get(TaskId.VERSION_CHECK, callback, String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, the request is still sent, reporting
            // version 1 instead of the real value.
            BasicUtil.get(TaskId.VERSION_CHECK, callback, String.valueOf(1));
            e.printStackTrace();
        }
    }


}
