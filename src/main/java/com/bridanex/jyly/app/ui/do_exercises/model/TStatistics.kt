/*
 * Holds right, error and rate figures as nullable strings.
 */
package com.bridanex.jyly.app.ui.do_exercises.model

class TStatistics {

    var right:String? =""
    var error:String? = ""
    var rate:String? = ""
}
