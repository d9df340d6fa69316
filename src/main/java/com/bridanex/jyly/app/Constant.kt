/*
 * Holds the external storage root path and builds web page addresses from the base URLs in Url.
 * The article pages share one path pattern and differ only in their uuid query value.
 */
package com.bridanex.jyly.app

import android.os.Environment
import com.app.base.api.Url
import java.io.File

/**
 * 常量
 */
class Constant {

    companion object {

        /**
         * Evaluated once, when the companion object is first initialised.
         */
        var rootDir: String = Environment.getExternalStorageDirectory().toString() + "/jyly/"

        /**
         * 应用根目录中创建自定义目录
         */
        fun createRootDir(dirPath: String?): String? {
            // Creates missing ancestors first, then the directory. It returns the absolute path
            // only when the parent already existed. Otherwise, or after any caught exception, it
            // returns the argument unchanged.
            try {
                val f = File(dirPath)
                if (!f.parentFile.exists()) {
                    //父不存在,递归创建
                    createRootDir(f.parentFile.absolutePath)
                    f.mkdir()
                } else {
                    f.mkdir()
                    return f.absolutePath
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return dirPath
        }

        fun buildWebUrl(uuid: String) = "${Url.baseUrl}article/index?uuid=$uuid"

        fun buildCheckUrl(uuid: String, token: String) = "${Url.exam_url}?uuid=$uuid&company_user_token=$token"
        //关于我们
        fun buildAboutUs() = "${Url.baseUrl}article/index?uuid=0e089320c03111ea9a65eb71869d280b"
        //隐私政策
        fun buildPrivacyPolicy() = "${Url.baseUrl}article/index?uuid=0e137a20c03011ea85cd1bf783bd08ca"
        //使用协议
        fun buildUseAgreement() = "${Url.baseUrl}article/index?uuid=1984e2e0aa3811ea8ebca504590b43df"
    }

}
