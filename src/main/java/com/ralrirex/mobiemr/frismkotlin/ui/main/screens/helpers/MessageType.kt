/*
 * Lists the message severities; toMobiEmrErrorMessage always produces Error.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.helpers

enum class MessageType {
    Error,
    Info,
    Warn,
    Success,
}
