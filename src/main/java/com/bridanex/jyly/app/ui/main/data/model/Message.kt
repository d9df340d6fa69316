/*
 * Pairs a nullable First value with an unread_number count, and both are read-only.
 */
package com.bridanex.jyly.app.ui.main.data.model

data class Message(
    val first: First?,
    val unread_number: Int
)
