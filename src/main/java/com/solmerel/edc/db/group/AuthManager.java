/*
 * Saves a user's authorizations as CacheAuth rows and answers role-based permission checks for the
 * current user, study and site taken from RunDataIns. Each check goes through checkIdAndRole,
 * which reloads the role from the database only when the user, study or site has changed or the
 * cached role is empty. The role and the action list are kept in static fields shared by all
 * callers. The role string is then tested through QueryAuth or by a substring match, and the send,
 * reply and close checks can show a toast when they refuse.
 */
package com.solmerel.edc.db.group;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.UserAuth;
import com.galnevan.library.data.group.bean.CacheAuth;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.config.QueryAuth;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AuthManager extends BaseManager {
    private static AuthManager instance;

    /**
     * Together these three ids key the cached role below; checkIdAndRole compares them with
     * RunDataIns on every check.
     */
    private static int mCurrentUserId;      //当前的登录用户
    private static int mStudyId;            //当前的研究号
    private static int mStudySiteId;        //当前的站点号

    private static String mCurrentRole;     //当前用户的角色
    /**
     * Holds the toString form of the action list, for example "[A, B]", set as a side effect of
     * getUserRole.
     */
    private static String mCurrentActions;  //当前用户的权限

    public static AuthManager getIns() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    private AuthManager() {
        super(CacheAuth.class);
    }

    /**
     * 主动
     * 保存登录的用户权限到数据库
     */
    public void saveAuthList(List<UserAuth> auths) {
        if(auths == null) {
            return;
        }
        List<CacheAuth> authList = new ArrayList<>();
        int userId = RunDataIns.INS.getIns().getUserId();
        for(UserAuth auth : auths) {
            // Each row is built with the logged-in user id from RunDataIns.
            authList.add(new CacheAuth(userId, auth));
        }
        getManager().save(authList);
    }

    /**
     * 主动
     * 从数据库获取当前用户+研究的权限
     */
    public List<UserAuth> getAuthList(int studyId, int siteId) {
        int studyUserId = RunDataIns.INS.getIns().getUserId();
        // The id joins the ids with "_" as CacheAuth does. For example, user 12, study 3 and site
        // 45 give "12_3_45".
        String id = studyUserId + "_" + studyId + "_" + siteId;
        QueryBuilder qb = getQuery().whereEquals("_id", id);
        ArrayList<CacheAuth> result = (ArrayList<CacheAuth>) getManager().query(qb);
        List<UserAuth> authList = new ArrayList<>();
        for(CacheAuth auth : result){
            UserAuth userAuth = new UserAuth();
            userAuth.setStudyId(auth.getStudyId());
            userAuth.setSiteId(auth.getSiteId());
            userAuth.setRole(auth.getRole());
            try {
                // Malformed action JSON is swallowed, so the entry is still returned with its role
                // but without actions.
                List<String> actionList = GsonUtil.getGson().fromJson(auth.getActionList(), new TypeToken<List<String>>() {
                }.getType());
                userAuth.setActions(actionList);
            }catch (Exception e){
            }
            authList.add(userAuth);
        }
        return authList;
    }

    /**
     * 发送消息的权限
     *
     * @param isShow 是否显示Toast提示
     */
    public boolean checkAuthSend(boolean isShow) {
        String roleName = getCurrentUserRole();
        // The toast is raised here, not by QueryAuth, and only when isShow is true.
        if (QueryAuth.checkAuthorSend(roleName, false)) {
            return true;
        }
        if (isShow) {
            ToastUtil.show(R.string.tip_author_fail_send);
        }
        return false;
    }

    /**
     * 只能接收
     */
    public boolean checkAuthOnlyReply() {
        String roleName = getCurrentUserRole();
        return QueryAuth.checkAuthOnlyReply(roleName);
    }

    /**
     * 回复消息权限
     */
    public boolean checkAuthReply(boolean isShow) {
        String str = getCurrentUserRole();
        if (QueryAuth.checkAuthorReply(str, false)) {
            return true;
        }
        if (isShow) {
            ToastUtil.show(R.string.tip_author_fail_reply);
        }
        return false;
    }

    /**
     * 关闭问题权限
     */
    public boolean checkAuthClose(boolean isShow) {
        String str = getCurrentUserRole();
        if (QueryAuth.checkAuthorClose(str, false)) {
            return true;
        }
        if (isShow) {
            ToastUtil.show(R.string.tip_author_fail_close);
        }
        return false;
    }

    /**
     * 是不是可以关闭系统生成的
     */
    public boolean checkAuthCloseSystem(){
        String str = getCurrentUserRole();
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Same test as isDM: any role string that contains P0006 passes, and an empty or null role
        // fails.
        return str.contains("P0006");
    }

    /**
     * 是否是DM角色
     */
    public boolean isDM(){
        String str = getCurrentUserRole();
        if(TextUtils.isEmpty(str)){
            return false;
        }
        if(str.contains("P0006")){
            return true;
        }
        return false;
    }

    /**
     * 获取当前用户的角色，只有用户或研究变更时才重新解析
     */
    private String getCurrentUserRole() {
        checkIdAndRole();
        return mCurrentRole;
    }

    /**
     * 获取某一用户的角色
     */
    private String getUserRole(int userId, int studyId, int siteId) {
        List<UserAuth> userAuthList = getAuthList(studyId, siteId);
        String roleName = null;
        // Cleared first so that a lookup with no matching auth does not keep the actions of an
        // earlier role.
        mCurrentActions = null;
        for (UserAuth userAuth : userAuthList) {
            if (studyId == userAuth.getStudyId() && siteId == userAuth.getSiteId()) {
                roleName = userAuth.getRole();
                mCurrentActions = userAuth.getActions() != null ? userAuth.getActions().toString() : null;
                break;
            }
        }
        // An empty string rather than null means no role; checkIdAndRole then reloads on every
        // call until a role is found.
        return roleName == null ? "" : roleName;
    }

    public void clear() {
        // Deletes the CacheAuth rows of every user, while the static cache fields keep their
        // values.
        getManager().delete(CacheAuth.class);
    }

    /**
     * 是否有删除患者的权限
     */
    public boolean checkAuthPatientDelete() {
        checkIdAndRole();
        // A substring test on the toString form, so an action list such as
        // "[Study.Patient.Delete]" passes.
        return mCurrentActions != null ? mCurrentActions.contains("Study.Patient.Delete") : false;
    }

    /**
     * Synchronized so that concurrent checks do not interleave their updates of the static ids and
     * role. For example, the same user moving from study 3 to study 4 triggers a reload, while a
     * repeat call with the same three ids and a non-empty role reuses the cache.
     */
    private synchronized void checkIdAndRole() {
        int studyId = RunDataIns.INS.getIns().getStudyId();
        int studySiteId = RunDataIns.INS.getIns().getSiteId();
        int userId = RunDataIns.INS.getIns().getUserId();
        if (userId != mCurrentUserId) {
            mStudyId = studyId;
            mStudySiteId = studySiteId;
            mCurrentUserId = userId;
            mCurrentRole = getUserRole(userId, studyId, studySiteId);
        } else {
            if (studyId != mStudyId || studySiteId != mStudySiteId) {
                mStudyId = studyId;
                mStudySiteId = studySiteId;
                mCurrentRole = getUserRole(userId, studyId, studySiteId);
            } else {
                if (TextUtils.isEmpty(mCurrentRole)) {
                    mCurrentRole = getUserRole(userId, studyId, studySiteId);
                }
            }
        }
    }
}
