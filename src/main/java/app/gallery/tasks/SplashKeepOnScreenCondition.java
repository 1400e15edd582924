/*
 * The splash screen stays shown while shouldKeepOnScreen returns true. This condition keeps no
 * state and asks a shared instance on MainActivity each time it is called.
 */
package app.gallery.tasks;

import androidx.core.splashscreen.SplashScreen;

import com.pellania.blackandwhiteimage.MainActivity;

/**
 * The splash screen's keep-on-screen condition: MainActivity.FalseProvider's answer.
 */
public final class SplashKeepOnScreenCondition implements SplashScreen.KeepOnScreenCondition {
    @Override
    public final boolean shouldKeepOnScreen() {

        return MainActivity.FalseProvider.instance.invoke();
    }
}
