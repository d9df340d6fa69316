// Stand-in for zzhoujay's RichText: only initCacheDir(Context), which picks and creates the cache folder.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public final class RichText {

    private RichText() {
    }

    /** Creates the "richText" folder under the app's cache dir (for image caching). */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
