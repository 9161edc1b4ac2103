/*
 * Builds the Retrofit service that talks to the survey API. getApiService creates a Retrofit
 * instance, and that instance takes its OkHttp client from getRequestHeader. The client has
 * 180-second timeouts and an interceptor that stamps every request with a User-Agent header and
 * with an Authorization header read from the "SPConfiguration" preferences. Nothing is cached, so
 * each call to getApiService builds a fresh Retrofit instance and a fresh OkHttp client. Retrofit
 * callbacks are posted to the main thread.
 */
package com.ralrorex.sogosurvey.service.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralrorex.sogosurvey.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    // The survey API's address; the system property "survey.api.url" points it elsewhere
    public static String baseUrl() {
        // Retrofit rejects a base URL whose path does not end in "/", so any override given
        // through the property must keep the trailing slash.
        return System.getProperty("survey.api.url", "https://www.survey.example/MobileAPI/MobileAPI.svc/");
    }

    /**
     * Posting callbacks through a Handler on the main Looper lets enqueue callbacks touch views
     * directly.
     */
    private static Retrofit getRetrofitInstance(Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getRequestHeader(context))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static OkHttpClient getRequestHeader(final Context context) {
        InputStream inputStream = null;
        CertificateFactory cf = null;
        // Any failure while reading or parsing the certificate is only printed, and execution
        // still goes on to build and return the client below.
        try {
            cf = CertificateFactory.getInstance("X.509");
            inputStream = context.getResources().openRawResource(R.raw.sogo_qauc);
            Certificate ca = cf.generateCertificate(inputStream);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls gives an empty in-memory keystore; setCertificateEntry would
            // throw KeyStoreException on a keystore that has not been loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream stays null if getInstance or openRawResource threw, so it is closed only
            // when it was actually opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The preferences object is captured once, but getString runs inside intercept on every
        // request. A token saved after the client was built is therefore still sent, and when the
        // key is missing the literal "NotFound" goes out as the header value.
        final SharedPreferences prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        return new OkHttpClient.Builder()
                .readTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // addHeader appends rather than replaces, so a header already set by the
                        // caller is sent twice. Re-applying the original method and body keeps
                        // POST bodies and multipart parts intact.
                        Request newCall = original.newBuilder()
                                .addHeader("User-Agent", "surveyclient")
                                .addHeader("Authorization", prefs.getString("AccessToken", "NotFound"))
                                .method(original.method(), original.body())
                                .build();
                        return chain.proceed(newCall);
                    }
                })
                .build();
    }

    /**
     * Builds a client that trusts the platform's default authorities and sends the same two
     * headers. Any checked failure is rethrown as a RuntimeException.
     */
    private static OkHttpClient getUnsafeOkHttpClient(final Context context) {
        try {
            // Trust only the platform's default certificate authorities
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final TrustManager[] trustManagers = tmf.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs the X509TrustManager that backs the
            // factory, so the first trust manager is cast and passed in together with it.
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            final SharedPreferences prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();
                    Request newCall = original.newBuilder()
                            .addHeader("User-Agent", "surveyclient")
                            .addHeader("Authorization", prefs.getString("AccessToken", "NotFound"))
                            .method(original.method(), original.body())
                            .build();
                    return chain.proceed(newCall);
                }
            });
            // This builder sets no timeouts, so OkHttp's 10-second defaults apply instead of the
            // 180 seconds used in getRequestHeader.
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callers that issue many requests should keep the returned instance, because each call here
     * repeats the certificate and client setup.
     */
    public static ApiInterface getApiService(Context context) {
        return getRetrofitInstance(context).create(ApiInterface.class);
    }
}
