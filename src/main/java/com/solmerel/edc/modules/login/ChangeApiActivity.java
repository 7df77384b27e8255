/*
 * Lets the user view and replace the server address the app talks to. The screen shows the current
 * address and enables the commit button only while the input holds non-blank text. On commit it
 * checks the scheme prefix and trailing slash, clears cached run data and the study store, saves
 * the address under the "link" key and updates the in-memory host. A title-bar reset button
 * refills the input with a default address, and back just closes the screen.
 */
package com.solmerel.edc.modules.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnevan.library.AppConfig;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;
import com.galnevan.library.data.db.StudyManager;
import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;

import sydelio.crabyter.view.title.UniteTitle;

public class ChangeApiActivity extends AppCompatActivity implements TextWatcher {

    @BindView(R.id.title)
    UniteTitle title;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.current)
    TextView current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_api);
        // Binding must happen before initView and initTitle, because both touch the bound fields
        // and would hit null views otherwise.
        ButterKnife.bind(this);
        initView();
        initTitle();
    }

    private void initView() {
        content.addTextChangedListener(this);
        current.setText("当前地址: " + AppConfig.HOST_URL);
    }

    private void initTitle() {
        title.setTitleName("配置API地址");
        title.setRightButton("重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires afterTextChanged, which enables the commit button;
                // nothing is saved until commit is pressed.
                content.setText("http://oldstory.service.example/api/");
            }
        });
        title.setBackListener(-1, v -> finish());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed here, so input of only spaces keeps the button disabled; commit
        // itself checks the untrimmed text.
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            commit.setEnabled(false);
        } else {
            commit.setEnabled(true);
        }
    }

    @OnClick(R.id.commit)
    public void commit() {
        String api = content.getText().toString();
        if (TextUtils.isEmpty(api)) {
            ToastUtil.show("请输入api地址");
            return;
        }
        if (!api.startsWith("http://") && !api.startsWith("https://")) {
            ToastUtil.show("API前缀必须为 http:// 或者 https://");
            return;
        }
        if(!api.endsWith("/")){
            ToastUtil.show("API结尾必须为 /");
            return;
        }
        //清除缓存
        RunDataIns.INS.getIns().clearCache();
        // Cached run data and study records were loaded through the old address, so both are
        // cleared before the new one is stored.
        StudyManager.getInstance().clear();
        //保存
        SharedUtil.getIns().putString("link", api);
        // The address is written to preferences and also set on AppConfig, so the running process
        // uses it at once without rereading preferences.
        AppConfig.HOST_URL = api;
        ToastUtil.show("保存成功");
        finish();
    }
}
