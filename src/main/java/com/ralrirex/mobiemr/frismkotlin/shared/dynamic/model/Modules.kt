/*
 * Lists the client and referral modules, each with its lowercase identifier string.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

enum class Modules(val module:String) {
    Client("client"),
    Referral("referral")
}
