/*
 * Fold step for the many-element case of updateThreadContext: each ThreadContextElement updates
 * the thread, and its returned old value and the element go into the snapshot at the next index,
 * which restoreThreadContext replays in reverse.
 */
package app.melnebex

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@Suppress("UNCHECKED_CAST")
object ThreadStateUpdater : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(state: Any?, element: CoroutineContext.Element): Any {
        val snapshot = state as ThreadStateSnapshot
        if (element is ThreadContextElement<*>) {
            val threadElement = element as ThreadContextElement<Any?>
            val oldValue = threadElement.updateThreadContext(snapshot.context)
            val i = snapshot.index
            snapshot.values[i] = oldValue
            snapshot.elements[i] = threadElement
            snapshot.index = i + 1
        }
        return snapshot
    }
}
