/*
 * Shows the outcome of a sync and lets the user resolve records that differ from the server. show
 * builds the message from the image counts and the difference list. It then offers three actions
 * when differences exist, or a single confirm button otherwise. Submitting uploads each record's
 * local JSON one after another, moves its data into the server cache on success, notes its patient
 * number on failure and ends with a summary dialog; overwriting drops the local caches.
 */
package com.solmerel.edc.data.sync.resultshow;

import android.app.AlertDialog;
import android.content.Context;

import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.data.sync.callback.ResultSection;
import com.solmerel.edc.data.sync.callback.ResultSync;
import com.solmerel.edc.data.sync.crfdata.CrfManagerLocal;
import com.solmerel.edc.data.sync.crfdata.CrfManagerWeb;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;

import java.util.List;

import okhttp3.Call;

import sydelio.crabyter.view.alertview.AlertView;
import sydelio.crabyter.view.alertview.OnAlertItemClickListener;

public class DialogResult implements DialogBuilder {
    Context context;
    AlertView mAlertView;
    private List<ResultSection> sectionList;
    private int imgTotal, imgSuccess;
    /**
     * Stays null until the first failure, then gathers one patient number per line for the
     * summary.
     */
    private StringBuffer failNumber;
    private String tipImg;

    public DialogResult(Context context, ResultSync result) {
        this.context = context;
        this.imgTotal = result.getImgTotal();
        this.imgSuccess = result.getImgSuccess();
        this.sectionList = result.getSectionList();
    }

    @Override
    public void show() {
        StringBuffer msg = new StringBuffer();
        // For 5 pending images with 3 uploaded, the first line shows the total 5 and the success
        // count 3.
        if (imgTotal == 0) {
            msg.append("图片：没有未上传图片\n");
        } else {
            msg.append("图片：共 ")
                    .append(imgTotal)
                    .append("张,成功上传 ")
                    .append(imgSuccess)
                    .append("张\n");
        }
        if (sectionList != null && !sectionList.isEmpty()) {
            msg.append("病例-差异数据: \n");
            for (int i = 0; i < sectionList.size(); i++) {
                ResultSection bean = sectionList.get(i);
                msg.append(bean.getPatientNumber())
                        .append("-")
                        .append(bean.getTitle1())
                        .append("-")
                        .append(bean.getTitle2())
                        .append("\n");
            }
        } else {
            msg.append("病例：同步成功");
        }
        OnAlertItemClickListener onAlertItemClickListener = new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Positions follow getTip's order: 0 submits, 1 drops local data and 2 does
                // nothing. With no differences the only button, confirm, is position 0, and
                // submitLocalData returns at once on the empty list.
                if (position == 0) {
                    submitLocalData(sectionList, 0);
                } else if (position == 1) {
                    coverLocalData(sectionList);
                }
            }
        };
        mAlertView = new AlertView("同步完成", msg.toString(), null,
                null, getTip(sectionList == null || sectionList.isEmpty()), context,
                AlertView.Style.Alert, onAlertItemClickListener);
        mAlertView.show();
    }

    /**
     * Uploads records one at a time, calling itself from each response with the next index, so
     * requests never overlap. With three records, indexes 0, 1 and 2 upload, and index 3 shows the
     * summary.
     */
    private void submitLocalData(final List<ResultSection> sectionList, final int position) {
        if (sectionList == null || sectionList.isEmpty()) {
            return;
        }
        if (position >= sectionList.size()) {
            resultCheck();
            return;
        }
        final ResultSection bean = sectionList.get(position);
        final String json = CrfManagerLocal.getIns().
                getCrfSectionJson(bean.getPatientId(), bean.getCrfId(), bean.getVisitId());
        TaskCrf.getInstance().saveCrfData(json, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // A call result of 1 counts as success. The local entry is deleted and the same
                // JSON is saved to the web cache, so that cache now holds what the server
                // accepted.
                if (response.getCallResult() == 1) {
                    //重置本地缓存
                    CrfManagerLocal.getIns().
                            deleteCache(bean.getPatientId(), bean.getCrfId(), bean.getVisitId());
                    CrfManagerWeb.getIns().
                            saveCrfSection(bean.getPatientId(), bean.getCrfId(), bean.getVisitId(), json);
                    submitLocalData(sectionList, position + 1);
                } else {
                    // A rejected upload, like a failed request below, is recorded and the chain
                    // still moves on, so one failure does not stop the remaining records.
                    countFailNumber(bean.getPatientNumber());
                    submitLocalData(sectionList, position + 1);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                countFailNumber(bean.getPatientNumber());
                submitLocalData(sectionList, position + 1);
            }
        });
    }

    private void countFailNumber(String number) {
        if (failNumber == null) {
            failNumber = new StringBuffer();
        }
        failNumber.append(number).append("\n");
    }

    /**
     * 结果校验，弹窗提示同步前后的数据结果
     */
    private void resultCheck() {
        // No recorded failure means every upload succeeded, so a plain completion message is
        // shown; otherwise the failed patient numbers are listed.
        if (TextUtils.isEmpty(failNumber)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.tip_sync_over)
                    .setPositiveButton(R.string.confirm, null).show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("以下病例编号同步失败：")
                    .setMessage(failNumber.toString())
                    .show();
        }
    }

    /**
     * Deletes each differing record's local cache entry. The toast follows the loop whatever rows
     * existed, and a null list shows nothing.
     */
    private void coverLocalData(List<ResultSection> data) {
        if (data == null) {
            return;
        }
        for (ResultSection bean : data) {
            CrfManagerLocal.getIns().deleteCache(bean.getPatientId(), bean.getCrfId(), bean.getVisitId());
        }
        ToastUtil.show("更新成功");
    }

    /**
     * These builder setters ignore their arguments and return this; the buttons, style,
     * cancelability and listener are all fixed inside show.
     */
    @Override
    public DialogBuilder setOthers(String[] Destructive) {
        return this;
    }

    private String[] getTip(boolean isComplete) {
        if (isComplete) {
            return new String[]{"确认"};
        } else {
            return new String[]{"提交并覆盖服务器数据", "覆盖本地数据", "稍后自行联系处理"};
        }
    }

    @Override
    public DialogBuilder setCancelable(boolean isCancelable) {
        return this;
    }

    @Override
    public DialogBuilder setStyle(AlertView.Style style) {
        return this;
    }

    @Override
    public DialogBuilder setOnItemClickListener(OnAlertItemClickListener onAlertItemClickListener) {
        return this;
    }
}
