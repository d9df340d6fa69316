/*
 * Binds the four view fields of a MultipleViewHolder to views found by id inside the source view,
 * and nulls them again on unbind. Each lookup is required, so a layout lacking any of the ids
 * fails at construction.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;

public class EexerciseOptionsAdapter$MultipleViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.MultipleViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$MultipleViewHolder_ViewBinding(
      EexerciseOptionsAdapter.MultipleViewHolder target, View source) {
    this.target = target;

    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    // The tv_content id is taken from com.app.base.R rather than the app's own R, so that view's
    // id must come from that module's resources.
    target.tvContent = Utils.findRequiredViewAsType(source, com.app.base.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.relativeParent = Utils.findRequiredViewAsType(source, R.id.relative_parent, "field 'relativeParent'", RelativeLayout.class);
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.MultipleViewHolder target = this.target;
    // After the first unbind target is null, so a repeated call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMark = null;
    target.tvContent = null;
    target.relativeParent = null;
    target.ivContent = null;
  }
}
