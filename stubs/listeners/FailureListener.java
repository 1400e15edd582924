package listeners;

/**
 * Stand-in for the Play task failure listener AppConstants implements (the asset pack sync's).
 */
public interface FailureListener {
    void onError(Exception e);
}
