/*
 * Theme settings from sign-in, one String per named slot, serialised to JSON by AccountManager for
 * Theme.sync.
 */
package com.bridanex.jyly.app.ui.sign_in.data.model

/**
 * Every slot is a non-null String with no default, so all must be supplied.
 */
data class ThemeConfig(var appBar: String, var appBarContent: String, var primary: String,
                       var primaryDark: String, var divider: String, var placeholder: String,
                       var disable: String, var backgroundGray: String, var backgroundWhite: String,
                       var common333: String, var common666: String, var common999: String,
                       var courseTopBack: String, var courseType: String, var examRight: String,
                       var examError: String, var examWait: String)
