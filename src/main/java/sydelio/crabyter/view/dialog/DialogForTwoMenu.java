/*
 * Bottom-anchored dialog with two menu entries and a cancel entry, all dispatched by one onClick
 * according to the view id. An entry runs its listener, if any, and then dismisses. The cancel
 * entry and the back key dismiss and then call the MenuCancelListener. The setters skip null text,
 * null listeners, a zero colour and a zero size, leaving the layout's values.
 */
package sydelio.crabyter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import sydelio.crabyter.view.R;

public class DialogForTwoMenu extends Dialog implements View.OnClickListener  {
	private TextView mFirstMenu;
	private View.OnClickListener mFirstMenuClickListener;
	private TextView mSecondMenu;
	private View.OnClickListener mSecondMenuClickListener;
	private TextView mCancel;
	
	private MenuCancelListener cancelListener;
	
	public DialogForTwoMenu(Context context, int theme) {
		super(context, theme);
		init();
	}

	public DialogForTwoMenu(Context context) {
		super(context, R.style.AnimationUpEnterDownExitDialog);
		init();
	}


	private void init() {
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.setContentView(R.layout.sheet_dialog_for_two);
		
		mFirstMenu = (TextView)findViewById(R.id.firstMenu);
		mFirstMenu.setOnClickListener(this);
		mSecondMenu = (TextView)findViewById(R.id.secondMenu);
		mSecondMenu.setOnClickListener(this);
		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		// Closing by an outside tap does not call onCancle.
		this.setCanceledOnTouchOutside(true);
	}

	public void setFirstMenuText(String menuText) {
		if(menuText != null)
			mFirstMenu.setText(menuText);
	}

	public void setFirstMenuClick(View.OnClickListener listener) {
		// Null is ignored, so this cannot clear a listener set earlier.
		if(listener != null)
			mFirstMenuClickListener = listener;
	}
	
	public void setFirstMenuTextColor(int color) {
		// Zero is treated as unset, so transparent black (0x00000000) cannot be set here.
		if(color != 0)
			mFirstMenu.setTextColor(color);
	}
	
	public void setFirstMenuTextSize(float size) {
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
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.firstMenu) {
			if(mFirstMenuClickListener != null){
				mFirstMenuClickListener.onClick(v);
			}
			// Dismissal comes after the listener, so the listener still runs while the dialog is
			// showing.
			dismiss();
		} else if (id == R.id.secondMenu) {
			if(mSecondMenuClickListener != null){
				mSecondMenuClickListener.onClick(v);
			}
			dismiss(); 
		} else if (id == R.id.cancel) {
			// Here the dialog is dismissed before the cancel callback, the reverse of the menu
			// entries.
			dismiss();
			if(cancelListener != null){
				cancelListener.onCancle();
			}
		} else {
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
		super.onKeyDown(keyCode, event);
		// super.onKeyDown has already run; the method returns false whatever the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			if (cancelListener != null) {
				cancelListener.onCancle();
			}
		}
		return false;
	}

}
