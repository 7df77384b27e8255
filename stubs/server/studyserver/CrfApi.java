/*
 * Stand-in for the study server (the EDC REST back end the Android app talks to); test and
 * local-run use only. CRF tree, templates, CRF data (save/load/status/rows), validation, option
 * searches, library data (addresses, inspections, TNM) and the tumour assessment helpers.
 *
 * Rules computed here:
 * - checkcrfdata: per template field "Validation" {Required, Min, Max, Pattern, Message,
 *   NotFuture, NotBefore: other FieldId}; fields hidden by NotDisplay or by their related action
 *   (show/enable when the source value is one of ActionValue, hide/disable otherwise) are skipped.
 * - autotnm: the first row of the disease's staging table whose T, N and M match ("*" any,
 *   trailing "*" prefix); the disease comes from DiseaseCode, else the ICD code prefix, else the
 *   pathology code, else the organ code, else the patient's saved diagnosis (Di_disease /
 *   Di_principleicd).
 * - autoassessment (RECIST-like): target lesions (type 1) are summed (cm -> mm) and compared
 *   with the sum of the latest baseline assessment (Rs_baseflag = 1) not after this one:
 *   all target diameters 0 -> CR, change <= -30% -> PR, change >= +20% -> PD, else SD; no
 *   baseline or a missing diameter -> NE. Non-target lesions (type 2) carry CR / NN / PD in their
 *   remark: any PD -> PD, all CR -> CR, else NN (none -> not evaluated). A new lesion (type 3, or
 *   M = 1) -> M = 1. Overall: new lesion or T/N PD -> PD; T NE -> NE; T CR and N CR/none -> CR;
 *   T CR or PR -> PR; T SD -> SD.
 */
package studyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static studyserver.Io.*;

final class CrfApi {

    private final Store st;

    CrfApi(Store st) {
        this.st = st;
    }

    // ================================================================ tree and templates

    Object tree(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        int pid = i(p, "Id");
        JsonObject study = st.studies.get(i(p, "StudyId"));
        boolean retro = "3".equals(s(study, "StudyType"));
        JsonArray out = new JsonArray();
        for (JsonObject v : objs(study, "Visits")) {
            int vid = i(v, "VisitId");
            JsonArray children = new JsonArray();
            int started = 0;
            int done = 0;
            String admission = null;
            for (int c : Store.crfsOf(v)) {
                String status = st.crfStatus(pid, vid, c);
                JsonObject state = st.crfState.get(Store.key(pid, vid, c));
                String name = s(st.template(c), "Text");
                children.add(obj("Text", name, "PatientId", pid, "Attributes", obj("Id", c, "VisitId", vid,
                        "NodeCode", name, "NodeType", "crf", "IsTemplate", "1", "CrfStatus", status,
                        "IsImageMissing", state != null && b(state, "IsImageMissing"), "Inactive", b(v, "Inactive"))));
                started += "0".equals(status) ? 0 : 1;
                done += "5".equals(status) || "7".equals(status) ? 1 : 0;
                JsonObject sec = st.sections.get(Store.key(pid, vid, c));
                if (admission == null && sec != null && !empty(Store.value(sec, "Io_admissiondate"))) {
                    admission = Store.value(sec, "Io_admissiondate");
                }
            }
            String text = s(v, "Name") + (retro && admission != null ? " (" + admission + ")" : "");
            String agg = started == 0 ? "0" : done == children.size() ? "5" : "1";
            out.add(obj("Text", text, "PatientId", pid, "Children", children, "Attributes", obj("Id", vid,
                    "VisitId", vid, "NodeCode", text, "NodeType", "visit", "IsTemplate", "1", "CrfStatus", agg,
                    "IsImageMissing", false, "Inactive", b(v, "Inactive"))));
        }
        return out;
    }

    /** crfdetails?crfId&visitId[&tableFieldId]: the CRF template, or the row template of a table. */
    Object crfDetails(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        int crfId = r.paramInt("crfId");
        int visitId = st.visitFor(p, crfId, r.paramInt("visitId"));
        JsonObject t = templateFor(p, i(p, "StudyId"), i(p, "StudySiteId"), crfId, visitId);
        int tableFieldId = r.paramInt("tableFieldId");
        return tableFieldId == 0 ? t : rowTemplate(t, tableFieldId);
    }

    /** crf-details/home-crf/{studyId}/{siteId}: the CRF filled in when adding a patient. */
    Object homeTemplate(Req r) {
        int studyId = r.varInt(1);
        int siteId = r.varInt(2);
        JsonObject study = st.study(r.user, studyId);
        if (siteId != 0 && !st.seesSite(r.user, studyId, siteId)) {
            throw forbidden("没有访问该中心的权限");
        }
        JsonObject p = r.varInt(0) == 0 ? null : st.patient(r.user, r.varInt(0));
        int home = i(study, "HomeCrf");
        int visitId = 0;
        for (JsonObject v : objs(study, "Visits")) {
            if (visitId == 0 && Store.crfsOf(v).contains(home)) {
                visitId = i(v, "VisitId");
            }
        }
        return templateFor(p, studyId, siteId, home, visitId);
    }

    private JsonObject templateFor(JsonObject p, int studyId, int siteId, int crfId, int visitId) {
        JsonObject t = st.template(crfId).deepCopy();
        int pid = p == null ? 0 : i(p, "Id");
        String status = p == null ? "0" : st.crfStatus(pid, visitId, st.rootCrf.get(crfId));
        JsonObject state = st.crfState.get(Store.key(pid, visitId, st.rootCrf.get(crfId)));
        fillIds(t, studyId, siteId, pid, visitId, status, state != null && b(state, "IsImageMissing"));
        return t;
    }

    private void fillIds(JsonObject t, int studyId, int siteId, int pid, int visitId, String status, boolean imgMissing) {
        t.addProperty("StudyId", studyId);
        t.addProperty("StudySiteId", siteId);
        t.addProperty("StudyPatientId", pid);
        t.addProperty("VisitId", visitId);
        t.addProperty("PatientCrfId", 0);
        t.addProperty("Status", Integer.parseInt(status));
        t.addProperty("IsLocked", "7".equals(status));
        t.addProperty("IsFinished", "5".equals(status) || "8".equals(status));
        t.addProperty("IsImageMissing", imgMissing);
        t.addProperty("IsViewOnly", false);
        siteOptions(a(t, "Fields"), studyId);
        for (JsonObject c : objs(t, "Children")) {
            fillIds(c, studyId, siteId, pid, visitId, status, imgMissing);
        }
    }

    /** The site field's options are the study's sites (value = site id). */
    private void siteOptions(JsonArray fields, int studyId) {
        for (JsonObject f : objs(fields)) {
            if ("Study_site_id".equals(s(f, "FieldId"))) {
                JsonArray opts = new JsonArray();
                int n = 0;
                for (JsonObject site : objs(st.studies.get(studyId), "Sites")) {
                    opts.add(obj("ItemValue", String.valueOf(i(site, "Id")), "ItemName", s(site, "SiteName"),
                            "OrderIndex", n++, "IsGeneral", false));
                }
                f.add("SelectOptions", opts);
            }
            siteOptions(a(f, "Children"), studyId);
        }
    }

    private JsonObject rowTemplate(JsonObject t, int tableFieldId) {
        JsonObject table = Store.findTable(a(t, "Fields"), String.valueOf(tableFieldId));
        if (table == null) {
            for (JsonObject c : objs(t, "Children")) {
                JsonObject inner = Store.findTable(a(c, "Fields"), String.valueOf(tableFieldId));
                if (inner != null) {
                    return rowTemplate(c, tableFieldId);
                }
            }
            throw notFound("表格字段不存在: " + tableFieldId);
        }
        JsonArray cols = a(table, "Children");
        return obj("Text", s(table, "FieldName"), "CrfId", i(t, "CrfId"), "CrfVersionId", i(t, "CrfVersionId"),
                "StudyId", i(t, "StudyId"), "StudySiteId", i(t, "StudySiteId"), "StudyPatientId", i(t, "StudyPatientId"),
                "VisitId", i(t, "VisitId"), "PatientCrfId", 0, "CrfType", 3, "TableFieldId", tableFieldId,
                "RowFieldId", tableFieldId, "RowFieldCode", s(table, "FieldCode"), "RowTableId", s(table, "TableId"),
                "Status", i(t, "Status"), "IsLocked", b(t, "IsLocked"), "Fields", cols == null ? new JsonArray() : cols.deepCopy());
    }

    // ================================================================ CRF data

    /** data?crfId&visitId[&tableFieldId&rowId][&autoMakeup=true]: the CRF's sections (a blank
     *  one per template when nothing is saved and autoMakeup is on); with rowId > 0 the row
     *  itself; with rowId 0 the sections holding only that table's rows. */
    Object data(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        int crfId = r.paramInt("crfId");
        int visitId = st.visitFor(p, crfId, r.paramInt("visitId"));
        boolean makeup = "true".equalsIgnoreCase(r.param("autoMakeup"));
        List<JsonObject> secs = new ArrayList<>();
        for (int c : st.templateCrfIds(crfId)) {
            JsonObject stored = st.sections.get(Store.key(i(p, "Id"), visitId, c));
            if (stored != null) {
                secs.add(st.present(stored));
            } else if (makeup) {
                secs.add(st.newSection(p, visitId, c, 0));
            }
        }
        if (r.param("tableFieldId") == null && r.param("rowId") == null) {
            return arr(secs);
        }
        int table = r.paramInt("tableFieldId");
        int rowId = r.paramInt("rowId");
        if (rowId > 0) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject sec : secs) {
                findRow(sec, rowId, table, found);
            }
            return arr(found);
        }
        if (table != 0) {
            for (JsonObject sec : secs) {
                JsonArray keep = new JsonArray();
                for (JsonObject row : objs(sec, "Children")) {
                    if (i(row, "TableFieldId") == table || i(row, "RowFieldId") == table) {
                        keep.add(row);
                    }
                }
                sec.add("Children", keep);
            }
        }
        return arr(secs);
    }

    private static void findRow(JsonObject sec, int rowId, int table, List<JsonObject> found) {
        for (JsonObject row : objs(sec, "Children")) {
            if (i(row, "RowId") == rowId && (table == 0 || i(row, "TableFieldId") == table || i(row, "RowFieldId") == table)) {
                found.add(row);
            }
            findRow(row, rowId, table, found);
        }
    }

    /** The app posts a JSON array of sections, or a single section object (the random-group
     *  widget and the new-patient screen). */
    static List<JsonObject> sectionsIn(JsonElement body) {
        if (body.isJsonArray()) {
            return objs(body.getAsJsonArray());
        }
        if (!body.isJsonObject()) {
            throw bad("请求格式错误");
        }
        return Collections.singletonList(body.getAsJsonObject());
    }

    /** savecrfdata: a JSON array of CrfSection (or one section). Everything is checked first;
     *  then each section is merged into the stored one (see merge). */
    Object save(Req r) {
        List<JsonObject> sent = sectionsIn(r.json());
        if (sent.isEmpty()) {
            throw bad("没有可保存的数据");
        }
        List<Object[]> plan = new ArrayList<>();
        for (JsonObject sec : sent) {
            JsonObject p = st.patient(r.user, i(sec, "StudyPatientId"));
            st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
            if ("2".equals(s(p, "Status"))) {
                throw bad("患者已锁定，不能修改数据");
            }
            int crfId = i(sec, "CrfId");
            int visitId = st.visitFor(p, crfId, i(sec, "VisitId"));
            JsonObject state = st.crfState.get(Store.key(i(p, "Id"), visitId, st.rootCrf.get(crfId)));
            if (state != null && b(state, "Locked")) {
                throw bad("该CRF已锁定，不能修改");
            }
            plan.add(new Object[]{p, visitId, crfId, sec});
        }
        for (Object[] step : plan) {
            merge((JsonObject) step[0], (Integer) step[1], (Integer) step[2], (JsonObject) step[3], r.user);
        }
        return ok("");
    }

    /** Merges a sent section into the stored one: field items by FieldId + StudyCrfFieldId (new
     *  items get a TFieldDataId), rows by server RowId, else by RowFieldCode + RowIndex (new rows
     *  get a RowId); IsDeleted rows are removed. Status 5 = finished, 1 = draft. */
    void merge(JsonObject p, int visitId, int crfId, JsonObject sent, String user) {
        String k = Store.key(i(p, "Id"), visitId, crfId);
        JsonObject stored = st.sections.get(k);
        if (stored == null) {
            stored = st.newSection(p, visitId, crfId, 0);
            stored.addProperty("CreateTime", now());
            stored.addProperty("CreatedBy", st.realName(user));
            st.sections.put(k, stored);
        }
        int status = i(sent, "Status");
        stored.addProperty("Status", status == 5 ? 5 : status == 1 ? 1 : Math.max(1, i(stored, "Status")));
        stored.addProperty("UpdateTime", now());
        stored.addProperty("UpdatedBy", st.realName(user));
        mergeItems(stored, a(sent, "FieldItems"));
        mergeRows(stored, a(sent, "Children"));
        p.addProperty("UpdateTime", now());
    }

    private void mergeItems(JsonObject target, JsonArray sentItems) {
        JsonArray items = a(target, "FieldItems");
        for (JsonObject it : objs(sentItems)) {
            if (empty(s(it, "FieldId"))) {
                continue;
            }
            JsonObject copy = it.deepCopy();
            copy.remove("Files");
            def(copy, "Value", "");
            def(copy, "Text", "");
            copy.addProperty("IRowId", i(target, "RowId"));
            int at = -1;
            for (int n = 0; n < items.size(); n++) {
                JsonObject old = items.get(n).getAsJsonObject();
                if (s(it, "FieldId").equals(s(old, "FieldId")) && i(it, "StudyCrfFieldId") == i(old, "StudyCrfFieldId")) {
                    at = n;
                }
            }
            if (at >= 0) {
                copy.addProperty("TFieldDataId", i(items.get(at).getAsJsonObject(), "TFieldDataId"));
                items.set(at, copy);
            } else {
                copy.addProperty("TFieldDataId", st.nextItem++);
                items.add(copy);
            }
        }
    }

    private void mergeRows(JsonObject target, JsonArray sentRows) {
        if (sentRows == null) {
            return;
        }
        JsonArray rows = a(target, "Children");
        if (rows == null) {
            rows = new JsonArray();
            target.add("Children", rows);
        }
        for (JsonObject row : objs(sentRows)) {
            String code = s(row, "RowFieldCode", "");
            JsonObject match = null;
            for (JsonObject old : objs(rows)) {
                if (code.equals(s(old, "RowFieldCode", "")) && i(row, "RowId") != 0 && i(old, "RowId") == i(row, "RowId")) {
                    match = old;
                }
            }
            for (JsonObject old : objs(rows)) {
                if (match == null && code.equals(s(old, "RowFieldCode", "")) && i(row, "RowIndex") != 0
                        && i(old, "RowIndex") == i(row, "RowIndex")) {
                    match = old;
                }
            }
            if (b(row, "IsDeleted")) {
                if (match != null) {
                    rows.remove(match);
                }
                continue;
            }
            if (match == null) {
                match = row.deepCopy();
                for (String id : new String[]{"StudyId", "StudySiteId", "StudyPatientId", "VisitId", "CrfId"}) {
                    match.addProperty(id, i(target, id));
                }
                match.addProperty("RowId", st.nextRow++);
                def(match, "RowFieldCode", "");
                def(match, "RowTableId", "");
                match.add("FieldItems", new JsonArray());
                match.add("Children", new JsonArray());
                rows.add(match);
            }
            match.addProperty("RowIndex", i(row, "RowIndex"));
            match.addProperty("Status", i(row, "Status"));
            mergeItems(match, a(row, "FieldItems"));
            mergeRows(match, a(row, "Children"));
        }
    }

    /** setcrfdatastatus: operation 0 = image-missing flag; operation 1 = CrfStatus 7 lock (a
     *  finished CRF), 5 unlock / mark finished, 1 back to draft. */
    Object setCrfStatus(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = st.patient(r.user, i(b, "PatientId"));
        int crfId = st.rootCrf.containsKey(i(b, "CrfId")) ? st.rootCrf.get(i(b, "CrfId")) : i(b, "CrfId");
        int visitId = st.visitFor(p, crfId, i(b, "VisitId"));
        String k = Store.key(i(p, "Id"), visitId, crfId);
        JsonObject state = st.state(k);
        if (i(b, "operation") == 0) {
            state.addProperty("IsImageMissing", i(b, "IsImageMissing") == 1);
            return ok("");
        }
        String current = st.crfStatus(i(p, "Id"), visitId, crfId);
        switch (i(b, "CrfStatus")) {
            case 7:
                if (!"5".equals(current) && !"8".equals(current) && !"7".equals(current)) {
                    throw bad("CRF未完成，不能锁定");
                }
                state.addProperty("Locked", true);
                break;
            case 5:
            case 1:
                state.addProperty("Locked", false);
                for (int c : st.templateCrfIds(crfId)) {
                    JsonObject sec = st.sections.get(Store.key(i(p, "Id"), visitId, c));
                    if (sec != null) {
                        sec.addProperty("Status", i(b, "CrfStatus"));
                    }
                }
                break;
            default:
                throw bad("不支持的CRF状态: " + i(b, "CrfStatus"));
        }
        return ok("");
    }

    /** deleterow?crfId&visitId&rowId&rowTableId */
    Object deleteRow(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        st.requireEntry(r.user, i(p, "StudyId"), i(p, "StudySiteId"));
        int crfId = r.paramInt("crfId");
        int visitId = st.visitFor(p, crfId, r.paramInt("visitId"));
        JsonObject state = st.crfState.get(Store.key(i(p, "Id"), visitId, st.rootCrf.get(crfId)));
        if (state != null && b(state, "Locked")) {
            throw bad("该CRF已锁定，不能修改");
        }
        int rowId = r.paramInt("rowId");
        String table = r.param("rowTableId");
        for (int c : st.templateCrfIds(crfId)) {
            JsonObject sec = st.sections.get(Store.key(i(p, "Id"), visitId, c));
            if (sec != null && removeRow(sec, rowId, table)) {
                sec.addProperty("UpdateTime", now());
                return ok("");
            }
        }
        throw bad("该行不存在");
    }

    private static boolean removeRow(JsonObject sec, int rowId, String table) {
        JsonArray rows = a(sec, "Children");
        for (JsonObject row : objs(rows)) {
            if (i(row, "RowId") == rowId && (empty(table) || table.equals(s(row, "RowTableId")))) {
                rows.remove(row);
                return true;
            }
            if (removeRow(row, rowId, table)) {
                return true;
            }
        }
        return false;
    }

    // ================================================================ validation

    Object checkCrfData(Req r) {
        return arr(check(sectionsIn(r.json())));
    }

    /** CheckResult list (only fields with findings). */
    List<JsonObject> check(List<JsonObject> secs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sec : secs) {
            JsonObject t = st.templates.get(i(sec, "CrfId"));
            if (t == null) {
                continue;
            }
            String code = s(sec, "RowFieldCode");
            if (!empty(code)) {
                JsonObject table = Store.findTable(a(t, "Fields"), code);
                if (table != null) {
                    level(a(table, "Children"), sec, new HashMap<>(), out, title(table) + "第" + i(sec, "RowIndex") + "行");
                }
            } else {
                level(a(t, "Fields"), sec, new HashMap<>(), out, "");
            }
        }
        return out;
    }

    static String messages(List<JsonObject> results) {
        List<String> lines = new ArrayList<>();
        for (JsonObject res : results) {
            for (JsonObject d : objs(res, "ValidationDefaults")) {
                lines.add(s(d, "DefaultMessage"));
            }
        }
        return String.join("；", lines);
    }

    private static String title(JsonObject f) {
        return empty(s(f, "Alias")) ? s(f, "FieldName", "") : s(f, "Alias");
    }

    private void level(JsonArray fields, JsonObject sec, Map<String, String> outer, List<JsonObject> out, String where) {
        Map<String, String> vals = new HashMap<>(outer);
        Map<String, String> names = new HashMap<>();
        for (JsonObject it : objs(sec, "FieldItems")) {
            vals.put(s(it, "FieldCode", s(it, "FieldId")), s(it, "Value", "").trim());
        }
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> tables = new ArrayList<>();
        Store.walk(fields, items, tables);
        for (JsonObject f : items) {
            names.put(s(f, "FieldId"), title(f));
        }
        for (JsonObject f : items) {
            JsonObject rule = o(f, "Validation");
            // only the fields that were sent are checked: a section may carry its rows alone
            JsonObject it = Store.item(sec, s(f, "FieldId"));
            if (rule == null || it == null || !active(f, vals)) {
                continue;
            }
            String v = s(it, "Value", "").trim();
            String name = where + title(f);
            List<JsonObject> fails = new ArrayList<>();
            if (b(rule, "Required") && v.isEmpty()) {
                fails.add(finding("REQUIRED", "必填", name + "不能为空", 1));
            }
            if (!v.isEmpty()) {
                if (rule.has("Min") || rule.has("Max")) {
                    try {
                        double d = Double.parseDouble(v);
                        if ((rule.has("Min") && d < rule.get("Min").getAsDouble())
                                || (rule.has("Max") && d > rule.get("Max").getAsDouble())) {
                            fails.add(finding("RANGE", "取值范围", name + "应在" + s(rule, "Min", "") + "至"
                                    + s(rule, "Max", "") + "之间", 2));
                        }
                    } catch (NumberFormatException e) {
                        fails.add(finding("NUMBER", "数字", name + "应为数字", 1));
                    }
                }
                if (rule.has("Pattern") && !v.matches(s(rule, "Pattern"))) {
                    fails.add(finding("PATTERN", "格式", s(rule, "Message", name + "格式不正确"), 1));
                }
                if (b(rule, "NotFuture") && v.compareTo(today()) > 0) {
                    fails.add(finding("DATE_FUTURE", "日期", name + "不能晚于今天", 1));
                }
                String other = s(rule, "NotBefore");
                if (other != null && !empty(vals.get(other)) && v.compareTo(vals.get(other)) < 0) {
                    fails.add(finding("DATE_ORDER", "日期顺序", name + "不能早于" + names.getOrDefault(other, other), 1));
                }
            }
            if (!fails.isEmpty()) {
                out.add(obj("FieldId", s(f, "FieldId"), "FieldName", name, "ValidationDefaults", arr(fails)));
            }
        }
        for (JsonObject table : tables) {
            if (!active(table, vals)) {
                continue;
            }
            for (JsonObject row : objs(sec, "Children")) {
                if (s(table, "FieldCode").equals(s(row, "RowFieldCode")) && !b(row, "IsDeleted")) {
                    level(a(table, "Children"), row, vals, out, where + title(table) + "第" + i(row, "RowIndex") + "行");
                }
            }
        }
    }

    private static JsonObject finding(String id, String name, String msg, int type) {
        return obj("RuleId", id, "RuleName", name, "DefaultMessage", msg, "Type", type);
    }

    /** Whether a field is shown/enabled for the values of its section (NotDisplay, related action). */
    static boolean active(JsonObject f, Map<String, String> vals) {
        if (b(o(f, "Settings"), "NotDisplay")) {
            return false;
        }
        JsonObject rf = o(f, "RelatedActionField");
        if (rf == null) {
            return true;
        }
        String src = vals.get(s(rf, "FieldCode"));
        String wanted = s(rf, "ActionValue", "");
        boolean match = false;
        if (!empty(src) && !wanted.isEmpty()) {
            for (String x : src.split(",")) {
                for (String y : wanted.split(",")) {
                    match |= x.trim().equals(y.trim());
                }
            }
        }
        switch (s(rf, "ActionType", "")) {
            case "show":
            case "enable":
                return match;
            case "hide":
            case "disable":
                return !match;
            default:
                return true;
        }
    }

    // ================================================================ options and library

    /** field/{id}/selectoptions?[searchText=&]CrfVersionId=: the field's options whose name or
     *  value contains the text. */
    Object selectOptions(Req r) {
        String text = r.param("searchText");
        JsonObject field = optionField(r.var(0));
        if (field == null) {
            throw notFound("字段不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject opt : objs(field, "SelectOptions")) {
            if (empty(text) || contains(s(opt, "ItemName"), text) || contains(s(opt, "ItemValue"), text)) {
                JsonObject copy = opt.deepCopy();
                copy.remove("RemarkField");
                out.add(copy);
            }
        }
        return out;
    }

    private JsonObject optionField(String id) {
        if (id == null || !id.matches("\\d+")) {
            return null;
        }
        JsonObject f = st.fieldBySid.get(Integer.parseInt(id));
        return f != null && a(f, "SelectOptions") != null ? f : null;
    }

    private static boolean contains(String s, String part) {
        return s != null && s.toLowerCase().contains(part.trim().toLowerCase());
    }

    /** Province / city / district rows from the seed's nested map. */
    Object addresses(Req r) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> prov : o(st.seed, "Addresses").entrySet()) {
            for (Map.Entry<String, JsonElement> city : prov.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement district : city.getValue().getAsJsonArray()) {
                    out.add(obj("ProviceName", prov.getKey(), "CityName", city.getKey(), "DistictName", district.getAsString()));
                }
            }
        }
        return out;
    }

    /** library/inspections/{type}: the packages of an inspection type (LinkOptions). */
    Object inspectionPackages(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject pkg : objs(st.seed, "Inspections")) {
            if (r.var(0).equals(s(pkg, "InspectionType"))) {
                out.add(pkg.deepCopy());
            }
        }
        return out;
    }

    /** library/inspection/{packageCode}: one package with its items (Inspection). */
    Object inspection(Req r) {
        for (JsonObject pkg : objs(st.seed, "Inspections")) {
            if (r.var(0).equalsIgnoreCase(s(pkg, "PackageCode"))) {
                return pkg.deepCopy();
            }
        }
        throw notFound("检验套餐不存在");
    }

    // ================================================================ TNM

    private JsonObject disease(JsonObject params, JsonObject patient) {
        JsonObject tnm = o(st.seed, "Tnm");
        String code = s(params, "DiseaseCode");
        if (code != null && tnm.has(code)) {
            return o(tnm, code);
        }
        for (Map.Entry<String, JsonElement> e : tnm.entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            for (JsonElement prefix : a(d, "Icd")) {
                if (!empty(s(params, "ICDCode")) && s(params, "ICDCode").startsWith(prefix.getAsString())) {
                    return d;
                }
            }
            for (JsonElement path : a(d, "Pathology")) {
                if (path.getAsString().equals(s(params, "PathologyCode"))) {
                    return d;
                }
            }
            for (JsonElement organ : orEmpty(a(d, "Organ"))) {
                if (organ.getAsString().equals(s(params, "OrganCode"))) {
                    return d;
                }
            }
        }
        if (patient != null) {
            JsonObject saved = new JsonObject();
            for (Map.Entry<String, JsonObject> e : st.sections.entrySet()) {
                if (e.getKey().startsWith(i(patient, "Id") + "|")) {
                    def(saved, "DiseaseCode", Store.value(e.getValue(), "Di_disease"));
                    def(saved, "ICDCode", Store.value(e.getValue(), "Di_principleicd"));
                }
            }
            if (saved.size() > 0) {
                return disease(saved, null);
            }
        }
        return null;
    }

    Object tnmOptions(Req r) {
        JsonObject d = disease(r.jsonObj(), null);
        if (d == null) {
            throw notFound("没有该疾病的TNM分期表");
        }
        return obj("T", a(d, "T").deepCopy(), "N", a(d, "N").deepCopy(), "M", a(d, "M").deepCopy(),
                "Period", a(d, "Period").deepCopy());
    }

    Object tnmStage(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = r.varInt(0) == 0 ? null : st.patient(r.user, r.varInt(0));
        if (empty(s(b, "T")) || empty(s(b, "N")) || empty(s(b, "M"))) {
            throw bad("T、N、M不能为空");
        }
        JsonObject d = disease(b, p);
        if (d == null) {
            throw bad("无法确定疾病，不能计算分期");
        }
        for (JsonElement e : a(d, "Rules")) {
            JsonArray rule = e.getAsJsonArray();
            if (like(s(b, "T"), rule.get(0).getAsString()) && like(s(b, "N"), rule.get(1).getAsString())
                    && like(s(b, "M"), rule.get(2).getAsString())) {
                return ok(rule.get(3).getAsString());
            }
        }
        throw bad("该TNM组合没有对应分期");
    }

    private static JsonArray orEmpty(JsonArray list) {
        return list == null ? new JsonArray() : list;
    }

    private static boolean like(String value, String pattern) {
        if ("*".equals(pattern)) {
            return true;
        }
        if (pattern.endsWith("*")) {
            return value.toUpperCase().startsWith(pattern.substring(0, pattern.length() - 1).toUpperCase());
        }
        return value.equalsIgnoreCase(pattern);
    }

    // ================================================================ tumour assessment

    /** Saved sections of a patient (all visits and CRFs). */
    private List<JsonObject> sectionsOf(int patientId) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : st.sections.entrySet()) {
            if (e.getKey().startsWith(patientId + "|")) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    private static void lesionRows(JsonObject sec, String type, List<JsonObject> out) {
        for (JsonObject row : objs(sec, "Children")) {
            String t = Store.value(row, "Tu_lesionsasstype");
            if (t != null && (type == null || type.equals(t))) {
                out.add(row);
            }
            lesionRows(row, type, out);
        }
    }

    private static String evalDate(JsonObject sec) {
        String d = Store.value(sec, "Rs_evaluationdate");
        return d == null ? "" : d;
    }

    /** checklesions?lesionType[&visitId]: the saved lesion rows of a type (in one visit). */
    Object checkLesions(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        String type = r.param("lesionType");
        int visitId = r.paramInt("visitId");
        List<JsonObject> secs = sectionsOf(i(p, "Id"));
        secs.sort((x, y) -> evalDate(x).compareTo(evalDate(y)));
        JsonArray out = new JsonArray();
        for (JsonObject sec : secs) {
            if (visitId == 0 || i(sec, "VisitId") == visitId) {
                List<JsonObject> rows = new ArrayList<>();
                lesionRows(sec, type, rows);
                for (JsonObject row : rows) {
                    out.add(st.present(row));
                }
            }
        }
        return out;
    }

    /** lastassessment?rowId&lesionType[&evaluationDate]: the lesion rows of that type from the
     *  latest assessment before the given date (any date when none is given). */
    Object lastAssessment(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        String type = r.param("lesionType");
        String date = r.param("evaluationDate");
        JsonObject best = null;
        for (JsonObject sec : sectionsOf(i(p, "Id"))) {
            List<JsonObject> rows = new ArrayList<>();
            lesionRows(sec, type, rows);
            if (rows.isEmpty() || (!empty(date) && evalDate(sec).compareTo(date) >= 0)) {
                continue;
            }
            if (best == null || evalDate(sec).compareTo(evalDate(best)) > 0) {
                best = sec;
            }
        }
        JsonArray out = new JsonArray();
        if (best != null) {
            List<JsonObject> rows = new ArrayList<>();
            lesionRows(best, type, rows);
            for (JsonObject row : rows) {
                out.add(st.present(row));
            }
        }
        return out;
    }

    Object autoAssessment(Req r) {
        JsonObject b = r.jsonObj();
        JsonObject p = st.patient(r.user, i(b, "StudyPatientId"));
        if ("1".equals(s(b, "BaseFlag"))) {
            throw bad("基线评估不计算疗效");
        }
        String date = s(b, "EvaluationDate", "");
        JsonObject base = null;
        for (JsonObject sec : sectionsOf(i(p, "Id"))) {
            if ("1".equals(Store.value(sec, "Rs_baseflag")) && i(sec, "VisitId") != i(b, "VisitId")
                    && (date.isEmpty() || evalDate(sec).compareTo(date) <= 0)
                    && (base == null || evalDate(sec).compareTo(evalDate(base)) > 0)) {
                base = sec;
            }
        }
        Double baseSum = null;
        if (base != null) {
            List<JsonObject> rows = new ArrayList<>();
            lesionRows(base, "1", rows);
            baseSum = rows.isEmpty() ? num(Store.value(base, "Tu_ld"), "mm") : 0.0;
            for (JsonObject row : rows) {
                Double ld = num(Store.value(row, "Tu_ld"), Store.value(row, "Tu_unit"));
                baseSum = ld == null || baseSum == null ? null : baseSum + ld;
            }
        }
        List<JsonObject> targets = new ArrayList<>();
        List<JsonObject> nonTargets = new ArrayList<>();
        boolean newLesion = "1".equals(s(b, "M"));
        for (JsonObject l : objs(b, "Lesions")) {
            String t = s(l, "LesionType", "");
            if ("1".equals(t)) {
                targets.add(l);
            } else if ("2".equals(t)) {
                nonTargets.add(l);
            } else if ("3".equals(t)) {
                newLesion = true;
            }
        }
        Double cur = targets.isEmpty() ? num(s(b, "SumLd"), "mm") : 0.0;
        for (JsonObject l : targets) {
            Double ld = num(s(l, "Ld"), s(l, "Unit"));
            cur = ld == null || cur == null ? null : cur + ld;
        }
        String tr;
        if (baseSum == null || baseSum <= 0 || cur == null) {
            tr = "NE";
        } else if (cur == 0) {
            tr = "CR";
        } else {
            double change = (cur - baseSum) / baseSum;
            tr = change <= -0.30 ? "PR" : change >= 0.20 ? "PD" : "SD";
        }
        String nr = "";
        if (!nonTargets.isEmpty()) {
            boolean allCr = true;
            nr = "NN";
            for (JsonObject l : nonTargets) {
                String code = s(l, "Remark", "");
                allCr &= "CR".equalsIgnoreCase(code);
                if ("PD".equalsIgnoreCase(code)) {
                    nr = "PD";
                }
            }
            if (!"PD".equals(nr) && allCr) {
                nr = "CR";
            }
        }
        String overall;
        if (newLesion || "PD".equals(tr) || "PD".equals(nr)) {
            overall = "PD";
        } else if ("NE".equals(tr)) {
            overall = "NE";
        } else if ("CR".equals(tr) && (nr.isEmpty() || "CR".equals(nr))) {
            overall = "CR";
        } else if ("CR".equals(tr) || "PR".equals(tr)) {
            overall = "PR";
        } else {
            overall = "SD";
        }
        return obj("T", tr, "N", nr, "M", newLesion ? "1" : "0", "Z", "", "Result", overall);
    }

    /** A diameter in mm ("cm" values are converted); null when missing or not a number. */
    private static Double num(String v, String unit) {
        if (empty(v)) {
            return null;
        }
        try {
            double d = Double.parseDouble(v.trim());
            return "cm".equalsIgnoreCase(unit == null ? "" : unit.trim()) ? d * 10 : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ================================================================ timeline (SVOP)

    /** patient/{id}/svop: one event per visit that has saved data (type from the visit's
     *  EventType, date from the visit's DateField or the last save). */
    Object svop(Req r) {
        JsonObject p = st.patient(r.user, r.varInt(0));
        int pid = i(p, "Id");
        JsonArray events = new JsonArray();
        for (JsonObject v : objs(st.studies.get(i(p, "StudyId")), "Visits")) {
            int vid = i(v, "VisitId");
            List<String> names = new ArrayList<>();
            int firstCrf = 0;
            String date = null;
            for (int c : Store.crfsOf(v)) {
                JsonObject sec = st.sections.get(Store.key(pid, vid, c));
                if (sec == null) {
                    continue;
                }
                names.add(s(st.template(c), "Text"));
                firstCrf = firstCrf == 0 ? c : firstCrf;
                String d = s(v, "DateField") == null ? null : Store.value(sec, s(v, "DateField"));
                if (empty(date) && !empty(d)) {
                    date = d;
                }
                if (empty(date) && s(sec, "UpdateTime") != null) {
                    date = s(sec, "UpdateTime").substring(0, 10);
                }
            }
            if (names.isEmpty()) {
                continue;
            }
            String k = pid + "|" + vid;
            Integer id = st.svopIds.get(k);
            if (id == null) {
                id = st.nextEvent++;
                st.svopIds.put(k, id);
            }
            st.svopEvents.put(id, obj("StudyPatientId", pid, "CrfId", firstCrf, "VisitId", vid));
            events.add(obj("Id", id, "Eventdate", date == null ? "" : date, "Eventtype", v.has("EventType") ? i(v, "EventType") : 12,
                    "Eventname", s(v, "Name"), "Icon", "", "Desc", String.join("、", names), "Left", 0, "Width", 0, "Url", ""));
        }
        return obj("Events", events, "Labels", new JsonArray(), "Inspects", new JsonArray());
    }

    /** patient/svop/event/{id}: the CRF (CrfInfo) an event opens. */
    Object svopEvent(Req r) {
        JsonObject info = st.svopEvents.get(r.varInt(0));
        if (info == null) {
            throw notFound("事件不存在");
        }
        st.patient(r.user, i(info, "StudyPatientId"));
        return info.deepCopy();
    }
}
