/*
 * Builds and shows a Dialog with an optional title, an optional message and a row or column of
 * text buttons. The buttons come from one optional cancel label and two lists, destructive and
 * others. Each click first closes the dialog and then reports the button's position to the
 * listener. show() creates a new Dialog each time, so the text and button lists fixed in the
 * constructor are laid out again on every showing. Closing with back or by touching outside is
 * allowed only after setCancelable(true), and then the listener is not called.
 */
package sydelio.crabyter.view.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sydelio.crabyter.view.R;

/**
 * 提示对话框：标题、内容和按钮（取消 / 警示 / 其它）。
 * 点击按钮关闭对话框并回调 onItemClick(this, position)：警示按钮从 0 开始编号，其它按钮接在其后，
 * 取消按钮为 CANCELPOSITION(-1)。
 */
public class AlertView {

    /**
     * The position passed to the listener for the cancel button. Counted buttons start at 0, so it
     * can never clash with one of them.
     */
    public static final int CANCELPOSITION = -1;

    public enum Style {
        Alert
    }

    private static final int COLOR_CANCEL = 0xFF666666;
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_OTHER = 0xFF1E88E5;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> destructive = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final Style style;
    private final OnAlertItemClickListener onItemClickListener;
    private final int msgGravity;
    /**
     * Defaults to false, so unless setCancelable(true) is called first, the only way to close the
     * dialog is a button or dismiss(). The value is read only when show() builds the dialog.
     */
    private boolean cancelable = false;
    private Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnAlertItemClickListener onItemClickListener) {
        this(title, msg, cancel, destructive, others, context, style, onItemClickListener, Gravity.CENTER);
    }

    /**
     * @param msgGravity 内容文字的 Gravity（0 为靠左上，适合较长的选择说明）
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnAlertItemClickListener onItemClickListener, int msgGravity) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) {
            this.destructive.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            this.others.addAll(Arrays.asList(others));
        }
        this.context = context;
        // A null style falls back to Alert, so the field is never null.
        this.style = style == null ? Style.Alert : style;
        this.onItemClickListener = onItemClickListener;
        this.msgGravity = msgGravity;
    }

    /**
     * 是否可通过返回键/点击外部关闭（不回调）
     */
    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * If a dialog is already showing, the call is ignored instead of stacking a second dialog.
     * Otherwise a fresh Dialog replaces the reference to the old one.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertview);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView titleView = (TextView) dialog.findViewById(R.id.alert_title);
        TextView msgView = (TextView) dialog.findViewById(R.id.alert_msg);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        msgView.setText(msg);
        msgView.setGravity(msgGravity);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.alert_buttons);
        // Cancel counts only when its label is non-null; an empty string still counts and gives a
        // button. For example, one destructive, no others and a cancel gives a total of 2.
        int total = destructive.size() + others.size() + (cancel == null ? 0 : 1);
        // Only exactly two buttons are laid out side by side, each taking half the width. With one
        // button or three or more, they are stacked.
        boolean horizontal = total == 2;
        buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // In the side-by-side layout, cancel comes first, on the left. In the stacked layout, the
        // block after the loops puts it last, at the bottom.
        if (horizontal && cancel != null) {
            addButton(buttons, cancel, COLOR_CANCEL, CANCELPOSITION, true);
        }
        // Positions run through destructive first and then others. For destructive {"Delete"} and
        // others {"Save","Share"}, the positions are Delete 0, Save 1 and Share 2, while cancel
        // always reports -1.
        int position = 0;
        for (String text : destructive) {
            addButton(buttons, text, COLOR_DESTRUCTIVE, position++, horizontal);
        }
        for (String text : others) {
            addButton(buttons, text, COLOR_OTHER, position++, horizontal);
        }
        if (!horizontal && cancel != null) {
            addButton(buttons, cancel, COLOR_CANCEL, CANCELPOSITION, false);
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so only the
            // inflated layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        if (window != null) {
            // The window is 80% of the screen width, for example 864px on a 1080px screen, and
            // tall enough for its content. This sizing is done after dialog.show().
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addButton(LinearLayout parent, String text, int color, final int position, boolean horizontal) {
        // A 1px divider goes before every button except the first. It is a vertical line between
        // buttons in a row and a horizontal line between buttons in a column.
        if (parent.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            parent.addView(line, horizontal
                    ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        // Each button is 48dp high, converted with the screen density; at density 2 that is 96px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        // In a row, width 0 with weight 1 lets the two buttons share the width equally. In a
        // column, each button fills the width.
        LinearLayout.LayoutParams params = horizontal
                ? new LinearLayout.LayoutParams(0, height, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the listener sees isShowing()
                // as false and may call show() or open another dialog.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        parent.addView(button, params);
    }
}
