/*
 * Reads the periodic auto-save response as a String through ResponseParser.
 */
package com.bridanex.jyly.app.ui.do_exercises.vm

import com.app.base.response.ResponseParser

class SubmitAutoResponseParser : ResponseParser<String>()
