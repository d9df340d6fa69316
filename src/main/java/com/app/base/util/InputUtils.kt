package com.app.base.util

/**
 * Input checks.
 */
object InputUtils {

    /**
     * The lookaheads require at least one letter and one digit: "abc123" passes, "abcdef" fails.
     */
    private val PWD = Regex("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}$")

    /** A password is 6-16 letters and digits, with at least one letter and one digit. */
    @JvmStatic
    fun isPwd(pwd: String?): Boolean = pwd != null && PWD.matches(pwd)
}
