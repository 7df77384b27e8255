/*
 * Lets the user submit feedback text. The commit button is enabled only while the trimmed text is
 * non-empty. commit builds a Feedback from the text, the current user's email and mobile, and the
 * screen title, sends it through TaskUser, and shows a wait dialog until the callback arrives. A
 * result of 1 shows a success toast and closes the screen; any other result shows the server's
 * error message, and a failed request shows a generic failure toast.
 */
package com.solmerel.edc.modules.main.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.params.Feedback;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUser;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

public class FeedBackActivity extends BaseActivity implements TextWatcher {

    UniteTitle title;
    EditText content;
    TextView commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initView();
        initTitle();
    }


    private void initView() {
        // afterTextChanged only runs when the text changes, so the button's state before the first
        // edit comes from the layout.
        content.addTextChangedListener(this);
    }

    private void initTitle() {
        title.setTitleName(getResources().getString(R.string.title_feedback));
        title.setBackListener(-1,v -> finish());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text that is only whitespace counts as empty.
        if (TextUtils.isEmpty(content.getText().toString().trim())){
            commit.setEnabled(false);
        }else{
            commit.setEnabled(true);
        }
    }
    /**
     * Called from the click listener set on the commit view.
     */
    public void commit(){
        showWaitDialog(getString(R.string.tip_commiting));
        Feedback feedback = new Feedback();
        feedback.setContent(content.getText().toString().trim());
        // Reads the email and mobile from the user held in RunDataIns, so a user must be set
        // before submitting.
        feedback.setEmail(RunDataIns.INS.getIns().getUser().getEmail());
        feedback.setTel(RunDataIns.INS.getIns().getUser().getMobile());
        feedback.setTitle(getResources().getString(R.string.title_feedback));
        TaskUser.getInstance().doFeedBack(feedback,new MCallBack<BaseResult>(){
            @Override
            public void onResponse(BaseResult result, int id) {
                hideWaitDialog();
                // A call result of 1 is treated as success.
                if (result.getCallResult() == 1){
                    ToastUtil.show(R.string.tip_feedback_success);
                    finish();
                }else{
                    ToastUtil.show(result.getErrorMessage());
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                ToastUtil.show(getString(R.string.tip_commit_fail));
            }
        });
    }
}
