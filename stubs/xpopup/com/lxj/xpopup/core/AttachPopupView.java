// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: AttachPopupView with only the members it uses.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Stand-in for XPopup's AttachPopupView: the impl layout placed just below the builder's atView
// (above it when there is no room below), moved by offsetX and kept inside the screen.
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    FrameLayout.LayoutParams containerLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (popupContainer == null) {
            return;
        }
        int w = popupContainer.getMeasuredWidth();
        int h = popupContainer.getMeasuredHeight();
        View anchor = popupInfo.atView;
        int x;
        int y;
        if (anchor == null || !anchor.isAttachedToWindow()) {
            x = (getWidth() - w) / 2;
            y = (getHeight() - h) / 2;
        } else {
            int[] self = new int[2];
            int[] at = new int[2];
            getLocationOnScreen(self);
            anchor.getLocationOnScreen(at);
            int anchorLeft = at[0] - self[0];
            int anchorTop = at[1] - self[1];
            if (anchorLeft + anchor.getWidth() / 2 > getWidth() / 2) {
                // anchor on the right half: right edges line up
                x = anchorLeft + anchor.getWidth() - w - popupInfo.offsetX;
            } else {
                x = anchorLeft + popupInfo.offsetX;
            }
            y = anchorTop + anchor.getHeight();
            if (y + h > getHeight() && anchorTop - h >= 0) {
                y = anchorTop - h;
            }
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, y);
        popupContainer.layout(x, y, x + w, y + h);
    }
}
