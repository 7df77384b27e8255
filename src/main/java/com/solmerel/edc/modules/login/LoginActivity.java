/*
 * Signs a user in and carries them to the study list. The login button is enabled only while both
 * fields have text, and a tap also requires the agreement checkbox and non-blank trimmed input;
 * one fixed name and password pair opens ChangeApiActivity instead. A successful login stores the
 * token and name, then fetches the profile, then the permission list, and only then opens
 * StudyListActivity and closes this screen, each step starting the next from its callback.
 * onCreate also clears cached run data, starts a version check and logs the tags of an XML
 * resource.
 */
package com.solmerel.edc.modules.login;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnevan.library.BaseActivity;
import com.galnevan.library.base.UserData;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.data.bean.UserAuth;
import com.galnevan.library.log.LogUtil;
import com.galnevan.library.toast.ToastUtil;
import com.galnevan.library.utils.TextUtils;
import com.solmerel.edc.R;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListUserAuthCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modulehub.FROM;
import com.solmerel.edc.modules.reset.ResetPasswordActivity;
import com.solmerel.edc.modules.statement.H5Activity;
import com.solmerel.edc.modules.study.StudyListActivity;
import com.solmerel.edc.modules.version.VersionManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_policy)
    TextView tvPolicy;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @BindView(R.id.cbAgree)
    CheckBox cbAgree;

    /**
     * Both flags start true, so the button counts as empty until each watcher has seen text; only
     * the watchers update them.
     */
    boolean nameEmpty = true;
    boolean pwdEmpty = true;

    private String userName;
    protected static int math;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Clearing is wrapped so that a failure in the cache does not stop the login screen from
        // opening.
        try {
            RunDataIns.INS.getIns().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        etUsername.addTextChangedListener(mUserNameWatcher);
        etPassword.addTextChangedListener(mUserPasswordWatcher);

        // The watchers are added first so that prefilling the saved name fires mUserNameWatcher
        // and sets nameEmpty to match.
        etUsername.setText(UserData.getIns().getLoginName());

        new VersionManager(this, getIntent()).checkVersion();
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(R.xml.test_parse);
            // Walks the XML event stream to its end. For each start tag it builds one line from
            // the tag name followed by each attribute's name, namespace, value and parser details,
            // joined with " - ", and logs that line; a tag without attributes logs its name alone.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    StringBuffer stringBuffer = new StringBuffer(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        stringBuffer.append(" - ").append(parser.getAttributeName(i));
                        stringBuffer.append(" - ").append(parser.getAttributeNamespace(i));
                        stringBuffer.append(" - ").append(parser.getAttributeValue(i));
                        stringBuffer.append(" - ").append(parser.getClassAttribute());
                        stringBuffer.append(" - ").append(parser.getText());
                        stringBuffer.append(" - ").append(parser.getIdAttribute());
                        stringBuffer.append(" - ").append(parser.getAttributeType(i));
                    }
                    LogUtil.Event(stringBuffer.toString());
                }
                parser.next();
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
        } finally {
            // Closing in finally releases the parser whether the walk ends normally or through one
            // of the caught exceptions, which are otherwise ignored.
            if (parser != null) {
                parser.close();
            }
        }
    }

    @OnClick(R.id.btn_login)
    public void login() {
        // The checkbox is tested before the fields, so an unchecked box shows only the agreement
        // message.
        if(!cbAgree.isChecked()){
            Toast.makeText(this,"请您阅读并勾选同意《用户协议》、《隐私政策》。",Toast.LENGTH_SHORT).show();
            return;
        }
        // userName is kept in a field because the login callback reads it later to set the token
        // name.
        userName = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.tip_login_empty));
            return;
        }
        // Hidden credentials that open the API address configuration screen
        if (userName.equals("CONFIG_USER_PLACEHOLDER") && password.equals("CONFIG_PASSWORD_PLACEHOLDER")) {
            startActivity(new Intent(this, ChangeApiActivity.class));
            return;
        }
        // Both login callbacks hide this dialog; the profile and permission steps then show
        // dialogs of their own.
        showWaitDialog(getString(R.string.logining));
        // The name is saved before the request, so it is prefilled next time even when login
        // fails.
        UserData.getIns().saveLoginName(userName);
        TaskUser.getInstance().doLogin(userName, password, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                hideWaitDialog();
                if (response == null) {
                    ToastUtil.show(R.string.tip_login_fail);
                    return;
                }
                // A call result of 1 means success, and the result message is then used as the
                // token; any other value shows the server's error message.
                if (response.getCallResult() == 1) { //成功
                    RunDataIns.INS.getIns().setToken(response.getResultMessage());
                    RunDataIns.INS.getIns().setTokenName(userName);
                    loginSuccess(response);
                    // The password is saved only on success, after loginSuccess has already
                    // started the profile request.
                    UserData.getIns().savePwd(password);
                } else {
                    ToastUtil.show(response.getErrorMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Wrapped so that an exception while hiding the wait dialog or building and
                // showing the error dialog is printed instead of propagated.
                try {
                    hideWaitDialog();
                    String tipTrx = getString(R.string.tip_login_fail);
                    // The message is the failure tip alone, or the tip plus the cause's text on a
                    // second line when the exception has a cause.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage(e.getCause() != null ? tipTrx + "\n" + e.getCause().toString() : tipTrx)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            })
                            .create()
                            .show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    TextWatcher mUserNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This length is untrimmed, so spaces enable the button, but login still rejects input
            // that is blank after trimming.
            nameEmpty = s.length() == 0;
            btnLogin.setEnabled(!(nameEmpty || pwdEmpty));
        }
    };
    TextWatcher mUserPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            pwdEmpty = s.length() == 0;
            btnLogin.setEnabled(!(nameEmpty || pwdEmpty));
        }
    };

    @OnClick(R.id.tv_policy)
    public void policy() {
        Intent intent = new Intent(LoginActivity.this, H5Activity.class);
        intent.putExtra("bnRelationUrl", "https://service.example/privacy.html");
        intent.putExtra("title", "隐私政策");
        startActivity(intent);
    }

    @OnClick(R.id.tv_agreement)
    public void agreement() {
        Intent intent = new Intent(LoginActivity.this, H5Activity.class);
        intent.putExtra("bnRelationUrl", "https://service.example/personal.html");
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    @OnClick(R.id.tv_forget_password)
    public void reset() {
        startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
    }

    private void loginSuccess(BaseResult response) {
        // The profile is fetched only when the token is non-empty; otherwise the chain stops here
        // with the wait dialog already hidden.
        if (!TextUtils.isEmpty(response.getResultMessage())) {
            getUserInfo();
        }
    }

    private void getAuthorList() {
        showWaitDialog(getString(R.string.getting_auth));
        TaskUser.getInstance().getUserAuthList(new ListUserAuthCallBack() {
            @Override
            public void onResponse(List<UserAuth> response, int id) {
                hideWaitDialog();
                // A null or empty list leaves the stored permissions untouched; in that case, and
                // also on error, the user still goes on to the study list.
                if (response != null && !response.isEmpty())
                    AuthManager.getIns().saveAuthList(response);
                startMain();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                startMain();
                e.printStackTrace();
            }
        });
    }

    private void getUserInfo() {
        showWaitDialog(getString(R.string.getting_userinfo));
        TaskUser.getInstance().getUser(new MCallBack<User>() {
            @Override
            public void onResponse(User response, int id) {
                // The user is stored with no study selected and the updating flag cleared before
                // the permission step runs.
                RunDataIns.INS.getIns().setUser(response);
                RunDataIns.INS.getIns().setCurrentStudy(null);
                SharedUtil.getIns().putBoolean("isUpdating", false);
                // The profile dialog is left up here; getAuthorList shows its own message, and its
                // callbacks hide the dialog.
                getAuthorList();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the chain stops, leaving the user on the login screen with the token
                // already stored.
                hideWaitDialog();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    private void startMain() {
        Intent intent = new Intent(LoginActivity.this, StudyListActivity.class);
        intent.putExtra("tag_from", FROM.LOGIN);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so back from the study list does
        // not return here.
        finish();

    }
}
