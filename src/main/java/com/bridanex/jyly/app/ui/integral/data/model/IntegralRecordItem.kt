/*
 * Holds one points record. IntegralAdapter displays description, addtime and number, and the sign
 * of number decides whether a plus is shown.
 */
package com.bridanex.jyly.app.ui.integral.data.model

data class IntegralRecordItem(val addtime: String,
                              val company_uuid: String,
                              val created_at: String,
                              val description: String,
                              val number: Int,
                              val relation_uuid: String,
                              val type: Int,
                              val type_name: String,
                              val updated_at: String,
                              val user_uuid: String,
                              val uuid: String)
