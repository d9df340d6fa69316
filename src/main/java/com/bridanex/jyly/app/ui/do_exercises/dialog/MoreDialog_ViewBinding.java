/*
 * Looks up MoreDialog's nine annotated views in a source view, casts each one to its field type
 * and stores it on the target. unbind sets them back to null and refuses a second call. The
 * recycler view's id comes from the imported com.app.base R class, matching the annotation in
 * MoreDialog. Every other id uses the app's fully qualified R class, so ids from both resource
 * packages are resolved in the same source view.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.base.R;

public class MoreDialog_ViewBinding implements Unbinder {
  private MoreDialog target;

  @UiThread
  public MoreDialog_ViewBinding(MoreDialog target) {
    // The popup passes itself as the root to search, which works because it is a View.
    this(target, target);
  }

  @UiThread
  public MoreDialog_ViewBinding(MoreDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvFontS = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.tv_font_s, "field 'tvFontS'", TextView.class);
    target.tvFontM = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.tv_font_m, "field 'tvFontM'", TextView.class);
    target.tvFontB = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.tv_font_b, "field 'tvFontB'", TextView.class);
    target.linearFont = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.linear_font, "field 'linearFont'", LinearLayout.class);
    target.tvThemeNight = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.tv_theme_night, "field 'tvThemeNight'", TextView.class);
    target.tvThemeDay = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.tv_theme_day, "field 'tvThemeDay'", TextView.class);
    target.linearTheme = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.linear_theme, "field 'linearTheme'", LinearLayout.class);
    target.linearParent = Utils.findRequiredViewAsType(source, com.bridanex.jyly.app.R.id.linearParent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreDialog target = this.target;
    // Clearing twice throws, so each binding instance supports exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvFontS = null;
    target.tvFontM = null;
    target.tvFontB = null;
    target.linearFont = null;
    target.tvThemeNight = null;
    target.tvThemeDay = null;
    target.linearTheme = null;
    target.linearParent = null;
  }
}
