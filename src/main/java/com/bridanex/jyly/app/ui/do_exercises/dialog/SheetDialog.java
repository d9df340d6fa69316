/*
 * Shows the question groups as an answer sheet in a bottom popup and passes the user's choice back
 * to a caller. The caller builds it with the analyze flag, then supplies the groups through
 * bindData and a listener through setOnOperateListener before it is shown. onCreate binds the
 * views, applies the exercise theme colours and fills a vertical list adapter with the groups.
 * Tapping a question or the submit button first dismisses the popup, then forwards the question or
 * the submit event to the listener if one is set. In analyze mode the submit button is hidden.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.app.base.util.StatusBarHelper;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils;
import com.bridanex.jyly.app.ui.do_exercises.adapter.EexerciseSheetAdapter;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestionGroup;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * 答题界面答题卡，提交
 */
public class SheetDialog extends BottomPopupView {

    /**
     * Created only in onCreate, so it is null until the popup has been created.
     */
    private EexerciseSheetAdapter adapter;
    private List<TQuestionGroup> groups;
    /**
     * The flag is kept for onCreate, where it hides the submit button and is handed to the
     * adapter.
     */
    public SheetDialog(@NonNull Context context, boolean isAnalyze) {
        super(context);
        this.isAnalyze = isAnalyze;
    }

    /**
     * Only keeps the list reference; onCreate reads it, so it must be called before the popup is
     * shown or the sheet stays empty. Returns this so it chains with setOnOperateListener, as in
     * TPConfig.Menu.doSheet.
     */
    public SheetDialog bindData(List<TQuestionGroup> groups) {
        this.groups = groups;
        return this;
    }

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate through
     * SheetDialog_ViewBinding and stay null before that.
     */
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_submit)
    SuperButton btnSubmit;
    @BindView(R.id.linear_parent)
    LinearLayout linearParent;

    private boolean isAnalyze;

    @Override
    protected void onCreate() {
        super.onCreate();

        // Must run first because every following step reads one of the bound view fields.
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarViewHeight(viewStatusBar);
        btnSubmit.setVisibility(isAnalyze ? GONE : VISIBLE);
        linearParent.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getBackground());
        ThemeModel.Companion.tintImage(btnClose, ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        // The normal state uses the primary colour, and the pressed state uses that colour passed
        // through ThemeShapeUtils.getTranColor1 with 0.5f; setUseShape then applies the selector.
        btnSubmit.setShapeSelectorNormalColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary())
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor1(ThemeModel.Companion.instance().getExerciseColors().getPrimary(),0.5f))
                .setUseShape();
        btnSubmit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
        btnClose.setOnClickListener(v -> dismiss());
        tvTitle.setText("答题卡");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each onCreate makes a new adapter. Clearing before addAll keeps the list equal to the
        // bound groups.
        recyclerView.setAdapter(adapter = new EexerciseSheetAdapter(getContext(),isAnalyze));
        adapter.clear();
        adapter.addAll(groups);

        // Dismissal comes before the callback, so the listener runs after the sheet has started
        // closing. A null listener makes a tap only close the sheet.
        adapter.setOnOperateListener(question -> {
            dismiss();
            if(onOperateListener != null){
                onOperateListener.onItemClick(question);
            }
        });
        btnSubmit.setOnClickListener(v -> {
            dismiss();
            if(onOperateListener != null){
                onOperateListener.onSubmitClick();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_sheet;
    }

    /**
     * Optional listener, checked for null in both click handlers; the setter returns this for
     * chaining.
     */
    private OnOperateListener onOperateListener;
    public SheetDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }
    public interface OnOperateListener{
        void onItemClick(TQuestion question);
        void onSubmitClick();
    }
}
