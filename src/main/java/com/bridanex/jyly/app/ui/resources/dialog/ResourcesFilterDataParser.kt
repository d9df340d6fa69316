/*
 * Fixes the generic response parser to ResourcesFilterData for the filter dialog's request.
 */
package com.bridanex.jyly.app.ui.resources.dialog

import com.app.base.response.ResponseParser
import com.bridanex.jyly.app.ui.resources.data.model.ResourcesFilterData

class ResourcesFilterDataParser : ResponseParser<ResourcesFilterData>()
