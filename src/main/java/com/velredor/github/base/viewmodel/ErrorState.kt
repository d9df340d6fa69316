/*
 * A state event carrying an error code and an optional message.
 */
package com.velredor.github.base.viewmodel

/**
 * The code can be changed after construction, and the message may be null.
 */
class ErrorState(
    var code: Int,
    val message: String?
) : StateActionEvent()
