/*
 * Wraps an OkHttp client for download requests: fetch builds a GET request from a URL and optional
 * headers, runs it synchronously and returns the open response only when it succeeded. The client
 * is created once per instance on first use. All three timeouts come from DownloadParams, and an
 * interceptor adds an Accept header. The cancelled flag and the call field are shared between
 * fetch and cancel, so that cancel can abort a request while fetch is blocked in execute. After
 * cancel, fetch returns null instead of throwing. The flag is never cleared, so a cancelled
 * instance stays cancelled.
 */
package downloader.http

import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import downloader.exception.DownloadException
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class HttpConnectUtils {
    private val client: OkHttpClient by lazy { createClient() }
    var call: Call? = null
    var cancelled = false

    companion object {
        const val TAG = "HttpConnection"


        fun createClient(): OkHttpClient {
            // Converts milliseconds to whole seconds by integer division, so 15500 becomes 15 and
            // any value below 1000 becomes 0.
            val timeout = DownloadParams.networkTimeOut / 1000L
            val b = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .hostnameVerifier(SslDefaults.getHostnameVerifier())
            // The socket factory and the trust manager both come from SslDefaults and are set
            // together in one call.
            SslDefaults.getSSLSocketFactory().let {
                b.sslSocketFactory(
                    it, SslDefaults.getX509TrustManager()
                )
            }
            b.addInterceptor { chain ->
                var request = chain.request()
                val builder = request.newBuilder()
                // addHeader appends rather than replaces, so a request whose headers from fetch
                // already include Accept is sent with both values.
                builder.addHeader("Accept", "*/*")
                request = builder.build()
                return@addInterceptor chain.proceed(request)
            }

            return b.build()
        }

    }

    fun cancel() {
        // Set before the call is cancelled, so a fetch that has not yet created its call returns
        // null at its cancelled check instead of starting the request.
        cancelled = true

        val c = call
        // Cancelling the in-flight call makes its blocking execute fail with an IOException, and
        // fetch turns that into null because the flag is already set.
        if (c != null && !c.isCanceled()) {
            c.cancel()
        }
    }

    @JvmName("httpClient")
    fun getClient(): OkHttpClient {
        return client
    }

    /**
     * Returns a successful response whose body the caller must close, and returns null if the
     * instance was cancelled or the I/O was interrupted. Any other failure throws
     * DownloadException, and a response that is not returned is closed first.
     */
    @Throws(DownloadException::class)
    fun fetch(uri: String, headers: Map<String, String>? = null): Response? {
        var response: Response? = null
        try {
            val requestBuilder = Request.Builder()
            requestBuilder.url(uri)
            headers?.let { headers ->
                headers.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value.toString())
                }
            }
            val request = requestBuilder.build()
            // Checked before the call exists, because cancel has nothing to abort until call is
            // assigned.
            if (cancelled) {
                return null
            }
            call = client.newCall(request)
            response = call?.execute() ?: throw DownloadException("response is null！")

            if (response.isSuccessful) {
                if (response.code < 200 || response.code > 299) {
                    response.closeQuietly()
                    if (cancelled) return null
                    throw DownloadException("http code is not 200 .. 299")
                } else {
                    if (response.body == null) {
                        response.closeQuietly()
                        if (cancelled) return null
                        throw DownloadException("responseBody is null")
                    }
                }
            } else {
                // A non-2xx reply is closed so its connection is released, and a cancelled
                // instance returns null rather than reporting the error.
                response.closeQuietly()
                if (cancelled) return null
                throw DownloadException("下载文件请求出错")
            }

            if (cancelled) return null

            return response
        } catch (e: IOException) {
            if (response != null) {
                response.closeQuietly()
            }
            // SocketTimeoutException is a subclass of InterruptedIOException, so timeouts also
            // return null rather than throw.
            if (e is InterruptedIOException) {
                return null
            }
            if (cancelled) return null
            e.printStackTrace()
            throw DownloadException(e)
        }
    }
}
