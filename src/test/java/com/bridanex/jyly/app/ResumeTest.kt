/*
 * Tests of the resume screen, driven against the fake server's stored resume for user u1. Each
 * test opens the resume, acts through its views, the picture selector's result listener or its
 * download dialog, and then checks either the screen's texts or what the server now holds.
 * `resume()` reads the stored JSON again on every call, so the waits that poll it see the server's
 * latest write. `menu` opens the download dialog and presses one of its image buttons. The image
 * and PDF tests write files under `Constant.rootDir`, and the image test needs storage permission
 * granted before saving.
 */
package com.bridanex.jyly.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bridanex.jyly.app.ui.resume.ui.EditIntroActivity
import com.bridanex.jyly.app.ui.resume.ui.ResumeActivity
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

class ResumeTest : AppTest() {

    /**
     * Looks the resume up again on every call rather than caching it, so a `waitUntil` condition
     * built on it sees the newest stored value.
     */
    private fun resume() = server.store().per("u1").resume

    /**
     * Taps the 下载 text to open the dialog, then clicks the given button in the most recent
     * dialog's window; the `!!` calls fail the test if no dialog was shown.
     */
    private fun menu(a: ResumeActivity, button: Int) {
        tap(a.window.decorView, "下载")
        latestDialog()!!.window!!.decorView.findViewById<ImageView>(button).performClick()
        idle()
    }

    @Test
    fun resumeShowsEveryFieldAndTheFiveSections() {
        // Blanks the user's email in the store before the screen loads, so the resume renders from
        // an empty email value.
        server.store().user("u1").addProperty("email", "")
        val a = openResume()
        val t = texts(a)
        assertTrue(t.containsAll(listOf("张三", "星河科技有限公司", "研发部/工程师", "1990-05-12", "2018-03-01", "13800000001", "无",
            "踏实认真，乐于学习。", "工作经历", "实习经历", "培训经历", "项目经验", "教育背景（高中以上）",
            "北辰软件有限公司", "软件工程师    2014-07-01 ~ 2018-02-28", "负责后台服务开发。", "南星网络",
            "物流调度系统/物流", "2019-01-01 - 2019-12-31", "华北理工大学", "2010-09-01 ~ 2014-06-30", "计算机科学与技术/本科")))
        // system trainings first, and they cannot be edited
        assertTrue(t.indexOf("安全生产基础（平台培训）") < t.indexOf("项目管理培训"))
        // A system training row is tapped: the screen answers with a toast, and `nextStarted()`
        // being null shows that no editor was opened.
        tap(a.window.decorView, "安全生产基础（平台培训）")
        assertEquals("系统培训经历无法编辑", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
    }

    @Test
    fun pickedPhotoIsUploadedAndSavedWithTheResume() {
        val a = openResume()
        a.findViewById<ImageView>(R.id.iv_user_avatar).performClick()
        idle()
        // Only the package prefix of the started activity is checked, which is enough to show that
        // the picture selector library was launched.
        assertTrue(nextStarted()!!.component!!.className.startsWith("com.luck.picture.lib"))

        // A 4×4 bitmap is written as PNG bytes into a file named .jpg; the file's exact bytes are
        // compared again at the end.
        val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val photo = File(a.cacheDir, "photo-crop.jpg").apply { outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Calls the selector's static result listener directly, as a finished pick would;
        // `cutPath` carries the cropped file's path.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = photo.path }))
        // The server keeps the photo under /temp/u1/ with the uploaded file's name.
        waitUntil("photo saved") { resume().get("photo")?.asString == "/temp/u1/photo-crop.jpg" }
        // The evaluation is still present, so saving the photo sent the rest of the resume along
        // with it.
        assertEquals("踏实认真，乐于学习。", resume().get("evaluation").asString)

        // the server serves the saved photo, so a reopened resume shows the picked one
        val again = start(ResumeActivity::class.java)
        val avatar = again.findViewById<ImageView>(R.id.iv_user_avatar)
        waitUntil("photo shown") { avatar.drawable != null && shadowOf(avatar.drawable).createdFromResId != R.drawable.ic_default_icon }
        // Pulls the Glide request's model URL out of its `toString`, taking everything after
        // "model=" up to the next comma, then downloads that URL and compares the bytes with the
        // picked file.
        val url = Regex("model=([^,]+)").find(DrawableImageViewTarget(avatar).request.toString())!!.groupValues[1]
        assertTrue(URL(url).readBytes().contentEquals(photo.readBytes()))
    }

    @Test
    fun selfEvaluationIsEditedSavedAndShown() {
        val a = openResume()
        a.findViewById<ImageView>(R.id.btn_edit_intro).performClick()
        val intent = nextStarted()!!
        // The editor is started from the intent the resume fired, so it receives the resume's
        // current evaluation.
        val editor: EditIntroActivity = start(intent)
        val field = editor.findViewById<EditText>(R.id.edit_content)
        val confirm = editor.findViewById<TextView>(R.id.btn_confirm)
        assertEquals("踏实认真，乐于学习。", field.text.toString())
        // An empty text disables the confirm button, and any text enables it again.
        field.setText("")
        assertFalse(confirm.isEnabled)
        field.setText("积极主动，善于沟通。")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        waitUntil("saved") { resume().get("evaluation").asString == "积极主动，善于沟通。" }
        // The experience array still holds its one entry, which shows that saving the evaluation
        // did not drop the other sections.
        assertEquals(1, resume().getAsJsonArray("experience").size())
        // After going back from the editor, the resume shows the new text.
        returnTo(a, intent, editor)
        assertTrue(texts(a).contains("积极主动，善于沟通。"))
    }

    @Test
    fun resumeIsSavedAsAnImageOnlyWithStoragePermission() {
        val a = openResume()
        menu(a, R.id.iv_download_image)
        // Answers the permission request as denied for every permission it asked for; the screen
        // is expected to toast instead of saving.
        val request = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals("保存图片需要存储权限，请开启权限", ShadowToast.getTextOfLatestToast())

        // Both storage permissions are granted up front, so the second attempt saves without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        menu(a, R.id.iv_download_image)
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast())
        // Screenshots are named ScreenShot- followed by 14 digits and .JPEG; the newest one by
        // modification time is checked.
        val shots = File(Constant.rootDir).listFiles { f -> f.name.matches(Regex("ScreenShot-\\d{14}\\.JPEG")) }!!
        val bytes = shots.maxByOrNull { it.lastModified() }!!.readBytes()
        // FF D8 is the JPEG start-of-image marker, and the 100-byte floor rules out an empty or
        // stub file.
        assertTrue(bytes.size > 100 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        // The saved image is announced to the media scanner so that it shows up in the gallery.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).broadcastIntents.last().action)
        assertFalse(latestDialog()!!.isShowing)
    }

    @Test
    fun resumeIsDownloadedAsPdf() {
        val a = openResume()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        menu(a, R.id.iv_download_pdf)
        waitUntil("download toast") { ShadowToast.getTextOfLatestToast()?.startsWith("简历已下载至") == true }
        // The file name is built from the app name and the resume owner's name 张三.
        val path = "${Constant.rootDir}/${a.getString(R.string.app_name)}-简历-张三.pdf"
        assertEquals("简历已下载至$path", ShadowToast.getTextOfLatestToast())
        // The bytes are read as ASCII so that the PDF header and the plain "User: u1" text can be
        // matched as strings.
        val pdf = String(File(path).readBytes(), Charsets.US_ASCII)
        assertTrue(pdf.startsWith("%PDF-1.4"))
        assertTrue(pdf.contains("User: u1"))
    }
}
