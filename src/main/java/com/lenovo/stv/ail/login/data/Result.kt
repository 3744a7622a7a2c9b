package com.lenovo.stv.ail.login.data

/**
 * A generic class that holds either a value or a login error.
 */
sealed class Result<out T : Any> {

    data class Success<out T : Any>(val data: T) : Result<T>()
    /**
     * Nothing lets one Error fit any Result<T>, because T is declared out.
     */
    data class Error(val exception: LoginException) : Result<Nothing>()

    override fun toString(): String {
        /**
         * No else branch is needed because Result is sealed and both subclasses are covered.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
