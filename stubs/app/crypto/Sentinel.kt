package app.crypto

/**
 * Stand-in for kotlinx.coroutines' internal Symbol: a named marker that is compared by identity.
 * R8 merged it with other classes, so its constructor takes the merged class id first.
 */
class Sentinel(val id: Int, val symbol: String) {
    override fun toString() = "<$symbol>"
}
