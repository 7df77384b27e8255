/*
 * Binding contract for the TNM staging logic: key fields that choose the staging scheme, each
 * accepted as a drop-down or a combo box, a plain disease code, and two drop-down groups, clinical
 * and pathological, each with T, N and M inputs plus a combined stage target.
 */
package com.solmerel.edc.newclient.related.automatic.tnm;

import com.solmerel.edc.newclient.widget.field.select.combox.ComBoxWidget;
import com.solmerel.edc.newclient.widget.field.select.dropdown.DropDownWidget;

public interface ISetTNM {
    void setIcdField(DropDownWidget icdWidget);
    void setIcdField(ComBoxWidget icdWidget);
    void setDiseaseField(DropDownWidget diseaseWidget);
    void setDiseaseField(ComBoxWidget diseaseWidget);
    void setDiseaseCode(String code);
    void setOrganField(DropDownWidget diseaseWidget);
    void setOrganField(ComBoxWidget diseaseWidget);
    void setMorphologic(DropDownWidget morphologicWidget);
    void setMorphologic(ComBoxWidget morphologicWidget);

    void setDropDownCT(DropDownWidget dropDownCT);
    void setDropDownCN(DropDownWidget dropDownCN);
    void setDropDownCM(DropDownWidget dropDownCM);
    void setDropDownCTNM(DropDownWidget dropDownCTNM);


    void setDropDownPT(DropDownWidget dropDownCT);
    void setDropDownPN(DropDownWidget dropDownCN);
    void setDropDownPM(DropDownWidget dropDownCM);
    void setDropDownPTNM(DropDownWidget dropDownCTNM);

}
