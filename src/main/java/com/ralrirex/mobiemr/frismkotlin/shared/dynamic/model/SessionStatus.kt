package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * Status of a session; Enum typed values carry the constant's name.
 */
enum class SessionStatus {
    /**
     * Renaming a constant changes the name carried in typed values.
     */
    Completed,
    Active,
    Revoked
}
