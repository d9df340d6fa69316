/*
 * Holds one leaderboard row as received, with all values kept as strings.
 */
package com.bridanex.jyly.app.ui.leaderboard.data.model

data class LeaderBoardItem(
        val uuid: String,
        val name: String,
        val photo: String,
        val photo_url: String,
        val integral: String, // 0
        val score: String, // 6.0
        val time: String, // 2020-06-08
        val sort: Int// 1
) {
    /**
     * An empty integral falls back to score, e.g. integral "" with score "6.0" gives "6.0".
     */
    fun buildNumber() = if (integral.isEmpty()) score else integral
}
