/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus, is
 * enabled and holds text. A tap released over that icon empties the text. Focus changes and text
 * changes both go through updateIcon, so the icon follows those three conditions.
 */
package sydelio.crabyter.view.clearEditText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带清除图标的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private Drawable mClearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable set in the layout is used as the clear icon; otherwise a system icon is
        // used. It is sized to 1.2 times the text size, for example 48px for 40px text.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // The view registers itself as its own focus listener. A View keeps only one such
        // listener, so another listener set later replaces this one and the icon stops following
        // focus.
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap is checked only on release, while the icon is showing and the view is enabled.
        // Other touches go to the normal EditText handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null && isEnabled()) {
            int right = getWidth() - getPaddingRight();
            // The tap counts as on the icon when x lies between the icon's left edge and the
            // view's right edge. For example, with width 500, right padding 20 and a 48px icon, x
            // must be between 432 and 500. The vertical position is not checked.
            boolean touchIcon = event.getX() > right - mClearDrawable.getBounds().width()
                    && event.getX() < getWidth();
            if (touchIcon) {
                // Clearing the text triggers onTextChanged, which hides the icon. Returning true
                // stops the release from also moving the cursor.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        updateIcon();
    }

    private void updateIcon() {
        setClearIconVisible(hasFocus && isEnabled() && length() > 0);
    }

    /**
     * 显示/隐藏清除图标
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right drawable is replaced; the left, top and bottom drawables are kept. Hiding
        // the icon makes getCompoundDrawables()[2] null, and onTouchEvent uses that to tell the
        // icon is gone.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 构造过程中 setText 也会回调，此时图标尚未初始化
        if (mClearDrawable != null) {
            updateIcon();
        }
    }
}
