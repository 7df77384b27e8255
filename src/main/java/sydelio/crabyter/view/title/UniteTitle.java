/*
 * A title bar that inflates layout_unite_title into itself. It has a back button on the left, a
 * title, a right button that shows either text or an icon, a second right icon and a bottom
 * divider line. Each setter changes one of these child views. Back and right become visible when a
 * listener or right text is given. Text and icon on the right replace each other through
 * showRightText and setRightButton(int).
 */
package sydelio.crabyter.view.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sydelio.crabyter.view.R;

/**
 * 统一标题栏：左侧返回（图标+文字），中间标题，右侧文字/图标按钮和第二个图标按钮，底部分割线。
 * 返回和右侧按钮默认隐藏，设置监听后显示；点击只调用监听，不会自行关闭界面。
 * 布局中可用 app:ut_titleName / app:ut_rightText 设置标题和右侧文字。
 */
public class UniteTitle extends RelativeLayout {

    /**
     * 使用默认返回图标
     */
    public static final int DEFAULT_ICON = -1;

    private LinearLayout mBackLayout;
    private ImageView mBackIcon;
    private TextView mBackText;
    private TextView mTitleName;
    private LinearLayout mRightLayout;
    private ImageView mRightIcon;
    private ImageView mRightIcon2;
    private TextView mRightText;
    private View mLine;

    public UniteTitle(Context context) {
        this(context, null);
    }

    public UniteTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniteTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Any height spec other than EXACTLY, such as wrap_content, is replaced by an exact 48dp; for
     * example, 144px at density 3.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height (wrap_content) the bar keeps the standard 48dp.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (48 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context, AttributeSet attrs) {
        // White is applied only when the layout gives no background, so a background set in XML is
        // kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Inflating with attachToRoot true adds the layout's views directly under this
        // RelativeLayout. The findViewById calls below depend on it.
        LayoutInflater.from(context).inflate(R.layout.layout_unite_title, this, true);
        mBackLayout = (LinearLayout) findViewById(R.id.ut_back);
        mBackIcon = (ImageView) findViewById(R.id.ut_back_icon);
        mBackText = (TextView) findViewById(R.id.ut_back_text);
        mTitleName = (TextView) findViewById(R.id.ut_title_name);
        mRightLayout = (LinearLayout) findViewById(R.id.ut_right);
        mRightIcon = (ImageView) findViewById(R.id.ut_right_icon);
        mRightIcon2 = (ImageView) findViewById(R.id.ut_right_icon2);
        mRightText = (TextView) findViewById(R.id.ut_right_text);
        mLine = findViewById(R.id.ut_line);

        if (attrs != null) {
            // The attributes are read before recycle(), and only non-null values change the bar. A
            // title or right text left out of the XML keeps the inflated layout's defaults.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniteTitle);
            String titleName = a.getString(R.styleable.UniteTitle_ut_titleName);
            String rightText = a.getString(R.styleable.UniteTitle_ut_rightText);
            a.recycle();
            if (titleName != null) {
                setTitleName(titleName);
            }
            if (rightText != null) {
                // Right text from XML makes the right area visible, but it has no listener until
                // setRightButton or setRightListener is called.
                showRightText(rightText);
                showRight();
            }
        }
    }

    /**
     * 标题
     */
    public void setTitleName(String titleName) {
        mTitleName.setText(titleName);
    }

    /**
     * 返回按钮
     *
     * @param iconRes  图标，-1 为默认返回图标
     * @param listener 点击监听
     */
    public void setBackListener(int iconRes, OnClickListener listener) {
        // DEFAULT_ICON (-1) keeps the icon from the layout; any other value replaces it with that
        // resource.
        if (iconRes != DEFAULT_ICON) {
            mBackIcon.setImageResource(iconRes);
        }
        mBackLayout.setOnClickListener(listener);
        mBackLayout.setVisibility(VISIBLE);
    }

    /**
     * 返回按钮，图标旁显示文字
     */
    public void setBackListener(int iconRes, String text, OnClickListener listener) {
        mBackText.setText(text);
        // Null or empty text hides the label, so only the icon shows.
        mBackText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        setBackListener(iconRes, listener);
    }

    /**
     * 默认图标的返回按钮，图标旁显示文字
     */
    public void setBackListener(String text, OnClickListener listener) {
        setBackListener(DEFAULT_ICON, text, listener);
    }

    /**
     * 默认图标的返回按钮
     */
    public void setBackOnClickListener(OnClickListener listener) {
        setBackListener(DEFAULT_ICON, listener);
    }

    /**
     * 右侧文字按钮
     */
    public void setRightButton(String text, OnClickListener listener) {
        // The text replaces any right icon, and the listener is set on the whole right area, not
        // on the text view.
        showRightText(text);
        mRightLayout.setOnClickListener(listener);
        showRight();
    }

    /**
     * 右侧图标按钮
     */
    public void setRightButton(int iconRes, OnClickListener listener) {
        setRightButton(iconRes);
        mRightLayout.setOnClickListener(listener);
        showRight();
    }

    /**
     * 更换右侧图标（监听和显示状态不变）
     */
    public void setRightButton(int iconRes) {
        // This overload swaps the icon and hides the right text, but does not change the right
        // area's visibility or listener.
        mRightIcon.setImageResource(iconRes);
        mRightIcon.setVisibility(VISIBLE);
        mRightText.setVisibility(GONE);
    }

    /**
     * 右侧第二个图标按钮（位于右侧按钮左边）
     */
    public void setRightButton2(int iconRes, OnClickListener listener) {
        // The second icon has its own listener, separate from the listener on the right area.
        // Calling showRight() also makes the right area visible.
        mRightIcon2.setImageResource(iconRes);
        mRightIcon2.setOnClickListener(listener);
        mRightIcon2.setVisibility(VISIBLE);
        showRight();
    }

    /**
     * 右侧按钮的点击监听
     */
    public void setRightListener(OnClickListener listener) {
        // The right area's visibility is not changed, so a hidden right area stays hidden.
        mRightLayout.setOnClickListener(listener);
    }

    /**
     * 右侧文字（显示状态不变）
     */
    public void setRightStr(int resId) {
        // The id is resolved as a string resource, and the text replaces the right icon.
        showRightText(getContext().getString(resId));
    }

    /**
     * Showing text hides the right icon. Right text and right icon are never visible together
     * through these methods.
     */
    private void showRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRightIcon.setVisibility(GONE);
    }

    public void hideRight() {
        // Hides the whole right area, both the text and the icons it contains. Its listeners are
        // kept for when showRight() is called.
        mRightLayout.setVisibility(GONE);
    }

    public void showRight() {
        mRightLayout.setVisibility(VISIBLE);
    }

    /**
     * 底部分割线
     */
    public void setLineVisible(boolean visible) {
        mLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
