package com.velredor.github.base.viewmodel

/**
 * Page state posted by BaseViewModel.launch to mStateLiveData: LoadState when a request starts,
 * SuccessState when it finished OK, ErrorState(code, message) when it failed.
 */
sealed class StateActionEvent

/** A request has started (show the loading indicator). */
object LoadState : StateActionEvent()

/** The request finished OK (hide the loading indicator). */
object SuccessState : StateActionEvent()
