// Stands in for the system's MediaStore consent dialog (the host's part), which the PendingIntent
// of MediaStore.createWriteRequest/createDeleteRequest starts; see MediaStoreProvider.call.
// The user's answer comes from its buttons or from consent(boolean).
package host;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaConsentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean delete = MediaStoreProvider.CREATE_DELETE_REQUEST.equals(getIntent().getAction());
        TextView message = new TextView(this);
        message.setText("Allow " + getApplicationInfo().loadLabel(getPackageManager())
                + (delete ? " to delete " : " to modify ") + getUris().length + " item(s)?");
        Button allow = new Button(this);
        allow.setText("Allow");
        allow.setOnClickListener(v -> consent(true));
        Button deny = new Button(this);
        deny.setText("Deny");
        deny.setOnClickListener(v -> consent(false));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        layout.addView(allow);
        layout.addView(deny);
        setContentView(layout);
    }

    /**
     * The user's answer. Granted: a delete request deletes its items (rows and files), a write
     * request leaves the change to the app; the result is RESULT_OK. Refused: RESULT_CANCELED.
     */
    public void consent(boolean granted) {
        if (granted) {
            if (MediaStoreProvider.CREATE_DELETE_REQUEST.equals(getIntent().getAction())) {
                for (Uri uri : getUris()) {
                    getContentResolver().delete(uri, null, null);
                }
            }
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The request's items, carried in the intent's ClipData. */
    public Uri[] getUris() {
        ClipData clip = getIntent().getClipData();
        Uri[] uris = new Uri[clip == null ? 0 : clip.getItemCount()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = clip.getItemAt(i).getUri();
        }
        return uris;
    }
}
