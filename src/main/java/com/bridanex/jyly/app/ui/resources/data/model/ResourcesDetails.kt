/*
 * Holds one resource's detail record: descriptive text, numeric codes paired with display-name
 * strings, speaker details, and two mutable flags, collected and added, that the two checks below
 * read.
 */
package com.bridanex.jyly.app.ui.resources.data.model

/**
 * As a data class, equals and hashCode include collected and added, so changing either flag
 * changes equality.
 */
data class ResourcesDetails(
    val addtime: String,
    val category_name: String,
    val category_uuid: String,
    val collect_status: Int,
    val collect_status_name: String,
    val company_uuid: String,
    val created_at: String,
    val difficulty: Int,
    val difficulty_name: String,
    val icon: String,
    val icon_url: String,
    val introduction: String,
    val learn_number: Int,
    val learn_type: Int,
    val learn_type_name: String,
    val recommend: Int,
    val recommend_name: String,
    val source: Int,
    val source_company_name: String,
    val source_name: String,
    val source_uuid: Any,
    val speaker: String,
    val speaker_company: String,
    val speaker_introduction: String,
    val speaker_portrait: String,
    val speaker_portrait_url: String,
    val speaker_position: String,
    val status: Int,
    val status_name: String,
    val tag_names: List<Any>,
    val tag_uuids: List<Any>,
    val title: String,
    val updated_at: String,
    val updatetime: String,
    val uuid: String,
    var collected: Int,
    var added:Int
){
    /**
     * True only when collected is exactly 1; 0 or any other value gives false. It ignores
     * collect_status.
     */
    fun isCollect(): Boolean {
        return collected == 1
    }
    /**
     * Only a value of exactly 1 counts as added.
     */
    fun isAdded(): Boolean {
        return added == 1
    }
}
