package app.crypto;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the ads SDK's settable future that PackageHelper.initialize returns at once and
 * its listeners complete later.
 */
public final class Result extends CompletableFuture<Object> {
    public final Environment2 environment;

    public Result(Environment2 environment) {
        this.environment = environment;
    }
}
