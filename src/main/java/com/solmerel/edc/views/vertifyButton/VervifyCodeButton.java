/*
 * A text button that requests an SMS verification code for the phone number in a linked EditText,
 * then counts down before it can be used again. getVertifyCode must be called first: it links the
 * field and the listener, and enables the button only while the text is 11 characters long. A
 * click checks the number's format and calls TaskUser.getMobileCode. When the reply's callResult
 * is 1, it starts a one-second Timer whose ticks reach the UI through the Handler.
 */
package com.solmerel.edc.views.vertifyButton;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevan.library.toast.ToastUtil;
import com.solmerel.edc.R;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskUser;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class VervifyCodeButton extends TextView implements View.OnClickListener {
    private EditText telNum;
    private VertifyListener listener;
    /**
     * countDown equal to MaxCount means no countdown is running; onClick relies on this to refuse
     * taps during a countdown.
     */
    private int countDown = 60;
    private int MaxCount = 60;
    private static final int RESET = 1;
    private static final int START = 2;

    private Timer timer;
    private MyTask task;

    /**
     * The Handler uses the looper of the thread that builds the view, normally the UI thread, so
     * ticks from the Timer's background thread change text and state here.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) { // 定义一个Handler，用于处理计时线程与UI间通讯
            switch (msg.what) {
                case RESET:
                    VervifyCodeButton.this.setEnabled(true);
                    VervifyCodeButton.this.setSelected(false);
                    VervifyCodeButton.this.setText("获取手机验证码");
                    break;
                case START:
                    VervifyCodeButton.this.setSelected(true);
                    VervifyCodeButton.this.setEnabled(false);
                    VervifyCodeButton.this.setText("重新获取(" + countDown + ")");
                    break;
            }
        }
    };
    /**
     * Passed unchanged to getMobileCode; setIsRegist changes it before a click.
     */
    boolean isRegist = true;

    public VervifyCodeButton(Context context) {
        super(context);
        this.setText("获取验证码");
        this.setOnClickListener(this);
        this.setEnabled(false);

    }

    public VervifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setText("获取验证码");
        this.setOnClickListener(this);
        this.setEnabled(false);

    }


    public void getVertifyCode(EditText telNum, VertifyListener listener) {
        this.telNum = telNum;
        this.listener = listener;
        textChangedListener();
    }

    private void textChangedListener() {
        telNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked here; the digit pattern is checked on click by
                // isMobile.
                VervifyCodeButton.this.setEnabled(editable.length() == 11);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (listener != null && telNum != null && countDown == MaxCount) {
            // Disabled before the request so a second tap cannot send another; the request's error
            // reply and any reply other than 1 enable it again.
            VervifyCodeButton.this.setEnabled(false);
            getCodeRequest(telNum, listener);
        }
    }

    /**
     * The number must be exactly 11 digits, start with 1 and have 3 to 9 as its second digit; a
     * second digit of 2 fails.
     */
    public static boolean isMobile(String mobiles) {
        Pattern p = Pattern
                .compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    private void getCodeRequest(EditText telNum, final VertifyListener listener) {
        // onPrepare runs before validation, so it is called even when the format check then
        // reports an error; in that case the button stays disabled until the text changes again.
        listener.onPrepare();
        String tel = telNum.getText().toString().trim();
        if (!isMobile(tel)) {
            listener.onError("手机号码格式错误");
            return;
        }
        TaskUser.getInstance().getMobileCode(isRegist, tel, new MCallBack<BaseResult>() {
            @Override
            public void onResponse(BaseResult response, int id) {
                listener.onSuccess(response);
                if (response.getCallResult() == 1) {
                    ToastUtil.show(R.string.tip_send_code_success);
                    timer = new Timer();
                    task = new MyTask();
                    // Ticks start at once and then repeat every 1000 ms; each tick lowers
                    // countDown, so the first one shows 59.
                    timer.schedule(task, 0, 1000);
                } else {
                    VervifyCodeButton.this.setEnabled(true);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError(e.getMessage());
                VervifyCodeButton.this.setEnabled(true);

            }
        });


    }

    public void setIsRegist(boolean isRegist) {
        this.isRegist = isRegist;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // When the view leaves the window during a countdown, the timer is stopped and pending
        // messages are dropped. The count then returns to 60 and RESET is queued.
        Timer t = timer;
        if (t != null) {
            t.cancel();
            t.purge();
            timer = null;
            handler.removeCallbacksAndMessages(null);
            countDown = MaxCount;
            handler.sendEmptyMessage(RESET);
        }
    }


    public interface VertifyListener {
        void onPrepare();

        void onSuccess(BaseResult baseResult);

        void onError(String error);
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            countDown--;
            handler.sendEmptyMessage(START);
            // On the 61st tick countDown reaches -1. The timer stops, RESET re-enables the button,
            // and the count returns to MaxCount so clicks are accepted again.
            if (countDown < 0) {
                timer.cancel();
                timer.purge();
                timer = null;
                handler.sendEmptyMessage(RESET);
                countDown = MaxCount;
            }
        }
    }
}
