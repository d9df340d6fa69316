/*
 * Holds one help-center article entry; the adapter here displays only title from these string
 * fields.
 */
package com.bridanex.jyly.app.ui.setting.data.model

data class HelpCenterItem (val uuid: String,
                      val title: String,
                      val type :String,
                      val type_str :String,
                      val status :String,
                      val addtime : String,
                      val abstract: String
)
