/*
 * Bottom-anchored dialog with one menu entry and a cancel entry, both handled by this class's
 * onClick. The entry runs the caller's listener and then closes. Cancel and the back key close
 * first and then notify the MenuCancelListener.
 */
package sydelio.crabyter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import sydelio.crabyter.view.R;

public class DialogForOneMenu extends Dialog implements View.OnClickListener {
	private TextView mFirstMenu;
	private View.OnClickListener mFirstMenuClickListener;
	private TextView mCancel;
	private MenuCancelListener cancelListener;
	
	public DialogForOneMenu(Context context) {
		super(context, R.style.AnimationUpEnterDownExitDialog);
		init();
	}
	
	private void init() {
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.setContentView(R.layout.dialog_menu_one);
		
		mFirstMenu = (TextView) findViewById(R.id.menu_first);
		mFirstMenu.setOnClickListener(this);
		mCancel = (TextView) findViewById(R.id.menu_cancel);
		mCancel.setOnClickListener(this);
		// Tapping outside also closes the dialog, but that path never reaches onCancle.
		this.setCanceledOnTouchOutside(true);
	}
	
	public void setFirstMenuText(String menuText) {
		mFirstMenu.setText(menuText);
	}
	
	public void setFirstMenuClick(View.OnClickListener listener) {
		// A null listener is ignored, so a listener set earlier stays in place.
		if(listener != null)
			mFirstMenuClickListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_first) {
			if(mFirstMenuClickListener != null){
				mFirstMenuClickListener.onClick(v);
			}
			// Dismissal follows the listener, so the listener runs while the dialog is still
			// showing.
			dismiss(); 
		} else if (v.getId() == R.id.menu_cancel) {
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
		// The base handler runs before the back-key handling, and false is returned even after
		// dismissing.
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
