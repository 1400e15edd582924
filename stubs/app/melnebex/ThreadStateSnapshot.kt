package app.melnebex

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Stand-in for kotlinx.coroutines' internal ThreadState: one slot per ThreadContextElement of the
 * context, filled in update order with the element and the value it replaced on this thread.
 */
class ThreadStateSnapshot(val context: CoroutineContext, n: Int) {
    val values = arrayOfNulls<Any>(n)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    var index = 0
}
