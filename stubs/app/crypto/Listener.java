package app.crypto;

/**
 * Stand-in for the ads SDK's connection callbacks of PackageHelper.initialize: they hold what a
 * connected client would complete the Result with.
 */
public final class Listener {
    public final Environment2 environment;
    public final Callback callback;
    public final Result result;

    public Listener(Environment2 environment, Callback callback, Result result) {
        this.environment = environment;
        this.callback = callback;
        this.result = result;
    }
}
