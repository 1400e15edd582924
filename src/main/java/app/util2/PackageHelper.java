/*
 * Groups unrelated static helpers: finding a browser package that offers the custom tabs service,
 * choosing an ad unit id from JSON include and exclude patterns, and checking an APK's signing
 * certificate against two stored SHA-256 digests. It also parses a length-prefixed block of paired
 * longs, builds ad responses and starts an initializer connection. The instance methods split text
 * and release objects for the interfaces the class implements. The only mutable shared state is
 * the cached customTabsPackage, which getCustomTabsPackage reads and writes.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import common.ResponseBuilder;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto.AdRequest;
import app.crypto.AdResponse;
import app.crypto.AdsConstants;
import app.crypto.ByteReader;
import app.crypto.Callback;
import app.crypto.DataRange;
import app.crypto.Environment2;
import app.crypto.ErrorListener;
import app.crypto.FlagHolder;
import app.crypto.Initializer;
import app.crypto.Lifecycle;
import app.crypto.Listener;
import app.crypto.Marker;
import app.crypto.Releasable;
import app.crypto.Result;
import app.crypto.SignatureException;
import app.crypto.SplitIterator;
import app.crypto.Splitter;
import app.crypto.ThreadPool;

import runtime.Globals;

import splitting.SplitPattern;

import signing.ApkSignatures;

import app.util.AppConstants;

/**
 * Helpers for browser packages, ad unit lookup and APK signature checks.
 */
public final class PackageHelper implements StringSplitter, Marker, Splitter, Lifecycle {

    /**
     * Single shared instance, created in the static initializer.
     */
    public static final PackageHelper instance;
    /**
     * Compared with the certificate digest in verifyApkSignature. Each array holds 32 bytes, the
     * length of a SHA-256 digest.
     */
    public static final byte[] releaseSignatureHash;
    public static final byte[] debugSignatureHash;
    /**
     * Created once at class load, with 2 as its constructor argument.
     */
    public static final ThreadPool scheduler;
    /**
     * Cache for getCustomTabsPackage. Null means either not yet looked up or nothing found, so a
     * failed lookup is repeated on every call.
     */
    public static String customTabsPackage;

    static {
        instance = new PackageHelper();
        scheduler = new ThreadPool(2);
        releaseSignatureHash = new byte[]{
                61, 122, 18, 35, 1, -102, -93, -99, -98, -96, -29, 67, 106, -73, -64, -119,
                107, -5, 79, -74, 121, -12, -34, 95, -25, -62, 63, 50, 108, -113, -103, 74
        };
        debugSignatureHash = new byte[]{
                16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110, -10, 84, 80, 79, -72,
                52, 111, -58, -77, 70, -48, -69, -60, 65, 95, -61, 57, -4, -4, -114, -63
        };
    }

    public PackageHelper() {
    }

    /**
     * The int argument is ignored, so this behaves the same as the no-argument constructor.
     */
    public PackageHelper(int i) {
    }

    /**
     * Gets a package name which supports the CustomTabs API, preferring the
     * default browser, then the Chrome variants. The result is cached.
     *
     * @return The package name, or null if none was found.
     */
    public static String getCustomTabsPackage(Context context) {
        if(customTabsPackage != null) {
            return customTabsPackage;
        }
        PackageManager pm = context.getPackageManager();
        // A generic http view intent matches every app that can browse the web.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // The user's default handler. When no default is set, this can resolve to a system
        // chooser, whose package is then not among the candidates.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        String resolvedPackage = null;
        if(resolveInfo != null) {
            resolvedPackage = resolveInfo.activityInfo.packageName;
        }
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        ArrayList<String> validPkgNames = new ArrayList<>();
        // A browser qualifies only if it also exposes a service for the custom tabs action.
        for(ResolveInfo resInfo : resolveInfos) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(resInfo.activityInfo.packageName);
            ResolveInfo serviceInfo = pm.resolveService(serviceIntent, 0);
            if(serviceInfo != null) {
                validPkgNames.add(resInfo.activityInfo.packageName);
            }
        }
        if(validPkgNames.isEmpty()) {
            customTabsPackage = null;
        } else if(validPkgNames.size() == 1) {
            customTabsPackage = validPkgNames.get(0);
        } else {
            // resolvedPackage is used only if it is non-empty, is itself a candidate, and no
            // specialized handler exists.
            if(!TextUtils.isEmpty(resolvedPackage)) {
                // The default browser is skipped when a specialized handler exists for the intent
                boolean hasSpecializedHandler = false;
                try {
                    List<ResolveInfo> resolvers = context.getPackageManager()
                                                         .queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    if(resolvers != null && resolvers.size() != 0) {
                        for(ResolveInfo info : resolvers) {
                            IntentFilter filter = info.filter;
                            // A filter with both data authorities and data paths marks an app
                            // bound to specific sites rather than a general browser.
                            if(filter != null && filter.countDataAuthorities() != 0
                                       && filter.countDataPaths() != 0 && info.activityInfo != null) {
                                hasSpecializedHandler = true;
                                break;
                            }
                        }
                    }
                } catch(RuntimeException e) {
                    // A failed query is logged, and the search continues as if no specialized
                    // handler were found.
                    Log.e("CustomTabsHelper",
                           "Runtime exception while getting specialized handlers");
                }
                if(!hasSpecializedHandler && validPkgNames.contains(resolvedPackage)) {
                    customTabsPackage = resolvedPackage;
                    return customTabsPackage;
                }
            }
            // Fixed fallback order among four package names. If none is present, the cache stays
            // null even though candidates exist.
            if(validPkgNames.contains("com.android.chrome")) {
                customTabsPackage = "com.android.chrome";
            } else if(validPkgNames.contains("com.chrome.beta")) {
                customTabsPackage = "com.chrome.beta";
            } else if(validPkgNames.contains("com.chrome.dev")) {
                customTabsPackage = "com.chrome.dev";
            } else if(validPkgNames.contains("com.google.android.apps.chrome")) {
                customTabsPackage = "com.google.android.apps.chrome";
            }
        }
        return customTabsPackage;
    }

    /**
     * Finds the effective ad unit id of the first entry under the given key
     * whose "including" patterns match the string and whose "excluding" patterns don't.
     *
     * @return the effective ad unit id, or an empty string
     */
    public static String getEffectiveAdUnitId(final JSONObject json, final String string, final String key) {
        // A null object, a missing key, or no matching entry all yield the empty string.
        if(json == null) return "";
        JSONArray array = json.optJSONArray(key);
        if(array != null) {
            for(int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                if(entry != null) {
                    JSONArray include = entry.optJSONArray("including");
                    JSONArray exclude = entry.optJSONArray("excluding");
                    // The first matching entry wins. An entry without an "excluding" array is
                    // never excluded, but one without "including" never matches. For example,
                    // including ["^banner"] and excluding ["test"] accept both "banner_home" and
                    // "banner_test", because the exclude pattern must match at the start.
                    if(matchesAnyRegex(include, string) && !matchesAnyRegex(exclude, string)) {
                        // A matched entry with no id still returns "" and ends the search.
                        return entry.optString("effective_ad_unit_id", "");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns true only when the APK yields exactly one certificate array whose first certificate
     * hashes to the release digest, or to the debug digest on a non-user build. Any other
     * certificate count, a missing signature or a read failure throws GeneralSecurityException.
     */
    public static boolean verifyApkSignature(final File file) throws GeneralSecurityException {
        final String absolutePath = file.getAbsolutePath();
        final X509Certificate[][] certificates;
        try {
            certificates = ApkSignatures.getCertificates(absolutePath);
        } catch(final SignatureException e) {
            throw new GeneralSecurityException("Package is not signed", e);
        } catch(final IOException | RuntimeException e) {
            throw new GeneralSecurityException("Failed to verify signatures", e);
        }
        if(certificates.length != 1) {
            throw new GeneralSecurityException("APK has more than one signature.");
        } else {
            // Only the first certificate of that array is hashed.
            final Certificate certificate = certificates[0][0];
            // Hashes the DER encoding of the certificate.
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
            // The debug certificate is only accepted on non-user builds
            return Arrays.equals(releaseSignatureHash, digest) || (!"user".equals(Build.TYPE) && Arrays.equals(debugSignatureHash, digest));
        }
    }

    /**
     * Skips one byte, reads a length, then reads up to length/18 entries, each two longs followed
     * by two skipped bytes. Finally it jumps to the block end whatever was consumed. For example,
     * length 40 gives count 2, and the 4 leftover bytes are skipped at the end. A first long of -1
     * in entry 1 truncates both arrays to size 1.
     */
    public static DataRange readDataRanges(final ByteReader byteReader) {
        byteReader.skip(1);
        final int length = byteReader.readLength();
        // Measured from just after the length field, so the end marks the end of the entries.
        final long endPosition = (long) byteReader.position + length;
        // Each entry takes 18 bytes
        final int count = length / 18;
        long[] firstValues = new long[count];
        long[] secondValues = new long[count];
        for(int i = 0; i < count; ++i) {
            final long value = byteReader.readLong();
            // -1 marks the end of the entries
            if(value == -1L) {
                firstValues = Arrays.copyOf(firstValues, i);
                secondValues = Arrays.copyOf(secondValues, i);
                break;
            }
            firstValues[i] = value;
            secondValues[i] = byteReader.readLong();
            byteReader.skip(2);
        }
        // The amount is never negative: count*18 never exceeds length, and a -1 marker is only
        // read within that span.
        byteReader.skip((int)(endPosition - byteReader.position));
        return new DataRange(2, firstValues, secondValues);
    }

    /**
     * Returns true if any pattern matches at the start of s, using lookingAt rather than a full
     * match. So "ban" matches "banner" but "ner" does not. A null array or null s gives false. A
     * pattern that fails to compile is reported and skipped, so later patterns are still tried.
     */
    public static boolean matchesAnyRegex(final JSONArray jsonArray, final String s) {
        if(jsonArray == null || s == null) {
            return false;
        }
        for(int i = 0; i < jsonArray.length(); ++i) {
            final String regex = jsonArray.optString(i);
            try {
                Pattern pattern;
                // The flag value is unboxed, so a missing CASE_INSENSITIVE_REGEX entry throws
                // NullPointerException.
                if(FlagHolder.instance.flags.get(AdsConstants.CASE_INSENSITIVE_REGEX).booleanValue()) {
                    pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                } else {
                    pattern = Pattern.compile(regex);
                }
                // Each pattern is compiled on every call, honoring the flag as it is at that
                // moment.
                if(pattern.matcher(s).lookingAt()) {
                    return true;
                }
            } catch(final PatternSyntaxException ex) {
                Globals.instance.errorReporter.report("RtbAdapterMap.hasAtleastOneRegexMatch", ex);
            }
        }
        return false;
    }

    /**
     * Passing true builds the response with null instead of the shared constants. A null response
     * and one with no items both become null, so callers need only one check.
     */
    public static AdResponse fetchAdResponse(final AdRequest adRequest, final boolean skipConstants) {
        AppConstants sharedInstance;
        if(skipConstants) {
            sharedInstance = null;
        } else {
            sharedInstance = AppConstants.SHARED_INSTANCE;
        }
        final AdResponse response = new ResponseBuilder(5).build(adRequest, sharedInstance);
        if(response == null || response.items.length == 0) {
            return null;
        }
        return response;
    }

    /**
     * The listener and the error listener share the same environment and result object. The
     * client's connection is started and the result is returned at once, before the listeners run.
     */
    public static final Result initialize(final Context context, final Callback callback) {
        final Environment2 environment = new Environment2(context);
        final Result result = new Result(environment);
        final Listener listener = new Listener(environment, callback, result);
        final ErrorListener errorListener = new ErrorListener(environment, result);
        // Other code synchronizing on the same lock cannot run until the client is assigned and
        // connect() has returned.
        synchronized(environment.lock) {
            (environment.client = new Initializer(context, Globals.instance.looperProvider.get(), listener, errorListener)).connect();
            return result;
        }
    }

    @Override
    public Iterator split(final SplitPattern pattern, final CharSequence charSequence) {
        // A new iterator per call, so separate splits share no iteration state.
        return new SplitIterator(pattern, charSequence);
    }

    /**
     * Casts to Releasable, so any other object type throws ClassCastException.
     */
    @Override
    public void close(final Object o) {
        ((Releasable)o).release();
    }
}
