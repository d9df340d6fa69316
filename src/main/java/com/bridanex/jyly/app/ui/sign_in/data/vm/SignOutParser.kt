/*
 * Subclasses ResponseParser with String for the sign-out request in SignInViewModel.signOut.
 */
package com.bridanex.jyly.app.ui.sign_in.data.vm

import com.app.base.response.ResponseParser

class SignOutParser : ResponseParser<String>()
