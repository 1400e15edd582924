package app.gallery.tasks;

import androidx.core.splashscreen.SplashScreen;

import com.pellania.blackandwhiteimage.MainActivity;

/**
 * The splash screen's keep-on-screen condition: MainActivity.FalseProvider's answer. Equality and
 * hash follow MainActivity.FalseProvider.instance.
 */
public final class ResultMatcher implements SplashScreen.KeepOnScreenCondition {
    public final kotlin.jvm.functions.Function0<Boolean> a() {

        return MainActivity.FalseProvider.instance;
    }

    @Override
    public final boolean shouldKeepOnScreen() {

        // Unboxes the provider's result, so a null result throws NullPointerException.
        return (Boolean) MainActivity.FalseProvider.instance.invoke();
    }

    @Override
    public final boolean equals(Object otherObj) {
        if (!(otherObj instanceof ResultMatcher)) {
            return false;
        } else {
            return MainActivity.FalseProvider.instance.equals(((ResultMatcher) otherObj).a());
        }
    }

    @Override
    public final int hashCode() {

        return MainActivity.FalseProvider.instance.hashCode();
    }
}
