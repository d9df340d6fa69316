package com.bridanex.jyly.app.ui.message.data.model

/**
 * All six groups are required and non-null; adding a type means adding a field.
 */
data class MessageGroup(
    val message_type_1:MessageGroupData,
    val message_type_2:MessageGroupData,
    val message_type_3:MessageGroupData,
    val message_type_4:MessageGroupData,
    val message_type_5:MessageGroupData,
    val message_type_6:MessageGroupData
)
