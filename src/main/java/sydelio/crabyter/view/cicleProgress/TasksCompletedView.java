/*
 * Draws a circular progress indicator: a filled disc, a ring around it split into a progress arc
 * and a background arc, and an optional centred label. Sizes and colours are read once from XML
 * attributes in the constructor. initAttrs runs first because initVariable builds the paints from
 * the values it reads. setProgress and setSelected request a redraw. setText, setShowText and
 * setTextColor only store values, which appear at the next onDraw.
 */
package sydelio.crabyter.view.cicleProgress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import sydelio.crabyter.view.R;

public class TasksCompletedView extends View {
	/**
	 * Centre of the view, recomputed from the current size at the start of every onDraw.
	 */
	private int mXCenter;
	private int mYCenter;
	// 半径
	private float mRadius;
	// 圆环的宽度
	private float mStrokeWidth;
	// 圆环半径
	private float mRingRadius;
	// 文字画笔
	private Paint mTextPaint;	
	/**
	 * Label height from the font metrics, fixed at construction; onDraw moves the baseline down by
	 * a quarter of it to bring the text near the vertical centre.
	 */
	private float mTxtHeight;
	private float mTxtWidth;
	// 圆点颜色
	private int mCircleColor;
	private Paint mCirclePaint;	
	// 进度圈颜色
	private int mRingColor;
	private Paint mRingPaint;
	private Paint mRingBgPaint;
	// 进度圈背景颜色
	private int mRingBgColor;
	private int mCircleSelectColor;
	private Paint mRingSelectBgPaint;
	//总进度
	private int mTotalProgress = 100;
	//当前进度
	private int mProgress;
	/**
	 * Custom label; when it is null or empty, onDraw shows the progress as a percentage instead.
	 */
	private String text;
	private boolean isSelected;
	private boolean showText = true;
	
	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttrs(context, attrs);	
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// Unset attributes fall back to raw pixel defaults: radius 80, stroke 10, and opaque white
		// for every colour.
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0); 
		mRadius = typeArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
		mStrokeWidth = typeArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
		mCircleColor = typeArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
		mRingColor = typeArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
		mRingBgColor = typeArray.getColor(R.styleable.TasksCompletedView_ringBgColor, 0xFFFFFFFF);
		mCircleSelectColor = typeArray.getColor(R.styleable.TasksCompletedView_selectColor, 0xFFFFFFFF);
		typeArray.recycle();
		// A stroke is drawn centred on its path, so placing the path half a stroke outside the
		// disc makes the ring's inner edge meet the disc's edge; radius 80 and stroke 10 give a
		// ring radius of 85, spanning 80 to 90.
		mRingRadius = mRadius + mStrokeWidth / 2;
	}
	
	private void initVariable() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);
		
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		
		mRingBgPaint = new Paint();
		mRingBgPaint.setAntiAlias(true);
		mRingBgPaint.setColor(mRingBgColor);
		mRingBgPaint.setStyle(Paint.Style.STROKE);
		mRingBgPaint.setStrokeWidth(mStrokeWidth);
		
		mRingSelectBgPaint = new Paint();
		mRingSelectBgPaint.setAntiAlias(true);
		mRingSelectBgPaint.setColor(mCircleSelectColor);
		mRingSelectBgPaint.setStyle(Paint.Style.FILL);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		// Colour, size (32 px) and bold typeface are fixed here, not read from attributes;
		// setTextColor is the only later change to them.
		mTextPaint.setARGB(0xFF,  0x00, 0xa3, 0xf8);
		mTextPaint.setTextSize(32);
		mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		mXCenter = getWidth()/2;
		mYCenter = getHeight()/2;
		
		if (isSelected)
			//绘制圆点背景
			canvas.drawCircle(mXCenter, mYCenter, mRadius, mRingSelectBgPaint);
		else
			//绘制圆点背景
			canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
		
		// Square box of side twice the ring radius, centred on the view, so both arcs trace the
		// same circle.
		RectF oval = new RectF();
		oval.left = (mXCenter - mRingRadius); 
		oval.top = (mYCenter - mRingRadius); 
		oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
		oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
		// Angle -90 is twelve o'clock; the progress arc sweeps clockwise by progress/total of a
		// full turn, so 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, ((float)mProgress/mTotalProgress)*360, false, mRingPaint);
		// The background arc starts where the progress arc ends and covers the rest of the circle,
		// so for 25 of 100 it starts at 0 and sweeps 270 degrees.
		canvas.drawArc(oval, ((float)mProgress/mTotalProgress)*360 - 90, 360-((float)mProgress/mTotalProgress)*360, false, mRingBgPaint);

		if (showText) {
			String countText = mProgress + "%";
			if (TextUtils.isEmpty(text))
			{
				mTxtWidth = mTextPaint.measureText(countText, 0, countText.length());
				// Width is measured on each draw so the label stays horizontally centred whatever
				// its length.
				canvas.drawText(countText, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
			}
			else
			{
				mTxtWidth = mTextPaint.measureText(text, 0, text.length());
				canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
			}
		}
	}

	public void setShowText(boolean showText)
	{
		this.showText = showText;
	}
	
	/**
	 * postInvalidate lets this be called from a non-UI thread; the value is not checked against
	 * the total of 100.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}
	
	public int getProgress() {
		return mProgress;
	}
	
	public void setText(String str)
	{
		this.text = str;
	}
	
	public String getText()
	{
		// Returns an empty string rather than null when no label was set.
		return text == null ? "" : text;
	}
	
	public void setTextColor()
	{
		mTextPaint.setColor(getResources().getColor(android.R.color.black));
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.isSelected = selected;
		postInvalidate();
	}
}
