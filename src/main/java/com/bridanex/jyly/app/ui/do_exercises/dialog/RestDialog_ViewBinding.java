/*
 * Resolves RestDialog's four annotated views in a source view, casts them to TextView or
 * LinearLayout and stores them on the dialog. unbind sets them back to null once and throws if
 * called again. RestDialog itself uses the two-argument form, passing its inflated view.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;

public class RestDialog_ViewBinding implements Unbinder {
  private RestDialog target;

  @UiThread
  public RestDialog_ViewBinding(RestDialog target) {
    // A Dialog is not a View, so the single-argument form searches the window's decor view, which
    // holds the content set in the constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RestDialog_ViewBinding(RestDialog target, View source) {
    this.target = target;

    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linearParent, "field 'linearParent'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.linearParent = null;
    target.tvTitle = null;
    target.tvTips = null;
  }
}
