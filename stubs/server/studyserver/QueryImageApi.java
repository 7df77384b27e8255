/*
 * Stand-in for the study server (the EDC REST back end the Android app talks to); test and
 * local-run use only. Queries (data clarifications) on saved field data, file uploads (presigned
 * PUT to this server, registration, download URLs, delete) and the photo-mode data-source tasks.
 *
 * Query status: 0 open, 1 replied, 2 cancelled, 5 reopened, 9 closed. Sending, closing and
 * reopening need a monitor/DM role (P0004, P0006, P0007, P0011), closing a system query P0006,
 * cancelling the sender; replying needs a site role (P0001, P0002, P0003, P0005, P0009).
 */
package studyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static studyserver.Io.*;

final class QueryImageApi {

    private final Store st;

    QueryImageApi(Store st) {
        this.st = st;
    }

    // ================================================================ queries

    /** Where a field item lives: patient, section, row (or null) and the item itself. */
    private static final class Spot {
        JsonObject patient;
        JsonObject section;
        JsonObject row;
        JsonObject item;
        int visitId;
    }

    private Spot findItem(int tFieldDataId) {
        for (Map.Entry<String, JsonObject> e : st.sections.entrySet()) {
            Spot spot = new Spot();
            spot.section = e.getValue();
            if (findIn(e.getValue(), null, tFieldDataId, spot)) {
                spot.patient = st.patients.get(i(e.getValue(), "StudyPatientId"));
                spot.visitId = i(e.getValue(), "VisitId");
                return spot;
            }
        }
        return null;
    }

    private static boolean findIn(JsonObject sec, JsonObject row, int id, Spot spot) {
        for (JsonObject it : objs(sec, "FieldItems")) {
            if (i(it, "TFieldDataId") == id) {
                spot.item = it;
                spot.row = row;
                return true;
            }
        }
        for (JsonObject child : objs(sec, "Children")) {
            if (findIn(child, child, id, spot)) {
                return true;
            }
        }
        return false;
    }

    Object send(Req r) {
        int fieldDataId = toInt(empty(r.field("TFieldDataId")) ? "0" : r.field("TFieldDataId"), "TFieldDataId错误");
        String content = r.field("QueryContent");
        Spot spot = fieldDataId == 0 ? null : findItem(fieldDataId);
        if (spot == null) {
            throw bad("字段数据不存在，请先保存CRF");
        }
        JsonObject p = st.patient(r.user, i(spot.patient, "Id"));
        String role = st.role(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
        if (!Store.canSendQuery(role)) {
            throw forbidden("没有发送质疑的权限");
        }
        int crfId = st.rootCrf.get(i(spot.section, "CrfId"));
        String status = st.crfStatus(i(p, "Id"), spot.visitId, crfId);
        if (!"5".equals(status) && !"8".equals(status)) {
            throw bad("CRF未完成，不能发送质疑");
        }
        if (empty(content)) {
            throw bad("质疑内容不能为空");
        }
        int id = st.nextQuery++;
        JsonObject msg = obj("Id", id, "StudyPatientId", i(p, "Id"), "PatientCrfdataId", 0, "CrfId", crfId,
                "CrfFieldId", i(spot.item, "StudyCrfFieldId"), "RowIndex", spot.row == null ? 0 : i(spot.row, "RowIndex"),
                "IrowId", spot.row == null ? 0 : i(spot.row, "RowId"), "FielddataId", fieldDataId,
                "QueryContent", content, "SenderId", i(st.user(r.user), "Id"), "SenderName", st.realName(r.user),
                "QueryTime", queryTime(), "ReceiverId", 0, "ReceiverName", "", "ReplyContent", "", "ReplyUserId", 0,
                "ReplyUserName", "", "ReplyTime", "", "Oldvaluestr", s(spot.item, "Text", ""), "Newvaluestr", "",
                "Status", 0, "QueryType", 1, "QueryTypeStr", "人工质疑", "RuleId", "",
                "PatientName", s(p, "PatientNameInitials", ""), "PatientNumber", s(p, "PatientNumber", ""),
                "CrfName", s(st.template(crfId), "Text"), "FieldName", s(spot.item, "FieldName", ""),
                "QueryUserRole", role, "CRF", crfId, "VisitId", spot.visitId, "CloseReason", "");
        Store.Query q = new Store.Query(msg, i(p, "StudyId"), i(p, "StudySiteId"));
        st.queries.put(id, q);
        round(q, content, r.user);
        setStatus(q, 0);
        return ok(id);
    }

    private void round(Store.Query q, String content, String user) {
        q.history.add(obj("Id", i(q.msg, "Id"), "QueryContent", content, "SenderId", i(st.user(user), "Id"),
                "SenderName", st.realName(user), "QueryTime", queryTime(), "ReplyContent", "", "ReplyUserId", 0,
                "ReplyUserName", "", "ReplyTime", "", "Status", i(q.msg, "Status"), "QueryType", i(q.msg, "QueryType")));
    }

    /** Query and reply times as the app's DateUtils reads them: date and time joined by "T". */
    private static String queryTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static void setStatus(Store.Query q, int status) {
        q.msg.addProperty("Status", status);
        q.msg.addProperty("QueryStatusStr", statusText(status));
    }

    static String statusText(int status) {
        switch (status) {
            case 0:
                return "待处理";
            case 1:
                return "已回复";
            case 2:
                return "已撤销";
            case 3:
                return "待审核";
            case 5:
                return "已重启";
            case 9:
                return "已关闭";
            default:
                return "";
        }
    }

    private Store.Query query(String user, int id) {
        Store.Query q = st.queries.get(id);
        if (q == null) {
            throw notFound("质疑不存在");
        }
        if (!st.seesSite(user, q.studyId, q.siteId)) {
            throw forbidden("没有访问该质疑的权限");
        }
        return q;
    }

    Object reply(Req r) {
        Store.Query q = query(r.user, toInt(String.valueOf(r.field("QueryId")), "QueryId错误"));
        if (!Store.canReplyQuery(st.role(r.user, q.studyId, q.siteId))) {
            throw forbidden("没有回复质疑的权限");
        }
        int status = i(q.msg, "Status");
        if (status != 0 && status != 5) {
            throw bad("该质疑当前状态不能回复");
        }
        String content = r.field("ReplyContent");
        if (empty(content)) {
            throw bad("回复内容不能为空");
        }
        setStatus(q, 1);
        Spot spot = findItem(i(q.msg, "FielddataId"));
        q.msg.addProperty("ReplyContent", content.trim());
        q.msg.addProperty("ReplyUserId", i(st.user(r.user), "Id"));
        q.msg.addProperty("ReplyUserName", st.realName(r.user));
        q.msg.addProperty("ReplyTime", queryTime());
        q.msg.addProperty("Newvaluestr", spot == null ? "" : s(spot.item, "Text", ""));
        JsonObject last = q.history.get(q.history.size() - 1).getAsJsonObject();
        last.addProperty("ReplyContent", content.trim());
        last.addProperty("ReplyUserId", i(st.user(r.user), "Id"));
        last.addProperty("ReplyUserName", st.realName(r.user));
        last.addProperty("ReplyTime", queryTime());
        last.addProperty("Status", 1);
        return ok(i(q.msg, "Id"));
    }

    /** close (9), reopen (5) or cancel (2) one query; returns an error text or null. */
    private String operate(String user, Store.Query q, String op, String comment) {
        String role = st.role(user, q.studyId, q.siteId);
        int status = i(q.msg, "Status");
        boolean sender = i(q.msg, "SenderId") == i(st.user(user), "Id");
        switch (op) {
            case "close":
                if (!Store.canSendQuery(role) || (i(q.msg, "QueryType") == 0 && !role.contains("P0006"))) {
                    return "没有关闭质疑" + i(q.msg, "Id") + "的权限";
                }
                if (status == 9 || status == 2) {
                    return "质疑" + i(q.msg, "Id") + "已关闭或已撤销";
                }
                setStatus(q, 9);
                q.msg.addProperty("CloseReason", comment == null ? "" : comment);
                round(q, "关闭质疑" + (empty(comment) ? "" : "：" + comment), user);
                return null;
            case "reopen":
                if (!Store.canSendQuery(role)) {
                    return "没有重开质疑" + i(q.msg, "Id") + "的权限";
                }
                if (status != 1 && status != 9) {
                    return "质疑" + i(q.msg, "Id") + "当前状态不能重开";
                }
                setStatus(q, 5);
                round(q, empty(comment) ? "重开质疑" : comment, user);
                return null;
            case "cancel":
                if (!sender) {
                    return "只有发送人可以撤销质疑" + i(q.msg, "Id");
                }
                if (status != 0 && status != 5) {
                    return "质疑" + i(q.msg, "Id") + "当前状态不能撤销";
                }
                setStatus(q, 2);
                round(q, "撤销质疑", user);
                return null;
            default:
                return "不支持的操作: " + op;
        }
    }

    /** query/batchoperate {StudyId, QueryIds, Comment, OperationName}: every query that may be
     *  changed is changed; CallResult 0 lists those that could not. */
    Object batch(Req r) {
        JsonObject b = r.jsonObj();
        JsonArray ids = a(b, "QueryIds");
        if (ids == null || ids.size() == 0) {
            throw bad("请选择质疑");
        }
        List<String> errors = new ArrayList<>();
        for (JsonElement e : ids) {
            Store.Query q = st.queries.get(e.getAsInt());
            if (q == null || !st.seesSite(r.user, q.studyId, q.siteId)) {
                errors.add("质疑" + e.getAsInt() + "不存在");
                continue;
            }
            String err = operate(r.user, q, s(b, "OperationName", ""), s(b, "Comment"));
            if (err != null) {
                errors.add(err);
            }
        }
        if (!errors.isEmpty()) {
            throw bad(String.join("；", errors));
        }
        return ok(ids.size());
    }

    /** query/setquerystatus (form QueryId, status). */
    Object setQueryStatus(Req r) {
        Store.Query q = query(r.user, toInt(String.valueOf(r.field("QueryId")), "QueryId错误"));
        String op;
        switch (String.valueOf(r.field("status"))) {
            case "9":
                op = "close";
                break;
            case "5":
                op = "reopen";
                break;
            case "2":
                op = "cancel";
                break;
            default:
                throw bad("不支持的质疑状态");
        }
        String err = operate(r.user, q, op, null);
        if (err != null) {
            throw bad(err);
        }
        return ok(i(q.msg, "Id"));
    }

    private interface Filter {
        boolean keep(Store.Query q);
    }

    private JsonArray list(String user, Filter f) {
        JsonArray out = new JsonArray();
        List<Store.Query> all = new ArrayList<>(st.queries.values());
        for (int n = all.size() - 1; n >= 0; n--) {   // newest first
            Store.Query q = all.get(n);
            if (st.seesSite(user, q.studyId, q.siteId) && f.keep(q)) {
                out.add(q.msg.deepCopy());
            }
        }
        return out;
    }

    Object byFieldData(Req r) {
        int id = r.varInt(0);
        return list(r.user, q -> i(q.msg, "FielddataId") == id);
    }

    Object byPatient(Req r) {
        int id = st.patient(r.user, r.varInt(0)).get("Id").getAsInt();
        return list(r.user, q -> i(q.msg, "StudyPatientId") == id);
    }

    Object byStudy(Req r) {
        int id = i(st.study(r.user, r.varInt(0)), "Id");
        return list(r.user, q -> q.studyId == id);
    }

    Object sent(Req r) {
        int me = i(st.user(r.user), "Id");
        return list(r.user, q -> i(q.msg, "SenderId") == me);
    }

    /** Queries the user has to answer: those of the sites where they hold a reply role. */
    Object received(Req r) {
        return list(r.user, q -> Store.canReplyQuery(st.role(r.user, q.studyId, q.siteId)));
    }

    Object history(Req r) {
        return query(r.user, r.varInt(0)).history.deepCopy();
    }

    // ================================================================ uploads

    private String customerCode(String user) {
        return s(st.user(user), "CustomerCode", "");
    }

    /** alioss/presigneduri?key=AppUpload/{customer}/...: a PUT URL on this server for the key. */
    Object presign(Req r) {
        String key = r.param("key");
        if (empty(key) || !key.startsWith("AppUpload/" + customerCode(r.user) + "/") || key.contains("..")) {
            throw forbidden("没有上传该文件的权限");
        }
        return new com.google.gson.JsonPrimitive(st.fileUrl(key));
    }

    private String ossKey(Req r) {
        List<String> parts = r.segs.subList(1, r.segs.size());
        String key = String.join("/", parts);
        String sig = st.ossSig.get(key);
        if (sig == null || !sig.equals(r.param("sig"))) {
            throw forbidden("签名无效");
        }
        return key;
    }

    Object ossPut(Req r) {
        String key = ossKey(r);
        if (r.body.length == 0) {
            throw bad("文件为空");
        }
        st.oss.put(key, new Store.Blob(r.contentType.isEmpty() ? "application/octet-stream" : r.contentType, r.body));
        return new Raw("text/plain", new byte[0]);
    }

    Object ossGet(Req r) {
        Store.Blob blob = st.oss.get(ossKey(r));
        if (blob == null) {
            throw notFound("文件不存在");
        }
        return new Raw(blob.type, blob.data);
    }

    /** alioss/getfileuri?key=&style=: a download URL (quoted) for an uploaded object. */
    Object fileUri(Req r) {
        String key = r.param("key");
        if (empty(key) || !st.oss.containsKey(key)) {
            throw notFound("文件不存在");
        }
        if (!key.startsWith("AppUpload/" + customerCode(r.user) + "/")) {
            throw forbidden("没有访问该文件的权限");
        }
        return new com.google.gson.JsonPrimitive(st.fileUrl(key));
    }

    private JsonObject register(String user, String kind, JsonObject fields) {
        String key = s(fields, "UploadedFileName");
        if (empty(key) || !st.oss.containsKey(key)) {
            throw bad("文件未上传");
        }
        int id = st.nextImage++;
        JsonObject img = fields.deepCopy();
        img.addProperty("Id", id);
        img.addProperty("Kind", kind);
        img.addProperty("UserName", user);
        img.addProperty("CreateTime", now());
        st.images.put(id, img);
        return img;
    }

    /** patient/RegisterUpload {StudyPatientId, OriginalFileName, UploadedFileName}: an image of a
     *  CRF image field (data entry); the id goes into the field value. */
    Object registerCrfImage(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = st.patient(r.user, i(b, "StudyPatientId"));
        st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
        return ok(i(register(r.user, "crf-field", b), "Id"));
    }

    /** image/uploadpatientimage (form): a photo of the CRF photo tab (data entry). */
    Object registerPatientImage(Req r) {
        JsonObject f = new JsonObject();
        for (String k : new String[]{"Category", "StudyPatientId", "SubCategory", "OriginalFileName",
                "UploadedFileName", "CrfId", "X_Id"}) {
            put(f, k, r.field(k));
        }
        JsonObject p = st.patient(r.user, i(f, "StudyPatientId"));
        st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
        return ok(i(register(r.user, "crf-photo", f), "Id"));
    }

    /** image/registerimage: a data-source photo; the task becomes "uploaded" (2). */
    Object registerDataSourceImage(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject task = task(r.user, i(b, "StudyId"), i(b, "SiteId"), s(b, "PatientCode"));
        for (Map.Entry<Integer, JsonObject> e : new ArrayList<>(st.images.entrySet())) {
            JsonObject old = e.getValue();
            if ("data-source".equals(s(old, "Kind")) && taskKey(old).equals(taskKey(b))
                    && s(b, "OriginalFileName", "").equals(s(old, "OriginalFileName"))) {
                st.images.remove(e.getKey());
            }
        }
        JsonObject img = register(r.user, "data-source", b);
        task.addProperty("Status", 2);
        task.addProperty("LastUploadTime", taskTime());
        task.addProperty("UpdateTime", taskTime());
        task.addProperty("UpdatedBy", st.realName(r.user));
        return ok(i(img, "Id"));
    }

    /** patient/DeleteFile/{id} */
    Object deleteImage(Req r) {
        String raw = r.var(0);
        JsonObject img = raw.matches("\\d+") ? st.images.get(Integer.parseInt(raw)) : null;
        if (img == null) {
            throw bad("图片不存在");
        }
        if (i(img, "StudyPatientId") != 0) {
            st.patient(r.user, i(img, "StudyPatientId"));
        } else {
            task(r.user, i(img, "StudyId"), i(img, "SiteId"), s(img, "PatientCode"));
        }
        st.images.remove(i(img, "Id"));
        String key = s(img, "UploadedFileName");
        boolean used = false;
        for (JsonObject other : st.images.values()) {
            used |= key.equals(s(other, "UploadedFileName"));
        }
        if (!used) {
            st.oss.remove(key);
        }
        return ok("");
    }

    // ================================================================ data-source tasks

    /** Task times as the app reads them (DateUtils.getTimeStr splits at "T"); LastUploadTime stays
     *  absent until the first upload. */
    private static String taskTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
    }

    private static String taskKey(JsonObject o) {
        int site = o.has("StudySiteId") ? i(o, "StudySiteId") : i(o, "SiteId");
        return i(o, "StudyId") + "|" + site + "|" + s(o, "PatientCode");
    }

    private JsonObject task(String user, int studyId, int siteId, String code) {
        if (!st.seesSite(user, studyId, siteId)) {
            throw forbidden("没有访问该中心的权限");
        }
        JsonObject t = st.tasks.get(studyId + "|" + siteId + "|" + code);
        if (t == null) {
            throw bad("任务不存在: " + code);
        }
        return t;
    }

    /** image/nextpatientcode/{studyId}/{siteId or ""}: a new task with the next code. */
    Object newTask(Req r) {
        int studyId = r.varInt(0);
        String siteText = r.vars.size() > 1 ? r.var(1) : "";
        int siteId = siteText.isEmpty() ? 0 : toInt(siteText, "中心参数错误");
        JsonObject study = st.study(r.user, studyId);
        if (!st.seesSite(r.user, studyId, siteId)) {
            throw forbidden("没有访问该中心的权限");
        }
        if (st.multiCentre(study) && siteId == 0) {
            throw bad("请先选择研究中心");
        }
        String prefix = (siteId == 0 ? s(study, "StudyCode") : s(st.sites.get(siteId), "SiteCode")) + "-S";
        int n = 1;
        while (st.tasks.containsKey(studyId + "|" + siteId + "|" + prefix + String.format("%03d", n))) {
            n++;
        }
        String code = prefix + String.format("%03d", n);
        st.tasks.put(studyId + "|" + siteId + "|" + code, obj("StudyId", studyId, "StudySiteId", siteId,
                "PatientCode", code, "Status", 990, "InputTime", "", "StudyPatientId", 0, "CreateTime", taskTime(),
                "CreatedBy", st.realName(r.user), "UpdateTime", taskTime(), "UpdatedBy", st.realName(r.user),
                "IsImageMissing", false));
        return ok(code);
    }

    /** image/patiententry {StudyId, StudySiteId, PatientCode, EntryNotRequired}: the task's
     *  "images missing / no entry needed" flag. */
    Object setEntry(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject t = task(r.user, i(b, "StudyId"), i(b, "StudySiteId"), s(b, "PatientCode"));
        t.addProperty("IsImageMissing", b(b, "EntryNotRequired"));
        t.addProperty("UpdateTime", taskTime());
        return ok("");
    }

    /** image/patientdatasources {StudyId, SiteId, FromDate}: tasks created since FromDate. */
    Object taskList(Req r) {
        JsonObject b = r.jsonObj();
        int studyId = i(b, "StudyId");
        int siteId = empty(s(b, "SiteId")) ? 0 : i(b, "SiteId");
        st.study(r.user, studyId);
        if (!st.seesSite(r.user, studyId, siteId)) {
            throw forbidden("没有访问该中心的权限");
        }
        String from = day(s(b, "FromDate"));
        JsonArray out = new JsonArray();
        for (JsonObject t : st.tasks.values()) {
            if (i(t, "StudyId") == studyId && i(t, "StudySiteId") == siteId
                    && (from == null || s(t, "CreateTime").compareTo(from) >= 0)) {
                out.add(t.deepCopy());
            }
        }
        return out;
    }

    private static String day(String date) {
        if (empty(date)) {
            return null;
        }
        for (String f : new String[]{"yyyy/M/d", "yyyy-M-d"}) {
            try {
                Date d = new SimpleDateFormat(f).parse(date.trim());
                return new SimpleDateFormat("yyyy-MM-dd").format(d);
            } catch (ParseException ignored) {
                // next format
            }
        }
        throw bad("日期格式错误: " + date);
    }

    /** image/uploadedimageinfo {StudyId, SiteId, PatientCodes}: the uploaded photos of tasks. */
    Object taskImages(Req r) {
        JsonObject b = r.jsonObj();
        int studyId = i(b, "StudyId");
        int siteId = empty(s(b, "SiteId")) ? 0 : i(b, "SiteId");
        List<String> codes = new ArrayList<>();
        for (JsonElement e : a(b, "PatientCodes") == null ? new JsonArray() : a(b, "PatientCodes")) {
            codes.add(e.getAsString());
        }
        JsonArray out = new JsonArray();
        for (String code : codes) {
            task(r.user, studyId, siteId, code);
            for (JsonObject img : st.images.values()) {
                if ("data-source".equals(s(img, "Kind")) && taskKey(img).equals(studyId + "|" + siteId + "|" + code)) {
                    String url = st.fileUrl(s(img, "UploadedFileName"));
                    out.add(obj("StudyId", studyId, "SiteId", siteId, "PatientCode", code,
                            "OriginalFileName", s(img, "OriginalFileName"), "UploadedFileName", s(img, "UploadedFileName"),
                            "Category", i(img, "Category"), "SubCategory", s(img, "SubCategory", ""),
                            "SubCategoryVal", subCategoryVal(studyId, s(img, "SubCategory")),
                            "ImageUrl", url, "ThumbnailUrl", url, "Status", 1));
                }
            }
        }
        return out;
    }

    private int subCategoryVal(int studyId, String name) {
        JsonArray cats = a(st.studies.get(studyId), "ImageCategories");
        for (JsonObject c : objs(cats != null ? cats : a(st.seed, "ImageCategories"))) {
            if (s(c, "SubCategoryName", "").equals(name)) {
                return i(c, "SubCategoryVal");
            }
        }
        return 0;
    }
}
