/*
 * Connects SheetDialog's package-private view fields to the views in its layout, looked up by
 * resource id, and disconnects them again. The single-argument constructor searches inside the
 * dialog itself. Each required lookup fails with an exception if the id is missing or the view has
 * the wrong type, so a layout change that drops one of these ids breaks the dialog at bind time.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.bridanex.jyly.app.R;

public class SheetDialog_ViewBinding implements Unbinder {
  private SheetDialog target;

  @UiThread
  public SheetDialog_ViewBinding(SheetDialog target) {
    // SheetDialog is itself a view container, so it serves as both the target and the view tree to
    // search.
    this(target, target);
  }

  @UiThread
  public SheetDialog_ViewBinding(SheetDialog target, View source) {
    this.target = target;

    // The status bar view is stored as a plain View, so no type check is done. The other five are
    // cast to the declared field types.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", SuperButton.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SheetDialog target = this.target;
    // Unbinding is one-shot: target is nulled below, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first, so the binding no longer holds the dialog even while its fields
    // are being reset.
    this.target = null;

    target.viewStatusBar = null;
    target.btnClose = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.btnSubmit = null;
    target.linearParent = null;
  }
}
