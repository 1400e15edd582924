/*
 * Opens the policy web page on tap in whatever app handles the link, adding the app's locale as
 * the hl query parameter so the page can match the user's language.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import app.gallery.tasks.ProjectFiles;

import com.pellania.blackandwhiteimage.ui.fragments.HelpFragment;

import java.util.Locale;

public final class OpenPolicyClickListener implements View.OnClickListener {
  @NonNull public final HelpFragment fragment;

  @Override
  public final void onClick(final View v) {
    final Context applicationContext = fragment.getMainActivity().getApplicationContext();
    final Locale locale = ProjectFiles.getLocale(applicationContext);
    final Context context = fragment.getMainActivity();
    // The Locale is appended in its toString form, for example en_US, not as a language tag such
    // as en-US.
    final String url =
        "https://www.appvendor.example/policies/black_and_white_image.php?hl=" + locale;
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public OpenPolicyClickListener(@NonNull final HelpFragment fragment) {
    this.fragment = fragment;
  }
}
