/*
 * Shows the options of one exercise question as list rows, picking single-choice, multiple-choice,
 * fill-in or subjective rows from the question's type. bindQuestion must run first, because
 * getViewType and every holder's setData read the shared question field. Choice rows change
 * TOption check flags on tap and report the question through OnOperateListener. Text rows copy
 * typed text into their TOption as the user types. Each bind also hands the adapter's option list
 * back to the question, so the question reflects what the rows changed.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.base.util.DisplayUtil;
import com.app.base.util.image.ImageLoad;
import com.app.base.widget.PhotoBrowse;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.Theme;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils;
import com.bridanex.jyly.app.ui.do_exercises.model.TOption;
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.xw.repo.XEditText;

public class EexerciseOptionsAdapter extends RecyclerArrayAdapter<TOption> {
    /**
     * Holds the question whose options are listed. It is shared by all holders, which read its
     * change and enable flags and write the option list back into it.
     */
    private TQuestion question;

    public EexerciseOptionsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the rows with this question's options. Calling clear() first keeps options of a
     * previously shown question from remaining. The TOption objects are the ones the rows later
     * mutate.
     */
    public void bindQuestion(TQuestion question) {
        this.question = question;
        clear();
        addAll(question.getOptions());
    }

    /**
     * The position is ignored, so every row of one question gets the same type. For example, a
     * multiple-choice question gives 1 at each position, and a type string matching none of the
     * four values gives 4.
     */
    @Override
    public int getViewType(int position) {
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSingle())) {
            return 0;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getMultiple())) {
            return 1;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getFillIn())) {
            return 2;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSubjective())) {
            return 3;
        }
        return 4;
    }

    /**
     * Types 0 to 3 map to their holders, and 4 or any other value falls back to a single-choice
     * row.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new SingleViewHolder(parent);
                break;
            case 1:
                viewHolder = new MultipleViewHolder(parent);
                break;
            case 2:
                viewHolder = new FillInViewHolder(parent);
                break;
            case 3:
                viewHolder = new SubjectiveViewHolder(parent);
                break;
            default:
                viewHolder = new SingleViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    /**
     * 单选
     */
    class SingleViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.iv_content)
        ImageView ivContent;
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;
        @BindView(com.app.base.R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_mark)
        TextView tvMark;

        /**
         * ButterKnife.bind runs after super, because it needs itemView, which the super
         * constructor inflates from the layout.
         */
        public SingleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TOption data) {
            // Sizes grow linearly with the font scale. At scale 1.5, for example, the mark becomes
            // 42dp square with 22.5sp text and the content becomes 21sp.
            float scale = TPConfig.Menu.getFontScale(getContext());

            // New layout params are made on every bind so that a font scale changed since the last
            // bind takes effect on recycled rows.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DisplayUtil.dip2px(getContext(), 28 * scale),
                    DisplayUtil.dip2px(getContext(), 28 * scale));
            tvMark.setLayoutParams(params);
            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * scale);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * scale);

            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvMark.setText(data.getMark());
            // TextUtils.isEmpty treats both null and "" as no image, and the text is then shown.
            // Otherwise the image replaces the text, and a tap opens it in PhotoBrowse.
            if (TextUtils.isEmpty(data.getContent_img())) {
                tvContent.setText(data.getContent());
                tvContent.setVisibility(View.VISIBLE);
                ivContent.setVisibility(View.GONE);
            } else {
                ivContent.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                ImageLoad.load(ivContent, data.getContent_img());
                ivContent.setOnClickListener(v -> PhotoBrowse.getInstance(getContext(), ivContent, data.getContent_img()).show());
            }

            // While the answer can still change, the mark reflects only the user's check. Once it
            // is locked, data.status(question) chooses the filled right or error colour or a plain
            // divider outline.
            if (question.getChange()) {
                //可以更改答案的情况下
                if (data.getCheck()) {
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                    tvMark.setBackground(ThemeShapeUtils.getRound(getContext(), 26,
                            ThemeModel.Companion.instance().getExerciseColors().getRight()));
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRound(getContext(), 26, 1,
                            ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            } else {
                //不能更改答案的情况下
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    tvMark.setBackground(ThemeShapeUtils.getRound(getContext(), 26,
                            ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getERROR()) {
                    tvMark.setBackground(ThemeShapeUtils.getRound(getContext(), 26,
                            ThemeModel.Companion.instance().getExerciseColors().getError()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRound(getContext(), 26, 1,
                            ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            }

            // The click listener is set again on each bind so that it captures this row's current
            // option rather than one a recycled view showed before.
            relativeParent.setOnClickListener(v -> optionClick(data));

            // Each bind passes the adapter's full list back to the question, so getOptions on the
            // question covers the rows' check changes.
            question.setOptions(getAllData());
        }

        /**
         * Ignored unless the question is both changeable and enabled. Every option at another
         * position is unchecked and this one is checked. For example, clicking the row at position
         * 1 of three leaves only position 1 checked. All rows redraw because any of them may have
         * changed, and then the listener receives the question.
         */
        private void optionClick(TOption option) {
            if (!question.getChange() || !question.getEnable())
                return;
            for (int i = 0; i < getCount(); i++) {
                if (i != getDataPosition()) {
                    getItem(i).setCheck(false);
                }
            }
            option.setCheck(true);
            notifyDataSetChanged();

            if (onOperateListener != null) {
                onOperateListener.onItemClick(question);
            }
        }
    }

    /**
     * 多选
     */
    class MultipleViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.iv_content)
        ImageView ivContent;
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;
        @BindView(com.app.base.R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_mark)
        TextView tvMark;

        /**
         * This holder inflates the same layout as the single-choice holder and differs only in
         * mark shape, in the HALF status and in toggle behaviour.
         */
        public MultipleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
            tvContent.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(TOption data) {
            float scale = TPConfig.Menu.getFontScale(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DisplayUtil.dip2px(getContext(), 28 * scale),
                    DisplayUtil.dip2px(getContext(), 28 * scale));
            tvMark.setLayoutParams(params);
            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * scale);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * scale);

            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvMark.setText(data.getMark());
            if (TextUtils.isEmpty(data.getContent_img())) {
                tvContent.setText(data.getContent());
                tvContent.setVisibility(View.VISIBLE);
                ivContent.setVisibility(View.GONE);
            } else {
                ivContent.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                ImageLoad.load(ivContent, data.getContent_img());
                ivContent.setOnClickListener(v -> PhotoBrowse.getInstance(getContext(), ivContent, data.getContent_img()).show());
            }

            // Corner radius 3 is used here, against 26 in single-choice rows. Otherwise the colour
            // choice follows the same rules.
            if (question.getChange()) {
                //可以更改答案的情况下
                if (data.getCheck()) {
                    tvMark.setBackground(ThemeShapeUtils.getRound(getContext(), 3,
                            ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRound(getContext(), 3, 1,
                            ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            } else {
                //不能更改答案的情况下
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    tvMark.setBackground(ThemeShapeUtils.getRound(getContext(), 3,
                            ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getERROR()) {
                    tvMark.setBackground(ThemeShapeUtils.getRound(getContext(), 3,
                            ThemeModel.Companion.instance().getExerciseColors().getError()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getHALF()) {
                    int[] colors = {ThemeModel.Companion.instance().getExerciseColors().getError(),
                            ThemeModel.Companion.instance().getExerciseColors().getRight()};
                    tvMark.setBackground(ThemeShapeUtils.getGradientRound(getContext(),
                            GradientDrawable.Orientation.BR_TL, 3, colors));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRound(getContext(), 3, 1,
                            ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            }
            relativeParent.setOnClickListener(v -> optionClick(data));

            question.setOptions(getAllData());
        }

        /**
         * Flips only this option, so any number of options may be checked, and redraws just this
         * row before reporting the question.
         */
        private void optionClick(TOption option) {
            if (!question.getChange() || !question.getEnable())
                return;
            option.setCheck(!option.getCheck());
            notifyItemChanged(getDataPosition());
            if (onOperateListener != null) {
                onOperateListener.onItemClick(question);
            }
        }
    }


    /**
     * 填空
     */
    class FillInViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.edit)
        XEditText edit;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        /**
         * Remembers the watcher attached for the option last bound, so that the next bind can
         * detach it. Without that, a recycled row would keep writing typed text into the old
         * option as well.
         */
        private TextWatcher textWatcher;

        public FillInViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options_fillin);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TOption data) {
            float scale = TPConfig.Menu.getFontScale(getContext());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * scale);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * scale);

            edit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            edit.setHintTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());
            edit.setBackground(ThemeShapeUtils.getRound(getContext(), 5,
                    ThemeModel.Companion.instance().getExerciseColors().getCommonF6()));
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());

            // Only the row at position 0 shows the title, so a question with several blanks has
            // one header.
            tvTitle.setVisibility(getDataPosition() == 0 ? View.VISIBLE : View.GONE);

            // detach the watcher of the previously bound option before changing the text
            edit.removeTextChangedListener(textWatcher);
            // The text is set while no watcher is attached, so loading the stored content does not
            // pass through onTextChanged.
            edit.setText(data.getContent());
            // The hint ends with the 1-based position, so the row at position 2 gets the suffix 3.
            edit.setHint("请输入答案" + (getDataPosition() + 1));
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit stores the text as both content and realMark. The option stays
                    // checked only while the text is non-empty, so clearing the field unchecks it.
                    data.setContent(s.toString());
                    data.setRealMark(s.toString());
                    data.setCheck(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            edit.addTextChangedListener(textWatcher);

            // Editing requires both the change and enable flags, while focusableInTouchMode
            // follows change alone.
            edit.setEnabled(question.getChange() && question.getEnable());
            edit.setClickable(question.getChange() && question.getEnable());
            edit.setFocusable(question.getChange() && question.getEnable());
            edit.setFocusableInTouchMode(question.getChange());
            // Each bind of an editable row requests focus, so among several blanks the row bound
            // last ends up holding it.
            if (question.getChange()) {
                edit.requestFocus();
            }

            // Passes the list back to the question, as the choice rows do, so typed answers are
            // visible through the question.
            question.setOptions(getAllData());
        }
    }


    /**
     * 主观题
     */
    class SubjectiveViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.edit)
        EditText edit;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        /**
         * Holds the watcher for the currently bound option, so that rebinding removes it before
         * the text is replaced.
         */
        private TextWatcher textWatcher;


        public SubjectiveViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options_subjective);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TOption data) {
            float scale = TPConfig.Menu.getFontScale(getContext());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * scale);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * scale);

            edit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            edit.setHintTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());
            edit.setBackground(ThemeShapeUtils.getRound(getContext(), 5,
                    ThemeModel.Companion.instance().getExerciseColors().getCommonF6()));
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());

            tvTitle.setVisibility(getDataPosition() == 0 ? View.VISIBLE : View.GONE);

            // detach the watcher of the previously bound option before changing the text
            edit.removeTextChangedListener(textWatcher);
            // The text is set before the new watcher exists, so restoring saved content is not
            // treated as typing.
            edit.setText(data.getContent());

            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The typed text becomes both content and realMark, and the option counts as
                    // checked only while the text is non-empty.
                    data.setContent(s.toString());
                    data.setRealMark(s.toString());
                    data.setCheck(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            edit.addTextChangedListener(textWatcher);

            // The field accepts input only when the question is both changeable and enabled.
            edit.setEnabled(question.getChange() && question.getEnable());
            edit.setClickable(question.getChange() && question.getEnable());
            edit.setFocusable(question.getChange() && question.getEnable());
            edit.setFocusableInTouchMode(question.getChange());
            if (question.getChange()) {
                edit.requestFocus();
            }

            // Passes the adapter's list back to the question after each bind.
            question.setOptions(getAllData());
        }
    }

    /**
     * Optional. The choice holders check it for null before reporting a click, and the text rows
     * never call it.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Receives the whole question after a choice option's check state has been updated.
     */
    public interface OnOperateListener {
        void onItemClick(TQuestion question);
    }
}
