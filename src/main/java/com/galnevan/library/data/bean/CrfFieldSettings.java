/*
 * Display settings for one CRF field, following the JSON keys listed above the class: labels,
 * default value, title, visibility and read-only flags, date-time detail, table settings and a
 * nested year-month-day settings object. Values are stored as given, with no defaults beyond
 * Java's false and null. No flag is tied to another; NotDisplay and IsVisible, for example, are
 * separate booleans that callers must read on their own.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

//CheckboxValue:"Male"
//DefaultValue:""
//IsFieldNameVisible:true
//IsMultipleAllowed:false
//IsMultipleFilesAllowed:false
//IsReadOnly:false
//IsShowSecond:false
//IsVisible:true
//LeftLabel:"L"
//RightLabel:"R"
//StartFromNewRow:false
//TableSettings
//Title:"T"
//YmdSettings:null
public class CrfFieldSettings implements Serializable {
    private boolean NotDisplay;
    private String LeftLabel;
    /**
     * Starts false like every boolean here, so an instance not filled from data reports
     * isVisible() false.
     */
    private boolean IsVisible;
    private String DefaultValue;
    private String Title;
    private boolean IsFieldNameVisible;
    private boolean IsReadOnly;
    //对于IsShowSecond，Remark中是：控制DateTime控件的显示类型（是否只显示年月日，还是带时分秒），该属性暂时在PC端中无用。
    private boolean IsShowSecond;
    private boolean StartFromNewRow;
    /**
     * Stays null until setYmdSettings is called or a mapper fills it, and the sample above shows
     * it as null, so readers should check it before use.
     */
    private YmdSettingsBean YmdSettings;

    /**
     * Lists only the two labels, IsVisible, DefaultValue, Title, TableSettings and
     * IsMultipleFilesAllowed. NotDisplay, the read-only and date flags and YmdSettings do not
     * appear in the log text.
     */
    @Override
    public String toString() {
        return "CrfFieldSettings{" +
                "RightLabel=" + RightLabel   +
                 "LeftLabel=" + LeftLabel +  ", IsVisible=" + IsVisible +
                ", DefaultValue='" + DefaultValue + '\'' +
                ", Title='" + Title + '\'' +
                ", TableSettings=" + TableSettings +
                ", IsMultipleFilesAllowed=" + IsMultipleFilesAllowed +
                '}';
    }

    public boolean isFieldNameVisible() {
        return IsFieldNameVisible;
    }

    public void setFieldNameVisible(boolean fieldNameVisible) {
        IsFieldNameVisible = fieldNameVisible;
    }

    public boolean isShowSecond() {
        return IsShowSecond;
    }

    public void setShowSecond(boolean showSecond) {
        IsShowSecond = showSecond;
    }

    public boolean isReadOnly() {
        return IsReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        IsReadOnly = readOnly;
    }

    //问题书给出PC端的指示（是否从新的一行开始显示），目前Mobile中没有使用。
    public boolean isStartFromNewRow() {
        return StartFromNewRow;
    }

    public void setStartFromNewRow(boolean startFromNewRow) {
        StartFromNewRow = startFromNewRow;
    }

    public YmdSettingsBean getYmdSettings() {
        return YmdSettings;
    }

    public void setYmdSettings(YmdSettingsBean ymdSettings) {
        YmdSettings = ymdSettings;
    }


    public String getLeftLabel() {
        return LeftLabel;
    }

    public void setLeftLabel(String leftLabel) {
        LeftLabel = leftLabel;
    }

    //对于PC显示：漂浮在字段前的灰色字体，目前是在Mobile端，是TextView左边就跟着显示，所以PC端这个，是否显示，其实对于左边label中显示是无关的，
    public boolean isVisible() {
        return IsVisible;
    }

    /**
     * Both setIsVisible and setVisible write the same IsVisible field, so callers or mapping code
     * get the same effect through either name.
     */
    public void setIsVisible(boolean isVisible) {
        IsVisible = isVisible;
    }

    public void setVisible(boolean visible) {
        IsVisible = visible;
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        DefaultValue = defaultValue;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Returns the stored object itself, so edits made through it change these settings.
     */
    public TableFieldSettings getTableSettings() {
        return TableSettings;
    }

    public void setTableSettings(TableFieldSettings tableSettings) {
        TableSettings = tableSettings;
    }

    private TableFieldSettings TableSettings;

    public String getRightLabel() {
        return RightLabel;
    }

    public void setRightLabel(String rightLabel) {
        RightLabel = rightLabel;
    }

    private String RightLabel;

    public boolean isMultipleFilesAllowed() {
        return IsMultipleFilesAllowed;
    }

    public void setMultipleFilesAllowed(boolean multipleFilesAllowed) {
        IsMultipleFilesAllowed = multipleFilesAllowed;
    }

    private boolean IsMultipleFilesAllowed;
    /**
     * A non-static inner class: each instance keeps a hidden reference to the CrfFieldSettings
     * that created it and must be made as settings.new YmdSettingsBean(). Serializing it also
     * writes that enclosing object.
     */
    public class YmdSettingsBean implements Serializable{
        /**
         * The year limits are held as text; nothing here parses them or checks that MinYear is not
         * above MaxYear.
         */
        private String MinYear;
        private String MaxYear;
        private   String YearMissingCode;  //年缺失代码（例：1111）
        private   String MonthMissingCode; //月缺失代码（例：1112）
        private   String DayMissingCode;   //日缺失代码 (例：1113)

        public String getMinYear() {
            return MinYear;
        }

        public void setMinYear(String minYear) {
            MinYear = minYear;
        }

        public String getMaxYear() {
            return MaxYear;
        }

        public void setMaxYear(String maxYear) {
            MaxYear = maxYear;
        }

        public String getYearMissingCode() {
            return YearMissingCode;
        }

        public void setYearMissingCode(String yearMissingCode) {
            YearMissingCode = yearMissingCode;
        }

        public String getMonthMissingCode() {
            return MonthMissingCode;
        }

        public void setMonthMissingCode(String monthMissingCode) {
            MonthMissingCode = monthMissingCode;
        }

        public String getDayMissingCode() {
            return DayMissingCode;
        }

        public void setDayMissingCode(String dayMissingCode) {
            DayMissingCode = dayMissingCode;
        }
    }


    public boolean isNotDisplay() {
        return NotDisplay;
    }

    public void setNotDisplay(boolean notDisplay) {
        NotDisplay = notDisplay;
    }
}
