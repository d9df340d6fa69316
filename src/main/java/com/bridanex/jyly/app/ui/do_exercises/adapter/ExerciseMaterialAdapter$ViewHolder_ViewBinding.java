/*
 * Connects the material row holder's text view to its layout view by id and releases it again; the
 * constructor assigns the field and unbind clears it.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;

public class ExerciseMaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExerciseMaterialAdapter.ViewHolder target;

  @UiThread
  public ExerciseMaterialAdapter$ViewHolder_ViewBinding(ExerciseMaterialAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvMaterial = Utils.findRequiredViewAsType(source, R.id.tv_material, "field 'tvMaterial'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseMaterialAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed, because the first call sets target to null and any later call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMaterial = null;
  }
}
