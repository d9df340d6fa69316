/*
 * Shows each reading material of a question as one text row in a recycler list. The adapter
 * creates a holder per row, and setData recolours the text from the current exercise theme and
 * sizes it by the user's font scale before setting the text.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ExerciseMaterialAdapter extends RecyclerArrayAdapter<TQuestion.Material> {

    public ExerciseMaterialAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestion.Material> {

        @BindView(R.id.tv_material)
        TextView tvMaterial;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_material);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TQuestion.Material data) {
            //主题
            tvMaterial.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());

            // The 15sp base size is multiplied by the stored scale, so a scale of 1.2 gives 18sp;
            // it is read on every bind, so a changed setting shows once the row rebinds.
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            tvMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tvMaterial.setText(data.getText());
        }

    }

}
