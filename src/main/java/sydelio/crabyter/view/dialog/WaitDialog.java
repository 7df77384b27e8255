/*
 * Waiting dialog with a tip label, which outside taps cannot close. Only the constructor taking a
 * tip string looks up the label. setTipStr therefore changes the text and returns true only for
 * dialogs built that way, and returns false for the others.
 */
package sydelio.crabyter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import sydelio.crabyter.view.R;

public class WaitDialog extends Dialog
{
    TextView tipView = null;
    
    public WaitDialog(Context context)
    {
        super(context, R.style.Dialog_Legend);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_dialog_wait);
    }
    
    public WaitDialog(Context context, String tipStr)
    {
        super(context, R.style.Dialog_Legend);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_dialog_wait);
        tipView = (TextView)findViewById(R.id.tv_wait_tip);
        tipView.setText(tipStr);
    }
    
    public boolean setTipStr(int id)
    {
        if(tipView != null)
        {
            try {
                tipView.setText(id);
            }catch(Resources.NotFoundException e) {
                e.printStackTrace();
                // An unknown resource id falls back to the default loading text, and the method
                // still returns true.
                tipView.setText(R.string.wait_loading);
            }
            return true;
        }
        return false;
    }
    
    public boolean setTipStr(String str)
    {
        if(tipView != null)
        {
            tipView.setText(str);
            return true;
        }
        return false;
    }
}
