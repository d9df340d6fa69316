// Stand-in for XPopup (com.lxj.xpopup), written from the app's calls: XPopupImageLoader with only the members it uses.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

// Stand-in for XPopup's XPopupImageLoader: how the image viewer draws a page and fetches the file
// it saves.
public interface XPopupImageLoader {
    /** Draws urls[position] (uri) into imageView. */
    void loadImage(int position, Object uri, ImageView imageView);

    /** Returns a local file holding uri's image, or null; called off the main thread. */
    File getImageFile(Context context, Object uri);
}
