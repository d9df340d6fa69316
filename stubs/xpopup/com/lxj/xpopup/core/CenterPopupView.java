// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: CenterPopupView with only the members it uses.
package com.lxj.xpopup.core;

import android.content.Context;

// Stand-in for XPopup's CenterPopupView: the impl layout in the middle of the screen, at most 80% of
// the window width unless getPopupWidth() gives an exact width.
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
