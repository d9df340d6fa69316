package com.app.base.util.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.app.base.util.DisplayUtil
import com.bridanex.jyly.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * Glide image loading into an ImageView. url may be a URL or local path String, a Uri, a File or
 * a drawable/mipmap resource id; a null url shows the placeholder. The default placeholder (also
 * shown on error) is R.drawable.ic_default_icon.
 */
object ImageLoad {

    /** Corner radius of loadRound, in dp. */
    private const val ROUND_RADIUS_DP = 6f

    @JvmStatic
    fun load(view: ImageView, url: Any?) {
        // The default image is used both as placeholder and as error image.
        load(view, url, R.drawable.ic_default_icon)
    }

    @JvmStatic
    fun load(view: ImageView, url: Any?, placeholder: Int) {
        // Glide.with(view) ties the request to the view's screen lifecycle and replaces any
        // earlier request on this view. A failed load shows the placeholder.
        Glide.with(view).load(url)
            .apply(RequestOptions().placeholder(placeholder).error(placeholder))
            .into(view)
    }

    /** Loads with a Glide listener (its return values decide whether Glide still sets the image). */
    @JvmStatic
    fun load(view: ImageView, url: Any?, listener: RequestListener<Drawable>) {
        Glide.with(view).load(url)
            .apply(RequestOptions().placeholder(R.drawable.ic_default_icon).error(R.drawable.ic_default_icon))
            .listener(listener)
            .into(view)
    }

    /** Circle-cropped image (avatars). */
    @JvmStatic
    fun loadCircle(view: ImageView, url: Any?) {
        // The circle crop comes from circleCropTransform, with the default image before loading
        // and on failure.
        Glide.with(view).load(url)
            .apply(
                RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.ic_default_icon).error(R.drawable.ic_default_icon)
            )
            .into(view)
    }

    /** Centre-cropped image with rounded corners. */
    @JvmStatic
    fun loadRound(view: ImageView, url: Any?) {
        loadRound(view, url, R.drawable.ic_default_icon)
    }

    @JvmStatic
    fun loadRound(view: ImageView, url: Any?, placeholder: Int) {
        // The radius is converted per call with the view's density: 6dp at density 3 is 18px.
        val radius = DisplayUtil.dip2px(view.context, ROUND_RADIUS_DP)
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image and
        // sit at the view's edges. In the other order, the crop could cut them away.
        Glide.with(view).load(url)
            .apply(
                RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
                    .placeholder(placeholder).error(placeholder)
            )
            .into(view)
    }
}
