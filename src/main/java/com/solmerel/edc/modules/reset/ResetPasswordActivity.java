/*
 * Lets the user ask for a verification code for a mobile number, then set a new password. The
 * reset button first checks the inputs on the device, then makes two server calls in a row.
 * doValidateMsgCode checks the code, and only when it answers with CallResult 1 does resetUserPwd
 * send the number, the code and the new password. A wait dialog stays up across both calls and is
 * hidden on every path that ends the chain. Refusals show the server's message or a generic
 * failure toast, and success finishes the activity.
 */
package com.solmerel.edc.modules.reset;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.galnevan.library.AppConfig;
import com.galnevan.library.BaseActivity;
import com.galnevan.library.data.bean.MobileCodePair;
import com.galnevan.library.data.params.ResetPasswordInfo;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.views.vertifyButton.VervifyCodeButton;

import okhttp3.Call;

import sydelio.crabyter.view.title.UniteTitle;

/**
 * Forgotten password: a code is sent to the mobile number, the server checks the code, then sets
 * the new password.
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * The views are bound in onCreate and stay null until then.
     */
    UniteTitle title;
    EditText etMobile;
    VervifyCodeButton btnCode;
    EditText etCode;
    EditText etPassword;
    EditText etPasswordConfirm;
    Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        title = findViewById(R.id.title);
        etMobile = findViewById(R.id.et_mobile);
        btnCode = findViewById(R.id.btn_code);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_new_password);
        etPasswordConfirm = findViewById(R.id.et_new_password_confirm);
        btnReset = findViewById(R.id.btn_reset);

        title.setTitleName("找回密码");
        title.setBackOnClickListener(v -> finish());
        title.hideRight();

        // The code for a forgotten password, not for registration.
        btnCode.setIsRegist(false);
        // The button is given the mobile field. The listener only reports the outcome of the code
        // request.
        btnCode.getVertifyCode(etMobile, new VervifyCodeButton.VertifyListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // A toast appears only for a result other than 1 that carries a message. Success
                // and a refusal without a message stay silent.
                if (baseResult.getCallResult() != 1 && !TextUtils.isEmpty(baseResult.getErrorMessage())) {
                    ToastUtil.show(baseResult.getErrorMessage());
                }
            }

            @Override
            public void onError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(error);
                }
            }
        });
        btnReset.setOnClickListener(v -> reset());
    }

    private void reset() {
        // The mobile number and the code are trimmed, but the passwords are not, so spaces count
        // in the password and the confirmation must match it character for character.
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString();
        String confirm = etPasswordConfirm.getText().toString();
        // The checks run in order, and the first failure shows its toast and returns, so no
        // request is sent until all of them pass.
        if (!VervifyCodeButton.isMobile(mobile)) {
            ToastUtil.show("手机号码格式错误");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        // String.matches needs the whole password to fit the pattern, not just a part of it.
        if (!password.matches(AppConfig.PARAMETERS_CHECK_PASSWORD)) {
            ToastUtil.show("密码需为6-16位字母和数字的组合");
            return;
        }
        if (!password.equals(confirm)) {
            ToastUtil.show("两次输入的密码不一致");
            return;
        }
        // On the success branch of the validation the dialog is deliberately left up, because
        // resetPassword carries on under it and hides it later.
        showWaitDialog(getString(R.string.tip_commiting));
        MobileCodePair pair = new MobileCodePair();
        pair.setMobileNumber(mobile);
        pair.setValidationCode(code);
        TaskUser.getInstance().doValidateMsgCode(pair, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // A null response is treated as a refusal, and showRefusal then falls back to the
                // generic message.
                if (response != null && response.getCallResult() == 1) {
                    // The same trimmed code is sent again with the reset, together with the number
                    // and the untrimmed password.
                    resetPassword(mobile, code, password);
                } else {
                    hideWaitDialog();
                    showRefusal(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                ToastUtil.show(R.string.tip_commit_fail);
            }
        });
    }

    private void resetPassword(String mobile, String code, String password) {
        ResetPasswordInfo info = new ResetPasswordInfo();
        info.setMobileNumber(mobile);
        info.setValidationCode(code);
        info.setNewPassword(password);
        TaskUser.getInstance().resetUserPwd(info, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // The dialog is hidden first, whatever the outcome.
                hideWaitDialog();
                if (response != null && response.getCallResult() == 1) {
                    ToastUtil.show("密码重置成功");
                    finish();
                } else {
                    showRefusal(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                ToastUtil.show(R.string.tip_commit_fail);
            }
        });
    }

    /**
     * For example, a null response or an empty error message gives the generic failure toast; only
     * a non-empty message is shown as the server wrote it.
     */
    private void showRefusal(BaseResult response) {
        if (response != null && !TextUtils.isEmpty(response.getErrorMessage())) {
            ToastUtil.show(response.getErrorMessage());
        } else {
            ToastUtil.show(R.string.tip_commit_fail);
        }
    }
}
