package appset;

/**
 * Carries the task that IdCallbackStub completes with the id or the failure.
 */
public final class AppSetCallbackImpl extends AppSetCallbackBase {
    public final f5.h_2 callback;
    public AppSetCallbackImpl(f5.h_2 callback) {
        super();
        this.callback = callback;
    }
}
