/*
 * Captures the whole content of a NestedScrollView as a bitmap and saves it as a JPEG under
 * Constant.rootDir. saveScreenShot calls getBitmapByView, names the file from the current time,
 * writes it, then broadcasts a media scan and shows a toast for success or failure.
 */
package com.bridanex.jyly.app.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.core.widget.NestedScrollView
import com.app.base.util.Logger
import com.app.base.util.ext.toast
import com.bridanex.jyly.app.Constant
import com.bridanex.jyly.app.tools.theme.Theme
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class ScreenshotsUtils {

    /**
     * 获取ScrollView的截屏图片
     *
     * @param scrollView
     * @return
     */
    fun getBitmapByView(scrollView: NestedScrollView): Bitmap? {
        // Total content height; for example, children of 800 and 1200 pixels give a
        // 2000-pixel-tall bitmap.
        var h: Int = 0
        var bitmap: Bitmap? = null
        // 获取ScrollView实际高度
        for (i in 0 until scrollView.childCount) {
            h += scrollView.getChildAt(i).height
            scrollView.getChildAt(i).setBackgroundColor(Theme.instance().color(android.R.color.white))
        }
        // 创建对应大小的bitmap
        bitmap =
            Bitmap.createBitmap(scrollView.width, h,
                Bitmap.Config.ARGB_8888)

        // The bitmap keeps the view's visible width but the full content height.
        val canvas = Canvas(bitmap)
        // Draws the view's whole content into the bitmap, not just the visible part.
        scrollView.draw(canvas)
        return bitmap
    }



    fun saveScreenShot(activity: Activity, view: NestedScrollView) {
        val bitmap = getBitmapByView(view)
        val date = Date(System.currentTimeMillis())
        // A timestamp down to the second gives each screenshot its name.
        @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val dateString = simpleDateFormat.format(date)
        val fileName = "ScreenShot-$dateString"

        val file = File(Constant.rootDir, "$fileName.JPEG")
        try {
            val fos = FileOutputStream(file)
            // 100 is the highest JPEG quality.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
            // Asks the media scanner to index the new file so the gallery lists it.
            val intent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri: Uri = Uri.fromFile(file)
            intent.data = uri
            activity.sendBroadcast(intent)
            activity.toast("图片已保存至相册")
        } catch (e: Exception) {
            Logger.e(e.message)
            activity.toast("保存图片出错")
        }
    }

}
