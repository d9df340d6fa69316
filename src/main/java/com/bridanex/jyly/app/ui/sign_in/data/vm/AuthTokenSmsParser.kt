/*
 * Subclasses ResponseParser with AuthInfo for the SMS-code login in
 * SignInViewModel.getAuthTokenToSms.
 */
package com.bridanex.jyly.app.ui.sign_in.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.sign_in.data.model.AuthInfo

class AuthTokenSmsParser : ResponseParser<AuthInfo>()
