/*
 * Fold step that counts ThreadContextElement entries, starting from 0: none leaves 0, one leaves
 * that element itself, and each further one counts on, so two give 2 and three give 3.
 */
package app.melnebex

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ElementCounter : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(count: Any?, element: CoroutineContext.Element): Any? {
        var newCount = count
        if (element is ThreadContextElement<*>) {
            val c = newCount as? Int ?: 1
            if (c == 0) {
                newCount = element
            } else {
                newCount = c + 1
            }
        }
        return newCount
    }
}
