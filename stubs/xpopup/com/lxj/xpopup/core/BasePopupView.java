// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: BasePopupView with only the members it uses.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

// Stand-in for XPopup's BasePopupView: the popup view fills its own android.app.Dialog window over
// the activity and holds the subclass's getImplLayoutId() layout in a container placed per type.
public abstract class BasePopupView extends FrameLayout {
    private static final int DISMISSED = 0;
    private static final int SHOWING = 1;
    private static final int DISMISSING = 2;
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();

    /** Holds the impl view; its place in the popup depends on the popup type. */
    FrameLayout popupContainer;

    private Dialog dialog;
    private boolean created;
    private int status = DISMISSED;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private float downX;
    private float downY;

    public BasePopupView(Context context) {
        this(context, null);
    }

    public BasePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Layout shown in the popup; its views are descendants of this view. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Upper bound of the popup width in px, 0 for none; ignored when getPopupWidth() is set. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Exact width of the impl layout in px; 0 keeps the layout's own width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Once, on the first show(), after the impl layout is in place. */
    protected void onCreate() {
    }

    /** On every show(), once the popup is visible. */
    protected void onShow() {
    }

    /** On every dismiss(), once the popup is closed. */
    protected void onDismiss() {
    }

    /** Builds the view put in the popup container; by default inflates getImplLayoutId(). */
    protected View createImplView(ViewGroup container) {
        int layoutId = getImplLayoutId();
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(getContext()).inflate(layoutId, container, false);
    }

    /** Where the container sits inside the full-screen popup. */
    FrameLayout.LayoutParams containerLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public BasePopupView show() {
        if (status != DISMISSED) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return this;
        }
        if (popupContainer == null) {
            buildContent();
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT));
        }
        status = SHOWING;
        dialog.show();
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            onCreate();
            if (callback != null) {
                callback.onCreated(this);
            }
        }
        if (callback != null) {
            callback.beforeShow(this);
        }
        onShow();
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (status != SHOWING) {
            return;
        }
        status = DISMISSING;
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        hideSoftInput();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
        afterDismiss();
    }

    /** Dismisses after delay ms (a later call replaces an earlier pending one). */
    public void delayDismiss(long delay) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, Math.max(0, delay));
    }

    private void afterDismiss() {
        status = DISMISSED;
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
    }

    void handleBackPressed() {
        if (status != SHOWING) {
            return;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null && callback.onBackPressed(this)) {
            return;
        }
        if (popupInfo.isDismissOnBackPressed) {
            dismiss();
        }
    }

    private void buildContent() {
        PopupContainer container = new PopupContainer(getContext());
        View impl = createImplView(container);
        if (impl != null) {
            ViewGroup.LayoutParams lp = impl.getLayoutParams();
            FrameLayout.LayoutParams params;
            if (lp instanceof FrameLayout.LayoutParams) {
                params = (FrameLayout.LayoutParams) lp;
            } else if (lp instanceof MarginLayoutParams) {
                params = new FrameLayout.LayoutParams((MarginLayoutParams) lp);
            } else if (lp != null) {
                params = new FrameLayout.LayoutParams(lp);
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int width = getPopupWidth();
            if (width > 0) {
                params.width = width;
            } else {
                container.maxWidth = getMaxWidth();
            }
            container.addView(impl, params);
        }
        // a subclass's getBackground() override is the popup's background
        Drawable background = getBackground();
        if (background != null) {
            container.setBackground(background);
        }
        popupContainer = container;
        addView(container, containerLayoutParams());
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                handleBackPressed();
            }
        };
        d.setCanceledOnTouchOutside(false);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // like a view over the activity's decor: the popup also covers the status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        d.setOnDismissListener(dialogInterface -> {
            // closed from outside (not through dismiss()); the notice comes a looper turn later,
            // so a popup shown again by then is left alone
            if (status == SHOWING && !d.isShowing()) {
                afterDismiss();
            }
        });
        return d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean tap = Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop;
                if (tap && isOutsideContent(event.getX(), event.getY()) && popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        // the popup takes every touch that its content leaves
        return true;
    }

    private boolean isOutsideContent(float x, float y) {
        if (popupContainer == null) {
            return true;
        }
        Rect rect = new Rect();
        popupContainer.getHitRect(rect);
        return !rect.contains((int) x, (int) y);
    }

    private void hideSoftInput() {
        View focus = findFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Frame that keeps its width within maxWidth (0 = no bound). */
    static class PopupContainer extends FrameLayout {
        int maxWidth;

        PopupContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(bound(widthMeasureSpec, maxWidth), heightMeasureSpec);
        }

        private static int bound(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
