/*
 * Looks up each of DraftDialog's seven annotated views by id in a source view, casts each one to
 * its field type and stores it on the target. unbind later sets those fields back to null.
 * ButterKnife.bind(this) in DraftDialog resolves to this class and passes the dialog as the
 * source. If a required view is missing or has another type, the lookup throws.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.widget.DrawView;

public class DraftDialog_ViewBinding implements Unbinder {
    private DraftDialog target;

    @UiThread
    public DraftDialog_ViewBinding(DraftDialog target) {
        // The target serves as its own view root to search, which compiles only because the popup
        // is itself a View.
        this(target, target);
    }

    @UiThread
    public DraftDialog_ViewBinding(DraftDialog target, View source) {
        this.target = target;

        target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
        target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'btnUndo'", ImageView.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", ImageView.class);
        target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'btnRedo'", ImageView.class);
        target.viewStatusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'viewStatusBar'");
        target.linearParent = Utils.findRequiredViewAsType(source, R.id.linearParent, "field 'linearParent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DraftDialog target = this.target;
        // Each binding can be cleared only once; a second call finds target already null and
        // throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawView = null;
        target.btnClose = null;
        target.btnUndo = null;
        target.btnClear = null;
        target.btnRedo = null;
        target.viewStatusBar = null;
        target.linearParent = null;
    }
}
