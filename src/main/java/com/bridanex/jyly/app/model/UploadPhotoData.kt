/*
 * Pairs a photo string with photo_show, and both default to empty strings.
 */
package com.bridanex.jyly.app.model

data class UploadPhotoData(
    val photo: String = "",
    val photo_show: String = ""
)
