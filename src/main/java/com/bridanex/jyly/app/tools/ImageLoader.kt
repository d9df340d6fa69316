/*
 * Lets an XPopup image viewer load pictures with Glide: loadImage fills an ImageView, and
 * getImageFile downloads the same source to a local file.
 */
package com.bridanex.jyly.app.tools

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bridanex.jyly.app.R
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

class ImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        // SIZE_ORIGINAL loads the image at full resolution rather than at view size; the
        // placeholder shows until loading ends.
        Glide.with(imageView).load(uri)
            .apply(RequestOptions().placeholder(R.drawable.ic_default_icon).override(Target.SIZE_ORIGINAL)).into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            // get() blocks the calling thread until the download ends; any failure yields null.
            return Glide.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
