/*
 * Binds the icon and label views of one MoreDialog list row from that row's item view, and unbind
 * sets them back to null. There is no single-argument constructor, because the holder is not a
 * View and is bound with ButterKnife.bind(this, itemView).
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;

public class MoreDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private MoreDialog.Adapter.ViewHolder target;

  @UiThread
  public MoreDialog$Adapter$ViewHolder_ViewBinding(MoreDialog.Adapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreDialog.Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
