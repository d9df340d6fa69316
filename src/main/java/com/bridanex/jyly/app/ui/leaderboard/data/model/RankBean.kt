/*
 * Ranking result: ordered entries plus a separate own entry.
 */
package com.bridanex.jyly.app.ui.leaderboard.data.model

data class RankBean(
    val list: List<LeaderBoardItem>,
    val own: LeaderBoardItem
)
