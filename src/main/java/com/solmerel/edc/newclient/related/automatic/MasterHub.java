/*
 * Classifies form widgets by their CrfField ID and hands the recognised ones to one of four
 * helpers. MasterTNM gets the Di_ and Te_ fields. MasterDate gets the admission, discharge,
 * admission-age and hospitalization-days fields. MasterBody gets height, weight, BMI and area.
 * MasterIdentity gets P04 and Birthday. Each helper is created by its synchronized getter on first
 * use, so a form without such fields never builds it. After reset, widgets registered later go to
 * new helpers.
 */
package com.solmerel.edc.newclient.related.automatic;

import com.galnevan.library.data.bean.CrfField;
import com.solmerel.edc.newclient.related.FieldType;
import com.solmerel.edc.newclient.related.automatic.info.MasterBody;
import com.solmerel.edc.newclient.related.automatic.info.MasterDate;
import com.solmerel.edc.newclient.related.automatic.info.MasterIdentity;
import com.solmerel.edc.newclient.related.automatic.tnm.MasterTNM;
import com.solmerel.edc.newclient.widget.field.DateWidget;
import com.solmerel.edc.newclient.widget.field.EditWidget;
import com.solmerel.edc.newclient.widget.field.radio.RadioWidget;
import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;

public class MasterHub implements ISetHub {

    /**
     * Helper references, null until first requested through their getter and again after reset.
     */
    MasterTNM masterTNM;
    MasterIdentity masterIdentity;
    MasterDate masterDate;
    MasterBody masterBody;

    private synchronized MasterBody getMasterBody() {
        if (masterBody == null)
            masterBody = new MasterBody();
        return masterBody;
    }

    private synchronized MasterDate getMasterDate() {
        if (masterDate == null)
            masterDate = new MasterDate();
        return masterDate;
    }

    private synchronized MasterIdentity getMasterIdentity() {
        if (masterIdentity == null)
            masterIdentity = new MasterIdentity();
        return masterIdentity;
    }

    /**
     * Public, unlike the other getters, so callers can reach the same MasterTNM that the hub
     * fills.
     */
    public synchronized MasterTNM getMasterTNM() {
        if (masterTNM == null)
            masterTNM = new MasterTNM();
        return masterTNM;
    }

    /**
     * Forwards to MasterTNM, creating it if needed even when no TNM widget has been registered.
     */
    @Override
    public void setDiseaseCode(String diseaseCode) {
        getMasterTNM().setDiseaseCode(diseaseCode);
    }

    /**
     * A null CrfField or field ID returns DEFAULT without creating any helper. Example: a dropdown
     * with ID Di_cn is stored through setDropDownCN and reported as CN.
     */
    @Override
    public FieldType.SelectType setDropDownWidget(DropDownWidget widget) {
        CrfField crfField = widget.getCrfField();
        if (crfField == null || crfField.getFieldId() == null)
            return FieldType.SelectType.DEFAULT;

        switch (crfField.getFieldId()) {
            case "Di_ct":
                getMasterTNM().setDropDownCT(widget);
                return FieldType.SelectType.CT;
            case "Di_cn":
                getMasterTNM().setDropDownCN(widget);
                return FieldType.SelectType.CN;
            case "Di_cm":
                getMasterTNM().setDropDownCM(widget);
                return FieldType.SelectType.CM;
            case "Di_ctnmperiod":
                getMasterTNM().setDropDownCTNM(widget);
                return FieldType.SelectType.C_RESULT;
            case "Di_pt":
                getMasterTNM().setDropDownPT(widget);
                return FieldType.SelectType.PT;
            case "Di_pn":
                getMasterTNM().setDropDownPN(widget);
                return FieldType.SelectType.PN;
            case "Di_pm":
                getMasterTNM().setDropDownPM(widget);
                return FieldType.SelectType.PM;
            case "Di_ptnmperiod":
                getMasterTNM().setDropDownPTNM(widget);
                return FieldType.SelectType.P_RESULT;
            case "Di_disease":
                getMasterTNM().setDiseaseField(widget);
                return FieldType.SelectType.DISEASE;
            case "Di_morphologic":
                getMasterTNM().setMorphologic(widget);
                return FieldType.SelectType.PATHOLOGY;
            case "Di_organ":
                getMasterTNM().setOrganField(widget);
                return FieldType.SelectType.DISEASE;
            case "Di_principleicd":
                getMasterTNM().setIcdField(widget);
                return FieldType.SelectType.ICD;
            // Gender is classified but stored nowhere, so no helper sees it.
            case "Gender":
                return FieldType.SelectType.GENDER;
            default:
                return FieldType.SelectType.DEFAULT;
        }
    }

    /**
     * Handles only the four Di_ IDs that dropdowns also accept and sends them to the same
     * MasterTNM setters; Di_ct through Di_ptnmperiod return DEFAULT here.
     */
    @Override
    public FieldType.ComboxType setComboxWidget(ComBoxWidget widget) {
        CrfField crfField = widget.getCrfField();
        if (crfField == null || crfField.getFieldId() == null)
            return FieldType.ComboxType.DEFAULT;

        switch (crfField.getFieldId()) {
            case "Di_disease":
                getMasterTNM().setDiseaseField(widget);
                return FieldType.ComboxType.DISEASE;
            case "Di_morphologic":
                getMasterTNM().setMorphologic(widget);
                return FieldType.ComboxType.PATHOLOGY;
            case "Di_organ":
                getMasterTNM().setOrganField(widget);
                return FieldType.ComboxType.ORGAN;
            case "Di_principleicd":
                getMasterTNM().setIcdField(widget);
                return FieldType.ComboxType.ICD;
            default:
                return FieldType.ComboxType.DEFAULT;
        }
    }

    /**
     * Sends the four Te_ radio IDs to MasterTNM; Te_pathologicalstage is reported as TNM.
     */
    @Override
    public FieldType.RadioType setRadioWidget(RadioWidget widget) {
        CrfField crfField = widget.getCrfField();
        if (crfField == null || crfField.getFieldId() == null)
            return FieldType.RadioType.DEFAULT;

        switch (crfField.getFieldId()) {
            case "Te_t":
                getMasterTNM().setRadioT(widget);
                return FieldType.RadioType.T;
            case "Te_n":
                getMasterTNM().setRadioN(widget);
                return FieldType.RadioType.N;
            case "Te_m":
                getMasterTNM().setRadioM(widget);
                return FieldType.RadioType.M;
            case "Te_pathologicalstage":
                getMasterTNM().setRadioTNM(widget);
                return FieldType.RadioType.TNM;
            default:
                return FieldType.RadioType.DEFAULT;
        }
    }

    /**
     * Nulls the helper references, so the next getter call builds a new, empty helper.
     */
    @Override
    public void reset() {
        masterBody = null;
        masterDate = null;
        masterIdentity = null;
        masterTNM = null;
    }

    /**
     * Io_admissionage and Io_hospitalizationdays go to MasterDate, the four body measures to
     * MasterBody, and P04 to MasterIdentity as the identity master. P02 is reported as NAME but
     * stored nowhere.
     */
    @Override
    public FieldType.EditType setEditWidget(EditWidget widget) {
        CrfField crfField = widget.getCrfField();
        if (crfField == null || crfField.getFieldId() == null)
            return FieldType.EditType.DEFAULT;

        switch (crfField.getFieldId()) {
            case "Io_admissionage":
                getMasterDate().setAgeIn(widget);
                return FieldType.EditType.HOSPITAL_AGE;
            case "Io_height":
                getMasterBody().setHeightWidget(widget);
                return FieldType.EditType.HEIGHT;
            case "Io_weight":
                getMasterBody().setWeightWidget(widget);
                return FieldType.EditType.WEIGHT;
            case "Io_bmi":
                getMasterBody().setBmiControlled(widget);
                return FieldType.EditType.BMI;
            case "Io_bsa":
                getMasterBody().setAreaControlled(widget);
                return FieldType.EditType.AREA;
            case "Io_hospitalizationdays":
                getMasterDate().setDaysControlled(widget);
                return FieldType.EditType.HOSPITAL_DAYS;

            case "P02":
                return FieldType.EditType.NAME;
            case "P04":
                getMasterIdentity().setIdentityMaster(widget);
                return FieldType.EditType.IDENTITY;
            default:
                return FieldType.EditType.DEFAULT;
        }
    }

    /**
     * Birthday goes to MasterIdentity; admission and discharge dates go to MasterDate, the same
     * helper that receives the admission-age and days widgets from setEditWidget.
     */
    @Override
    public FieldType.DateType setDateWidget(DateWidget widget) {
        CrfField crfField = widget.getCrfField();
        if (crfField == null || crfField.getFieldId() == null)
            return FieldType.DateType.DEFAULT;

        switch (crfField.getFieldId()) {
            case "Birthday":
                getMasterIdentity().setBirthdayControlled(widget);
                return FieldType.DateType.BIRTHDAY;
            case "Io_admissiondate":
                getMasterDate().setDateIn(widget);
                return FieldType.DateType.HOSPITAL_IN;
            case "Io_dischargedate":
                getMasterDate().setDateOut(widget);
                return FieldType.DateType.HOSPITAL_OUT;
            default:
                return FieldType.DateType.DEFAULT;
        }
    }
}
