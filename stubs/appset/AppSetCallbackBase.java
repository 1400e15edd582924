package appset;

/**
 * Stand-in for play-services-appset's internal IAppSetIdCallback base: IdCallbackStub casts
 * itself to it, and AppSetCallbackImpl adds the task to complete.
 */
public abstract class AppSetCallbackBase extends IdCallbackStub {
}
