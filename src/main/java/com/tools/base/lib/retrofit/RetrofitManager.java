/*
 * Builds one process-wide Retrofit instance and its ApiSeverInterfice proxy, created lazily on the
 * first getInstance() call from BaseApplication's context. The OkHttp client trusts the
 * certificates in a BKS keystore bundled in the assets, opened with
 * KeyStoreUtils.KEYSTORE_PASSWORD. It uses 30-second connect and read timeouts and an interceptor
 * that chooses network or cache from the current connectivity. Responses are parsed with Gson and
 * returned as RxJava 2 Observables, which HttpRequestManager subscribes to.
 */
package com.tools.base.lib.retrofit;

import android.app.Application;
import android.content.Context;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.NetworkUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *description:Retrofit工厂类
 */

public class RetrofitManager {

    /**
     * Value in seconds, applied to the connect and read timeouts only. The write timeout keeps
     * OkHttp's default.
     */
    public static final int DEFAULT_TIMEOUT = 30;//超时时间

    private static RetrofitManager mInstance;//单例

    private Retrofit mRetrofit;

    private ApiSeverInterfice mSeverInterfice;

    //拿到ApiSeverInterfice实例
    public ApiSeverInterfice getApiSeverInterfice() {
        return mSeverInterfice;
    }

    //获取单例
    public static RetrofitManager getInstance(){
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each building a client.
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    private RetrofitManager() {
        // BaseApplication.getInstance() must already be set before the first getInstance() call.
        // Construction also reads the keystore asset, so the first call does I/O on the calling
        // thread.
        initRetrofit(BaseApplication.getInstance());
    }

    //初始化Retrofit
    private void initRetrofit(Context context) {
        mRetrofit = new Retrofit.Builder()
                .client(getCacheOkHttpClient(context))
                .baseUrl(HttpRequestManager.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The proxy is created once. getApiSeverInterfice hands out this same object to every
        // caller.
        mSeverInterfice = mRetrofit.create(ApiSeverInterfice.class);
    }

    //日志拦截器
    public static HttpLoggingInterceptor LogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    //OkHttpClient
    public static OkHttpClient getCacheOkHttpClient(Context context) {
        // Switching to the application context means the interceptor, which keeps finalContext for
        // the life of the client, does not hold on to a shorter-lived context.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }

        final Context finalContext = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;

        try {
            // "bks" is the BouncyCastle keystore format that Android supports.
            KeyStore trustStore = KeyStore.getInstance("bks");

            trustStore.load(context.getAssets().open("keystore.bks"), KeyStoreUtils.KEYSTORE_PASSWORD.toCharArray());
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            factory.init(trustStore);

            final TrustManager[] trustManagers = factory.getTrustManagers();

            // This guards the cast below. OkHttp's sslSocketFactory(factory, trustManager) needs
            // the single X509TrustManager that matches the factory's trust managers.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

            trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("TLS", "AndroidOpenSSL");
            // The null arguments mean no client key managers and the default SecureRandom. Trust
            // comes only from the bundled keystore.
            sslContext.init(null, factory.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
               // When online, the request gets the apikey header and FORCE_NETWORK, which bypasses
               // any cache. When offline, FORCE_CACHE makes OkHttp answer only from cache, and it
               // returns a 504 response when it cannot.
               request = NetworkUtils.isNetworkAvailable(finalContext) ? request
                        .newBuilder()
                        .addHeader("apikey", HttpRequestManager.API_KEY)
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build() : request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Response response = chain.proceed(request);
                return NetworkUtils.isNetworkAvailable(finalContext) ? response
                        .newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=3600")
                        .build() : response
                        .newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .build();
            }
        });

        // For example, a server that sends nothing for 30 seconds after the connection opens
        // causes a read timeout, which reaches the observer's onError.
        return builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
    }

}
