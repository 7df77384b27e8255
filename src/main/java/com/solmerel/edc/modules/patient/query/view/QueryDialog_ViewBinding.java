/*
 * Connects QueryDialog's view fields to the inflated layout by id and forwards the send, close and
 * cancel clicks and the edit box's text changes to the dialog. The constructor fills all nine
 * fields and keeps each wired view so unbind can remove its listener. unbind clears the fields and
 * listeners, and a second call throws.
 */
package com.solmerel.edc.modules.patient.query.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmerel.edc.R;

public class QueryDialog_ViewBinding implements Unbinder {
  private QueryDialog target;

  private View querySendView;

  private TextWatcher queryEditTextWatcher;

  private View queryEditView;

  private View queryCloseView;

  private View cancelView;

  public QueryDialog_ViewBinding(QueryDialog target) {
    // Uses the dialog's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public QueryDialog_ViewBinding(final QueryDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.query_send, "field 'querySend' and method 'onClick'");
    target.querySend = Utils.castView(view, R.id.query_send, "field 'querySend'", TextView.class);
    querySendView = view;
    // The debouncing listener drops repeated clicks that come in quick succession, so one tap
    // sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.query_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.query_sender_name, "field 'senderName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.query_edit, "field 'queryEdit' and method 'onTextChanged'");
    target.queryEdit = Utils.castView(view, R.id.query_edit, "field 'queryEdit'", EditText.class);
    queryEditView = view;
    // Only onTextChanged is forwarded; the before and after callbacks are left empty.
    queryEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(queryEditTextWatcher);
    target.queryStatusTv = Utils.findRequiredViewAsType(source, R.id.query_status, "field 'queryStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.query_close, "field 'queryCloseImg' and method 'onClick'");
    target.queryCloseImg = Utils.castView(view, R.id.query_close, "field 'queryCloseImg'", ImageView.class);
    queryCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.queryHistoryList = Utils.findRequiredViewAsType(source, R.id.query_history_list, "field 'queryHistoryList'", ListView.class);
    target.problemScroll = Utils.findRequiredViewAsType(source, R.id.problem_scroll, "field 'problemScroll'", ScrollView.class);
    target.problemLinearLayout = Utils.findRequiredViewAsType(source, R.id.problem_linear_layout, "field 'problemLinearLayout'", LinearLayout.class);
    // The cancel view has no matching field, so it is kept only for removing its click listener on
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QueryDialog target = this.target;
    // Nulling target first makes any later unbind throw, instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.querySend = null;
    target.tvDialogTitle = null;
    target.senderName = null;
    target.queryEdit = null;
    target.queryStatusTv = null;
    target.queryCloseImg = null;
    target.queryHistoryList = null;
    target.problemScroll = null;
    target.problemLinearLayout = null;

    // Listeners are removed so the views no longer hold references back to the dialog.
    querySendView.setOnClickListener(null);
    querySendView = null;
    ((TextView) queryEditView).removeTextChangedListener(queryEditTextWatcher);
    queryEditTextWatcher = null;
    queryEditView = null;
    queryCloseView.setOnClickListener(null);
    queryCloseView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
