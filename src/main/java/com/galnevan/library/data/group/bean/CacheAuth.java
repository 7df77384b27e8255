/*
 * Caches one user's role and permitted actions for one study and site as a LiteOrm row in the
 * "user_auth" table. The two-argument constructor copies a UserAuth, turns its actions into a JSON
 * string through GsonUtil, and builds the primary key from the user, study and site ids, so each
 * such triple gives one key. Fields without @Column are stored under their own names.
 */
package com.galnevan.library.data.group.bean;

import com.galnevan.library.data.bean.UserAuth;
import com.galnevan.library.utils.GsonUtil;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("user_auth")
public class CacheAuth implements Serializable {

    private int StudyId;
    private int SiteId;
    private String Role;
    private String ActionList;
    /**
     * The application assigns this key (BY_MYSELF) instead of letting the database generate it.
     * The no-argument constructor leaves it null, so callers of that constructor must set it
     * through setId.
     */
    @Column("_id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    @Column("_user_id")
    private int userId;

    public CacheAuth() {
    }

    /**
     * userId goes only into the key here. The _user_id column stays 0 until setUserId is called.
     */
    public CacheAuth(int userId, UserAuth data) {
        // The key joins the ids with "_", e.g. user 12, study 3, site 45 gives "12_3_45".
        this.id = new StringBuffer()
                .append(userId).append("_")
                .append(data.getStudyId()).append("_")
                .append(data.getSiteId())
                .toString();
        setStudyId(data.getStudyId());
        setSiteId(data.getSiteId());
        setRole(data.getRole());
        // The actions are stored as one JSON text column, so code reading ActionList has to parse
        // it back with Gson.
        setActionList(GsonUtil.getGson().toJson(data.getActions()));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStudyId() {
        return StudyId;
    }

    public void setStudyId(int studyId) {
        StudyId = studyId;
    }

    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int siteId) {
        SiteId = siteId;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getActionList() {
        return ActionList;
    }

    public void setActionList(String actionList) {
        ActionList = actionList;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
