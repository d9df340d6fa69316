package com.bridanex.jyly.app.ui.xz_wiki

import com.alibaba.fastjson.JSON
import com.app.base.util.SharedPreferencesHelper
import com.bridanex.jyly.app.tools.JsonUtil

/**
 * The wiki search history, newest first, without repeats and at most MAX_SIZE keywords, kept in
 * SharedPreferences so every new instance sees the same list.
 */
class SearchHistoryManager {

    /** The stored keywords, newest first; empty when there are none. */
    val history_keywords: List<String>
        get() {
            val json = SharedPreferencesHelper.getParam(KEY, "").toString()
            return JsonUtil.toJSONArray(json, String::class.java) ?: emptyList()
        }

    /**
     * Trims the keyword and ignores a blank one. A keyword already stored moves to the front
     * rather than appearing twice.
     */
    fun addHistory(keyword: String) {
        val word = keyword.trim()
        if (word.isEmpty()) return
        val list = history_keywords.toMutableList()
        list.remove(word)
        list.add(0, word)
        // Drops the oldest entries from the end until at most MAX_SIZE remain.
        while (list.size > MAX_SIZE) {
            list.removeAt(list.size - 1)
        }
        SharedPreferencesHelper.setParam(KEY, JSON.toJSONString(list))
    }

    fun clearHistory() {
        SharedPreferencesHelper.setParam(KEY, "")
    }

    companion object {
        private const val KEY = "xz_search_history"
        const val MAX_SIZE = 10
    }
}
