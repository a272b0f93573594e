/*
 * Lazily builds one shared Retrofit service for a decoded base URL and hands it out through
 * getServer. The constructor wraps the platform's default X509 trust manager in a delegating one
 * and installs an SSLContext built on it as the process-wide default. It then builds an OkHttp
 * client whose interceptors add three headers and log full request and response bodies. Responses
 * go through Gson conversion and the RxJava 3 call adapter. If a checked security exception is
 * caught during setup, server stays null and getServer returns null.
 */
package it.company.api.hard;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Public and mutable, so code outside getInstance can replace or clear the cached client.
     */
    public static RetrofitClient instance = null;
    public GetEasyServer server;

    public static class HeaderInterceptor implements Interceptor {
        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            // addHeader appends, so a same-named header already on the request is kept as well;
            // requireNonNull throws NullPointerException when the system property is unset,
            // failing the call.
            Request request = chain.request().newBuilder()
                    .addHeader(RxAppsFlyer.decryptString(""),Objects.requireNonNull(System.getProperty(RxAppsFlyer.decryptString(""))))
                    .addHeader(RxAppsFlyer.decryptString(""), RxAppsFlyer.decryptString(""))
                    .addHeader(RxAppsFlyer.decryptString(""), RxAppsFlyer.decryptString(""))
                    .build();

            return chain.proceed(request);
        }
    }

    /**
     * Synchronized so two threads cannot both see null and build two clients, as long as nothing
     * writes instance directly.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public RetrofitClient(){
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted CA
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                X509TrustManager defaultTrustManager = null;
                // Takes the first X509TrustManager found; if there is none, defaultTrustManager
                // stays null and the wrapper's check methods throw NullPointerException.
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }

                X509TrustManager finalDefaultTrustManager = defaultTrustManager;
                // Delegates each check to the default manager, so it accepts exactly the chains
                // the platform accepts.
                X509TrustManager trustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        Objects.requireNonNull(finalDefaultTrustManager).checkClientTrusted(x509Certificates,s);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        Objects.requireNonNull(finalDefaultTrustManager).checkServerTrusted(x509Certificates,s);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        if (finalDefaultTrustManager != null) {
                            return finalDefaultTrustManager.getAcceptedIssuers();
                        } else {
                            return new X509Certificate[0];
                        }
                    }
                };
                SSLContext sslContext = SSLContext.getInstance(RxAppsFlyer.decryptString(""));
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                // setDefault replaces the SSLContext for the whole process, so any other code
                // calling SSLContext.getDefault receives this one too.
                SSLContext.setDefault(sslContext);

            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The header interceptor runs before the logging interceptor, so the logged requests
            // include the added headers; connect and read timeouts are both 10 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RetrofitClient.HeaderInterceptor())
                    .addInterceptor(httpLoggingInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), Objects.requireNonNull(defaultTrustManager))
                    .hostnameVerifier(new org.apache.http.conn.ssl.StrictHostnameVerifier())
                    .build();
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            // Each call's Observable subscribes on a fresh thread, so subscribers must move to the
            // main thread before touching Android views.
            RxJava3CallAdapterFactory rxJava3CallAdapterFactory = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.newThread());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(CanvasApi.decryptString(""))
                    .client(client)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(rxJava3CallAdapterFactory)
                    .build();
            this.server = retrofit.create(GetEasyServer.class);
            } catch (NoSuchAlgorithmException |KeyStoreException | KeyManagementException e) {
                // The exception is only printed; getInstance still caches and returns this object
                // with a null server.
                e.printStackTrace();

            }
    }

    public GetEasyServer getServer() {
        return server;
    }

}
