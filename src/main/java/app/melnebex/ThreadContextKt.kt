package app.melnebex

import app.crypto.Sentinel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Compared by identity only. updateThreadContext returns it when the context holds no
 * ThreadContextElement, and restoreThreadContext then does nothing.
 */
@JvmField
internal val NO_THREAD_ELEMENTS = Sentinel(2, "NO_THREAD_ELEMENTS")

/**
 * Restores the context of the current thread to the state captured
 * by the corresponding [updateThreadContext] invocation.
 *
 * @suppress **This an internal API and should not be used from general code.**
 */
@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast path when oldState is not set in the context
    if (oldState is ThreadStateSnapshot) {
        // Restore in reverse of the order ThreadStateUpdater applied the elements, so the first
        // element updated is the last one restored.
        for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.restoreThreadContext(oldState.context, oldState.values[i])
        }
    } else {
        // Single-element case: oldState is that element's own saved value, so the element is found
        // again in the context.
        val threadElement = context.fold(null, ThreadElementFinder) as ThreadContextElement<Any?>
        threadElement.restoreThreadContext(context, oldState)
    }
}

/**
 * Updates context for the given [context] and returns previous state,
 * for additional details see [restoreThreadContext].
 *
 * @suppress **This an internal API and should not be used from general code.**
 */
@Suppress("UNCHECKED_CAST", "IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A caller may pass the count or element from an earlier fold to skip recounting.
    val oldStateIsNullOrInt = oldState ?: context.fold(0, ElementCounter)!!
    // Boxed Int 0 is a cached instance, so identity with the literal 0 holds.
    return if (oldStateIsNullOrInt === 0) {
        // no thread context elements in the context
        NO_THREAD_ELEMENTS
    } else if (oldStateIsNullOrInt is Int) {
        // slow-path
        context.fold(ThreadStateSnapshot(context, oldStateIsNullOrInt), ThreadStateUpdater)
    } else {
        // a single ThreadContextElement is used as the state in this case
        (oldStateIsNullOrInt as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
