/*
 * Binds a SingleViewHolder's mark, content text, parent layout and content image fields to views
 * in the source view, and clears them on unbind. The ids match the multiple-choice binding, since
 * both holders inflate the same row layout.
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

public class EexerciseOptionsAdapter$SingleViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.SingleViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$SingleViewHolder_ViewBinding(
      EexerciseOptionsAdapter.SingleViewHolder target, View source) {
    this.target = target;

    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    // This id comes from com.app.base.R, unlike the three other ids, which come from the app's R.
    target.tvContent = Utils.findRequiredViewAsType(source, com.app.base.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.relativeParent = Utils.findRequiredViewAsType(source, R.id.relative_parent, "field 'relativeParent'", RelativeLayout.class);
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.SingleViewHolder target = this.target;
    // A null target means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMark = null;
    target.tvContent = null;
    target.relativeParent = null;
    target.ivContent = null;
  }
}
