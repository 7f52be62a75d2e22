/*
 * Exposes a read-only loading flag that starts true and turns false once, five seconds after the
 * view model is created.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplashViewModel: ViewModel() {
    private val _isLoading = MutableStateFlow(true)
    val isLoading = _isLoading.asStateFlow()

    init {
        // viewModelScope cancels this coroutine when the view model is cleared, so the flag stays
        // true if that happens first.
        viewModelScope.launch {
            delay(5000)
            _isLoading.value = false
        }
    }

}
