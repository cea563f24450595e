/*
 * Builds the app's HTTP access: a shared ApiService created lazily on an OkHttp client with a
 * persistent cookie jar, a separate uncached service for long transfers with progress reporting,
 * and web page URLs built from one base URL that can be overridden. setContext must run before
 * getApiService or createService, because both read the static context for the User-Agent and the
 * cookie store. The shared build also installs the app-wide Picasso instance on the same client,
 * so image downloads send the same cookies as API calls. clearCookies works on the cookie objects
 * that this build leaves in static fields.
 */
package jp.obririx.eam.link.network;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import jp.valdelix.sdk.common.ValdelixConsts;
import jp.obririx.eam.link.ValdelixConfig;
import jp.obririx.eam.link.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The memory and storage halves of the shared cookie jar. buildService sets both, and
     * clearCookies may set the persistor, so either can be null before the shared service exists.
     */
    private static SetCookieCache cookieCache;
    private static SharedPrefsCookiePersistor cookiePersistor;
    private static Context context;
    private static ApiService apiService;

    public static MultipartBody.Part createImagePart(String name, File file) {
        if (file != null && file.exists()) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            return MultipartBody.Part.createFormData(name, file.getName(), requestFile);
        }
        return null;
    }

    public static void putTextPart(LinkedHashMap<String, RequestBody> args, String name, String value) {
        if (args == null) {
            return;
        }
        // Null or empty names and values add no entry, so no such part is sent. A repeated name
        // replaces the earlier body.
        if (name == null || value == null || name.isEmpty() || value.isEmpty()) {
            return;
        }

        args.put(name, RequestBody.create(MediaType.parse("text/plain"), value));
    }

    /**
     * If the shared service is not built yet, a persistor is made from the context just to wipe
     * stored cookies. With no context either, the stored cookies stay.
     */
    public static void clearCookies() {
        if (cookieCache != null) {
            cookieCache.clear();
        }
        if (cookiePersistor == null) {
            if (context != null) {
                cookiePersistor = new SharedPrefsCookiePersistor(context);
                cookiePersistor.clear();
            }
        } else {
            cookiePersistor.clear();
        }
    }

    /**
     * The link.baseUrl system property overrides the default. Retrofit rejects a base URL without
     * a trailing slash, and resolves paths such as user/login.php against it.
     */
    public static String getBaseUrl() {
        return System.getProperty("link.baseUrl", "https://web.service.example/aqb/");
    }

    public static String getAppUrl() {
        return "https://app.service.example/app/";
    }

    public static String getAppEntranceUrl() {
        return getBaseUrl() + "base/url/appentrance.php";
    }

    public static ValdelixConsts.Environment getEnvironment() {
        return ValdelixConfig.environment;
    }

    public static String getEulaUrl() {
        return getBaseUrl() + "base/url/eula.php";
    }

    public static String getStoreUrl(String package_id) {
        if (TextUtils.isEmpty(package_id)) {
            return "https://play.google.com/store/apps/details";
        }
        return "https://play.google.com/store/apps/details?id=" + package_id;
    }

    /**
     * The help id is appended without escaping, e.g. id 12 gives help.php?help_id=12.
     */
    public static String getHelpUrl(String helpId) {
        if (TextUtils.isEmpty(helpId)) {
            return getBaseUrl() + "base/url/help.php";
        }
        return getBaseUrl() + "base/url/help.php" + "?help_id=" + helpId;
    }

    public static String getOtpUrl() {
        return getBaseUrl() + "base/url/otp.php";
    }

    /**
     * A non-empty URL is returned as given, not joined to the base URL.
     */
    public static String getWebdavDetailUrl(String webdavUrl) {
        if (TextUtils.isEmpty(webdavUrl)) {
            return getBaseUrl() + "blog/post/webdav/detail.php";
        }
        return webdavUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return getBaseUrl() + "base/url/privacyPolicy.php";
    }

    public static String getCopyrightUrl() {
        return getBaseUrl() + "web/sdvx/copyright.php";
    }

    /**
     * Uses a 60 s read timeout and 15 s connect and write timeouts. The interceptors run in the
     * order added. This overwrites both cookie fields, so later clearCookies calls reach the live
     * jar.
     */
    private static ApiService buildService() {
        cookieCache = new SetCookieCache();
        cookiePersistor = new SharedPrefsCookiePersistor(context);
        PersistentCookieJar cookieJar = new PersistentCookieJar(cookieCache, cookiePersistor);

        String userAgent = AppUtils.getUserAgent(context);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new UserAgentInterceptor(userAgent))
                .addInterceptor(new JsonFormatInterceptor())
                .build();

        // the image loader singleton shares this HTTP client and its cookies
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new com.jakewharton.picasso.OkHttp3Downloader(okHttpClient));
        // Picasso accepts a singleton only once and throws on a second call; the caching in
        // getApiService keeps this method to one run.
        Picasso.setSingletonInstance(builder.build());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    /**
     * Each call makes a fresh client with 600 s timeouts, full body logging and progress
     * callbacks. It has no cookie jar, so stored cookies are not sent.
     */
    public static ApiService createService(ProgressListener progressListener) {
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(progressListener);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        String userAgent = AppUtils.getUserAgent(context);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(600, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .connectTimeout(600, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(userAgent))
                .addInterceptor(interceptor)
                .addInterceptor(progressInterceptor)
                .build();
        // With no converter factory, only raw body types such as the Response<ResponseBody> of
        // downloadFile can be used. Methods returning entity classes fail when Retrofit looks for
        // a converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = buildService();
        }
        return apiService;
    }

    /**
     * Setting the context after the shared service exists does not rebuild it.
     */
    public static void setContext(Context context) {
        ApiClient.context = context;
    }
}
