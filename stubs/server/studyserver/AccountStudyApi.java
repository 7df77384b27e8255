/*
 * Stand-in for the study server (the EDC REST back end the Android app talks to); test and
 * local-run use only. Accounts (login, token, user info, roles, password reset, feedback,
 * statistics token), app version, studies and sites, and the patient life cycle (codes, add,
 * home CRF, status, randomisation, delete).
 */
package studyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static studyserver.Io.*;

final class AccountStudyApi {

    /** The app's own password rule (AppConfig.PARAMETERS_CHECK_PASSWORD). */
    static final String PASSWORD_RULE = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
    /** Study keys that are reference data of this server, not Study bean fields. */
    static final List<String> SERVER_ONLY = Arrays.asList("Sites", "Arms", "Visits", "HomeCrf", "ImageCategories");

    private final Store st;
    private final CrfApi crf;

    AccountStudyApi(Store st, CrfApi crf) {
        this.st = st;
        this.crf = crf;
    }

    String token() {
        StringBuilder b = new StringBuilder();
        for (int n = 0; n < 4; n++) {
            b.append(String.format("%08x", st.random.nextInt()));
        }
        return b.toString();
    }

    // ================================================================ account

    Object login(Req r) {
        String name = r.field("UserName");
        String pw = r.field("Password");
        if (empty(name) || empty(pw)) {
            return fail("请输入用户名和密码");
        }
        JsonObject u = st.users.get(name.trim());
        if (u == null || !pw.equals(s(u, "Password"))) {
            return fail("用户名或密码错误");
        }
        String token = token();
        st.tokens.put(token, s(u, "UserName"));
        return ok(token);
    }

    Object logout(Req r) {
        st.tokens.remove(r.token);
        return ok("");
    }

    Object getUser(Req r) {
        JsonObject u = st.user(r.user).deepCopy();
        u.remove("Password");
        u.remove("Auth");
        return u;
    }

    Object studyAuth(Req r) {
        return arr(st.auths(r.user));
    }

    Object statToken(Req r) {
        String t = token();
        st.statTokens.put(t, r.user);
        return ok(t);
    }

    Object passwordCode(Req r) {
        String mobile = r.var(0);
        if (!mobile.matches("^1\\d{10}$")) {
            return fail("手机号格式不正确");
        }
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.resetCodes.put(mobile, new String[]{code, s(u, "UserName")});
        st.lastCodes.put(mobile, code);
        return ok("");
    }

    Object validateCode(Req r) {
        JsonObject b = r.jsonObj();
        checkCode(s(b, "MobileNumber"), s(b, "ValidationCode"));
        return ok("");
    }

    Object resetPassword(Req r) {
        JsonObject b = r.jsonObj();
        String mobile = s(b, "MobileNumber");
        String user = checkCode(mobile, s(b, "ValidationCode"));
        String pw = s(b, "NewPassword");
        if (pw == null || !pw.matches(PASSWORD_RULE)) {
            throw bad("密码须为6-16位字母和数字的组合");
        }
        st.user(user).addProperty("Password", pw);
        st.resetCodes.remove(mobile);
        st.tokens.values().removeIf(user::equals);
        return ok("");
    }

    private String checkCode(String mobile, String code) {
        String[] issued = mobile == null ? null : st.resetCodes.get(mobile);
        if (issued == null || code == null || !issued[0].equals(code.trim())) {
            throw bad("验证码错误");
        }
        return issued[1];
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : st.users.values()) {
            if (mobile.equals(s(u, "Mobile"))) {
                return u;
            }
        }
        return null;
    }

    Object feedback(Req r) {
        JsonObject b = r.jsonObj();
        if (empty(s(b, "Content"))) {
            throw bad("请输入反馈内容");
        }
        if (s(b, "Content").length() > 500) {
            throw bad("反馈内容不能超过500字");
        }
        JsonObject f = b.deepCopy();
        f.addProperty("UserName", r.user);
        f.addProperty("Time", now());
        st.feedback.add(f);
        return ok(st.feedback.size());
    }

    // ================================================================ version

    /** Mode 0 latest, 1 update offered, 2 update forced (below MinVersionCode). */
    Object version(Req r) {
        int code = r.varInt(0);
        JsonObject v = o(st.seed, "Version");
        int latest = i(v, "VersionCode");
        int mode = code >= latest ? 0 : code < i(v, "MinVersionCode") ? 2 : 1;
        JsonObject info = obj("VersionCode", latest, "VersionName", s(v, "VersionName"),
                "Description", s(v, "Description"), "AppSize", s(v, "AppSize"), "Version", s(v, "VersionName"),
                "File", s(v, "File"), "URL", st.baseUrl + "download/" + s(v, "File"), "Mode", mode);
        JsonObject res = ok("");
        res.add("ResultData", info);
        res.addProperty("PermissionVal", 0);
        res.addProperty("UserPermission", "");
        return res;
    }

    Object download(Req r) {
        JsonObject v = o(st.seed, "Version");
        if (!r.var(0).equals(s(v, "File"))) {
            throw notFound("文件不存在");
        }
        return new Raw("application/vnd.android.package-archive",
                s(v, "Content", "").getBytes(StandardCharsets.UTF_8));
    }

    // ================================================================ studies and sites

    Object studies(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject study : st.studies.values()) {
            if (st.seesStudy(r.user, i(study, "Id"))) {
                list.add(studyJson(r.user, study));
            }
        }
        return arr(list);
    }

    Object studyDetail(Req r) {
        return studyJson(r.user, st.study(r.user, r.varInt(0)));
    }

    Object siteList(Req r) {
        JsonObject study = st.study(r.user, r.varInt(0));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject site : objs(study, "Sites")) {
            if (st.seesSite(r.user, i(study, "Id"), i(site, "Id"))) {
                list.add(siteJson(site));
            }
        }
        return arr(list);
    }

    Object siteDetail(Req r) {
        int siteId = r.varInt(0);
        JsonObject site = st.sites.get(siteId);
        if (site == null) {
            throw notFound("中心不存在");
        }
        if (!st.seesSite(r.user, st.siteStudy.get(siteId), siteId)) {
            throw forbidden("没有访问该中心的权限");
        }
        return siteJson(site);
    }

    Object imageCategories(Req r) {
        JsonObject study = st.study(r.user, r.varInt(0));
        JsonArray cats = a(study, "ImageCategories");
        return (cats != null ? cats : a(st.seed, "ImageCategories")).deepCopy();
    }

    private JsonObject studyJson(String user, JsonObject study) {
        JsonObject out = study.deepCopy();
        for (String k : SERVER_ONLY) {
            out.remove(k);
        }
        int id = i(study, "Id");
        String role = null;
        for (JsonObject au : st.auths(user)) {
            if (i(au, "StudyId") == id && role == null) {
                role = s(au, "Role");
            }
        }
        out.addProperty("UserRole", role == null ? "" : role);
        out.addProperty("IsPI", role != null && role.contains("P0001"));
        out.addProperty("IsSI", role != null && role.contains("P0002"));
        List<JsonObject> ps = patientsOf(id, -1);
        counts(out, ps);
        int pct;
        if ("3".equals(s(study, "StudyType"))) {   // retrospective: share of finished CRFs
            int all = 0;
            int done = 0;
            for (JsonObject p : ps) {
                for (JsonObject v : objs(study, "Visits")) {
                    for (int c : Store.crfsOf(v)) {
                        all++;
                        String cs = st.crfStatus(i(p, "Id"), i(v, "VisitId"), c);
                        if ("5".equals(cs) || "7".equals(cs)) {
                            done++;
                        }
                    }
                }
            }
            pct = all == 0 ? 0 : done * 100 / all;
        } else {                                     // proactive: enrolled against the target
            int need = i(study, "RequiredPatientCount");
            pct = need == 0 ? 0 : Math.min(100, i(out, "InGroupPatientCount") * 100 / need);
        }
        out.addProperty("CompletionPercentage", pct);
        return out;
    }

    private JsonObject siteJson(JsonObject site) {
        JsonObject out = site.deepCopy();
        counts(out, patientsOf(st.siteStudy.get(i(site, "Id")), i(site, "Id")));
        return out;
    }

    private void counts(JsonObject out, List<JsonObject> ps) {
        int in = 0;
        int queue = 0;
        int locked = 0;
        String last = "";
        for (JsonObject p : ps) {
            String status = s(p, "Status");
            in += "1".equals(status) ? 1 : 0;
            queue += "0".equals(status) ? 1 : 0;
            locked += "2".equals(status) ? 1 : 0;
            if (s(p, "UpdateTime", "").compareTo(last) > 0) {
                last = s(p, "UpdateTime");
            }
        }
        out.addProperty("InGroupPatientCount", in);
        out.addProperty("InQueuePatientCount", queue);
        out.addProperty("LockedPatientCount", locked);
        out.addProperty("LastPatientUpdateTime", last);
    }

    /** Patients of a study that are not deleted; site -1 = every site. */
    List<JsonObject> patientsOf(int studyId, int siteId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : st.patients.values()) {
            if (i(p, "StudyId") == studyId && (siteId < 0 || i(p, "StudySiteId") == siteId)
                    && !"8".equals(s(p, "Status"))) {
                list.add(p);
            }
        }
        return list;
    }

    // ================================================================ patients

    Object patientList(Req r) {
        int studyId = r.varInt(0);
        st.study(r.user, studyId);
        int siteId = r.paramInt("siteId");
        if (siteId != 0 && !st.seesSite(r.user, studyId, siteId)) {
            throw forbidden("没有访问该中心的权限");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : patientsOf(studyId, siteId == 0 ? -1 : siteId)) {
            if (st.seesSite(r.user, studyId, i(p, "StudySiteId"))) {
                list.add(p.deepCopy());
            }
        }
        return arr(list);
    }

    Object deletePatient(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        if (!st.hasAction(r.user, i(p, "StudyId"), i(p, "StudySiteId"), "Study.Patient.Delete")) {
            throw forbidden("没有删除患者的权限");
        }
        p.addProperty("Status", "8");
        touch(p, r.user);
        return ok("");
    }

    /** Next patient number of a study (multi-centre: of a site): prefix + 3 digits, one above
     *  the highest number in use. */
    Object newPatientCode(Req r) {
        int studyId = r.paramInt("studyId");
        JsonObject study = st.study(r.user, studyId);
        int siteId = st.multiCentre(study) ? r.paramInt("siteId") : 0;
        if (st.multiCentre(study) && siteId == 0) {
            throw bad("请先选择研究中心");
        }
        st.requireEntry(r.user, studyId, siteId);
        return ok(nextCode(study, siteId));
    }

    String nextCode(JsonObject study, int siteId) {
        String prefix = (siteId == 0 ? s(study, "StudyCode") : s(st.sites.get(siteId), "SiteCode")) + "-";
        int max = 0;
        for (JsonObject p : patientsOf(i(study, "Id"), -1)) {
            String num = s(p, "PatientNumber", "");
            if (num.startsWith(prefix) && num.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(num.substring(prefix.length())));
            }
        }
        return prefix + String.format("%03d", max + 1);
    }

    Object addPatient(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = createPatient(r.user, i(b, "StudyId"), i(b, "SiteId"), s(b, "PatientNumber"),
                s(b, "PatientNameInitials"), s(b, "PatientName"), null, null, s(b, "TakeInDate"));
        return ok(i(p, "Id"));
    }

    /** patient/save/{patientId}/{studyId}: the home CRF of a new (id 0) or existing patient. */
    Object savePatient(Req r) {
        List<JsonObject> sent = CrfApi.sectionsIn(r.json());
        if (sent.isEmpty()) {
            throw bad("没有可保存的数据");
        }
        JsonObject sec = sent.get(0);
        int studyId = st.studies.containsKey(r.varInt(1)) ? r.varInt(1) : i(sec, "StudyId");
        JsonObject study = st.study(r.user, studyId);
        int homeCrf = i(study, "HomeCrf");
        if (i(sec, "CrfId") != homeCrf) {
            throw bad("不是该项目的建档CRF");
        }
        List<JsonObject> errors = crf.check(java.util.Collections.singletonList(sec));
        if (!errors.isEmpty()) {
            throw bad(CrfApi.messages(errors));
        }
        String siteText = Store.value(sec, "Study_site_id");
        int siteId = i(sec, "StudySiteId");
        if (siteId == 0 && siteText != null && siteText.matches("\\d+")) {
            siteId = Integer.parseInt(siteText);
        }
        JsonObject p;
        int patientId = r.varInt(0);
        if (patientId == 0) {
            p = createPatient(r.user, studyId, siteId, Store.value(sec, "Patnumber"), Store.value(sec, "Patcode"),
                    Store.value(sec, "P02"), Store.value(sec, "Gender"), Store.value(sec, "Birthday"),
                    Store.value(sec, "TakeInDate"));
        } else {
            p = st.patient(r.user, patientId);
            st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
            copyIf(p, "PatientNameInitials", Store.value(sec, "Patcode"));
            copyIf(p, "Gender", Store.value(sec, "Gender"));
            copyIf(p, "Birthday", Store.value(sec, "Birthday"));
            touch(p, r.user);
        }
        int visitId = st.visitFor(p, homeCrf, 0);
        sec.addProperty("Status", 5);
        crf.merge(p, visitId, homeCrf, sec, r.user);
        return ok(i(p, "Id"));
    }

    private static void copyIf(JsonObject p, String key, String value) {
        if (!empty(value)) {
            p.addProperty(key, value);
        }
    }

    private JsonObject createPatient(String user, int studyId, int siteId, String number, String initials,
                                     String name, String gender, String birthday, String takeIn) {
        JsonObject study = st.study(user, studyId);
        if (!st.multiCentre(study)) {
            siteId = 0;
        } else if (siteId == 0 || !Integer.valueOf(studyId).equals(st.siteStudy.get(siteId))) {
            throw bad("请选择研究中心");
        }
        st.requireEntry(user, studyId, siteId);
        if (empty(number)) {
            throw bad("患者编号不能为空");
        }
        for (JsonObject p : patientsOf(studyId, -1)) {
            if (number.trim().equalsIgnoreCase(s(p, "PatientNumber"))) {
                throw bad("患者编号已存在");
            }
        }
        int id = st.nextPatient++;
        JsonObject p = obj("Id", id, "Name", name == null ? "" : name, "StudyId", studyId, "StudySiteId", siteId,
                "TakeInDate", empty(takeIn) ? today() : takeIn, "ArmId", 0, "ArmCode", "",
                "PatientNumber", number.trim(), "PatientNameInitials", initials == null ? "" : initials.trim().toUpperCase(),
                "Gender", gender == null ? "" : gender, "Birthday", birthday == null ? "" : birthday, "Status", "0",
                "CreateTime", now(), "CreatedBy", st.realName(user), "IsImageMissing", false,
                "IsFollowUpLost", false, "IsInformed", true);
        touch(p, user);
        st.patients.put(id, p);
        return p;
    }

    void touch(JsonObject p, String user) {
        p.addProperty("UpdateTime", now());
        p.addProperty("UpdatedBy", st.realName(user));
    }

    /** Operation 0 sets the image-missing flag; operation 1 the status: 1 in group (from 0, 7,
     *  or 2 = unlock), 2 locked (from 1), 7 left the study (from 0 or 1). */
    Object setStatus(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = st.patient(r.user, i(b, "StudyPatientId"));
        st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
        if (i(b, "Operation") == 0) {
            p.addProperty("IsImageMissing", b(b, "IsImageMissing"));
            touch(p, r.user);
            return ok("");
        }
        String to = s(b, "Status", "");
        String from = s(p, "Status");
        List<String> allowedFrom;
        switch (to) {
            case "1":
                allowedFrom = Arrays.asList("0", "2", "7");
                JsonObject study = st.studies.get(i(p, "StudyId"));
                if (i(study, "IsSystemRandom") == 1 && empty(s(p, "ArmCode")) && !"2".equals(from)) {
                    throw bad("系统随机项目请在随机分组CRF中入组");
                }
                break;
            case "2":
                allowedFrom = Arrays.asList("1");
                break;
            case "7":
                allowedFrom = Arrays.asList("0", "1");
                break;
            default:
                throw bad("不支持的患者状态: " + to);
        }
        if (!allowedFrom.contains(from)) {
            throw bad("患者当前状态不能执行该操作");
        }
        p.addProperty("Status", to);
        p.addProperty("IsImageMissing", b(b, "IsImageMissing"));
        touch(p, r.user);
        return ok("");
    }

    /** System randomisation: the arm with the fewest patients so far (counted per site when the
     *  study is stratified), first arm on ties; an already randomised patient keeps their arm. */
    Object randomise(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = st.patient(r.user, i(b, "StudyPatientId"));
        JsonObject study = st.study(r.user, i(p, "StudyId"));
        if (i(b, "StudyId") != 0 && i(b, "StudyId") != i(p, "StudyId")) {
            throw bad("患者不属于该项目");
        }
        if (i(study, "IsSystemRandom") != 1) {
            throw bad("该项目不是系统随机项目");
        }
        st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
        List<JsonObject> arms = objs(study, "Arms");
        JsonObject arm = null;
        if (!empty(s(p, "ArmCode"))) {
            for (JsonObject a : arms) {
                if (s(a, "ArmCode").equals(s(p, "ArmCode"))) {
                    arm = a;
                }
            }
        } else {
            if (!"0".equals(s(p, "Status")) && !"1".equals(s(p, "Status"))) {
                throw bad("患者当前状态不能随机分组");
            }
            int best = Integer.MAX_VALUE;
            for (JsonObject a : arms) {
                int n = 0;
                for (JsonObject other : patientsOf(i(study, "Id"), b(study, "IsStratifiedRandom") ? i(p, "StudySiteId") : -1)) {
                    n += s(a, "ArmCode").equals(s(other, "ArmCode")) ? 1 : 0;
                }
                if (n < best) {
                    best = n;
                    arm = a;
                }
            }
            if (arm == null) {
                throw bad("项目没有分组");
            }
            p.addProperty("ArmId", i(arm, "ArmId"));
            p.addProperty("ArmCode", s(arm, "ArmCode"));
            p.addProperty("Status", "1");
            touch(p, r.user);
            writeArm(p, i(b, "CrfId"), arm, r.user);
        }
        JsonObject res = ok(s(arm, "ArmCode"));
        res.add("ResultData", obj("StudyPatientId", i(p, "Id"), "StudyId", i(p, "StudyId"), "ArmId", i(arm, "ArmId"),
                "ArmCode", s(arm, "ArmCode"), "ArmName", s(arm, "ArmName"), "CrfId", s(b, "CrfId", "")));
        return res;
    }

    /** The arm goes into the Armcode field of the randomisation CRF, so the reload shows it. */
    private void writeArm(JsonObject p, int crfId, JsonObject arm, String user) {
        if (crfId == 0 || st.itemField(crfId, "Armcode") == null) {
            return;
        }
        int visitId = st.visitFor(p, crfId, 0);
        JsonObject item = st.makeItem(st.itemField(crfId, "Armcode"), s(arm, "ArmCode"), s(arm, "ArmName"), 0);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject stored = st.sections.get(Store.key(i(p, "Id"), visitId, crfId));
        JsonObject sec = obj("FieldItems", items, "Status", stored == null ? 1 : i(stored, "Status"));
        crf.merge(p, visitId, crfId, sec, user);
    }
}
