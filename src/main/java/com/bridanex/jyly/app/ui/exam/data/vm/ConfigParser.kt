/*
 * Supplies a ResponseParser typed to String, used by ExamViewModel.config.
 */
package com.bridanex.jyly.app.ui.exam.data.vm

import com.app.base.response.ResponseParser

class ConfigParser : ResponseParser<String>()
