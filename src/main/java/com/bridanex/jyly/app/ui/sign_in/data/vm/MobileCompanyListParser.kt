/*
 * Subclasses ResponseParser with a Company list for SignInViewModel.getMobileCompanyList.
 */
package com.bridanex.jyly.app.ui.sign_in.data.vm

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.sign_in.data.model.Company

class MobileCompanyListParser : ResponseParser<List<Company>>()
