package app.melnebex

/**
 * Stand-in for kotlinx.coroutines' internal ArrayQueue: the ring buffer that EventLoop fills and
 * drains itself. head is the next slot to take and tail the next free one; the size of elements
 * stays a power of two.
 */
class ArrayQueue<T : Any> {
    var elements: Array<Any?> = arrayOfNulls(16)
    var head = 0
    var tail = 0
}
