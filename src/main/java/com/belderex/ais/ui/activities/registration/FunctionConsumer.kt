/*
 * Adapts a Kotlin function to an RxJava Consumer and drops the function's result.
 */
package com.belderex.ais.ui.activities.registration

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {

    override fun accept(t: Any) {
        function(t)
    }
}
