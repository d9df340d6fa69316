/*
 * Shows a confirm dialog configured entirely through its Builder. The Builder gathers texts, flags
 * and listeners, and build() passes itself to the private constructor. bind() then applies those
 * values to the views of the dialog_alert layout. The dialog keeps the Builder, so the click
 * handlers read the listeners from it at click time, while texts and visibility are set once in
 * bind(). Each button closes the dialog before calling its listener with this dialog.
 */
package com.bridanex.jyly.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.jyly.app.R;
import com.bridanex.jyly.app.tools.theme.Theme;

/**
 * The app's confirm dialog: title, message, an optional cancel button and a submit button. A
 * button closes the dialog, then calls its listener. Built with {@link Builder}. Java, so that
 * listener overrides may take AlertDialog or AlertDialog?.
 */
public class AlertDialog extends Dialog {

    private final Builder builder;

    private AlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content is added; bind() runs last because it looks up views of the
        // layout set here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        bind();
    }

    private void bind() {
        Context context = getContext();
        LinearLayout parent = findViewById(R.id.linear_parent);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Theme.instance().color(R.color.backgroundWhite));
        // Corner radius is 10 dp converted to pixels, e.g. 30 px at density 3.
        background.setCornerRadius(10 * context.getResources().getDisplayMetrics().density);
        parent.setBackground(background);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        TextView btnSubmit = findViewById(R.id.btn_submit);
        View line = findViewById(R.id.line_button);

        tvTitle.setText(builder.title);
        // TextUtils.isEmpty treats null and an empty string alike, so a title that is null or left
        // at its default is hidden instead of leaving a blank row; the message follows the same
        // rule.
        tvTitle.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(builder.message);
        tvMessage.setVisibility(TextUtils.isEmpty(builder.message) ? View.GONE : View.VISIBLE);

        btnSubmit.setText(builder.submitText);
        btnSubmit.setTextColor(Theme.instance().color(R.color.primary));
        // The listener runs with the dialog already closed; with no listener the button only
        // closes it.
        btnSubmit.setOnClickListener(v -> {
            dismiss();
            if (builder.submitListener != null) {
                builder.submitListener.onClick(this);
            }
        });

        btnCancel.setText(builder.cancelText);
        btnCancel.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        // The divider between the buttons follows the cancel button, so hiding cancel leaves the
        // submit button without a stray line.
        line.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (builder.cancelListener != null) {
                builder.cancelListener.onClick(this);
            }
        });

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded GradientDrawable set above show its
            // corners instead of a rectangular window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 80 % of the screen width in pixels, e.g. 864 px on a 1080 px wide display;
            // height wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnButtonClickListener {
        void onClick(AlertDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String message = "";
        private String submitText = "确定";
        private String cancelText = "取消";
        private boolean showCancel = true;
        private boolean canceledOnTouchOutside = true;
        private OnButtonClickListener submitListener;
        private OnButtonClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Keeps the default submit text and only sets the listener.
         */
        public Builder setSubmitButton(OnButtonClickListener listener) {
            this.submitListener = listener;
            return this;
        }

        public Builder setSubmitButton(String text, OnButtonClickListener listener) {
            this.submitText = text;
            this.submitListener = listener;
            return this;
        }

        /**
         * Giving cancel a text and listener turns showCancel back on, even after
         * setCancelButton(false).
         */
        public Builder setCancelButton(String text, OnButtonClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            this.showCancel = true;
            return this;
        }

        /** False hides the cancel button, leaving only the submit button. */
        public Builder setCancelButton(boolean show) {
            this.showCancel = show;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(this);
        }
    }
}
