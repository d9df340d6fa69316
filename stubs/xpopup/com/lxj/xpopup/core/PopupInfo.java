// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: PopupInfo with only the members it uses.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

// Stand-in for XPopup's PopupInfo: the options XPopup.Builder hands to a popup.
public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public XPopupCallback xPopupCallback;
    /** Anchor of an AttachPopupView. */
    public View atView;
    public int offsetX;
}
