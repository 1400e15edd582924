package app.crypto;

/**
 * Stand-in for a Kotlin coroutines Symbol (a named marker compared by identity) that R8 merged
 * with other classes; the int is the merged class id.
 */
public final class StatusToken {
    public final int id;
    public final String symbol;

    public StatusToken(int id, String symbol) {
        this.id = id;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
