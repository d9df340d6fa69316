/*
 * Holds the JSON-mapped layout of an answering or exam screen: which body parts to show, how
 * answers are submitted, which menu entries appear, and the answer-sheet groups. Each menu entry
 * keeps its options in a JSON params object, read through JsonUtil. The timer entry stores its
 * running counters inside params and moves them by 1000 on each addSubmitTimerDate call. Menu also
 * opens the draft, sheet, rest and more popups through XPopup. toJson writes the whole config back
 * out with fastjson, leaving out the timer view and getters that have no backing field.
 */
package com.bridanex.jyly.app.ui.do_exercises.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.app.base.util.DisplayUtil;
import com.app.base.util.SharedPreferencesHelper;
import com.bridanex.jyly.app.tools.JsonUtil;
import com.bridanex.jyly.app.ui.do_exercises.dialog.DraftDialog;
import com.bridanex.jyly.app.ui.do_exercises.dialog.MoreDialog;
import com.bridanex.jyly.app.ui.do_exercises.dialog.RestDialog;
import com.bridanex.jyly.app.ui.do_exercises.dialog.SheetDialog;
import com.bridanex.jyly.app.widget.TimeRunTextView;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 此处定义接口数据格式
 * 用于定义答题、考试等答题界面布局和显示内容、提交答案格式
 */
public class TPConfig {

    public static final String TYPE_SPECIAL = "special";
    public static final String TYPE_POINT = "point";
    public static final String TYPE_FAVORITE = "favorite";
    public static final String TYPE_WRONG = "wrong";
    public static final String TYPE_NOTE = "note";
    public static final String TYPE_QV = "qv";
    public static final String TYPE_ANALYSIS = "analysis";
    public static final String TYPE_EXAM = "exam";

    public static final String ACTION_NEXT = "next";
    public static final String ACTION_ANALYZE = "analyze";
    public static final int COMMIT_UNDO = 0;
    public static final int COMMIT_DO = 1;

    /**
     * Defaults to COMMIT_DO (1); COMMIT_UNDO is 0.
     */
    public int commit = COMMIT_DO;/*是否提交到服务器*/
    public String action;

    public Body body;/*答题内容及解析*/
    public Submit submit;/*提交答案*/
    public List<Menu> menus;/*菜单列表*/
    public List<TQuestionGroup> questionGroups;/*答题卡列表*/

    public static class Body {
        public String title;
        public boolean analyze;//是否显示解析
        public boolean note;//是否显示笔记按钮
        public boolean statistics;//是否显示选项人数
        public boolean info;//是否显示题型、难度、分数等信息
        public TQuestion locationQuestion;//需要定位的题目
    }

    public static class Cover {
        public String title;
        public String des;
        public String mem;
    }

    public static class Submit {
        public String type;
        public String uuid;
        public String exam_type;//试卷类型
        public String exam_uuid;//试卷uuid
        public String exam_source_uuid;//试卷源uuid
        public String e_log_uuid;//试卷学习日志uuid
        /**
         * Starts as an empty list rather than null, so answers can be added without a null check.
         */
        public List<Answers> answers = new ArrayList<>();

        public static class Answers{
            public String type;
            public String uuid;
            public Object corrects;
        }
    }

    public static class Menu {
        public static final String SHEET = "sheet";
        public static final String FONT = "font";
        public static final String THEME = "theme";
        public static final String DEAFT = "deaft";
        public static final String COLLECT = "collect";
        public static final String MORE = "more";
        public static final String TIMER = "timer";
        public static final String SHARE = "share";

        public static final String TIMER_DOWN = "down";
        public static final String TIMER_UP = "up";

        public static final float FONT_SCALE_1 = 1.0f;
        public static final float FONT_SCALE_2 = 1.2f;
        public static final float FONT_SCALE_3 = 1.4f;

        /**
         * Entries with unflod true are returned by getUnflodMenus and all others by getFlodMenus.
         */
        public boolean unflod;//是否默认展开
        public String type;
        /**
         * Parsed from its toString() as JSON. The timer getters read the keys type, time,
         * submit_time, surplus_time and pause from it.
         */
        public Object params;

        //定时器视图对象
        @JSONField(serialize = false)
        public TimeRunTextView timer;

        //获取定时器类型
        public String getTimerType() {
            // Empty params give "". Otherwise the value under "type" is returned and compared with
            // TIMER_UP and TIMER_DOWN elsewhere.
            if (TextUtils.isEmpty(params.toString())) {
                return "";
            }
            return JsonUtil.getJsonData(params.toString(), "type");
        }

        //获取定时器时间
        public long getTimerDate() {
            if (TextUtils.isEmpty(params.toString())) {
                return 0L;
            }
            return Long.parseLong(JsonUtil.getJsonData(params.toString(), "time"));
        }

        //获取需要提交给服务器的计时时间
        public long getSubmitTimerDate() {
            if (TextUtils.isEmpty(params.toString())) {
                return 0L;
            }
            return Long.parseLong(JsonUtil.getJsonData(params.toString(), "submit_time"));
        }

        /**
         * Same pattern as the other timer getters, reading surplus_time and returning 0 when
         * params is empty.
         */
        public long getSurplusDate() {
            if (TextUtils.isEmpty(params.toString())) {
                return 0L;
            }
            return Long.parseLong(JsonUtil.getJsonData(params.toString(), "surplus_time"));
        }

        /**
         * Moves one counter per call, chosen by timer type. For type "up" with submit_time 5000,
         * submit_time becomes 6000. For any other type with surplus_time 60000, surplus_time
         * becomes 59000. params is then replaced by the result of JsonUtil.replaceValue.
         */
        public void addSubmitTimerDate() {
            if (TIMER_UP.equals(getTimerType())) {
                long longSubmit = Long.parseLong(JsonUtil.getJsonData(params.toString(), "submit_time")) + 1000;
                params = JsonUtil.replaceValue(params.toString(), "submit_time", longSubmit);
            } else {
                long longSurplus = Long.parseLong(JsonUtil.getJsonData(params.toString(), "surplus_time")) - 1000;
                params = JsonUtil.replaceValue(params.toString(), "surplus_time", longSurplus);
            }
        }

        //定时器是否可以暂停
        public boolean getTimerCanPause() {
            if (TextUtils.isEmpty(params.toString())) {
                return false;
            }
            // Reads the pause flag with fastjson. Empty params mean the timer cannot pause.
            return JSON.parseObject(params.toString()).getBoolean("pause");
        }


        /*字体大小*/
        public static float getFontScale(Context context){
            // The scale is stored app-wide under one preferences key, and the context argument is
            // not used. It defaults to FONT_SCALE_1 when nothing has been saved.
            return (float) SharedPreferencesHelper.getParam("exercise_font_scale", Menu.FONT_SCALE_1);
        }
        public static void setFontScale(Context context,float value){
            SharedPreferencesHelper.setParam("exercise_font_scale",value);
        }


        /*topMenus点击事件*/
        public void doDraft(Context context,DraftDialog draftDialog) {
            new XPopup.Builder(context)
                    .hasShadowBg(false)
                    .asCustom(draftDialog)
                    .show();
        }
        /**
         * Builds a new SheetDialog on every call, binding the groups and listener before show so
         * that its onCreate sees them.
         */
        public void doSheet(Context context, boolean isAnalyze, List<TQuestionGroup> groups, SheetDialog.OnOperateListener onOperateListener) {
            new XPopup.Builder(context)
                    .hasShadowBg(false)
                    .asCustom(new SheetDialog(context, isAnalyze)
                            .bindData(groups)
                            .setOnOperateListener(onOperateListener))
                    .show();
        }
        public void doTimer(Context context,String desc) {
            // Acts only when a timer view is attached and params allow pausing. The timer restarts
            // when the rest dialog is dismissed.
            if (timer != null && getTimerCanPause()) {
                timer.pause();
                new RestDialog(context)
                        .setDesc(desc)
                        .setDismissListener(v -> {timer.start();})
                        .show();
            }

        }
        public void doMore(Context context,Object object,View viewAnchor,TPConfig tpConfig,MoreDialog.OnItemClickListener onItemClickListener) {
            // Opens the popup at viewAnchor, shifted 10dp horizontally.
            new XPopup.Builder(context)
                    .atView(viewAnchor)
                    .offsetX(DisplayUtil.dip2px(context,10))
                    .hasShadowBg(false)
                    .asCustom(new MoreDialog(context).bindMenus(tpConfig).bindQuestion(object)
                            .setOnItemClickListener(onItemClickListener))
                    .show();
        }
    }

    /**
     * IgnoreNonFieldGetter keeps getTimerType, getTimerDate and the other derived getters out of
     * the output, because they have no matching field.
     */
    public String toJson() {
        return JSON.toJSONString(this, SerializerFeature.IgnoreNonFieldGetter);
    }

    /**
     * Always returns a new list, never null; it is empty when menus is null or empty.
     */
    public List<Menu> getFlodMenus() {
        List<Menu> menuList = new ArrayList<>();
        if (menus != null && menus.size() > 0) {
            for (Menu menu : menus) {
                if (!menu.unflod) {
                    menuList.add(menu);
                }
            }
            return menuList;
        } else {
            return menuList;
        }
    }

    /**
     * Mirror of getFlodMenus, keeping only the entries marked unflod.
     */
    public List<Menu> getUnflodMenus() {
        List<Menu> menuList = new ArrayList<>();
        if (menus != null && menus.size() > 0) {
            for (Menu menu : menus) {
                if (menu.unflod) {
                    menuList.add(menu);
                }
            }
            return menuList;
        } else {
            return menuList;
        }
    }

    /**
     * Returns the first entry whose type is "timer", or null when there is none or menus is empty.
     */
    public Menu getTimerMenu() {
        if (menus != null && menus.size() > 0) {
            for (Menu menu : menus) {
                if (menu.type.equals(Menu.TIMER)) {
                    return menu;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
