// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: OnSrcViewUpdateListener with only the members it uses.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

// Stand-in for XPopup's OnSrcViewUpdateListener: told when the image viewer turns to another page,
// so the caller can point the viewer at that page's thumbnail (popupView.updateSrcView).
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
