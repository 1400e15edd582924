package assetpacks;

/**
 * Stand-in for the Play asset delivery helper that AppConstants.createHelper makes anew on each
 * call.
 */
public final class SyncHelper {
}
