/*
 * Drives the list for an exercise session. Its items come from each group's question list; an item
 * of type TQuestionGroup.Cover gets a cover row, and any other item is cast to TQuestion and gets
 * a question row. Title, action mode and body config are adapter fields shared by every row, and
 * each bind method for them redraws the whole list. The question row's button label decides what a
 * tap does: reveal the analysis, go to the next question, or open the answer sheet through the
 * listener. bindQuestionGroup must run before getQuestionCount or getQuestions, because both loop
 * over groups.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.Theme;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils;
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestionGroup;
import com.bridanex.jyly.app.ui.do_exercises.widget.QAnalyzeView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QBaseInfoView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QMaterialView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QOptionsView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QStatisticsView;
import com.bridanex.jyly.app.ui.do_exercises.widget.QTopicView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExerciseViewAdapter extends RecyclerArrayAdapter<Object> {

    /**
     * Set by setOnOperateListener; every call site checks it for null, so taps with no listener do
     * nothing.
     */
    private OnOperateListener onOperateListener;

    public interface OnOperateListener {
        void onNext(int position, TQuestion question);

        void onOpenSheet();
    }

    /**
     * title goes to each row's info view, action picks the button labels, and body switches the
     * info, statistics and analysis sections.
     */
    private String title;
    private TPConfig.Body body;
    private String action;

    private List<TQuestionGroup> groups;

    public ExerciseViewAdapter(Context context) {
        super(context);
        // Fields start as null, so this default always applies and every section starts enabled
        // until bindBodyConfig replaces it.
        if (body == null) {
            body = new TPConfig.Body();
            body.analyze = true;
            body.info = true;
            body.note = true;
            body.statistics = true;
        }
    }

    public void bindTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    public void bindAction(String action) {
        this.action = action;
        notifyDataSetChanged();
    }

    public void bindBodyConfig(TPConfig.Body body) {
        this.body = body;
        notifyDataSetChanged();
    }

    /**
     * Removes all current items, then appends each group's list in group order, so adapter
     * positions follow group order; groups is kept for the count and list queries.
     */
    public void bindQuestionGroup(List<TQuestionGroup> groups) {
        clear();

        this.groups = groups;
        for (TQuestionGroup group : groups) {
            //填充题目到列表
            addAll(group.getQuestions());
        }
    }

    /**
     * Sets collect on every question whose id equals one of codes; a null or empty list does
     * nothing, and ids not listed are never reset to false. For codes ["a","b"] and questions a
     * and c, only a is flagged. It does not redraw the list.
     */
    public void bindCollect(List<String> codes) {
        if (codes != null && codes.size() > 0) {
            for (int i = 0; i < getCount(); i++) {
                for (String code : codes) {
                    if (getItem(i) instanceof TQuestion && TextUtils.equals(((TQuestion) getItem(i)).getId(), code)) {
                        ((TQuestion) getItem(i)).setCollect(true);
                    }
                }
            }
        }
    }

    /**
     * Counts the entries in each group's list, not the adapter's items.
     */
    public int getQuestionCount() {
        int count = 0;
        for (TQuestionGroup group : groups) {
            count += group.getQuestions().size();
        }
        return count;
    }

    /**
     * A new list is built on each call, so changing it does not change the groups or the adapter.
     */
    public List<TQuestion> getQuestions() {
        List<TQuestion> questions = new ArrayList<>();
        for (TQuestionGroup group : groups) {
            questions.addAll(group.getQuestions());
        }
        return questions;
    }

    //开启或关闭状态
    public void enableState(boolean enable) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof TQuestion) {
                ((TQuestion) getItem(i)).setEnable(enable);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Uses equals over all adapter items, covers included, so the result is an adapter position,
     * or -1 if the question is absent.
     */
    public int getIndex(TQuestion question) {
        return getAllData().indexOf(question);
    }

    /**
     * Covers are counted by neither this nor getUndoCount, so the two together give the number of
     * question items.
     */
    public int getFinishedCount() {
        int i = 0;
        for (int j = 0; j < getCount(); j++) {
            if (getItem(j) instanceof TQuestion && ((TQuestion) getItem(j)).isCheckOptions()) {
                i++;
            }
        }
        return i;
    }

    public int getUndoCount() {
        int i = 0;
        for (int j = 0; j < getCount(); j++) {
            if (getItem(j) instanceof TQuestion && !((TQuestion) getItem(j)).isCheckOptions()) {
                i++;
            }
        }
        return i;
    }

    /**
     * 1 marks a cover and 0 everything else; OnCreateViewHolder picks the holder from this value.
     */
    @Override
    public int getViewType(int position) {
        if (getItem(position) instanceof TQuestionGroup.Cover) {
            return 1;
        }
        return 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CoverViewHolder(parent);
        } else {
            return new ViewHolder(parent);
        }
    }

    class CoverViewHolder extends BaseViewHolder<Object> {

        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        private TQuestionGroup.Cover cover;

        public CoverViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_cover);
            ButterKnife.bind(this, itemView);

            // This colour holds only until the first bind, because setData repaints the line from
            // the exercise theme each time.
            viewLine.setBackgroundColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(Object data) {
            //主题
            viewLine.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvDesc.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());

            // Only cover items reach this holder, because getViewType routes them here.
            cover = (TQuestionGroup.Cover) data;
            tvTitle.setText(cover.getTitle());
            tvDesc.setText(cover.getIntro());
        }
    }

    class ViewHolder extends BaseViewHolder<Object> {

        @BindView(R.id.base_info)
        QBaseInfoView baseInfo;
        @BindView(R.id.topic)
        QTopicView topic;
        @BindView(R.id.options)
        QOptionsView options;
        @BindView(R.id.material)
        QMaterialView material;
        @BindView(R.id.btn_operate)
        SuperButton btnOperate;
        @BindView(R.id.statistics)
        QStatisticsView statistics;
        @BindView(R.id.analyze)
        QAnalyzeView analyze;
        @BindView(R.id.refreshLayout)
        SmartRefreshLayout refreshLayout;

        /**
         * Reassigned on every bind; the button's click listener reads this field, so a tap acts on
         * the question bound most recently.
         */
        private TQuestion question;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_do_exercise);
            ButterKnife.bind(this, itemView);

            // Initial colours only; setData reapplies the exercise theme's primary colour on every
            // bind.
            btnOperate.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
                    .setUseShape();
        }

        @Override
        public void setData(Object data) {
            //主题
            btnOperate.setShapeSelectorNormalColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary())
                    .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
                    .setUseShape();
            btnOperate.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
            baseInfo.loadTheme();
            topic.loadTheme();
            options.loadTheme();
            material.loadTheme();
            statistics.loadTheme();
            analyze.loadTheme();

            // Every non-cover item must be a TQuestion, or this cast throws.
            question = (TQuestion) data;

            //材料
            if (question.getMaterial() == null || question.getMaterial().size() <= 0) {
                material.setVisibility(View.GONE);
            } else {
                material.bindData(question);
                material.setVisibility(View.VISIBLE);
            }

            //信息
            baseInfo.setVisibility(body.info ? View.VISIBLE : View.GONE);
            // The info view gets the shared title and the full item list, covers included.
            baseInfo.bindData(title, question, getAllData());

            //题干
            topic.bindData(question);

            //选项集合
            options.bindData(question);

            //记录
            statistics.setVisibility(question.getChange() || !body.statistics ? View.GONE : View.VISIBLE);
            statistics.bindData(question);

            //分析
            analyze.setVisibility(question.getChange() || !body.analyze ? View.GONE : View.VISIBLE);
            analyze.bindData(question);

            //操作按钮display
            if (TextUtils.equals(action, "analyze")) {  //做题后查看分析或查看答题卡
                if (question.getChange()) {
                    btnOperate.setText("查看解析");
                } else {
                    if (getDataPosition() == getCount() - 1) {
                        btnOperate.setText("查看答题卡");
                    } else {
                        btnOperate.setText("下一题");
                    }
                }
            } else {
                if (getDataPosition() == getCount() - 1) {
                    btnOperate.setText("查看答题卡");
                } else {
                    btnOperate.setText("下一题");
                }
            }

            // The tap is dispatched on the label text, so any label change must be matched in both
            // switch statements; an unknown label does nothing.
            btnOperate.setOnClickListener(v -> {
                switch (btnOperate.getText().toString().trim()) {
                    case "查看解析":
                        // Clearing the flag and redrawing shows statistics and analysis and
                        // recomputes this row's label.
                        question.setChange(false);
                        notifyDataSetChanged();

                        break;
                    case "下一题":
                        if (onOperateListener != null) {
                            onOperateListener.onNext(getDataPosition(), question);
                        }

                        break;
                    case "查看答题卡":
                        if (onOperateListener != null) {
                            onOperateListener.onOpenSheet();
                        }

                        break;
                }
            });
            // Acts only for single-choice questions, using the question passed by the options
            // view. With the reveal label, a right answer also calls onNext before the flag is
            // cleared and the list redraws; a wrong answer only reveals the analysis.
            options.setOnOperateListener(question -> {
                if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSingle())) {
                    switch (btnOperate.getText().toString().trim()) {
                        case "查看解析":
                            if (question.isRight()) {
                                if (onOperateListener != null) {
                                    onOperateListener.onNext(getDataPosition(), question);
                                }
                            }

                            question.setChange(false);
                            notifyDataSetChanged();

                            break;
                        case "下一题":
                            if (onOperateListener != null) {
                                onOperateListener.onNext(getDataPosition(), question);
                            }

                            break;
                        case "查看答题卡":
                            if (onOperateListener != null) {
                                onOperateListener.onOpenSheet();
                            }

                            break;
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the next and answer sheet callbacks.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }
}
