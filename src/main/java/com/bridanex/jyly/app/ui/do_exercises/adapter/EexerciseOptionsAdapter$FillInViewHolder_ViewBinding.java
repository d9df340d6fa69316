/*
 * Binds a FillInViewHolder's edit field (an XEditText) and its tvTitle field to the views with ids
 * edit and tv_title inside the source view. The constructor throws if either view is missing, and
 * unbind later nulls both fields.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;
import com.xw.repo.XEditText;

public class EexerciseOptionsAdapter$FillInViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.FillInViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$FillInViewHolder_ViewBinding(
      EexerciseOptionsAdapter.FillInViewHolder target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", XEditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.FillInViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.tvTitle = null;
  }
}
