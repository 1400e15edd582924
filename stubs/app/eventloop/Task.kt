package app.eventloop

/**
 * Stand-in for kotlinx.coroutines' internal DispatchedTask: a unit of work that EventLoop keeps
 * in its queue and runs when it takes it out.
 */
abstract class Task<T> : Runnable
