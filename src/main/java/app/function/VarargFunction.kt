/*
 * Declares a function type whose invoke accepts any number of arguments.
 */
package app.function

import kotlin.jvm.internal.FunctionBase as b0
import kotlin.Function as v_2

interface VarargFunction<R> : v_2<R>, b0<R> {
    operator fun invoke(vararg args: Any?) : R
}
