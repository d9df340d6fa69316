/*
 * Builds a full-window dialog in its constructor. It inflates the rest layout, binds the views,
 * makes the window background transparent and sizes the window to full width and DisplayUtil's
 * window height. The title, tips and description use the theme's white colour, and a tap anywhere
 * on the parent layout closes the dialog. setDesc and setDismissListener return the dialog so they
 * can be chained before show.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.base.util.DisplayUtil;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.ThemeModel;

public class RestDialog extends Dialog {
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.linearParent)
    LinearLayout linearParent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    public RestDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exercise_menu_rest, null);
        setContentView(view);
        // Fields are bound from the inflated view right away, so they are set for the lines below
        // and for setDesc even before the dialog is shown.
        ButterKnife.bind(this, view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.getWindowHeight(context));
        tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
        tvTips.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
        tvDesc.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
        linearParent.setOnClickListener(v -> {
            dismiss();
        });
    }

    public RestDialog setDesc(String desc) {
        tvDesc.setText(desc);
        return this;
    }

    public RestDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }
}
