/*
 * Builds a popup holding one horizontal row of icon-over-label actions, placed centred above an
 * anchor view. Actions are added with addAction, an optional pointer image below the row is set
 * with withIndicator, and show() measures the content and places the PopupWindow. Tapping an
 * action closes the popup before running its Callback. Touches outside the popup close it without
 * running any action.
 */
package sydelio.crabyter.view.bubbleactions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在某个 View 上方弹出的一排操作（图标+文字），点击后关闭并执行对应 Callback。
 * 用法：BubbleActions.on(view).addAction(...).withIndicator(res).show()
 */
public class BubbleActions {

    private final View anchor;
    private final Context context;
    private final LinearLayout actionRow;
    private int indicatorRes = 0;
    private PopupWindow popupWindow;

    /**
     * The row gets a rounded, nearly opaque white background with a 1px light gray border and 6dp
     * padding. Actions are added to this row before show() wraps it.
     */
    private BubbleActions(View anchor) {
        this.anchor = anchor;
        this.context = anchor.getContext();
        actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(6);
        actionRow.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xF0FFFFFF);
        background.setCornerRadius(dp(8));
        background.setStroke(1, 0xFFE5E5E5);
        actionRow.setBackground(background);
    }

    public static BubbleActions on(View view) {
        return new BubbleActions(view);
    }

    /**
     * Each action is a vertical cell: a 32dp square icon over a 12sp dark gray label. Its click
     * first dismisses the popup and then runs the callback, which may be null. Actions appear left
     * to right in the order they are added.
     */
    public BubbleActions addAction(CharSequence text, int iconRes, final Callback callback) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int padding = dp(8);
        item.setPadding(padding, padding / 2, padding, padding / 2);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        item.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));

        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(0xFF333333);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        item.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.doAction();
                }
            }
        });
        actionRow.addView(item);
        return this;
    }

    /**
     * 操作栏下方指向 View 的指示图
     */
    public BubbleActions withIndicator(int drawableRes) {
        // A value of 0 means no indicator, because show() adds the image only when the value is
        // non-zero.
        indicatorRes = drawableRes;
        return this;
    }

    public void show() {
        // Nothing is shown when there are no actions, or when the anchor has no window token
        // because it is not attached to a window yet. Calling show() before the anchor is laid out
        // has no effect.
        if (actionRow.getChildCount() == 0 || anchor.getWindowToken() == null) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(actionRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (indicatorRes != 0) {
            ImageView indicator = new ImageView(context);
            indicator.setImageResource(indicatorRes);
            content.addView(indicator, new LinearLayout.LayoutParams(dp(16), dp(8)));
        }
        // The content is measured unconstrained, so its natural width and height are known before
        // the popup is placed.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The popup is focusable and touchable outside. Together with the transparent background,
        // a touch outside closes it without any callback.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The popup is centred on the anchor and then clamped to the screen. For example, with the
        // anchor at x=100 and 200 wide, and the popup 300 wide: x = 100 + 100 - 150 = 50. With the
        // anchor at x=0, the result of -50 is clamped to 0.
        int x = location[0] + anchor.getWidth() / 2 - width / 2;
        x = Math.max(0, Math.min(x, screenWidth - width));
        // The popup sits directly above the anchor. If that would start above the top of the
        // screen, it goes just below the anchor instead, with the indicator still under the row.
        int y = location[1] - height;
        if (y < 0) {
            // 上方放不下时显示在下方
            y = location[1] + anchor.getHeight();
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * dp values are converted with the display density and truncated to int; for example, 6dp at
     * density 1.5 gives 9px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
