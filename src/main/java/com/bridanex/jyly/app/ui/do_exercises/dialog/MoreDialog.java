/*
 * Shows an attached popup menu built from the TPConfig passed to bindMenus. A "font" entry reveals
 * three font-size buttons, a "theme" entry reveals day and night buttons, and any other entry
 * becomes a row in the recycler list. Font and theme choices are saved through TPConfig.Menu and
 * ThemeModel, close the popup and are reported to the OnItemClickListener. A "collect" row toggles
 * the bound question's collected flag in place and keeps the popup open. bindMenus and
 * bindQuestion must be called before the popup is created, because onCreate reads config and hands
 * the question to the adapter.
 */
package com.bridanex.jyly.app.ui.do_exercises.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils;
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.AttachPopupView;

public class MoreDialog extends AttachPopupView {
    @BindView(com.app.base.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_font_s)
    TextView tvFontS;
    @BindView(R.id.tv_font_m)
    TextView tvFontM;
    @BindView(R.id.tv_font_b)
    TextView tvFontB;
    @BindView(R.id.linear_font)
    LinearLayout linearFont;
    @BindView(R.id.tv_theme_night)
    TextView tvThemeNight;
    @BindView(R.id.tv_theme_day)
    TextView tvThemeDay;
    @BindView(R.id.linear_theme)
    LinearLayout linearTheme;
    /**
     * Set only when bindQuestion receives a TQuestion. The adapter shares this same object, and
     * its collect rows read and flip the object's collected flag.
     */
    private TQuestion question;
    /**
     * Filled in onCreate from buildExerciseColors and read by both click-listener factories, so
     * those listeners depend on onCreate having run first.
     */
    ThemeModel.ExerciseColors exerciseColors;
    public OnItemClickListener onItemClickListener;

    @BindView(R.id.linearParent)
    LinearLayout linearParent;
    /**
     * Supplies getFlodMenus to onCreate, so it has to be set through bindMenus before creation.
     */
    private TPConfig config;
    private Adapter adapter;

    public MoreDialog(Context context) {
        super(context);
    }

    public MoreDialog bindMenus(TPConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Any argument that is not a TQuestion, including null, is ignored, and the previously bound
     * question stays in place.
     */
    public MoreDialog bindQuestion(Object question) {
        if (question instanceof TQuestion) {
            this.question = (TQuestion) question;
        }
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        // All three sections start hidden, and only a matching menu entry below reveals one. A
        // config with no "font" entry, for example, leaves the font row hidden.
        linearFont.setVisibility(View.GONE);
        linearTheme.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        exerciseColors = ThemeModel.Companion.instance().buildExerciseColors();

        linearTheme.setBackground(ThemeShapeUtils.getRound(getContext(), 100, exerciseColors.getCommonF6()));
        linearParent.setBackground(ThemeShapeUtils.getRound(getContext(), 0, exerciseColors.getBackground()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in a field because both the loop below and the item click handler
        // use it.
        recyclerView.setAdapter(adapter = new Adapter(getContext(), question));
        // For menus of types font, collect and share, this shows the font row and a two-row list.
        // The list becomes visible as soon as one entry that is neither font nor theme is added.
        for (int i = 0; i < config.getFlodMenus().size(); i++) {
            TPConfig.Menu menu = config.getFlodMenus().get(i);
            if (TextUtils.equals(menu.type, "font")) {
                linearFont.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(menu.type, "theme")) {
                linearTheme.setVisibility(View.VISIBLE);
            } else {
                adapter.add(menu);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        tvFontS.setOnClickListener(fontClickListener());
        tvFontM.setOnClickListener(fontClickListener());
        tvFontB.setOnClickListener(fontClickListener());
        tvThemeDay.setOnClickListener(themeClickListener());
        tvThemeNight.setOnClickListener(themeClickListener());
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TPConfig.Menu menu = adapter.getItem(position);
                // Collect rows do not dismiss, so the icon switch made by the row's own listener
                // stays visible. Every other row closes the popup before the outer listener is
                // told.
                if (!TextUtils.equals(menu.type, "collect")) {
                    dismiss();
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapter.getItem(position));
                }
            }
        });

        // All three buttons are reset to the inactive colour, and then the one whose constant
        // equals the saved scale is highlighted. The match is an exact float comparison, so a
        // saved value that equals none of the three constants leaves all three inactive.
        tvFontS.setTextColor(exerciseColors.getCommon999());
        tvFontM.setTextColor(exerciseColors.getCommon999());
        tvFontB.setTextColor(exerciseColors.getCommon999());
        float fontScale = TPConfig.Menu.getFontScale(getContext());
        if (fontScale == TPConfig.Menu.FONT_SCALE_1) {
            tvFontS.setTextColor(exerciseColors.getCommon333());
        } else if (fontScale == TPConfig.Menu.FONT_SCALE_2) {
            tvFontM.setTextColor(exerciseColors.getCommon333());
        } else if (fontScale == TPConfig.Menu.FONT_SCALE_3) {
            tvFontB.setTextColor(exerciseColors.getCommon333());
        }

        tvThemeNight.setBackground(null);
        tvThemeDay.setBackground(null);
        tvThemeNight.setTextColor(exerciseColors.getCommon999());
        tvThemeDay.setTextColor(exerciseColors.getCommon999());
        // Only theme values 0 (day) and 1 (night) highlight a button; any other value leaves both
        // buttons plain.
        int themeModel = ThemeModel.Companion.instance().getThemeModel();
        switch (themeModel) {
            case 0:
                tvThemeDay.setTextColor(exerciseColors.getCommon333());
                tvThemeDay.setBackground(ThemeShapeUtils.getRound(getContext(), 100, exerciseColors.getBackground()));
                break;
            case 1:
                tvThemeNight.setTextColor(exerciseColors.getCommon333());
                tvThemeNight.setBackground(ThemeShapeUtils.getRound(getContext(), 100, exerciseColors.getBackground()));
                break;
        }
    }

    /**
     * Returns a new listener on each call. Each font button gets its own instance, but all
     * instances behave the same and tell the buttons apart by view id.
     */
    private View.OnClickListener fontClickListener() {
        return v -> {
            tvFontS.setTextColor(exerciseColors.getCommon999());
            tvFontM.setTextColor(exerciseColors.getCommon999());
            tvFontB.setTextColor(exerciseColors.getCommon999());

            TextView textView = (TextView) v;
            textView.setTextColor(exerciseColors.getCommon333());
            // Defaults to FONT_SCALE_1, which also covers a view id outside the three cases below.
            float fontSize = TPConfig.Menu.FONT_SCALE_1;
            switch (v.getId()) {
                case R.id.tv_font_s:
                    fontSize = TPConfig.Menu.FONT_SCALE_1;
                    break;
                case R.id.tv_font_m:
                    fontSize = TPConfig.Menu.FONT_SCALE_2;
                    break;
                case R.id.tv_font_b:
                    fontSize = TPConfig.Menu.FONT_SCALE_3;
                    break;
            }
            // The scale is stored before the popup closes, and the listener then receives the same
            // constant.
            TPConfig.Menu.setFontScale(getContext(), fontSize);
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onFontClick(fontSize);
            }
        };
    }

    private View.OnClickListener themeClickListener() {
        return v -> {
            tvThemeNight.setBackground(null);
            tvThemeDay.setBackground(null);
            tvThemeNight.setTextColor(exerciseColors.getCommon999());
            tvThemeDay.setTextColor(exerciseColors.getCommon999());

            TextView textView = (TextView) v;
            textView.setTextColor(exerciseColors.getCommon333());
            textView.setBackground(ThemeShapeUtils.getRound(getContext(), 100, exerciseColors.getBackground()));

            // Any view other than the day button maps to the dark theme.
            int themeModel = v.getId() == R.id.tv_theme_day ? ThemeModel.Companion.getTHEME_LIGHT() : ThemeModel.Companion.getTHEME_DARK();

            // The choice is applied through ThemeModel before dismissing, and the same value is
            // then passed to onThemeClick.
            ThemeModel.Companion.instance().setThemeModel(themeModel);
            dismiss();

            if (onItemClickListener != null) {
                onItemClickListener.onThemeClick(themeModel);
            }
        };
    }

    public MoreDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_more;
    }

    /**
     * Lists the menus that are neither font nor theme. It holds the same TQuestion instance as the
     * dialog, so toggling collect here changes that shared question object.
     */
    public static class Adapter extends RecyclerArrayAdapter<TPConfig.Menu> {
        private TQuestion question;

        public Adapter(Context context, TQuestion question) {
            super(context);
            this.question = question;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<TPConfig.Menu> {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_exercise_menu_more);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(TPConfig.Menu item) {
                // Only "collect" and "share" set an icon and label; for any other type this switch
                // sets neither.
                switch (item.type) {
                    case "collect":
                        // The icon follows the question's current collected flag, so after a
                        // toggle and notifyDataSetChanged, the rebind shows the other icon.
                        if (question.getCollect()) {
                            ivIcon.setImageResource(R.mipmap.ic_menu_collect_selected);
                        } else {
                            ivIcon.setImageResource(R.mipmap.ic_menu_collect_normal);
                        }
                        tvName.setText("收藏本题");
                        break;
                    case "share":
                        ivIcon.setImageResource(R.mipmap.ic_exercises_menu_share);
                        tvName.setText("分享本题");
                        break;
                }

                // The position is read once, at bind time, and captured by the click listener
                // below.
                int dataPosition = getDataPosition();
                itemView.setOnClickListener(v -> {
                    // The toggle runs before the item listener is called, so MoreDialog's handler
                    // and the outer onItemClick both see the flipped flag. notifyDataSetChanged
                    // rebinds every row so the icon is redrawn.
                    if (TextUtils.equals(item.type, "collect")) {
                        question.setCollect(!question.getCollect());
                        notifyDataSetChanged();
                    }
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(dataPosition);
                    }
                });

                // Tinting runs on every bind, so each row uses the current exercise colours.
                ThemeModel.Companion.tintImage(ivIcon, ThemeModel.Companion.instance().getExerciseColors().getCommon333());
                tvName.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            }
        }
    }

    /**
     * onItemClick receives a list row's menu, onFontClick the stored scale constant, and
     * onThemeClick the ThemeModel light or dark value.
     */
    public interface OnItemClickListener {
        void onItemClick(TPConfig.Menu menu);

        void onFontClick(float f);

        void onThemeClick(int themeModel);
    }
}
