/*
 * Fixes ResponseParser's result type to String, from which IntegralViewModel extracts one field.
 */
package com.bridanex.jyly.app.ui.integral.data.vm

import com.app.base.response.ResponseParser

class IntegralResponseParser : ResponseParser<String>()
