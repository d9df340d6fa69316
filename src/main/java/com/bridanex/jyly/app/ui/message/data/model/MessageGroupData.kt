package com.bridanex.jyly.app.ui.message.data.model

/**
 * num defaults to 0 and is mutable; changing it changes equals and hashCode.
 */
data class MessageGroupData(
    val title:String,
    val type:String,
    val last:String,
    val time:String,
    var num:Int = 0
)
