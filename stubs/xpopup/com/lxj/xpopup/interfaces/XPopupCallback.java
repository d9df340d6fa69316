// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: XPopupCallback with only the members it uses.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

// Stand-in for XPopup's XPopupCallback: lifecycle notifications of one popup, set with
// XPopup.Builder.setPopupCallback.
public interface XPopupCallback {
    /** Once, right after the popup's own onCreate(). */
    void onCreated(BasePopupView popupView);

    /** On every show(), before the popup becomes visible. */
    void beforeShow(BasePopupView popupView);

    /** On every show(), once the popup is visible (after the popup's own onShow()). */
    void onShow(BasePopupView popupView);

    /** Once the popup is closed (after the popup's own onDismiss()). */
    void onDismiss(BasePopupView popupView);

    /** At the start of dismiss(), while the popup is still on screen. */
    void beforeDismiss(BasePopupView popupView);

    /** Back key while showing; true consumes it, false lets dismissOnBackPressed decide. */
    boolean onBackPressed(BasePopupView popupView);
}
