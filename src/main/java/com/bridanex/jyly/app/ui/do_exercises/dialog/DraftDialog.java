/*
 * Shows a bottom popup with a drawing surface that the close, undo, clear and redo buttons
 * control. The panel and a status-bar spacer take the exercise theme's primary colour, and the pen
 * takes its getDeaftPan colour. Views are bound in onCreate, so they can be used only after the
 * popup's content has been created. The drawing is cleared each time the popup is dismissed.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.base.util.StatusBarHelper;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.widget.DrawView;
import com.lxj.xpopup.core.BottomPopupView;

public class DraftDialog extends BottomPopupView {
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_undo)
    ImageView btnUndo;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.btn_redo)
    ImageView btnRedo;
    @BindView(R.id.drawView)
    DrawView drawView;
    @BindView(R.id.view_statusBar)
    View viewStatusBar;
    @BindView(R.id.linearParent)
    LinearLayout linearParent;

    public DraftDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding has to come first because every following line uses a bound field, and those
        // fields stay null until this call.
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarViewHeight(viewStatusBar);
        linearParent.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        viewStatusBar.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());

        drawView.setPaintColor(ThemeModel.Companion.instance().getExerciseColors().getDeaftPan());

        btnClose.setOnClickListener(v -> {
            dismiss();
        });
        btnUndo.setOnClickListener(v -> {
            drawView.undo();
        });
        btnClear.setOnClickListener(v -> {
            drawView.clear();
        });
        btnRedo.setOnClickListener(v -> {
            drawView.redo();
        });
    }

    @Override
    protected void onDismiss() {
        // The canvas is cleared before the superclass dismiss logic runs, so strokes from one
        // showing do not carry over when this same instance is shown again.
        drawView.clear();
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_draft;
    }
}
