package app.crypto;

/**
 * Stand-in for the ads SDK's connection failure listener of PackageHelper.initialize: a failed
 * connection fails the Result.
 */
public final class ErrorListener {
    public final Environment2 environment;
    public final Result result;

    public ErrorListener(Environment2 environment, Result result) {
        this.environment = environment;
        this.result = result;
    }

    public void onConnectionFailed(Exception reason) {
        result.completeExceptionally(reason);
    }
}
