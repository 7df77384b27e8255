/*
 * Stand-in for the study server (the EDC REST back end the Android app talks to); test and
 * local-run use only. Holds the reference data read from seed.json and everything the app writes
 * while the server runs (kept in memory only).
 */
package studyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static studyserver.Io.*;

final class Store {

    static final String SEED_RESOURCE = "/studyserver/seed.json";
    static final String[] SEED_FILES = {"stubs/server/studyserver/seed.json",
            "/work/main/stubs/server/studyserver/seed.json"};

    final JsonObject seed;
    String baseUrl = "";
    final Random random = new SecureRandom();

    // ---- reference data (seed)
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> studies = new LinkedHashMap<>();
    final Map<Integer, JsonObject> sites = new LinkedHashMap<>();
    final Map<Integer, Integer> siteStudy = new HashMap<>();
    /** Every template node (a CRF and its child templates) by CrfId. */
    final Map<Integer, JsonObject> templates = new LinkedHashMap<>();
    /** Template node -> the CRF (tree node) it belongs to. */
    final Map<Integer, Integer> rootCrf = new HashMap<>();
    final Map<Integer, JsonObject> fieldBySid = new HashMap<>();

    // ---- what the app writes
    final Map<String, String> tokens = new HashMap<>();              // token -> user name
    final Map<Integer, JsonObject> patients = new LinkedHashMap<>(); // StudyPatient shape
    final Map<String, JsonObject> sections = new LinkedHashMap<>();  // "p|v|c" -> CrfSection
    final Map<String, JsonObject> crfState = new HashMap<>();        // "p|v|c" -> {Locked, IsImageMissing}
    final Map<Integer, Query> queries = new LinkedHashMap<>();
    final Map<Integer, JsonObject> images = new LinkedHashMap<>();   // registered uploads
    final Map<String, Blob> oss = new HashMap<>();                   // object key -> bytes
    final Map<String, String> ossSig = new HashMap<>();              // object key -> signature
    final Map<String, JsonObject> tasks = new LinkedHashMap<>();     // "study|site|code" -> DataSourceTask
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, String[]> resetCodes = new HashMap<>();        // mobile -> {code, user}
    final Map<String, String> lastCodes = new HashMap<>();           // mobile -> last code issued
    final Map<String, String> statTokens = new HashMap<>();          // stat token -> user
    final Map<String, Integer> svopIds = new HashMap<>();
    final Map<Integer, JsonObject> svopEvents = new HashMap<>();

    int nextSid = 2001;
    int nextPatient = 1001;
    int nextItem = 200001;
    int nextRow = 500001;
    int nextQuery = 3001;
    int nextImage = 9001;
    int nextEvent = 70001;

    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A query (data clarification): the Message shape the app reads plus its history rounds. */
    static final class Query {
        final JsonObject msg;
        final JsonArray history = new JsonArray();
        final int studyId;
        final int siteId;

        Query(JsonObject msg, int studyId, int siteId) {
            this.msg = msg;
            this.studyId = studyId;
            this.siteId = siteId;
        }
    }

    Store() {
        seed = readSeed();
        for (JsonObject u : objs(seed, "Users")) {
            users.put(s(u, "UserName"), u);
        }
        for (JsonObject st : objs(seed, "Studies")) {
            int id = i(st, "Id");
            studies.put(id, st);
            for (JsonObject site : objs(st, "Sites")) {
                sites.put(i(site, "Id"), site);
                siteStudy.put(i(site, "Id"), id);
            }
        }
        for (JsonObject t : objs(seed, "Crfs")) {
            normTemplate(t, i(t, "CrfId"));
        }
        for (JsonObject p : objs(seed, "Patients")) {
            loadPatient(p);
        }
        for (JsonObject t : objs(seed, "DataSourceTasks")) {
            tasks.put(i(t, "StudyId") + "|" + i(t, "StudySiteId") + "|" + s(t, "PatientCode"), t.deepCopy());
        }
        for (JsonObject img : objs(seed, "DataSourceImages")) {
            JsonObject copy = img.deepCopy();
            copy.addProperty("Id", nextImage);
            copy.addProperty("Kind", "data-source");
            images.put(nextImage++, copy);
        }
    }

    private static JsonObject readSeed() {
        try (InputStream in = openSeed()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static InputStream openSeed() throws IOException {
        String prop = System.getProperty("studyserver.seed");
        if (prop != null) {
            return new FileInputStream(prop);
        }
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in != null) {
            return in;
        }
        for (String path : SEED_FILES) {
            File f = new File(path);
            if (f.isFile()) {
                return new FileInputStream(f);
            }
        }
        throw new IOException("seed.json not found (class path " + SEED_RESOURCE + ")");
    }

    // ================================================================ templates

    /** Fills in what every CrfField needs (the app dereferences ElementType, InputType, FieldId,
     *  FieldCode, TableId and Settings without null checks) and indexes the fields. */
    private void normTemplate(JsonObject t, int root) {
        int crfId = i(t, "CrfId");
        templates.put(crfId, t);
        rootCrf.put(crfId, root);
        def(t, "CrfType", 1);
        def(t, "CrfVersionId", 1);
        String tableId = s(t, "TableId", "T_crf" + crfId);
        for (JsonObject f : objs(t, "Fields")) {
            normField(f, tableId, i(t, "CrfVersionId"));
        }
        for (JsonObject child : objs(t, "Children")) {
            normTemplate(child, root);
        }
    }

    private void normField(JsonObject f, String tableId, int version) {
        def(f, "ElementType", "field");
        String et = s(f, "ElementType");
        def(f, "InputType", "field".equals(et) ? "text" : "");
        int sid = i(f, "StudyCrfFieldId");
        if (sid == 0) {
            sid = nextSid++;
            f.addProperty("StudyCrfFieldId", sid);
        }
        def(f, "FieldId", "F" + sid);
        def(f, "FieldName", s(f, "FieldId"));
        def(f, "FieldCode", s(f, "FieldId"));
        boolean table = isTable(f);
        def(f, "TableId", table ? "T_" + s(f, "FieldId") : tableId);
        def(f, "TableRowId", 0);
        def(f, "CrfVersionId", version);
        def(f, "ShowInList", true);
        def(f, "Status", 0);
        def(f, "QueryStatus", 0);
        def(f, "FieldDataType", 0);
        JsonObject st = o(f, "Settings");
        if (st == null) {
            st = new JsonObject();
            f.add("Settings", st);
        }
        def(st, "IsVisible", true);
        def(st, "IsFieldNameVisible", true);
        def(st, "IsReadOnly", false);
        def(st, "NotDisplay", false);
        def(st, "DefaultValue", "");
        if (st.get("DefaultValue").isJsonArray()) {   // table default rows may be written as JSON
            st.addProperty("DefaultValue", st.get("DefaultValue").toString());
        }
        if (table) {
            JsonObject ts = o(st, "TableSettings");
            if (ts == null) {
                ts = new JsonObject();
                st.add("TableSettings", ts);
            }
            def(ts, "AllowAddLine", true);
            def(ts, "AllowDeleteLine", true);
        }
        JsonArray shorthand = a(f, "Options");
        if (shorthand != null) {
            JsonArray opts = new JsonArray();
            for (JsonElement e : shorthand) {
                if (e.isJsonObject()) {
                    opts.add(e);
                } else {
                    String v = e.getAsString();
                    int c = v.indexOf(':');
                    opts.add(obj("ItemValue", c < 0 ? v : v.substring(0, c), "ItemName", c < 0 ? v : v.substring(c + 1)));
                }
            }
            f.remove("Options");
            f.add("SelectOptions", opts);
        }
        int n = 0;
        for (JsonObject opt : objs(f, "SelectOptions")) {
            def(opt, "OrderIndex", n++);
            def(opt, "IsGeneral", false);
            JsonObject remark = o(opt, "RemarkField");
            if (remark != null) {
                normField(remark, tableId, version);
            }
        }
        String childTable = table ? s(f, "TableId") : tableId;
        for (JsonObject child : objs(f, "Children")) {
            normField(child, childTable, version);
        }
        fieldBySid.put(sid, f);
    }

    static boolean isTable(JsonObject f) {
        String et = s(f, "ElementType");
        return "table".equals(et) || "tableandwindow".equals(et);
    }

    /** Fields that hold a value at this level (descends into groups, remark fields and field
     *  children, not into table rows); table fields go to {@code tables}. */
    static void walk(JsonArray fields, List<JsonObject> items, List<JsonObject> tables) {
        for (JsonObject f : objs(fields)) {
            String et = s(f, "ElementType");
            if (isTable(f)) {
                if (tables != null) {
                    tables.add(f);
                }
                continue;
            }
            if (!"group".equals(et) && !"label".equals(et) && !"labelfield".equals(et) && !"line".equals(et)) {
                items.add(f);
            }
            for (JsonObject opt : objs(f, "SelectOptions")) {
                JsonObject remark = o(opt, "RemarkField");
                if (remark != null) {
                    JsonArray one = new JsonArray();
                    one.add(remark);
                    walk(one, items, tables);
                }
            }
            walk(a(f, "Children"), items, tables);
        }
    }

    JsonObject template(int crfId) {
        JsonObject t = templates.get(crfId);
        if (t == null) {
            throw notFound("CRF不存在: " + crfId);
        }
        return t;
    }

    /** CrfIds of a CRF's template tree (the CRF and its child templates). */
    List<Integer> templateCrfIds(int crfId) {
        List<Integer> ids = new ArrayList<>();
        collectIds(template(crfId), ids);
        return ids;
    }

    private static void collectIds(JsonObject t, List<Integer> ids) {
        ids.add(i(t, "CrfId"));
        for (JsonObject c : objs(t, "Children")) {
            collectIds(c, ids);
        }
    }

    JsonObject itemField(int crfId, String fieldId) {
        List<JsonObject> items = new ArrayList<>();
        walk(a(template(crfId), "Fields"), items, null);
        for (JsonObject f : items) {
            if (fieldId.equals(s(f, "FieldId"))) {
                return f;
            }
        }
        return null;
    }

    /** A table field anywhere in the fields (matched by FieldId, FieldCode or StudyCrfFieldId). */
    static JsonObject findTable(JsonArray fields, String idOrCode) {
        for (JsonObject f : objs(fields)) {
            if (isTable(f) && (idOrCode.equals(s(f, "FieldId")) || idOrCode.equals(s(f, "FieldCode"))
                    || idOrCode.equals(s(f, "StudyCrfFieldId")))) {
                return f;
            }
            JsonObject inner = findTable(a(f, "Children"), idOrCode);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    // ================================================================ users, roles, access

    JsonObject user(String name) {
        JsonObject u = users.get(name);
        if (u == null) {
            throw new ApiError(401, "用户不存在");
        }
        return u;
    }

    String realName(String user) {
        JsonObject u = users.get(user);
        return u == null ? user : s(u, "RealName", user);
    }

    boolean multiCentre(JsonObject study) {
        return "1".equals(s(study, "IsMuiltiCenter"));
    }

    /** The user's authorisations; a study-wide one (SiteId 0) of a multi-centre study is listed
     *  for every site too, because the app looks the role up by the selected site. */
    List<JsonObject> auths(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject au : objs(user(user), "Auth")) {
            JsonObject study = studies.get(i(au, "StudyId"));
            if (study == null) {
                continue;
            }
            list.add(authOf(au, i(au, "SiteId")));
            if (i(au, "SiteId") == 0 && multiCentre(study)) {
                for (JsonObject site : objs(study, "Sites")) {
                    list.add(authOf(au, i(site, "Id")));
                }
            }
        }
        return list;
    }

    private static JsonObject authOf(JsonObject au, int siteId) {
        JsonArray actions = a(au, "Actions");
        return obj("StudyId", i(au, "StudyId"), "SiteId", siteId, "Role", s(au, "Role", ""),
                "Actions", actions == null ? new JsonArray() : actions.deepCopy());
    }

    JsonObject auth(String user, int studyId, int siteId) {
        for (JsonObject au : auths(user)) {
            if (i(au, "StudyId") == studyId && i(au, "SiteId") == siteId) {
                return au;
            }
        }
        return null;
    }

    String role(String user, int studyId, int siteId) {
        JsonObject au = auth(user, studyId, siteId);
        return au == null ? null : s(au, "Role");
    }

    boolean hasAction(String user, int studyId, int siteId, String action) {
        JsonObject au = auth(user, studyId, siteId);
        if (au == null) {
            return false;
        }
        for (JsonElement e : a(au, "Actions")) {
            if (action.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    boolean seesStudy(String user, int studyId) {
        for (JsonObject au : auths(user)) {
            if (i(au, "StudyId") == studyId) {
                return true;
            }
        }
        return false;
    }

    /** Site 0 of a multi-centre study means "all the sites I may see". */
    boolean seesSite(String user, int studyId, int siteId) {
        return siteId == 0 ? seesStudy(user, studyId) : auth(user, studyId, siteId) != null;
    }

    JsonObject study(String user, int studyId) {
        JsonObject st = studies.get(studyId);
        if (st == null) {
            throw notFound("项目不存在");
        }
        if (!seesStudy(user, studyId)) {
            throw forbidden("没有访问该项目的权限");
        }
        return st;
    }

    JsonObject patient(String user, int id) {
        JsonObject p = patients.get(id);
        if (p == null || "8".equals(s(p, "Status"))) {
            throw notFound("患者不存在");
        }
        if (!seesSite(user, i(p, "StudyId"), i(p, "StudySiteId"))) {
            throw forbidden("没有访问该患者的权限");
        }
        return p;
    }

    /** Role codes as the app's QueryAuth reads them. */
    static boolean canSendQuery(String role) {
        return role != null && (role.contains("P0004") || role.contains("P0006") || role.contains("P0007")
                || role.contains("P0011"));
    }

    static boolean canReplyQuery(String role) {
        return role != null && (role.contains("P0001") || role.contains("P0002") || role.contains("P0003")
                || role.contains("P0005") || role.contains("P0009"));
    }

    /** Data entry (patients, CRF data) is for the site staff roles (investigators, CRC, data
     *  entry, site head), not for monitors and data managers. */
    void requireEntry(String user, int studyId, int siteId) {
        String role = role(user, studyId, siteId);
        if (role == null || !(canReplyQuery(role) || role.contains("P0008"))) {
            throw forbidden("没有录入数据的权限");
        }
    }

    // ================================================================ patients and CRF data

    static String key(int patient, int visit, int crf) {
        return patient + "|" + visit + "|" + crf;
    }

    /** The visit a CRF section belongs to: the given one (checked), or for visit 0 the first visit
     *  of the patient's study that holds the CRF (the home CRF is saved with visit 0). */
    int visitFor(JsonObject patient, int crfId, int visitId) {
        Integer root = rootCrf.get(crfId);
        if (root == null) {
            throw notFound("CRF不存在: " + crfId);
        }
        JsonObject study = studies.get(i(patient, "StudyId"));
        for (JsonObject v : objs(study, "Visits")) {
            if ((visitId == 0 || i(v, "VisitId") == visitId) && crfsOf(v).contains(root)) {
                return i(v, "VisitId");
            }
        }
        throw bad("访视" + visitId + "中没有CRF " + crfId);
    }

    static List<Integer> crfsOf(JsonObject visit) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : a(visit, "Crfs")) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    JsonObject newSection(JsonObject patient, int visitId, int crfId, int status) {
        return obj("StudyId", i(patient, "StudyId"), "StudySiteId", i(patient, "StudySiteId"),
                "StudyPatientId", i(patient, "Id"), "VisitId", visitId, "CrfId", crfId, "CrfType", 1,
                "TableFieldId", 0, "RowFieldId", 0, "RowFieldCode", "", "RowTableId", "",
                "FieldItems", new JsonArray(), "Children", new JsonArray(), "IsViewOnly", false,
                "Status", status, "RowId", 0, "RowIndex", 0, "IsDeleted", false);
    }

    JsonObject newRow(JsonObject section, JsonObject table, int index) {
        JsonObject row = newSection(patients.get(i(section, "StudyPatientId")), i(section, "VisitId"),
                i(section, "CrfId"), 1);
        row.addProperty("CrfType", 3);
        row.addProperty("TableFieldId", i(table, "StudyCrfFieldId"));
        row.addProperty("RowFieldId", i(table, "StudyCrfFieldId"));
        row.addProperty("RowFieldCode", s(table, "FieldCode"));
        row.addProperty("RowTableId", s(table, "TableId"));
        row.addProperty("RowId", nextRow++);
        row.addProperty("RowIndex", index);
        return row;
    }

    JsonObject makeItem(JsonObject field, String value, String text, int rowId) {
        String v = value == null ? "" : value;
        return obj("TableId", s(field, "TableId"), "TableRowId", i(field, "TableRowId"),
                "FieldId", s(field, "FieldId"), "FieldName", s(field, "FieldName"),
                "FieldCode", s(field, "FieldCode"), "StudyCrfFieldId", i(field, "StudyCrfFieldId"),
                "Value", v, "Text", text != null ? text : textFor(field, v), "Status", 0, "QueryStatus", 0,
                "IsEncrypted", false, "FieldKind", 0, "TFieldDataId", nextItem++, "IRowId", rowId,
                "ChangeLogs", new JsonArray());
    }

    /** Option names for option values ("1,3" -> "咳嗽,胸痛"), else the value itself. */
    static String textFor(JsonObject field, String value) {
        List<JsonObject> opts = objs(field, "SelectOptions");
        if (opts.isEmpty() || empty(value)) {
            return value;
        }
        List<String> names = new ArrayList<>();
        for (String v : value.split(",")) {
            String name = v;
            for (JsonObject o : opts) {
                if (v.equals(s(o, "ItemValue"))) {
                    name = s(o, "ItemName");
                }
            }
            names.add(name);
        }
        return String.join(",", names);
    }

    static JsonObject item(JsonObject section, String fieldId) {
        for (JsonObject it : objs(section, "FieldItems")) {
            if (fieldId.equals(s(it, "FieldId"))) {
                return it;
            }
        }
        return null;
    }

    static String value(JsonObject section, String fieldId) {
        JsonObject it = item(section, fieldId);
        return it == null ? null : s(it, "Value");
    }

    /** A seed patient: the StudyPatient record plus CRF data written compactly as
     *  {VisitId, CrfId, Status, Values{FieldId: value | [value, text]}, Rows{tableFieldId: [{col: value}]}}. */
    private void loadPatient(JsonObject p) {
        JsonObject rec = p.deepCopy();
        rec.remove("Data");
        int id = i(rec, "Id");
        def(rec, "Name", "");
        def(rec, "Status", "0");
        def(rec, "ArmId", 0);
        def(rec, "ArmCode", "");
        def(rec, "IsImageMissing", false);
        def(rec, "CreateTime", s(rec, "TakeInDate", today()) + " 09:00:00");
        def(rec, "UpdateTime", s(rec, "CreateTime"));
        patients.put(id, rec);
        nextPatient = Math.max(nextPatient, id + 1);
        for (JsonObject d : objs(p, "Data")) {
            int crfId = i(d, "CrfId");
            int visitId = visitFor(rec, crfId, i(d, "VisitId"));
            JsonObject sec = newSection(rec, visitId, crfId, d.has("Status") ? i(d, "Status") : 5);
            sec.addProperty("UpdateTime", s(rec, "UpdateTime"));
            fillValues(sec, a(template(crfId), "Fields"), o(d, "Values"), 0);
            JsonObject rows = o(d, "Rows");
            if (rows != null) {
                for (Map.Entry<String, JsonElement> e : rows.entrySet()) {
                    JsonObject table = findTable(a(template(crfId), "Fields"), e.getKey());
                    int index = 1;
                    for (JsonElement r : e.getValue().getAsJsonArray()) {
                        JsonObject row = newRow(sec, table, index++);
                        row.addProperty("Status", i(sec, "Status"));
                        fillValues(row, a(table, "Children"), r.getAsJsonObject(), i(row, "RowId"));
                        a(sec, "Children").add(row);
                    }
                }
            }
            sections.put(key(id, visitId, crfId), sec);
        }
    }

    private void fillValues(JsonObject section, JsonArray fields, JsonObject values, int rowId) {
        if (values == null) {
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        walk(fields, items, null);
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            JsonObject field = null;
            for (JsonObject f : items) {
                if (e.getKey().equals(s(f, "FieldId"))) {
                    field = f;
                }
            }
            if (field == null) {
                throw new IllegalStateException("seed: unknown field " + e.getKey());
            }
            String value;
            String text = null;
            if (e.getValue().isJsonArray()) {
                value = e.getValue().getAsJsonArray().get(0).getAsString();
                text = e.getValue().getAsJsonArray().get(1).getAsString();
            } else {
                value = e.getValue().getAsString();
            }
            a(section, "FieldItems").add(makeItem(field, value, text, rowId));
        }
    }

    // ================================================================ CRF status, output

    JsonObject state(String key) {
        JsonObject st = crfState.get(key);
        if (st == null) {
            st = obj("Locked", false, "IsImageMissing", false);
            crfState.put(key, st);
        }
        return st;
    }

    /** All field items of a section and its rows (recursively). */
    static void allItems(JsonObject section, List<JsonObject> out) {
        out.addAll(objs(section, "FieldItems"));
        for (JsonObject row : objs(section, "Children")) {
            allItems(row, out);
        }
    }

    static final List<Integer> OPEN_QUERY = Arrays.asList(0, 1, 5);

    /** CRF status as the app's CrfInfo reads it: 0 not entered, 1 being entered, 5 done,
     *  8 has an unresolved query, 7 locked. */
    String crfStatus(int patient, int visit, int crf) {
        JsonObject st = crfState.get(key(patient, visit, crf));
        if (st != null && b(st, "Locked")) {
            return "7";
        }
        int status = -1;
        List<JsonObject> items = new ArrayList<>();
        for (int c : templateCrfIds(crf)) {
            JsonObject sec = sections.get(key(patient, visit, c));
            if (sec != null) {
                status = Math.max(status, i(sec, "Status") == 5 ? 5 : 1);
                allItems(sec, items);
            }
        }
        if (status < 0) {
            return "0";
        }
        for (JsonObject it : items) {
            for (Query q : queries.values()) {
                if (i(q.msg, "FielddataId") == i(it, "TFieldDataId") && OPEN_QUERY.contains(i(q.msg, "Status"))) {
                    return "8";
                }
            }
        }
        return String.valueOf(status);
    }

    /** A copy of a stored section for the app: query status per item and the attached files of
     *  image fields filled in. */
    JsonObject present(JsonObject section) {
        JsonObject copy = section.deepCopy();
        decorate(copy);
        return copy;
    }

    private void decorate(JsonObject section) {
        for (JsonObject it : objs(section, "FieldItems")) {
            Query latest = null;
            for (Query q : queries.values()) {
                if (i(q.msg, "FielddataId") == i(it, "TFieldDataId")) {
                    latest = q;
                }
            }
            it.addProperty("QueryStatus", latest == null ? 0 : i(latest.msg, "Status"));
            JsonObject field = fieldBySid.get(i(it, "StudyCrfFieldId"));
            it.remove("Files");
            if (field != null && "image".equals(s(field, "InputType")) && !empty(s(it, "Value"))) {
                JsonArray files = new JsonArray();
                for (String id : s(it, "Value").split(",")) {
                    JsonObject img = id.trim().matches("\\d+") ? images.get(Integer.parseInt(id.trim())) : null;
                    if (img != null) {
                        files.add(obj("Id", i(img, "Id"), "FileName", s(img, "OriginalFileName"),
                                "FileUrl", s(img, "UploadedFileName")));
                    }
                }
                it.add("Files", files);
            }
        }
        for (JsonObject row : objs(section, "Children")) {
            decorate(row);
        }
    }

    /** A GET URL on this server for a stored object (what the app loads images from). */
    String fileUrl(String key) {
        String sig = ossSig.get(key);
        if (sig == null) {
            sig = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            ossSig.put(key, sig);
        }
        StringBuilder b = new StringBuilder(baseUrl).append("oss");
        for (String part : key.split("/")) {
            try {
                b.append('/').append(java.net.URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return b.append("?sig=").append(sig).toString();
    }
}
