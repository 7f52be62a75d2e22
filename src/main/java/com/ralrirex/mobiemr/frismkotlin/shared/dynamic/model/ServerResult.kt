package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

/**
 * Either a success value or a failure; as JSON an object with "success" or with "failure".
 */
sealed class ServerResult<T, E> {
    data class Success<T, E>(val success: T) : ServerResult<T, E>()
    data class Failure<T, E>(val failure: E) : ServerResult<T, E>()

    fun isSuccess() = this is Success
    fun isFailure() = this is Failure
    /**
     * This gives null for a Failure, and also for a Success whose value is null.
     */
    fun getOrNull(): T? = (this as? Success)?.success
    fun getOrDefault(default: T): T = if (this is Success) success else default

    companion object {
        /**
         * It is typed as the base class, so it fits where a ServerResult is expected without
         * widening.
         */
        fun <T, E> success(value: T): ServerResult<T, E> = Success(value)
    }
}
