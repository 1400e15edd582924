/*
 * Runs tasks one at a time from a power-of-two ring buffer that is created on the first enqueue
 * and doubles when it fills. A use count and a shutdown flag decide when shutdown runs. Callers
 * drain the buffer by calling processNextTask until it returns false.
 */
package app.eventloop

import app.melnebex.ArrayQueue
import kotlinx.coroutines.CoroutineDispatcher

abstract class EventLoop : CoroutineDispatcher() {
    var useCount: Long = 0L
    var shutdownRequested: Boolean = false
    var queue: ArrayQueue<Task<*>>? = null

    fun decrementUseCount() {
        // Shutdown is considered only once the count, after subtracting 1 shl 32, is zero or
        // below.
        useCount -= (1L shl 32)
        if (useCount > 0) return
        // Check for shutdown requests
        if (shutdownRequested) shutdown()
    }

    fun enqueue(task: Task<*>) {
        val queue = queue ?: ArrayQueue<Task<*>>().also { queue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // Masking wraps the index because the capacity is a power of two; with 16 slots, tail 15
        // becomes 0.
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        if (queue.tail == head) {
            // Ring buffer is full: double its capacity and unwrap it so that head starts at 0
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // With 4 slots and head 2, slots 2 and 3 move to 0 and 1, slots 0 and 1 move to 2 and
            // 3, and tail becomes 4.
            elements.copyInto(newElements, 0, head)
            elements.copyInto(newElements, size - head, 0, head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    fun processNextTask(): Boolean {
        val queue = queue ?: return false
        val head = queue.head
        var task: Task<*>? = null
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            // Clearing the slot drops the queue's reference to the task once it is taken.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            task = element as Task<*>
        }
        if (task != null) {
            task.run()
            return true
        }
        return false
    }

    open fun shutdown() = Unit
}
