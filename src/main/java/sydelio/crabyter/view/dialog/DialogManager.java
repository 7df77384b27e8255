/*
 * Lazily created singleton that builds, fills and shows the one-, two- and three-entry bottom menu
 * dialogs for an Activity. Each call creates a new dialog, sets its texts and listeners, shows it,
 * and then stretches its window to the display width. The two- and three-entry sheets also set the
 * background dim to half. The width change comes after show() and is applied through setAttributes
 * on the dialog's window.
 */
package sydelio.crabyter.view.dialog;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogManager
{  
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile DialogManager dialogManager = null;
    
    private DialogManager( )
    {
    }
    
    public static DialogManager getInstance( )
    {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if ( dialogManager == null ) {
            synchronized ( DialogManager.class ) {
                if ( dialogManager == null ) {
                    dialogManager = new DialogManager( );
                }
            }
        }
        return dialogManager;
    }
    
    /**
     * Keeps the layout's own menu text; only the click listener is set.
     */
    public void showMenuOne(Activity com, View.OnClickListener listener1) {
		DialogForOneMenu dialog = new DialogForOneMenu(com);
		dialog.setFirstMenuClick(listener1);
		dialog.show();
        
        Display disp = com.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width in pixels, so the bottom sheet spans the screen.
        lp.width = disp.getWidth();
        
        dialog.getWindow().setAttributes(lp);
	}
    
    public void showMenuOne(Activity com, String menuOneText, View.OnClickListener listener1) {
		DialogForOneMenu dialog = new DialogForOneMenu(com);
		dialog.setFirstMenuText(menuOneText);
		dialog.setFirstMenuClick(listener1);
		dialog.show();
        
        Display disp = com.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = disp.getWidth();
        
        dialog.getWindow().setAttributes(lp);
	}
    
    public void showSheetMenu(Activity com, String menuOneText, View.OnClickListener listener1, String menuTwoText, View.OnClickListener listener2) {
    	DialogForTwoMenu sheetDialog = new DialogForTwoMenu(com);
		sheetDialog.setFirstMenuText(menuOneText);
		sheetDialog.setFirstMenuClick(listener1);
		sheetDialog.setSecondMenuText(menuTwoText);
		sheetDialog.setSecondMenuClick(listener2);
		sheetDialog.show();
        
        Display disp = com.getWindowManager().getDefaultDisplay();
        Window window = sheetDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = disp.getWidth();
        // 0.5 darkens the content behind the sheet by half; the one-entry menus leave the theme's
        // dim amount.
        lp.dimAmount = 0.5f;
        
        sheetDialog.getWindow().setAttributes(lp);
	}
    
    public void showThreeSheetMenu(Activity com, String menuOneText, View.OnClickListener listener1, String menuTwoText, View.OnClickListener listener2, String menuThreeText, View.OnClickListener listener3) {
    	DialogForThreeMenu sheetDialog = new DialogForThreeMenu(com);
		sheetDialog.setFirstMenuText(menuOneText);
		sheetDialog.setFirstMenuClick(listener1);
		sheetDialog.setSecondMenuText(menuTwoText);
		sheetDialog.setSecondMenuClick(listener2);
		sheetDialog.setThreeMenuText(menuThreeText);
		sheetDialog.setThreeMenuClick(listener3);
		sheetDialog.show();
        
        Display disp = com.getWindowManager().getDefaultDisplay();
        Window window = sheetDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = disp.getWidth();
        lp.dimAmount = 0.5f;
        
        sheetDialog.getWindow().setAttributes(lp);
	}
}
