/*
 * Fixes ResponseParser's result type to a mutable list of IntegralRecordItem.
 */
package com.bridanex.jyly.app.ui.integral.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.integral.data.model.IntegralRecordItem

class IntegralRecordResponseParser : ResponseParser<MutableList<IntegralRecordItem>>()
