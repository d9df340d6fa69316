/*
 * Shows the exercise toolbar menu as a RecyclerView row: the config's unfolded menus, plus a
 * trailing "more" item when folded menus exist. Every holder created is kept in viewHolders and
 * marked non-recyclable, so bindQuestion, cover and loadTheme can retint or update all live rows
 * at any time. A "timer" item binds a TimeRunTextView and stores it in its Menu.timer; startTimer,
 * pauseTimer and destoryTimer reach it later by scanning the items. Taps and timer ends are
 * reported through OnOperateListener, but while covered only the timer item reports taps.
 */
package com.bridanex.jyly.app.ui.do_exercises.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.base.util.DisplayUtil;
import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.ThemeModel;
import com.bridanex.jyly.app.tools.theme.ThemeShapeUtils;
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig;
import com.bridanex.jyly.app.ui.do_exercises.model.TPConfig.Menu;
import com.bridanex.jyly.app.ui.do_exercises.model.TQuestion;
import com.bridanex.jyly.app.widget.TimeRunTextView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ExercisesMenuAdapter extends RecyclerArrayAdapter<TPConfig.Menu>{
    private TPConfig config;
    /**
     * Where the delayed tints and timer calls run: the main thread, which creates the holders and
     * owns their views.
     */
    private final Scheduler mainThread = Schedulers.from(ContextCompat.getMainExecutor(getContext()));
    /**
     * When null, taps and timer ends are not reported; it is also set through setOperateListener.
     */
    public OnOperateListener operateListener;
    /**
     * The question whose collect flag the "collect" row shows; while null that row's icon stays
     * hidden.
     */
    private TQuestion question;
    /**
     * Starts true, so until cover(false) is called every non-timer item is dimmed and its taps are
     * not reported.
     */
    private boolean isCover = true;

    /**
     * An argument that is not a TQuestion, null included, keeps the previous question; only
     * "collect" rows change, then every row is retinted.
     */
    public void bindQuestion(Object item) {
        if (item instanceof TQuestion) {
            this.question = ((TQuestion) item);
        }

        for (ViewHolder viewHolder: viewHolders) {
            if(TextUtils.equals(viewHolder.data.type, "collect")) {
                if (question == null) {
                    viewHolder.ivIco.setVisibility(View.GONE);
                } else {
                    if (question.getCollect()) {
                        viewHolder.ivIco.setVisibility(View.VISIBLE);
                        viewHolder.ivIco.setImageResource(R.mipmap.ic_menu_collect_selected);
                    } else {
                        viewHolder.ivIco.setVisibility(View.VISIBLE);
                        viewHolder.ivIco.setImageResource(R.mipmap.ic_menu_collect_normal);
                    }
                }
            }
        }
        loadTheme();
    }

    /**
     * Tints run on the main thread after a 200 ms delay, so they land after pending binds; covered
     * items except the timer get the bar color at 0.5 alpha.
     */
    public void cover(boolean iscover) {
        isCover = iscover;
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(mainThread).subscribe((Long l)->{
            for (ViewHolder viewHolder: viewHolders) {
                if(iscover && !TextUtils.equals(viewHolder.data.type, "timer")) {
                    ThemeModel.Companion.tintImage(viewHolder.ivIco, ThemeShapeUtils.getTranColor1(ThemeModel.Companion.instance().getExerciseColors().getAppBarContent(), 0.5f));
                } else {
                    ThemeModel.Companion.tintImage(viewHolder.ivIco, ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
                }
            }
        });
    }

    /**
     * Keeps the dimmed tint that cover gives covered items except the timer.
     */
    public void loadTheme() {
        for (ViewHolder viewHolder: viewHolders) {
            if (viewHolder != null) {
                int color = ThemeModel.Companion.instance().getExerciseColors().getAppBarContent();
                // A covered "sheet" row gets getTranColor1(color, 0.5f); a "timer" row, or any row
                // after cover(false), gets color unchanged.
                ThemeModel.Companion.tintImage(viewHolder.ivIco, isCover && !TextUtils.equals(viewHolder.data.type, "timer") ? ThemeShapeUtils.getTranColor1(color, 0.5f) : color);
                ThemeModel.Companion.tintImage(viewHolder.ivTimer, ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
                viewHolder.tvTimer.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
            }
        }
    }

    /**
     * Holds every holder ever created, in creation order; nothing here removes entries, so the
     * loops above visit all of them.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();

    /**
     * Field initializers, including mainThread's getContext() call, run right after
     * super(context), so the context is already set when they need it.
     */
    public ExercisesMenuAdapter(Context context, TPConfig config) {
        super(context);
        this.config = config;
        // Unfolded menus keep their config order and come before the synthetic "more" item.
        addAll(config.getUnflodMenus());
        // folded menus are reached through a trailing "more" item
        if (config.getFlodMenus().size() > 0) {
            // The synthetic item has only type and unflod set; setData shows it with the "more"
            // icon.
            Menu menu = new Menu();
            menu.type = "more";
            menu.unflod = true;
            add(menu);
        }
        // No holders exist yet while the constructor runs, so the theme is applied 200 ms later to
        // whatever holders have been created by then.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(mainThread).subscribe((Long l)->{
            loadTheme();
        });
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(parent);
        viewHolders.add(viewHolder);
        // A non-recyclable holder is not put back into RecyclerView's pool for reuse, so each
        // holder kept in viewHolders stays with the item it was bound to.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    class ViewHolder extends BaseViewHolder<Menu> {
        @BindView(R.id.iv_ico)
        ImageView ivIco;
        @BindView(R.id.iv_timer)
        ImageView ivTimer;
        @BindView(R.id.tv_timer)
        TimeRunTextView tvTimer;
        @BindView(R.id.linear_timer)
        LinearLayout linearTimer;

        /**
         * The last Menu bound here, read by bindQuestion, cover, loadTheme and the click handler.
         */
        public Menu data;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_menu);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(Menu data) {
            this.data = data;
            // The icon and the timer row are hidden and both timer listeners and data.timer are
            // cleared first. Types that set nothing, such as "font" and "theme", therefore show an
            // empty row, and an earlier timer binding's callbacks no longer fire.
            ivIco.setVisibility(View.GONE);
            linearTimer.setVisibility(View.GONE);
            tvTimer.setTimeViewListener(null);
            tvTimer.setOnTimeRunningListener(null);
            data.timer = null;

            switch (data.type) {
                case "deaft" : {
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageResource(R.mipmap.ic_exercises_menu_deaft);
                    break;
                }
                case "sheet" : {
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageResource(R.mipmap.ic_exercises_menu_sheet);
                    break;
                }
                // The timer's end is reported through onTimerFinished, and each running callback
                // records time with addSubmitTimerDate.
                case "timer" : {
                    linearTimer.setVisibility(View.VISIBLE);
                    ivTimer.setImageResource(R.mipmap.ic_exercises_menu_timer);
                    tvTimer.setTimeViewListener(new TimeRunTextView.OnTimeViewListener() {
                        @Override
                        public void onTimeStart() {

                        }

                        @Override
                        public void onTimeEnd() {
                            if (operateListener != null) {
                                operateListener.onTimerFinished(data);
                            }
                        }
                    });
                    tvTimer.setOnTimeRunningListener(l -> {
                        data.addSubmitTimerDate();
                    });
                    // "up" calls startTime(false, getTimerDate()), "down" counts down from
                    // getSurplusDate(), and any other timer type calls startTime(true,
                    // getTimerDate()).
                    switch (data.getTimerType()) {
                        case "up" :
                            tvTimer.startTime(false, data.getTimerDate());
                            break;
                        case "down":
                            tvTimer.countdown(data.getSurplusDate());
                            break;
                        default:
                            tvTimer.startTime(true, data.getTimerDate());
                            break;
                    }
                    // Stored on the item so the start, pause and cancel methods can reach this
                    // view through getItem.
                    data.timer = tvTimer;
                    break;
                }

                case "share" : {
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageResource(R.mipmap.ic_exercises_menu_share);
                    break;
                }
                case "font" : {
                    break;
                }
                case "collect" : {
                    ivIco.setVisibility(View.VISIBLE);
                    if (question == null) {
                        ivIco.setVisibility(View.GONE);
                    } else {
                        if (question.getCollect()) {
                            ivIco.setImageResource(R.mipmap.ic_menu_collect_selected);
                        } else {
                            ivIco.setImageResource(R.mipmap.ic_menu_collect_normal);
                        }
                    }
                    break;
                }
                case "theme" : {
                    break;
                }
                case "more" : {
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageResource(R.mipmap.ic_exercises_menu_more);
                    break;
                }
            }

            // For "collect" the question's flag is flipped and the rows are refreshed before the
            // cover check. A tap on a covered collect row therefore still toggles the flag, but
            // onItemClick is not called.
            itemView.setOnClickListener((View v) ->{
                switch (data.type) {
                    case "collect" :
                        if (question != null) {
                            question.setCollect(!question.getCollect());
                            bindQuestion(question);
                        }
                        break;
                }
                if (operateListener != null) {
                    if (isCover && !TextUtils.equals(data.type, "timer")) {
                        return;
                    }
                    operateListener.onItemClick(data);
                }
            });
            // Binding applies the full color; the dimmed tint for covered rows comes only from
            // loadTheme or cover.
            ThemeModel.Companion.tintImage(ivIco, ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
            ThemeModel.Companion.tintImage(ivTimer, ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
            tvTimer.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
        }
    }


    /**
     * Runs after 100 ms on the main thread; if several items are "timer", the last one wins.
     * Nothing happens if that item has not been bound yet.
     */
    public void startTimer() {
        // With no subscribeOn, the 100 ms delay runs on RxJava's default timer scheduler;
        // observeOn moves onNext onto the main thread, where the views live.
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(mainThread).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("ExercisesMenuAdapter", "startTimer", e);
            }

            @Override
            public void onNext(Long aLong) {
                Menu menu = null;
                for (int i = 0; i < getCount(); i++) {
                    if(getItem(i).type.equals("timer")) {
                        menu = getItem(i);
                    }
                }
                // menu.timer is null until the timer item has been bound by setData.
                if (menu != null && menu.timer != null) {
                    menu.timer.start();
                }
            }
        });
    }
    /**
     * Works like startTimer, but pauses only when the item's getTimerCanPause() allows it;
     * otherwise the timer keeps running.
     */
    public void pauseTimer() {
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(mainThread).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("ExercisesMenuAdapter", "pauseTimer", e);
            }

            @Override
            public void onNext(Long aLong) {
                Menu menu = null;
                for (int i = 0; i < getCount(); i++) {
                    if(getItem(i).type.equals("timer")) {
                        menu = getItem(i);
                    }
                }
                if (menu != null && menu.timer != null && menu.getTimerCanPause()) {
                    menu.timer.pause();
                }
            }
        });
    }
    /**
     * Unlike start and pause, this runs at once on the caller's thread, so a start or pause
     * scheduled under 100 ms earlier still runs after the cancel. As in the others, the last
     * "timer" item wins.
     */
    public void destoryTimer() {
        Menu menu = null;
        for (int i = 0; i < getCount(); i++) {
            if(getItem(i).type.equals("timer")) {
                menu = getItem(i);
            }
        }

        if (menu != null && menu.timer != null) {
            menu.timer.cancle();
        }
    }

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * Adds no spacing between items and gives only the last item a 6 dp right offset, converted to
     * pixels with DisplayUtil.dip2px.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;

        public SpaceItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;
            // The adapter is cast to RecyclerArrayAdapter for getCount; with 5 items, position 4
            // gets the right offset and positions 0 to 3 stay at zero.
            if(parent.getChildLayoutPosition(view) != ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = 0;
            } else {
                outRect.right = DisplayUtil.dip2px(context, 6);
            }
        }
    }

    /**
     * onItemClick receives taps allowed by the cover rule; onTimerFinished receives a timer item
     * whose view reported its end.
     */
    public interface OnOperateListener {
        void onItemClick(TPConfig.Menu menu);
        void onTimerFinished(TPConfig.Menu menu);
    }
}
