/*
 * Shows a statement dialog over the splash layout, with this activity as the dialog's
 * TvClickListener. It fills the dialog's content text with STATEMENT. The two bracketed names in
 * it become tappable spans that open H5Activity with the matching AppConfig page and title. The
 * dialog's buttons come back as exitApp or enterApp.
 */
package com.solmerel.edc.modules.statement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galnevan.library.AppConfig;
import com.galnevan.library.BaseActivity;
import com.galnevan.library.cache.SharedUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.SplashActivity;

/**
 * First-start statement over the splash picture. Agreeing stores "is_first" = true (kept across
 * logouts by SharedUtil.clearData) and restarts the splash, which then takes its normal route;
 * disagreeing leaves the app. The agreement and policy names in the text open the pages.
 */
public class StatementActivity extends BaseActivity implements StatementDialog.TvClickListener {

    private static final String AGREEMENT = "《用户协议》";
    private static final String POLICY = "《隐私政策》";
    /**
     * AGREEMENT and POLICY must appear in this text exactly. setLink finds them with indexOf, and
     * a missing part gives a start of -1, which setSpan rejects with an exception.
     */
    private static final String STATEMENT = "欢迎使用！我们非常重视您的个人信息和隐私保护。在您使用前，请仔细阅读"
            + AGREEMENT + "和" + POLICY + "，我们将严格按照经您同意的条款使用您的个人信息。"
            + "如您同意，请点击“同意”开始使用我们的服务。";

    private StatementDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mDialog = new StatementDialog(this);
        mDialog.setTvClickListener(this);
        mDialog.show();
        // The dialog's views exist once it is shown.
        TextView content = mDialog.findViewById(R.id.tv_statement_content);
        // The view is null when the dialog's layout has no such id, and the dialog then keeps its
        // layout's own text.
        if (content != null) {
            content.setText(buildStatement());
            // LinkMovementMethod is what passes taps on to the ClickableSpans. Without it the
            // links are drawn but do nothing.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private SpannableString buildStatement() {
        SpannableString text = new SpannableString(STATEMENT);
        setLink(text, AGREEMENT, AppConfig.UserAgreement, "用户协议");
        setLink(text, POLICY, AppConfig.PrivacyPolicy, "隐私政策");
        return text;
    }

    private void setLink(SpannableString text, String part, String url, String title) {
        // indexOf returns the first occurrence, which is safe to use here because the span text
        // was built from STATEMENT and so has the same offsets.
        int start = STATEMENT.indexOf(part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(StatementActivity.this, H5Activity.class);
                intent.putExtra("bnRelationUrl", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours the link text and drops the default underline that ClickableSpan would
                // otherwise draw.
                ds.setColor(getResources().getColor(R.color.text_blue));
                ds.setUnderlineText(false);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void exitApp() {
        finish();
    }

    @Override
    public void enterApp() {
        // The flag is written before the splash starts, so the new splash already sees it.
        SharedUtil.getIns().putBoolean("is_first", true);
        startActivity(new Intent(this, SplashActivity.class));
        // With no transition, the splash replaces this screen on the same backdrop picture without
        // a visible change.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity it belongs to.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
