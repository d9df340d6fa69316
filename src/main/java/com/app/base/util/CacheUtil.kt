package com.app.base.util

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Size and clearing of the app's caches (internal cacheDir and the external cache dir).
 */
object CacheUtil {

    /** Size of cacheDir + externalCacheDir, formatted like "0K", "12.5KB", "1.2MB". */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = folderSize(context.cacheDir)
        // externalCacheDir is null when external storage is unavailable; folderSize counts null as
        // 0.
        size += folderSize(context.externalCacheDir)
        return formatSize(size.toDouble())
    }

    /** Deletes everything inside cacheDir and externalCacheDir (the folders themselves stay). */
    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // listFiles gives null for a folder it cannot read, which then counts as 0.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        // Items deleteRecursively cannot remove stay behind, and no error is reported.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Bytes as "0K" below 1 KB, else one decimal with KB/MB/GB/TB. */
    @JvmStatic
    fun formatSize(size: Double): String {
        val kb = size / 1024
        if (kb < 1) return "0K"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = kb
        var unit = 0
        // For example, 1536000 bytes is 1500 KB, then 1.46484375 MB, shown as "1.5MB". The loop
        // stops at TB, so larger sizes stay in TB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that value to one
        // decimal.
        return BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }
}
