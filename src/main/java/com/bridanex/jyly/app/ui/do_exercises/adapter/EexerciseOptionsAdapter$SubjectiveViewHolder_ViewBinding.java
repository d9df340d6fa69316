/*
 * Binds a SubjectiveViewHolder's edit and tvTitle fields to the edit and tv_title views in the
 * source view, and nulls them on unbind. Here edit is looked up as a plain EditText, whereas the
 * fill-in binding looks it up as an XEditText.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;

public class EexerciseOptionsAdapter$SubjectiveViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.SubjectiveViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$SubjectiveViewHolder_ViewBinding(
      EexerciseOptionsAdapter.SubjectiveViewHolder target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.SubjectiveViewHolder target = this.target;
    // The null check makes a repeated unbind throw rather than pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.tvTitle = null;
  }
}
