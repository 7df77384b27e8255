/*
 * Keeps the logged-in user, the chosen study, the chosen site id and the login token in memory,
 * and writes each change through to local caches so a fresh process can rebuild the same state.
 * Each getter returns the in-memory value first. When that value is null, empty or zero, the
 * getter reloads it from UserData, StudyCache or SharedUtil. Setters update both layers, and
 * clearing the current study also resets the site id. clearCache wipes all of this but carries the
 * stored login name across.
 */
package com.galnevan.library.base.runtime;

import com.galnevan.library.base.UserData;
import com.galnevan.library.base.UserManager;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.cache.StudyCache;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.utils.TextUtils;

public class RunTimeDataResource {
    /**
     * 当前登录用户在this.token下的用户信息
     */
    private User user;
    /**
     * 当前登录用户选择的研究
     */
    private Study study;
    /**
     * 当前用户登录token
     */
    private String token;
    /**
     * 当前用户登录token对应的用户名
     */
    private String tokenName;
    /**
     * 用于临时保存当前用户选择的中心id，为0时从本地缓存读取
     */
    private int currentSiteId;

    /**
     * Package-private, so code outside this package reaches the instance through
     * RunDataIns.INS.getIns().
     */
    RunTimeDataResource() {
    }

    /**
     * 保存用户数据，同时要保存本地和内存
     */
    public void setUser(User user) {
        // A non-null user is saved to both UserData and UserManager; null clears UserData and
        // hands null to UserManager, so both stores stay in step with the in-memory field.
        if (user != null) {
            UserData.getIns().saveUserData(user);
            UserManager.getInstance().saveUser(user);
        } else {
            UserData.getIns().clear();
            UserManager.getInstance().saveUser(null);
        }
        this.user = user;
    }

    /**
     * 获取用户信息
     */
    public User getUser() {
        // On a cold start the field is null and the user is read back from UserData; if nothing is
        // stored it stays null and the next call tries again.
        if (user == null) {
            user = UserData.getIns().getUser();
        }
        return user;
    }

    public int getUserId() {
        User user = getUser();
        // Zero stands for no user.
        return user == null ? 0 : user.getId();
    }

    public int getStudyId() {
        Study study = getStudy();
        return study == null ? 0 : study.getId();
    }

    /**
     * 保存研究数据，同时要保存本地和内存
     */
    public void setCurrentStudy(Study study) {
        this.study = study;
        // Clearing the study resets the selected site to 0 before the cache write, so a later
        // study selection does not start with the old site id.
        if (study == null) {
            setSiteId(0);
        }
        StudyCache.getIns().saveCurrentStudy(study);
    }

    /**
     * 获取当前研究
     */
    public Study getStudy() {
        if (study == null) {
            study = StudyCache.getIns().getCurrentStudy();
        }
        return study;
    }

    public int getCurrentMode() {
        Study study = getStudy();
        // Falls back to mode 0 when there is no study or the study has no local tag.
        if (study != null && study.getLocalTag() != null) {
            return study.getLocalTag().getMode();
        }
        return 0;
    }

    /**
     * 是否是系统随机
     */
    public boolean isSystemRandom() {
        // Expects a current study in memory or cache, because the result of getStudy is used
        // without a null check; the stored flag value 1 means true.
        return getStudy().getIsSystemRandom() == 1;
    }

    /**
     * 判断是否是系统随机且分组实验
     */
    public boolean inGroupArm() {
        Study study = getStudy();
        int isSystemRandom = study.getIsSystemRandom();
        int isGroupExperiment = study.getIsGroupExperiment();
        return isSystemRandom == 1 && isGroupExperiment == 1;
    }

    /**
     * 设置当前选择的siteId
     */
    public void setSiteId(int siteId) {
        // getSiteId loads the cached value first, so the comparison is against the stored site,
        // and returning early when nothing changed skips the cache write.
        if (getSiteId() == siteId) {
            return;
        }
        StudyCache.getIns().saveStudySiteId(siteId);
        currentSiteId = siteId;
    }

    public int getSiteId() {
        // Zero doubles as not loaded, so a stored site id of 0 is re-read from StudyCache on every
        // call.
        if (currentSiteId == 0) {
            currentSiteId = StudyCache.getIns().getStudySiteId();
        }
        return currentSiteId;
    }

    /**
     * 判断锁定人数变化更新当前研究的锁定人数
     *
     * @param increase true表示增长，false表示减少
     */
    public void updateLock(boolean increase) {
        Study study = getStudy();
        if (study != null) {
            // For example, 3 locked patients with increase false becomes 2. The new count is then
            // written to memory, to the study cache through setCurrentStudy, and to StudyManager.
            int lockedPatientCount = study.getLockedPatientCount();
            if (increase) {
                lockedPatientCount = lockedPatientCount + 1;
            } else {
                lockedPatientCount = lockedPatientCount - 1;
            }
            study.setLockedPatientCount(lockedPatientCount);
            setCurrentStudy(study);
            StudyManager.getInstance().update(study);
        }
    }

    public void setToken(String token) {
        this.token = token;
        // SharedUtil removes the key when the token is null; an empty string is stored as is.
        SharedUtil.getIns().putString("token", token);
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
        SharedUtil.getIns().putString("userName", tokenName);
    }

    public String getToken() {
        // An empty in-memory token reloads both the token and the name from SharedUtil, so the
        // pair comes from the same store.
        if (TextUtils.isEmpty(token)) {
            token = SharedUtil.getIns().getString("token");
            tokenName = SharedUtil.getIns().getString("userName");
        }
        if (TextUtils.isEmpty(token)) {
            // The guest fallback is only returned, never saved, so each call with no stored token
            // checks the cache again.
            return "GUEST_TOKEN_PLACEHOLDER";
        }
        return token;
    }

    public String getTokenName() {
        // Mirrors getToken but keys on the name, and it also overwrites the in-memory token with
        // the stored one.
        if (TextUtils.isEmpty(tokenName)) {
            token = SharedUtil.getIns().getString("token");
            tokenName = SharedUtil.getIns().getString("userName");
        }
        if (TextUtils.isEmpty(tokenName)) {
            return "AppGuest";
        }
        return tokenName;
    }

    public void clearCache() {
        // Order matters here. SharedUtil is cleared first, then the login name is read before
        // setUser(null) clears UserData, and the name is saved back last so it survives the reset.
        SharedUtil.getIns().clearData();
        setCurrentStudy(null);
        String temp = UserData.getIns().getLoginName();
        setUser(null);
        setToken("");
        setTokenName("");
        UserData.getIns().saveLoginName(temp);
    }
}
