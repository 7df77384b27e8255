/*
 * Base Android table view for a table field. setData binds the field and its parent section, then
 * splits the section's child rows into all rows and the rows belonging to this field. It then
 * seeds defaults, either from the JSON in the field settings, parsed in one of two layouts into
 * new or refilled rows, or, for an empty table, from an inspection package that TaskCrf fetches by
 * code. Subclasses supply initView and actionType, and usually saveDefaultLines, which receives
 * the rows to persist. setCrfTemplates must run before setData so the package lookup sees a code.
 */
package com.solmerel.edc.newclient.widget.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.DefaultColumn;
import com.galnevan.library.data.bean.DefaultTable;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Inspection;
import com.galnevan.library.data.bean.InspectionItem;
import com.galnevan.library.data.bean.RelatedActionField;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.data.tools.ComparatorSection;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.related.selectoptions.LinkOptionManager;
import com.solmerel.edc.newclient.widget.base.iml.ITableWidget;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public abstract class BaseTableWidget extends LinearLayout implements ITableWidget {

    protected TextView bTitleView;
    protected ImageView bQueryImg;
    protected String bTitleStr = "";

    protected CrfField mCrfField;
    protected CrfSection mCrfSection;
    /**
     * Every child row of the parent section, held by reference from mCrfSection, so rows added
     * here stay with the section model.
     */
    protected List<CrfSection> allTableLines;
    /**
     * Rows of this field only, sorted by ComparatorSection; the default-value steps read this list
     * and extend it.
     */
    protected List<CrfSection> currentTableLines;
    /**
     * Column definitions, the table field's children; each new row gets at most one field item per
     * column.
     */
    protected List<CrfField> crfFieldLines;

    protected LinkOptionManager.AutoAssessmentResultCall autoAssessmentResultCall;

    //保存默认值

    boolean saveDefault = false;
    //跳过保存默认值
    protected final boolean skipSaveDefault = true;
    //-------------------------------- 初始化默认值-------------------------------------//

    private String defaultPackageCode = null;
    protected CrfTemplates crfTemplates = null;

    public BaseTableWidget(Context context) {
        this(context, null);
    }

    /**
     * Keeps the templates and takes the first non-empty default of the Te_code field in table
     * T_inspect as the inspection package code. Null templates or a null field list leave the
     * earlier state untouched. Call this before setData, because setData's checkPackageCode reads
     * the code.
     */
    public void setCrfTemplates(CrfTemplates crfTemplates) {
        if (crfTemplates == null) {
            return;
        }
        if (crfTemplates.getFields() == null) {
            return;
        }
        this.crfTemplates = crfTemplates;
        for (CrfField crfField : crfTemplates.getFields()) {
            if ("Te_code".equals(crfField.getFieldId()) && "T_inspect".equals(crfField.getTableId()) && crfField.getSettings() != null) {
                if (!android.text.TextUtils.isEmpty(crfField.getSettings().getDefaultValue())) {
                    defaultPackageCode = crfField.getSettings().getDefaultValue();
                    break;
                }
            }
        }
    }

    /**
     * initView runs inside this constructor, before any subclass field initializers, so subclass
     * fields it assigns must not have initializers of their own; mContext is already set when it
     * runs.
     */
    public BaseTableWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.Event("onCreate :" + getClass().getSimpleName());
        this.mContext = context;
        initView(context);
    }

    protected Context mContext;

    /**
     * initView must have created bTitleView. initLines wires the row lists and applies defaults
     * before visibility is decided, so a hidden table still gets its default rows.
     */
    @Override
    public void setData(CrfField mCrfField, CrfSection mCrfSection) {
        this.mCrfField = mCrfField;
        this.mCrfSection = mCrfSection;
        bTitleView.setText(FieldTools.getFieldTitle(mCrfField));
        initLines();

        if (mCrfField.getSettings() != null && mCrfField.getSettings().isNotDisplay()) {
            setVisibility(GONE);
        }
    }

    /**
     * Reuses the model's existing child lists so that edits land in the shared model, and
     * otherwise creates new lists and attaches them.
     */
    private void initLines() {
        if (mCrfField.getChildren() == null) {
            crfFieldLines = new ArrayList<>();
            mCrfField.setChildren((ArrayList) crfFieldLines);
        } else {
            crfFieldLines = mCrfField.getChildren();
        }

        if (mCrfSection.getChildren() == null) {
            allTableLines = new ArrayList<>();
            currentTableLines = new ArrayList<>();
            mCrfSection.setChildren(allTableLines);
        } else {
            allTableLines = mCrfSection.getChildren();
            currentTableLines = FieldTools.filterSection(mCrfField, allTableLines);
            Collections.sort(currentTableLines, new ComparatorSection());
        }

        if (mCrfSection.getFieldItems() == null) {
            mCrfSection.setFieldItems(new ArrayList<>());
        }

        // If any current row has row id 0, the rows go straight to saveDefaultLines and default
        // parsing and the package lookup are skipped. With no rows at all, the loop finds nothing
        // and the defaults are applied.
        boolean createDefaultLine = false;
        for (CrfSection crfSection : currentTableLines) {
            if (crfSection.getRowId() == 0) {
                createDefaultLine = true;
                break;
            }
        }
        if (createDefaultLine) {
            saveDefaultLines(currentTableLines);
        } else {
            // The table field's settings must be non-null when this branch runs.
            distributeDefaultValue(mCrfField.getSettings().getDefaultValue());
            //创建检测包自动填充
            checkPackageCode();
        }


    }

    /**
     * Fetches the package only when this field has no rows and setCrfTemplates found a code. The
     * response arrives asynchronously; a null response, an empty item list or an error adds
     * nothing.
     */
    private void checkPackageCode() {
        if (currentTableLines.isEmpty() && defaultPackageCode != null) {
            TaskCrf.getInstance().getInspection(defaultPackageCode, new MCallBack<Inspection>() {
                @Override
                public void onResponse(Inspection response, int id) {
                    if (response == null) {
                        return;
                    }
                    if (response.getItems().isEmpty()) {
                        return;
                    }
                    createDefaultLineByInspection(response.getItems());
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        }

    }

    /**
     * Builds one row per inspection item, numbered from 1: for example, three items give rows
     * whose index and id are 1, 2 and 3. Each column gets a field item, skipping columns for which
     * createFieldItem returns null. Ti_ columns are filled from the item, with min and max taken
     * as String.valueOf text. The current rows, new ones included, go to saveDefaultLines once
     * after the loop.
     */
    protected void createDefaultLineByInspection(List<InspectionItem> items) {
        for (int i = 0; i < items.size(); i++) {
            InspectionItem item = items.get(i);
            CrfSection line = createLineSection(i + 1);
            ArrayList<FieldItemsEntity> fieldItems = new ArrayList<>();
            line.setFieldItems(fieldItems);
            for (CrfField crfField : crfFieldLines) {
                FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
                if (fieldItem == null) {
                    continue;
                }
                fieldItems.add(fieldItem);
                // Columns whose field id is not listed keep the item exactly as createFieldItem
                // built it.
                switch (crfField.getFieldId()) {
                    case "Ti_code":
                        fieldItem.setValue(item.getItemCode());
                        fieldItem.setText(item.getItemCode());
                        break;
                    case "Ti_name":
                        fieldItem.setValue(item.getItemName());
                        fieldItem.setText(item.getItemName());
                        break;
                    case "Ti_normalvalue":
                        fieldItem.setValue(item.getNormalValue());
                        fieldItem.setText(item.getNormalValue());
                        break;
                    case "Ti_unit":
                        fieldItem.setValue(item.getUnit());
                        fieldItem.setText(item.getUnit());
                        break;
                    case "Ti_referencerange":
                        fieldItem.setValue(item.getReferenceRange());
                        fieldItem.setText(item.getReferenceRange());
                        break;
                    case "Ti_minval":
                        fieldItem.setValue(String.valueOf(item.getMinValue()));
                        fieldItem.setText(String.valueOf(item.getMinValue()));
                        break;
                    case "Ti_maxval":
                        fieldItem.setValue(String.valueOf(item.getMaxValue()));
                        fieldItem.setText(String.valueOf(item.getMaxValue()));
                        break;
                }

            }
            addLine(line);
        }

        saveDefaultLines(currentTableLines);

    }

    /**
     * Parses the JSON default as a list of DefaultColumn. If that throws and the text names both
     * Study_crf_field_id and Df_fieldid, it retries as a list of DefaultTable. Empty JSON, a table
     * without columns, or a null or empty parsed list returns before the save step.
     */
    private void distributeDefaultValue(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (crfFieldLines.isEmpty()) {
            return;
        }
        try {
            List<DefaultColumn> defaultColumns = GsonUtil.getGson().fromJson(json, new TypeToken<List<DefaultColumn>>() {
            }.getType());
            if (null == defaultColumns) {
                return;
            }
            if (defaultColumns.isEmpty()) {
                return;
            }

            resolveDefaultValue(defaultColumns);
        } catch (Exception e) {
            if (json.contains("Study_crf_field_id") && json.contains("Df_fieldid")) {
                try {
                    List<DefaultTable> defaultColumns = GsonUtil.getGson().fromJson(json, new TypeToken<List<DefaultTable>>() {
                    }.getType());
                    if (null == defaultColumns) {
                        return;
                    }
                    if (defaultColumns.isEmpty()) {
                        return;
                    }
                    resolveDefaultValueArray(defaultColumns);

                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } else {
                e.printStackTrace();
            }
        }


        // saveDefault is true when a default matched an existing row or a server call reported
        // result 1; otherwise the current rows are saved after a delay.
        if (saveDefault) {
            return;
        }
        saveDefault();

    }

    /**
     * Posts saveDefaultLines one second later on the calling thread's Looper. new Handler() throws
     * on a thread without a Looper; the catch absorbs that, and no save happens.
     */
    private void saveDefault() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                saveDefaultLines(currentTableLines);
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lists need the row: when initLines created them they are separate lists, and only
     * allTableLines is the section's children.
     */
    protected void addLine(CrfSection section) {
        currentTableLines.add(section);
        allTableLines.add(section);
    }

    /**
     * Rows already in allTableLines are not added to it a second time, but currentTableLines takes
     * every row given.
     */
    protected void addLines(List<CrfSection> sections) {
        currentTableLines.addAll(sections);
        for (CrfSection section : sections) {
            if (allTableLines.contains(section)) {
                continue;
            }
            allTableLines.add(section);
        }
    }

    /**
     * Empty here; subclasses override it to persist rows. Every call in this class passes
     * currentTableLines.
     */
    public void saveDefaultLines(List<CrfSection> sections) {

    }

    /**
     * Matches each default column to a current row by row index. A matched row sets saveDefault
     * and is filled only when it has no field items yet. A column with no matching row gets a new
     * row at that index, filled from the column: for example, rowindex 2 with no row 2 adds a line
     * whose index and id are both 2.
     */
    private void resolveDefaultValue(List<DefaultColumn> columns) {
        for (DefaultColumn defaultColumn : columns) {
            for (CrfSection crfSection : currentTableLines) {
                if (crfSection.getRowIndex() == defaultColumn.getRowindex()) {
                    saveDefault = true;
                    if (crfSection.getFieldItems() == null) {
                        crfSection.setFieldItems(new ArrayList<>());
                        try {
                            createFieldItems(crfSection, crfFieldLines, defaultColumn.getFieldDatas());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (crfSection.getFieldItems().isEmpty()) {
                        try {
                            createFieldItems(crfSection, crfFieldLines, defaultColumn.getFieldDatas());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }
            //不存在添加行
            CrfSection section = createLineSection(defaultColumn.getRowindex());
            addLine(section);
            try {
                // Which createFieldItems overload runs follows the declared type that
                // getFieldDatas returns.
                createFieldItems(section, crfFieldLines, defaultColumn.getFieldDatas());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same row matching and row creation as resolveDefaultValue, for defaults parsed in the
     * DefaultTable layout.
     */
    private void resolveDefaultValueArray(List<DefaultTable> columns) {
        for (DefaultTable defaultColumn : columns) {
            for (CrfSection crfSection : currentTableLines) {
                if (crfSection.getRowIndex() == defaultColumn.getRowindex()) {
                    saveDefault = true;
                    if (crfSection.getFieldItems() == null) {
                        crfSection.setFieldItems(new ArrayList<>());
                        try {
                            createFieldItems(crfSection, crfFieldLines, defaultColumn.getFieldDatas());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (crfSection.getFieldItems().isEmpty()) {
                        try {
                            createFieldItems(crfSection, crfFieldLines, defaultColumn.getFieldDatas());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }
            //不存在添加行
            CrfSection section = createLineSection(defaultColumn.getRowindex());
            addLine(section);
            try {
                createFieldItems(section, crfFieldLines, defaultColumn.getFieldDatas());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A new row takes its index and id from the argument. The CRF, study, site, patient and visit
     * ids come from the parent section. The table field supplies its table id and field code, and
     * its study CRF field id serves as both table and row field id. The crf type is always 3.
     */
    private CrfSection createLineSection(int index) {
        CrfSection section = new CrfSection();
        section.setFieldItems(new ArrayList<>());
        section.setRowIndex(index);
        section.setRowId(index);
        section.setCrfId(mCrfSection.getCrfId());
        section.setCrfType(3);
        section.setRowTableId(mCrfField.getTableId());
        section.setRowFieldCode(mCrfField.getFieldCode());
        section.setTableFieldId(mCrfField.getStudyCrfFieldId());
        section.setRowFieldId(mCrfField.getStudyCrfFieldId());

        section.setStudyId(mCrfSection.getStudyId());
        section.setStudySiteId(mCrfSection.getStudySiteId());
        section.setStudyPatientId(mCrfSection.getStudyPatientId());
        section.setVisitId(mCrfSection.getVisitId());

        return section;

    }

    /**
     * Object form, keyed by field id. A null object adds nothing, and an empty object gives every
     * value column a blank item. Otherwise each value column gets an item, filled when its id is a
     * key. A nested object uses Valuestr as text and Value as value, falling back to Valuestr when
     * Value is empty: {Valuestr: Male, Value: 1} gives text Male and value 1, while an empty Value
     * gives Male for both. A plain value fills both.
     */
    private void createFieldItems(CrfSection crf, List<CrfField> fields, JsonObject defaultData) throws JSONException {
        if (null == defaultData) {
            return;
        }
        if (defaultData.entrySet().isEmpty()) {
            for (CrfField crfField : fields) {

                String crfType = crfField.getElementType();
                if (crfType == null) {
                    continue;
                }
                // Columns of type line, group, table or tableandwindow, or with no element type,
                // get no item.
                if (crfType.equals("line") || crfType.equals("group") || crfType.equals("table") || crfType.equals("tableandwindow")) {
                    //不做处理
                } else {
                    FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
                    crf.getFieldItems().add(fieldItem);
                }
            }
            return;
        }
        for (CrfField crfField : fields) {
            String crfType = crfField.getElementType();
            if (crfType == null) {
                continue;
            }
            if (crfType.equals("line") || crfType.equals("group") || crfType.equals("table") || crfType.equals("tableandwindow")) {
                //不做处理
            } else {
                if (defaultData.has(crfField.getFieldId())) {
                    FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
                    JsonElement item = defaultData.get(crfField.getFieldId());
                    String value;
                    String text;
                    if (item == null) {
                        continue;
                    }
                    if (item.isJsonObject()) {
                        value = item.getAsJsonObject().get("Valuestr").getAsString();
                        //默认所选选项数据
                        String defataultVal = item.getAsJsonObject().get("Value").getAsString();
                        if ("".equals(defataultVal)) {
                            defataultVal = value;
                        }
                        text = value;
                        value = defataultVal;

                    } else {
                        value = item.getAsString();
                        text = value;
                    }
                    fieldItem.setText(text);
                    fieldItem.setValue(value);
                    crf.getFieldItems().add(fieldItem);
                    if (!android.text.TextUtils.isEmpty(text) && crfField.getStatus() == 1) {//有文本填充，设置已填
                        fieldItem.setStatus(1);//代表默认填充的
                    }
                } else {
                    FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
                    crf.getFieldItems().add(fieldItem);
                }
            }
        }
    }

    /**
     * Array form, matched by field code. The first object having the code as a key supplies
     * Study_crf_field_id, Fieldkind, Value and Valuestr. A column whose code appears nowhere in
     * the array text gets no item at all. A column whose code appears only inside values, not as a
     * key, gets an item with empty value and text.
     */
    private void createFieldItems(CrfSection crf, List<CrfField> fields, JsonArray defaultData) throws JSONException {
        if (null == defaultData) {
            return;
        }
        for (CrfField crfField : fields) {
            String crfType = crfField.getElementType();
            if (crfType == null) {
                continue;
            }
            if (crfType.equals("line") || crfType.equals("group") || crfType.equals("table") || crfType.equals("tableandwindow")) {
                //不做处理
            } else {

                // This substring test also passes when the code is part of a longer code or a
                // value; the loop below settles it by exact key.
                if (defaultData.toString().contains(crfField.getFieldCode())) {
                    JsonObject field = null;
                    for (JsonElement jsonElement : defaultData) {
                        if (jsonElement.isJsonObject()) {
                            JsonObject object = jsonElement.getAsJsonObject();
                            if (object.has(crfField.getFieldCode())) {
                                field = object;
                                break;
                            }
                        }
                    }
                    if (field != null) {
                        FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
                        fieldItem.setStudyCrfFieldId(field.get("Study_crf_field_id").getAsInt());
                        fieldItem.setFieldKind(field.get("Fieldkind").getAsInt());
                        String value = field.get("Value").getAsString();
                        String text = field.get("Valuestr").getAsString();
                        fieldItem.setValue(value);
                        fieldItem.setText(text);
                        crf.getFieldItems().add(fieldItem);
                        if (!android.text.TextUtils.isEmpty(fieldItem.getText()) && crfField.getStatus() == 1) {
                            fieldItem.setStatus(1);//代表默认填充的
                        }
                    } else {
                        FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
                        fieldItem.setValue("");
                        fieldItem.setText("");
                        crf.getFieldItems().add(fieldItem);
                    }
                }
            }
        }
    }

    @Override
    public CrfField getTableCrfField() {
        return mCrfField;
    }

    @Override
    public CrfSection getCrfSection() {
        return mCrfSection;
    }

    protected abstract void initView(Context context);


    //数据关联显示
    public void actionRelatedField(String value) {

        // The action turns active when the action value contains the given value as a substring,
        // for example value 2 against action value 1,2. An empty value always deactivates. The
        // table field must carry a related action field.
        RelatedActionField relatedActionField = mCrfField.getRelatedActionField();
        if (TextUtils.isEmpty(value)) {
            actionType(relatedActionField.getActionType(), false);
            return;
        }

        if (relatedActionField.getActionValue().contains(value)) {
            actionType(relatedActionField.getActionType(), true);
        } else {
            actionType(relatedActionField.getActionType(), false);
        }

    }

    public void actionRelatedCheckBox(String value) {
        RelatedActionField relatedActionField = mCrfField.getRelatedActionField();
        if (TextUtils.isEmpty(value)) {
            actionType(relatedActionField.getActionType(), false);
            return;
        }
        // The checkbox variant also activates when the value contains the action value, so a
        // multi-select value 1,3 with action value 3 activates.
        if (relatedActionField.getActionValue().contains(value) || value.contains(relatedActionField.getActionValue())) {
            actionType(relatedActionField.getActionType(), true);
        } else {
            actionType(relatedActionField.getActionType(), false);
        }
    }

    protected abstract void actionType(String actionType, boolean isActive);

    /**
     * Applies the enabled state to the view and then, recursively, to every descendant of a
     * ViewGroup.
     */
    protected void setEnables(View view, boolean enables) {
        view.setEnabled(enables);
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View v = viewGroup.getChildAt(i);
                    setEnables(v, enables);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean effectiveBaseFlag = false;

    public void effectBaseFlag(boolean baseFlag) {
        effectiveBaseFlag = baseFlag;
    }

    public void setAutoAssessmentResultCall(LinkOptionManager.AutoAssessmentResultCall autoAssessmentResultCall) {
        this.autoAssessmentResultCall = autoAssessmentResultCall;
    }
}
