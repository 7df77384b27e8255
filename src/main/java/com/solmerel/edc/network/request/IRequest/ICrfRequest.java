/*
 * Declares CRF data requests for a subject. Three calls deliver a visit list, a visit-creation
 * result or a timeline asynchronously through a callback, while the section lookup returns its
 * list directly to the caller.
 */
package com.solmerel.edc.network.request.IRequest;

import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.CrfVisit;
import com.galnevan.library.data.bean.SVOPModel;
import com.galnevan.library.data.params.VisitCreationInfo;
import com.galnevan.library.http.MDBaseResponseCallBack;
import com.solmerel.edc.http.result.BaseResult;

import java.util.List;

public interface ICrfRequest
{
    void getCrfVisitList(int subject_id, MDBaseResponseCallBack<List<CrfVisit>> callback);

    void addVisit(VisitCreationInfo visitInfo, MDBaseResponseCallBack<BaseResult> callback);

    void getCrfTimeLine(int subject_id, MDBaseResponseCallBack<SVOPModel> callback);

    List<CrfSection> getSyncCrfSectionList(int subject_id, int crf_id, int section_id);
}
