package com.ralrirex.mobiemr.frismkotlin.ui.main.validation

/**
 * Has no members; the validation logic is in the top-level functions validate and validateUiState.
 */
internal class MainValidationHandler
