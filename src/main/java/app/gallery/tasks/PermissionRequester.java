/*
 * Requests a set of runtime permissions through the Activity Result API and reports the outcome to
 * Kotlin callbacks. Callers set requestCode, onSuccess and onFailure before launching, and
 * onResult passes requestCode to whichever callback applies.
 */
package app.gallery.tasks;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionRequester {
    public Function1<? super Integer, Unit> onSuccess;

    public Function1<? super Integer, Unit> onFailure;

    public String message;
    public final AppCompatActivity activity;
    public final LinkedHashMap resultMap;
    public int requestCode;
    public ActivityResultLauncher<String[]> launcher;

    public PermissionRequester(AppCompatActivity activity) {
        this.activity = activity;
        // The message starts empty, not null.
        this.message = "";

        this.resultMap = new LinkedHashMap();

        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
        // registerForActivityResult must run before the activity reaches STARTED, so the requester
        // has to be built early, such as in onCreate.
        this.launcher = activity.registerForActivityResult(contract, this::onResult);
    }

    /**
     * The answer for request requestCode: all granted runs onSuccess, otherwise onFailure. A
     * permission the system won't ask for again (no rationale) sends the user to the app's
     * settings.
     */
    public final void onResult(Map<String, Boolean> result) {
        // resultMap holds only the latest answer, in the order the system returned it.
        resultMap.clear();
        resultMap.putAll(result);
        // An empty map counts as not granted, so onFailure runs and the loop below opens nothing.
        boolean granted = !result.isEmpty() && !result.containsValue(Boolean.FALSE);
        if (granted) {
            if (onSuccess != null) onSuccess.invoke(requestCode);
            return;
        }
        if (onFailure != null) onFailure.invoke(requestCode);
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!entry.getValue() && !ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey())) {
                new OpenSettingsAction(this).invoke();
                // Returning after the first such permission opens settings once, even if several
                // were denied for good.
                return;
            }
        }
    }
}
