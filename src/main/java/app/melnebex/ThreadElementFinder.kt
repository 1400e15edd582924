/*
 * Fold step, started from null, that yields the first ThreadContextElement in the context;
 * restoreThreadContext uses it when a single element's value is the saved state.
 */
package app.melnebex

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadElementFinder : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(ret: Any?, element: CoroutineContext.Element): Any? {
        var result = ret as ThreadContextElement<*>?
        if (result == null) {
            result = if (element is ThreadContextElement<*>) {
                element
            } else {
                null
            }
        }
        return result
    }
}
