package providers;

/**
 * Stand-in for the library provider interface AppConstants implements: each call makes a helper.
 */
public interface HelperProvider {
    Object createHelper();
}
