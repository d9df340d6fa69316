/*
 * Subclasses ResponseParser with String for the SMS code request in SignInViewModel.getMobileCode.
 */
package com.bridanex.jyly.app.ui.sign_in.data.vm

import com.app.base.response.ResponseParser

class MobileCodeParser : ResponseParser<String>()
