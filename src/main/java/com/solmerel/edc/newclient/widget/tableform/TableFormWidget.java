/*
 * Builds the rows of a form table from the field's default value, a JSON list of DefaultColumn
 * entries, and draws each row's child fields into content_container through DrawClient. setData
 * hands the children and the default value to resolveDefaultValues. That method takes a
 * fresh-table path or a merge path depending on whether the inherited currentTableLines is empty.
 * Both paths create missing row sections, fill their field items from the defaults and then draw
 * them, with drawRow switching on whether the form has only a single valid radio field.
 */
package com.solmerel.edc.newclient.widget.tableform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.DefaultColumn;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.utils.GsonUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.newclient.DrawClient;
import com.solmerel.edc.newclient.draw.FieldTools;
import com.solmerel.edc.newclient.widget.base.BaseTableFormWidget;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 表格填充控件，按默认值创建并绘制表格行。
 */
public class TableFormWidget extends BaseTableFormWidget {

    /**
     * Field initializers run after the superclass constructor returns, so this reads bContext as
     * that constructor left it.
     */
    DrawClient drawClient = DrawClient.getInstance(bContext);
    private LinearLayout content_container;
    private RelativeLayout titleLayout;

    public TableFormWidget(Context context) {
        super(context);
    }

    public TableFormWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by resolveDefaultValues before any row is drawn and read by drawRow for every row of
     * that call.
     */
    private boolean singleValidRadio;
    private CrfField singleValidRadioField;

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_group, this, true);
        bTitleView = findViewById(R.id.widget_title_tv);
        titleLayout = findViewById(R.id.widget_title_layout);
        content_container = findViewById(R.id.content_container);
        // The group title bar is hidden; only the drawn rows are visible.
        titleLayout.setVisibility(GONE);
    }


    @Override
    public void setData(CrfField crfField, CrfSection crfSection) {
        super.setData(crfField, crfSection);
        List<CrfField> childList = crfField.getChildren();
        String value = crfField.getSettings().getDefaultValue();
        // Runs after the base setData; later steps read the inherited mCrfField, mCrfSection and
        // currentTableLines.
        resolveDefaultValues(childList, value);
    }

    private void drawSingleField(ViewGroup parent, CrfField crfField, CrfSection section) {
        drawClient.drawCellField(parent, crfField, section);
    }

    /**
     * An empty default value or no children draws nothing. Any exception, including a JSON parse
     * failure, is caught and printed, so rows drawn before the failure stay on screen.
     */
    public void resolveDefaultValues(List<CrfField> list, String value) {
        if (com.galnevan.library.utils.TextUtils.isEmpty(value)) {
            return;
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        singleValidRadio = FieldTools.formIsOnlyValidRadio(list);
        if (singleValidRadio) {
            //使用单选任务标题填充单选项
            singleValidRadioField = FieldTools.formGetValidRadioField(list);
        }

        try {
            List<DefaultColumn> defaultColumnList = GsonUtil.getGson().fromJson(value, new TypeToken<List<DefaultColumn>>() {
            }.getType());
            if (defaultColumnList == null || defaultColumnList.isEmpty()) {
                return;
            }

            // With no rows yet, every default column becomes a new row; otherwise columns are
            // matched to existing rows by index.
            if (currentTableLines.isEmpty()) {
                //新建一行。
                strtDrawCreateFieldItems(defaultColumnList, list);
            } else {
                //从已有的行开始
                startDrawExistFieldItems(defaultColumnList, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each default column, the first existing row with the same index is used. Its field items
     * are filled from defaults only when null or empty, so entered items are kept. Example:
     * existing rows 1 and 2 with defaults for rows 2 and 3 draw row 2 as it is, then create,
     * register, fill and draw row 3.
     */
    private void startDrawExistFieldItems(List<DefaultColumn> defaultColumnList, List<CrfField> list) throws Exception {
        for (DefaultColumn defaultColumn : defaultColumnList) {
            boolean findLine = false;
            CrfSection lineSection = null;
            for (CrfSection section : currentTableLines) {
                if (section.getRowIndex() == defaultColumn.getRowindex()) {
                    findLine = true;
                    lineSection = section;

                    //需要确保列表字段项key正常
                    if (section.getFieldItems() == null) {
                        section.setFieldItems(new ArrayList<>());
                        //新建列表字段项
                        try {
                            createFieldItems(section, list, defaultColumn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //如果现有字段项为空，则新建字段项
                        if (section.getFieldItems().isEmpty()) {
                            try {
                                createFieldItems(section, list, defaultColumn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
            }

            // Null here exactly when no row matched, since lineSection is only set alongside
            // findLine.
            if (lineSection == null) {
                lineSection = createAndAddSection(defaultColumn.getRowindex());
            }

            if (findLine) {
                drawRow(lineSection, list, defaultColumn);
            } else {
                addLineCrfSection(lineSection);
                //新增中的摘要，新建字段项
                try {
                    createFieldItems(lineSection, list, defaultColumn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                drawRow(lineSection, list, defaultColumn);
            }
        }
    }

    /**
     * Each column yields a new row, registered with addLineCrfSection before its items are created
     * and the row is drawn.
     */
    private void strtDrawCreateFieldItems(List<DefaultColumn> defaultColumnList, List<CrfField> list) throws Exception {
        for (DefaultColumn defaultColumn : defaultColumnList) {
            CrfSection lineSection = createAndAddSection(defaultColumn.getRowindex());
            addLineCrfSection(lineSection);
            //新建一行，新建字段项
            try {
                createFieldItems(lineSection, list, defaultColumn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            drawRow(lineSection, list, defaultColumn);
        }
    }

    /**
     * In single-radio mode, the title built from the column goes onto the valid radio field, which
     * is then the only field drawn; without that field, every visible field is drawn. Otherwise
     * all visible fields except the one with id Cs_change are drawn, in list order.
     */
    private void drawRow(CrfSection lineSection, List<CrfField> list, DefaultColumn defaultColumn) {
        if (singleValidRadio) {
            //构建单选标题
            String title = FieldTools.formBuildRadioTitle(list, defaultColumn);
            if (singleValidRadioField != null) {
                singleValidRadioField.setTempRadioTitle(title);
                drawSingleField(content_container, singleValidRadioField, lineSection);
            } else {
                StringBuffer sb = new StringBuffer();
                for (CrfField crfField : list) {
                    if (FieldTools.isFieldHiddenOnTable(crfField)) {
                        continue;
                    }
                    if (crfField.getFieldId().equals("Cs_change")) {

                    } else {
                        crfField.setTempRadioTitle(sb.toString());
                    }
                    drawSingleField(content_container, crfField, lineSection);
                }
            }
        } else {
            for (CrfField crfField : list) {
                if (FieldTools.isFieldHiddenOnTable(crfField)) {
                    continue;
                }
                if (crfField.getFieldId().equals("Cs_change")) {
                    continue;
                }
                drawSingleField(content_container, crfField, lineSection);
            }
        }
    }

    /**
     * The row id is set equal to the row index. The study, site, patient, visit and CRF ids are
     * copied from the widget's own section, while table, code and field ids come from its field.
     * The section is returned without being added to any list.
     */
    private CrfSection createAndAddSection(int rowIndex) {
        //创建一行
        CrfSection lineSection = new CrfSection();//表单行
        lineSection.setFieldItems(new ArrayList<>());
        lineSection.setRowIndex(rowIndex);
        lineSection.setRowId(rowIndex);
        lineSection.setCrfId(mCrfSection.getCrfId());
        lineSection.setCrfType(3);
        lineSection.setRowTableId(mCrfField.getTableId());
        lineSection.setRowFieldCode(mCrfField.getFieldCode());
        lineSection.setTableFieldId(mCrfField.getStudyCrfFieldId());
        lineSection.setRowFieldId(mCrfField.getStudyCrfFieldId());
        lineSection.setStudyId(mCrfSection.getStudyId());
        lineSection.setStudySiteId(mCrfSection.getStudySiteId());
        lineSection.setStudyPatientId(mCrfSection.getStudyPatientId());

        lineSection.setVisitId(mCrfSection.getVisitId());
        return lineSection;
    }

    private void createFieldItems(CrfSection section, List<CrfField> list, DefaultColumn defaultColumn) throws JSONException {
        for (CrfField crfField : list) {
            // ds holds the stored value at index 0 and the display text at index 1 for this field
            // and column.
            String[] ds = FieldTools.getDefaultValue(crfField, defaultColumn);
            // Fields for which FieldTools.isIgnoreCreateFieldItems is true get an item only when
            // the column gives them a value or a display text.
            if (FieldTools.isIgnoreCreateFieldItems(crfField)) {
                if (ds[0] == null && ds[1] == null) {
                    continue;
                }
            }

            FieldItemsEntity fieldItem = FieldTools.createFieldItem(crfField);
            section.getFieldItems().add(fieldItem);
            String value = ds[0];
            String showValue = ds[1];
            if (!com.galnevan.library.utils.TextUtils.isEmpty(value)) {
                fieldItem.setValue(value);
            }
            // The value is set only when non-empty, and the display text falls back to the value.
            // Example: ds of 1 and empty stores 1 and shows 1; ds of 1 and Yes stores 1 and shows
            // Yes.
            if (com.galnevan.library.utils.TextUtils.isEmpty(showValue)) {
                fieldItem.setText(value);
            } else {
                fieldItem.setText(showValue);
            }
        }
    }


}
