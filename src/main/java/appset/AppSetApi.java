/*
 * Play services API handle for the app set service. The static block builds one Api descriptor
 * named AppSet.API from AppSetClientBuilder and a client key typed to AppSetClient. Every instance
 * passes that descriptor to GoogleApi with no options and default settings, and also keeps the
 * context and the availability checker.
 */
package appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class AppSetApi extends GoogleApi<Api.ApiOptions.NoOptions> {
    public static final Api<Api.ApiOptions.NoOptions> API;
    public final Context context;
    public final GoogleApiAvailabilityLight availability;

    static {
        Api.ClientKey<AppSetClient> key = new Api.ClientKey<>();

        AppSetClientBuilder builder = new AppSetClientBuilder();
        API =new Api<>("AppSet.API", builder, key);
    }

    public AppSetApi(Context context, GoogleApiAvailabilityLight availability) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availability = availability;
    }
}
