/*
 * Builds CRF form views inside a container from a template tree and section data, dispatching each
 * field by its element type to widget factories. Each widget or table that gets created is
 * registered with the ObserverClient held by this instance. Most are also given to a
 * LinkOptionManager, and field widgets get a lazily created MasterHub, so options and values can
 * react across fields. The template overload of startDraw recurses depth-first through child
 * templates. After the outermost call, it signals onDrawFinish and pushes the disease code into
 * the hub. The table overload draws a field list against the first section only.
 */
package com.solmerel.edc.newclient;

import android.content.Context;
import android.view.ViewGroup;

import com.galnevan.library.data.bean.CrfField;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfTemplates;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.solmerel.edc.newclient.draw.FactoryField;
import com.solmerel.edc.newclient.draw.FactoryFile;
import com.solmerel.edc.newclient.draw.FactoryLable;
import com.solmerel.edc.newclient.draw.FactoryTable;
import com.solmerel.edc.newclient.related.action.ObserverClient;
import com.solmerel.edc.newclient.related.automatic.ISetHub;
import com.solmerel.edc.newclient.related.automatic.MasterHub;
import com.solmerel.edc.newclient.related.selectoptions.LinkOptionManager;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;
import com.solmerel.edc.newclient.widget.base.BaseTableWidget;
import com.solmerel.edc.newclient.widget.field.GroupWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * description：CRF的UI绘制引擎
 */
public class DrawClient {
    /**
     * Despite the name, this is not a singleton: each call builds a fresh DrawClient with its own
     * section list, hub and cached option manager.
     */
    public static DrawClient getInstance(Context context) {
        return new DrawClient(context);
    }

    private Context mContext;
    private ViewGroup mContainer;
    private CrfTemplates mCrfTemplate;

    /**
     * Replaced by the template overload of startDraw but only appended to by the table overload;
     * getCrfSections exposes this same list object.
     */
    private ArrayList<CrfSection> sectionList = new ArrayList<>();

    public interface IsTableFormCallBack
    {
        /***
         * 是否是表格形态
         * @param isTable
         */
        void typeCall(boolean isTable);
    }

    private DrawClient(Context context) {
        this.mContext = context;
    }

    /**
     * Draws this template's fields, then each non-null child template with isAll false. As a
     * result, only the outermost call fires onDrawFinish and sets the disease code. mCrfTemplate
     * ends up pointing at the last template drawn.
     */
    public void startDraw(ViewGroup container, CrfTemplates crfTemplate, List<CrfSection> data, boolean isAll) {
        this.mContainer = container;
        this.mCrfTemplate = crfTemplate;
        // Every recursive call repeats this clear-then-add with the same data, so sections are not
        // duplicated across child templates.
        sectionList.clear();
        sectionList.addAll(data);
        List<CrfField> fields = crfTemplate.getFields();

        CrfSection targetSection = null;
        // The first section whose crfId equals the template's crfId is used; if none matches, the
        // fields are drawn with a null section.
        for (CrfSection crfSection : sectionList) {
            if (crfSection.getCrfId() == crfTemplate.getCrfId()) {
                targetSection = crfSection;
                break;
            }
        }
        if (fields != null && !fields.isEmpty()) {
            // Exceptions while drawing are printed and swallowed, so child templates still draw
            // after a parent whose fields failed.
            try {
                drawCell(fields, targetSection, crfTemplate.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<CrfTemplates> children = crfTemplate.getChildren();
        if (children != null && !children.isEmpty()) {
            for (CrfTemplates child : children) {
                if (child != null) {
                    this.startDraw(mContainer, child, data, false);
                }
            }
        }

        // getMasterHub creates the hub here if no field widget needed one.
        if (isAll) {
            observerClient.onDrawFinish();
            setTNM(data);  //设置TNM码
        }

    }

    /**
     * 根据疾病字段设置疾病编码
     */
    private boolean setTNM(List<CrfSection> data) {
        // Scans sections in order and stops at the first field with id Di_disease, handing its
        // value to the hub. For example, a match in the second section wins over any later one.
        // Returns whether a match was found.
        boolean isSetTNM = false;
        for (CrfSection datum : data) {
            if (datum.getFieldItems() == null) {
                continue;
            }
            for (FieldItemsEntity entity : datum.getFieldItems()) {
                if ("Di_disease".equals(entity.getFieldId())) {
                    getMasterHub().setDiseaseCode(entity.getValue());
                    isSetTNM = true;
                    break;
                }
            }
            if (isSetTNM) {
                break;
            }
        }
        return isSetTNM;
    }

    public void setCrfTemplate(CrfTemplates crfTemplate) {
        this.mCrfTemplate = crfTemplate;
    }

    /**
     * Initialized at construction; drawCell, drawDetail and drawCellForTable all register their
     * widgets and tables with this object.
     */
    ObserverClient observerClient = ObserverClient.getInstance();

    LinkOptionManager linkOptionManager;

    /**
     * Fetched on first need and cached for the life of this instance.
     */
    private LinkOptionManager getLinkOptionManager() {
        if (linkOptionManager == null) {
            linkOptionManager = LinkOptionManager.getInstance();
        }
        return linkOptionManager;
    }

    ISetHub masterHub;

    /**
     * Synchronized so concurrent first calls cannot create two hubs.
     */
    public synchronized ISetHub getMasterHub() {
        if (masterHub == null) {
            masterHub = new MasterHub();
        }
        return masterHub;
    }

    /**
     * Resets and drops the hub; the next getMasterHub call creates a new one.
     */
    public void releaseMasterHub() {
        if (masterHub != null) {
            masterHub.reset();
            masterHub = null;
        }
    }

    /***
     * 绘制基础类
     * @param fields
     * @param section
     */
    private void drawCell(List<CrfField> fields, CrfSection section, String title) {
        if (fields == null) {
            return;
        }
        for (int i = 0; i < fields.size(); i++) {
            CrfField field = fields.get(i);
            // Only the first field, and only when its element type is field, gets the template
            // title and the listener and link manager wiring for control inputs. Every other field
            // goes through drawDetail, including a first field of another type. A null element
            // type throws here, which startDraw catches.
            if (i == 0 && field.getElementType().equals("field")) {
                boolean isControll = isControlWidget(field);
                FactoryField factoryField = FactoryField.getIns(mContext, mContainer, title);
                if (isControll) {
                    factoryField.setListener(observerClient);
                    factoryField.setLinkOptionManager(getLinkOptionManager());
                }
                if ("combox".equals(field.getInputType())) {
                    // A combox field gets the link manager even when not wired as a control
                    // widget.
                    factoryField.setLinkOptionManager(getLinkOptionManager());
                }
                factoryField.setHub(getMasterHub());

                BaseFieldWidget widget = factoryField.create(field, section);
                // This path registers the widget with the observer but does not call setBaseFlag,
                // unlike fields built in drawDetail.
                observerClient.addAttachView(widget);
                // Children of the first field are drawn into the main container, not nested.
                drawFieldChildren(mContainer, field, section);
            } else {
                ViewGroup contentGroup = drawDetail(this.mContext, this.mContainer, field, section);
                // drawDetail returns a container only for groups, so a group's children nest
                // inside it; if its content container is null, they fall back to the main
                // container.
                if ("group".equals(field.getElementType())) {
                    if (contentGroup != null) {
                        drawFieldChildren(contentGroup, field, section);
                    } else {
                        drawFieldChildren(mContainer, field, section);
                    }
                } else {
                    drawFieldChildren(mContainer, field, section);
                }
            }

        }

    }

    /**
     * 绘制基础类，支持递归
     *
     * @param field
     * @param section
     */
    public synchronized void drawCellField(ViewGroup container, CrfField field, CrfSection section) {
        // Mutually recursive with drawFieldChildren, so a field tree is drawn depth-first. A
        // group's descendants nest into its content container, and other fields' descendants go
        // into the same container as the field.
        ViewGroup contentGroup = drawDetail(this.mContext, container, field, section);
        if ("group".equals(field.getElementType())) {
            if (contentGroup != null) {
                drawFieldChildren(contentGroup, field, section);
            } else {
                drawFieldChildren(container, field, section);
            }
        } else {
            drawFieldChildren(container, field, section);
        }
    }

    /***
     * 绘制当前字段的儿子孙子辈
     * @param container 容器
     * @param field 元素
     * @param section section对象
     */
    private void drawFieldChildren(ViewGroup container, CrfField field, CrfSection section) {
        // Fields with null or empty children end the recursion here.
        if (field.getChildren() != null && !field.getChildren().isEmpty()) {
            //表格多窗口，不增加子控件。即使有
            if (isChildrenWidget(field)) {
                return;
            }
            for (CrfField childField : field.getChildren()) {
                this.drawCellField(container, childField, section);
            }
        }
    }

    //表格部分
    private boolean isTable = false;

    public void setIsTable(boolean isTable) {
        this.isTable = isTable;
    }

    /**
     * 表格专用
     *
     * @param tableContainer
     * @param data
     * @param sectionList
     */
    public void startDraw(ViewGroup tableContainer, List<CrfField> data, List<CrfSection> sectionList) {
        // Unlike the template overload, this one appends to sectionList without clearing it first,
        // so repeated calls accumulate sections. A null or empty section list draws nothing but
        // still replaces the container.
        this.mContainer = tableContainer;
        if (sectionList != null) {
            this.sectionList.addAll(sectionList);
        }
        if (data != null && !data.isEmpty() && sectionList != null) {
            try {
                if (!sectionList.isEmpty()) {
                    // All fields are drawn against the first section only.
                    drawCellForTable(data, sectionList.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //表格绘制专用
    private void drawCellForTable(List<CrfField> fields, CrfSection section) {
        if (fields == null) {
            return;
        }
        for (int i = 0; i < fields.size(); i++) {
            CrfField field = fields.get(i);
            this.drawCellField(mContainer, field, section);
        }
        // Table drawing fires onDrawFinish itself but never sets the disease code.
        observerClient.onDrawFinish();
    }

    private IsTableFormCallBack tableFormCallBack;

    public void setTableFormCallBack(IsTableFormCallBack callBack) {
        this.tableFormCallBack = callBack;
    }

    /***
     * 绘制详细的布局 分组时返回分组的内容容器，其他类型返回null
     * @param context
     * @param container
     * @param field
     * @param section
     */
    private ViewGroup drawDetail(final Context context, ViewGroup container, CrfField field, CrfSection section) {
        ViewGroup contentGroup;
        BaseFieldWidget fieldWidget;
        // Unknown element types produce no widget and nothing is registered; a null element type
        // throws NullPointerException from the switch.
        switch (field.getElementType()) {
            case "group":
                GroupWidget groupWidget = new GroupWidget(context);
                groupWidget.setData(field, section);
                // The group is attached to its parent container before its content container is
                // returned, so children drawn into it appear inside the group.
                container.addView(groupWidget);
                observerClient.addAttachView(groupWidget);
                contentGroup = groupWidget.getContentContainer();
                return contentGroup;
            case "field":
                boolean isControll = isControlWidget(field);
                FactoryField factoryField = FactoryField.getIns(context, container, null);
                // Here, radio and checkbox inputs get only the listener, while the link manager
                // goes to combox and dropdownlist alone. In drawCell's first-field path, every
                // control input also gets the link manager.
                if (isControll) {
                    factoryField.setListener(observerClient);
                }
                if ("combox".equals(field.getInputType()) || "dropdownlist".equals(field.getInputType()))
                {
                    factoryField.setLinkOptionManager(getLinkOptionManager());
                }
                factoryField.setHub(getMasterHub());
                fieldWidget = factoryField.create(field, section);

                break;
            case "radio":
                // Radio elements always get the listener but neither the hub nor the link manager.
                FactoryField radioField = FactoryField.getIns(context, container, null);
                radioField.setListener(observerClient);
                fieldWidget = radioField.create(field, section);

                break;
            case "label":
            case "labelfield":
                FactoryLable factoryLable = FactoryLable.getIns();
                fieldWidget = factoryLable.create(context, container, field, section);

                break;
            case "file":
                FactoryFile factoryFile = FactoryFile.getIns(context, container);
                fieldWidget = factoryFile.create(field, section);

                break;
            case "table":
                // Tables register with the observer as tables and are handed to the link manager
                // as its assessment table. fieldWidget stays null, so they skip the attach-view
                // step below.
                FactoryTable factoryTable = FactoryTable.getIns(context, container, mCrfTemplate);
                BaseTableWidget tableWidget = factoryTable.create(field, section);
                observerClient.addAttachTable(tableWidget);
                this.getLinkOptionManager().setAssessmentTable(tableWidget);

                fieldWidget = null;

                break;
            case "tableandwindow":
                FactoryTable factoryTableWindow = FactoryTable.getIns(context, container, mCrfTemplate);
                BaseTableWidget tableWindowWidget = factoryTableWindow.create(field, section);
                observerClient.addAttachTable(tableWindowWidget);
                this.getLinkOptionManager().setAssessmentTable(tableWindowWidget);

                fieldWidget = null;

                break;
            default:
                fieldWidget = null;
                break;
        }
        // Every non-null widget from the field, radio, label and file cases is registered with the
        // observer and flagged in the link manager.
        if (fieldWidget != null) {
            observerClient.addAttachView(fieldWidget);
            this.getLinkOptionManager().setBaseFlag(fieldWidget);
        }

        // Only the group case returns early with a container; all other types reach this null.
        return null;
    }

    /**
     * The hub, the cached link manager and the observer registrations are left untouched;
     * releaseMasterHub handles the hub.
     */
    public void clear() {
        sectionList.clear();
        mCrfTemplate = null;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this instance's
     * sections.
     */
    public List<CrfSection> getCrfSections() {
        return sectionList;
    }

    //是否只含有radio类型的子元素
    public static boolean onlyRadioCheck(CrfField field) {
        // True when every child is a radio input or radio element, a label, labelfield or line
        // element, or a hidden input. Null children give false, but an empty list gives true. A
        // child with a null input type throws, because its input type is tested first.
        List<CrfField> children = field.getChildren();
        if(children == null){
            return false;
        }
        boolean onlyRadio = true;
        for (int i = 0; i < field.getChildren().size(); i++) {
            CrfField child = field.getChildren().get(i);
            if ( child.getInputType().equals("radio") || child.getElementType().equals("label") || child.getElementType().equals("labelfield")
                    ||child.getElementType().equals("line") || child.getElementType().equals("radio")
                    || child.getInputType().equals("hidden")) {
                continue;
            } else {
                onlyRadio = false;
                break;
            }
        }
        return onlyRadio;
    }

    /**
     * 只含有标签的模板
     *
     * @param field
     * @return
     */
    public static boolean onlyLabelField(CrfField field) {
        // Like onlyRadioCheck without radios: a null field or null children give false, and an
        // empty list gives true. For example, children [label, line] give true and [label, field]
        // give false.
        boolean onlyLabelField = true;
        if (field == null) return false;
        if (field.getChildren() == null) return false;
        for (int i = 0; i < field.getChildren().size(); i++) {
            CrfField child = field.getChildren().get(i);
            if (child.getElementType().equals("label") || child.getElementType().equals("labelfield")
                    ||child.getElementType().equals("line") || child.getInputType().equals("hidden")) {
                continue;
            } else {
                onlyLabelField = false;
                break;
            }
        }
        return onlyLabelField;
    }

    /**
     * 控制控件，例如单选多选下拉，有可能会有隐藏字段
     *
     * @param field
     * @return
     */
    public static boolean isControlWidget(CrfField field) {
        // The input type decides, except that a radio element type also counts regardless of input
        // type. A null input type just yields false, since the literal is the receiver of equals.
        return "dropdownlist".equals(field.getInputType())
                || "radio".equals(field.getInputType())
                || "checkbox".equals(field.getInputType())
                || "combox".equals(field.getInputType())
                || "radio".equals(field.getElementType())
                ;
    }

    /***
     * 是否是表格和多窗口
     * @param field
     * @return
     */
    public static boolean isChildrenWidget(CrfField field) {

        // Unlike isControlWidget, a null element type throws NullPointerException here.
        return field.getElementType().equals("table") || field.getElementType().equals("tableandwindow");
    }


}
