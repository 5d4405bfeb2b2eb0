/*
 * Builds Retrofit services on one lazily created OkHttpClient, reached through a process-wide
 * instance that init must set before instance or getInstance is read. Each request passes the
 * client's interceptors in the order they are added. First the host is rewritten by serverUrl.
 * Next a synthesized JSON error is returned when the device is offline or behind a Wi-Fi proxy.
 * Then default headers are added, and a cache interceptor serves a stored response while it is
 * younger than the request's max-age. getApi parses with Gson and getStringApi with scalars, and
 * all of them share that client, its cache and its interceptors.
 */
package com.taldazo.note18.network

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.network.tools.NetworkUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * versionCode and channel are sent as the version and channel headers on every request through
 * this instance's client.
 */
class RetrofitUtils(private val versionCode: Int, private val channel: String) {
    companion object {
        const val BASE_URL = "http://api.example/"
        const val CHECK_SYSTEM_MSG_URL =
            "http://msg.example/hasnewmsg?platform=mobile-android"
        /**
         * Both codes appear only in bodies made on the device, with success false, so callers can
         * tell them apart from server replies.
         */
        const val ERROR_CODE_PROXY = -101
        const val ERROR_CODE_NO_NETWORK = -103


        /**
         * Reading this before init throws UninitializedPropertyAccessException; a second init
         * replaces it with an instance that builds its own client.
         */
        lateinit var instance: RetrofitUtils

        /**
         * The JVM name keeps this function from clashing with the getter Kotlin generates for the
         * instance property.
         */
        @JvmName("instanceOf")
        fun getInstance(): RetrofitUtils = instance

        /**
         * The placeholder hosts (api.example, msg.example, help.example) point at the server the
         * system property note18.server names, e.g. http://127.0.0.1:8080; unset, urls stay.
         */
        @JvmStatic
        fun serverUrl(url: String): String {
            val server = System.getProperty("note18.server")?.toHttpUrlOrNull() ?: return url
            val parsed = url.toHttpUrlOrNull() ?: return url
            // Only hosts ending in .example are rewritten; any other host passes through.
            if (!parsed.host.endsWith(".example")) return url
            return parsed.newBuilder().scheme(server.scheme).host(server.host).port(server.port)
                .build().toString()
        }
        fun init(versionCode: Int, mChannel: String) {
            instance = RetrofitUtils(versionCode, mChannel)
        }
    }

    /**
     * Both fields are filled on first use and then reused, so every Gson service from
     * getApi(service) shares one Retrofit.
     */
    private var retrofit: Retrofit? = null
    private var okHttpClient: OkHttpClient? = null
    private fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL) // 设置 网络请求 Url
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()) // 设置使用Gson解析(记得加入依赖)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 设置使用RxJava
                .build()
        }

        return retrofit!!
    }

    private fun getOkHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            okHttpClient = initOkHttpClient()
        }
        return okHttpClient!!
    }

    fun <T> getApi(service: Class<T>): T {
        return getRetrofit().create(service)
    }

    /**
     * A new Retrofit is built on each call, so bodies arrive as plain strings, while the shared
     * client is still used.
     */
    fun <T> getStringApi(service: Class<T>): T {
        val stringRetrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(getOkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return stringRetrofit.create(service)
    }

    /**
     * Built per call rather than cached; Retrofit rejects a baseUrl that does not end in a slash.
     */
    fun <T> getApi(baseUrl: String, service: Class<T>): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl) // 设置 网络请求 Url
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()) // 设置使用Gson解析(记得加入依赖)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 设置使用RxJava
            .build()
        return retrofit.create(service)
    }

    private fun initOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Responses are cached in a json folder under the external cache directory, limited to 100
        // * 1024 * 1024 = 104,857,600 bytes.
        val cacheFile = File(BaseApplication.getContext().externalCacheDir, "json")
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }

        // 配置Cache目录
        builder.cache(Cache(cacheFile, 100L * 1024 * 1024))

        // 配置超时时间
        val time = 30L
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(time, unit)
        builder.readTimeout(time, unit)
        builder.writeTimeout(time, unit)

        // The same 30-second limit applies to connect, read and write.
        builder.retryOnConnectionFailure(true)

        builder.addInterceptor(Interceptor { chain ->
            val request = chain.request()
            // Added first, so the interceptors after it, the HTTP cache and the network all see
            // the rewritten url.
            chain.proceed(request.newBuilder().url(serverUrl(request.url.toString())).build())
        })

        // 添加无网络连接和代理设置拦截器
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // The connectivity check runs before the proxy check, and neither proceeds down
                // the chain, so no network call is made; the reply is a 200 whose body carries
                // ERROR_CODE_NO_NETWORK.
                if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                    val body = ("{\"success\":false,\"code\":" +
                            ERROR_CODE_NO_NETWORK + ",\"msg\":\"当前没有网络链接\"}").toResponseBody()
                    return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(body).build()
                }

                // The proxy check runs only once a connection exists, and its body carries
                // ERROR_CODE_PROXY.
                if (NetworkUtils.isWifiProxy()) {
                    val body = ("{\"success\":false,\"code\":" +
                            ERROR_CODE_PROXY + ",\"msg\":\"请正确使用App\"}").toResponseBody()
                    return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(body).build()
                }

                return chain.proceed(request)
            }
        })

        // 添加默认参数拦截器
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val operatorType = NetworkUtils.getCellularOperatorType(BaseApplication.getContext())
                // Operator types 1, 2 and 3 send o=1; any other value sends o=0.
                val carrier =
                    if (operatorType == 1 || operatorType == 2 || operatorType == 3) "1" else "0"
                val vpn = if (NetworkUtils.isVpnUsed()) "1" else "0"
                val request = chain.request().newBuilder()
                    .addHeader("version", versionCode.toString())
                    .addHeader("channel", channel)
                    .addHeader("platform", "mobile-android")
                    .addHeader("v", vpn)
                    .addHeader("o", carrier)
                    .addHeader("c", getCountryCode(BaseApplication.getContext()))
                    .build()
                return chain.proceed(request)
            }
        })

        // 添加缓存响应拦截器
        builder.addInterceptor(object : Interceptor {
            // With FORCE_CACHE, OkHttp answers only from its cache and gives a 504 when nothing is
            // stored, which the code check below relies on.
            private fun getForceCacheRequest(request: Request): Request {
                return request.newBuilder()
                    .removeHeader("Pragma")
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            }

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val requestCC = request.cacheControl

                // 检查本接口是否有缓存设置
                if (TextUtils.isEmpty(requestCC.toString())) {
                    return chain.proceed(request)
                }

                // 查一次强制缓存
                val forceCacheResponse = chain
                    .proceed(getForceCacheRequest(chain.request()))

                // 表示有强制缓存
                if (forceCacheResponse.code == 200) {
                    // 检查是否已经过期
                    if (System.currentTimeMillis() - forceCacheResponse.receivedResponseAtMillis >= requestCC.maxAgeSeconds * 1000) {
                        // 重新网络请求
                        return chain.proceed(chain.request())
                    } else {
                        return forceCacheResponse
                    }
                } else {
                    // 强制缓存中没有
                    return chain.proceed(chain.request())
                }
            }
        })

        return builder.build()
    }

    private fun getCountryCode(context: Context): String {
        var country = "cn"
        var locale: Locale? = null

        // From API 24 the first locale with a non-empty country wins, and if none has one, the
        // default cn is kept; older versions return the single locale's country as it is, even
        // when empty.
        if (Build.VERSION.SDK_INT >= 24) {
            val locales = context.resources.configuration.locales
            for (i in 0 until locales.size()) {
                val mLocale = locales.get(i)
                if (!TextUtils.isEmpty(mLocale.country)) {
                    locale = mLocale
                    break
                }
            }
        } else {
            locale = context.resources.configuration.locale
        }

        if (locale != null) {
            country = locale.country
        }

        return country
    }

    /**
     * Retries non-2xx responses up to maxRetry times after the first try, so with retry 2 there
     * are at most three calls; a retry of zero or less keeps three.
     */
    class RetryInterceptor(retry: Int) : Interceptor {
        private var maxRetry = 3

        private var retryNum = 0

        init {
            if (retry > 0) {
                maxRetry = retry
            }
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var response = chain.proceed(request)
            while (!response.isSuccessful && retryNum < maxRetry) {
                retryNum++
                response.close()
                response = chain.proceed(request)
            }

            // The counter is reset so the next request starts its own retry budget.
            retryNum = 0
            return response
        }
    }
}
