/*
 * Bottom-anchored dialog offering three menu entries and a cancel entry, all handled by this
 * class's onClick according to the view id. Each entry calls its own listener, if set, and then
 * dismisses. Cancel and the back key dismiss first and then call the MenuCancelListener. The
 * setters skip null text, null listeners, a zero colour and a zero size, so those keep the
 * layout's values.
 */
package sydelio.crabyter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import sydelio.crabyter.view.R;

public class DialogForThreeMenu extends Dialog implements View.OnClickListener  {
	private TextView mFirstMenu;
	private View.OnClickListener mFirstMenuClickListener;
	private TextView mSecondMenu;
	private View.OnClickListener mSecondMenuClickListener;
	private TextView mThreeMenu;
	private View.OnClickListener mThreeMenuClickListener;
	private TextView mCancel;
	
	private MenuCancelListener cancelListener;
	
	/**
	 * Both constructors call init, which sets the gravity and content view on the dialog's window
	 * after super has built it.
	 */
	public DialogForThreeMenu(Context context, int theme) {
		super(context, theme);
		init();
	}

	public DialogForThreeMenu(Context context) {
		super(context, R.style.AnimationUpEnterDownExitDialog);
		init();
	}

	private void init() {
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.setContentView(R.layout.sheet_dialog_for_three);
		
		mFirstMenu = (TextView)findViewById(R.id.firstMenu);
		mFirstMenu.setOnClickListener(this);
		mSecondMenu = (TextView)findViewById(R.id.secondMenu);
		mSecondMenu.setOnClickListener(this);
		mThreeMenu = (TextView)findViewById(R.id.threeMenu);
		mThreeMenu.setOnClickListener(this);
		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		// Outside taps close the dialog without reaching onCancle, since only the cancel entry and
		// the back key call it.
		this.setCanceledOnTouchOutside(true);
	}

	public void setFirstMenuText(String menuText) {
		if(menuText != null)
			mFirstMenu.setText(menuText);
	}

	public void setFirstMenuClick(View.OnClickListener listener) {
		if(listener != null)
			mFirstMenuClickListener = listener;
	}
	
	public void setFirstMenuTextColor(int color) {
		// Zero counts as unset, so fully transparent black (0x00000000) cannot be applied through
		// this method.
		if(color != 0)
			mFirstMenu.setTextColor(color);
	}
	
	public void setFirstMenuTextSize(float size) {
		// A size of zero keeps the layout's size; TextView.setTextSize reads the value as scaled
		// pixels.
		if(size != 0)
			mFirstMenu.setTextSize(size);
	}
	
	public void setSecondMenuText(String menuText) {
		if(menuText != null)
			mSecondMenu.setText(menuText);
	}

	public void setSecondMenuClick(View.OnClickListener listener) {
		if(listener != null)
			mSecondMenuClickListener = listener;
	}
	
	public void setSecondMenuTextColor(int color) {
		if(color != 0)
			mSecondMenu.setTextColor(color);
	}
	
	public void setSecondMenuTextSize(float size) {
		if(size != 0)
			mSecondMenu.setTextSize(size);
	}
	public void setThreeMenuText(String menuText) {
		if(menuText != null)
			mThreeMenu.setText(menuText);
	}

	public void setThreeMenuClick(View.OnClickListener listener) {
		if(listener != null)
			mThreeMenuClickListener = listener;
	}
	
	public void setThreeMenuTextColor(int color) {
		if(color != 0)
			mThreeMenu.setTextColor(color);
	}
	
	public void setThreeMenuTextSize(float size) {
		if(size != 0)
			mThreeMenu.setTextSize(size);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.firstMenu) {
			if(mFirstMenuClickListener != null){
				mFirstMenuClickListener.onClick(v);
			}
			dismiss();
		} else if (id == R.id.secondMenu) {
			if(mSecondMenuClickListener != null){
				mSecondMenuClickListener.onClick(v);
			}
			dismiss(); 
		} else if (id == R.id.threeMenu) {
			if(mThreeMenuClickListener != null){
				mThreeMenuClickListener.onClick(v);
			}
			dismiss();
		} else if (id == R.id.cancel) {
			// Cancel dismisses before its callback, the reverse order of the menu entries.
			dismiss();
			if(cancelListener != null){
				cancelListener.onCancle();
			}
		} else {
			// A click from a view with no matching id only closes the dialog, with no callback.
			dismiss();
		}
	}
	
	/**
	 * 外部取消按钮的接口
	 */
	public interface MenuCancelListener {
		public void onCancle();
	}

	/**
	 * 设置外部接口
	 */
	public void setOnMenuCancelListener(MenuCancelListener listener) {
		cancelListener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first; after dismissing on back, false is still returned.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			if (cancelListener != null) {
				cancelListener.onCancle();
			}
		}
		return false;
	}

}
