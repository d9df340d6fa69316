/*
 * Looks up the four views a menu item holder needs from its inflated source view and stores them
 * in that holder's fields. unbind later sets those same fields to null and forgets the holder.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.widget.TimeRunTextView;

public class ExercisesMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExercisesMenuAdapter.ViewHolder target;

  @UiThread
  public ExercisesMenuAdapter$ViewHolder_ViewBinding(ExercisesMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type stops binding with an
    // error that names the quoted field.
    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.ivTimer = Utils.findRequiredViewAsType(source, R.id.iv_timer, "field 'ivTimer'", ImageView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TimeRunTextView.class);
    target.linearTimer = Utils.findRequiredViewAsType(source, R.id.linear_timer, "field 'linearTimer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExercisesMenuAdapter.ViewHolder target = this.target;
    // Because the first unbind nulls target, a second call throws, so each binding may be unbound
    // at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIco = null;
    target.ivTimer = null;
    target.tvTimer = null;
    target.linearTimer = null;
  }
}
