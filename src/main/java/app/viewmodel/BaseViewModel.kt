/*
 * Wraps the app's encrypted HTTP calls for view models. Each request is serialized to JSON,
 * AES-encrypted with an RSA-wrapped session key and sent through Retrofit on viewModelScope.
 * Replies are unwrapped the reverse way and parsed with Gson. doBaseHttp is the core path: it
 * optionally tries a cache step, refreshes the token through updateAndGetToken when it is missing
 * or expired, and retries once when the server answers with code 444. Token, expiry, uid and login
 * flags live in the AppSettings singleton, which updateAndGetToken and login write and
 * isTokenValid reads; getVersion keeps a per-type API version in a Room table.
 */
package app.viewmodel

import kotlinx.coroutines.Dispatchers

import com.google.gson.Gson

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.util.AppSettings
import app.util.AppUtils
import app.util.CryptoUtils
import app.util.GenericTypes
import app.util.Logger
import app.util.SignUtils

import com.taldazo.note18.R
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.ApiVersionEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.base.BaseResponse
import com.taldazo.note18.network.common.CommonRequest
import com.taldazo.note18.network.common.CommonResponse
import com.taldazo.note18.network.request.ApiVersionRequest
import com.taldazo.note18.network.request.CheckAppRequest
import com.taldazo.note18.network.response.ApiVersionResponse
import com.taldazo.note18.network.response.LoginResponse
import com.taldazo.note18.network.response.UpdateResponse
import com.taldazo.note18.network.tools.NetworkUtils

import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open so feature view models can inherit the request helpers and override isTokenValid.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Returns null rather than throwing when the reply, its body or its ticket is missing, when
     * either decryption yields null, or when decryption or parsing throws. The ticket carries the
     * RSA-encrypted AES key that unlocks the body.
     */
    fun <T> decodeResponse(response: CommonResponse?, clazz: Class<T>): T? {
        try {
            if (response == null || response.body == null || response.ticket == null) {
                return null
            }
            val aesKey = CryptoUtils.rsaDecryptWithPrivateKey(response.ticket)
            val jsonBody = CryptoUtils.aesDecryptWithKey(response.body, aesKey)
            // Either decryption step returning null ends here with null before Gson runs; any
            // exception from them is caught below and also gives null.
            if (aesKey == null || jsonBody == null) {
                return null
            }
            Logger.logError("jsonBody decoded")
            return Gson().fromJson(jsonBody, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs exe in viewModelScope, so the work is cancelled with the view model. A null result and
     * a thrown exception both go to fail, so success only ever receives non-null values. exe runs
     * on the scope's dispatcher unless it switches context itself.
     */
    fun <T> doAsync(
        exe: suspend () -> T?,
        success: (response: T) -> Unit,
        fail: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val result = exe()
                if (result == null) {
                    fail()
                } else {
                    success(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fail()
            }
        }
    }

    /**
     * Returns null without launching when a Wi-Fi proxy is detected, otherwise the launched Job.
     * The order inside the coroutine is: cache step, token check, network call, 444 handling,
     * empty-field check, RSA then AES decryption, Gson parsing into the callback's type argument,
     * then the success flag. Each failure path calls onFailed and returns, and exceptions anywhere
     * end in onFailed with the default message.
     */
    fun <T : BaseResponse> doBaseHttp(
        cacheExc: suspend () -> Any?,
        exc: suspend () -> CommonResponse?,
        callback: OnRetrofitResultListener<T>,
        tokenValidCheck: Boolean = true
    ): Job? {
        // Checked before launching, so onFailed runs synchronously on the caller's thread and
        // there is no Job to cancel.
        if (NetworkUtils.isWifiProxy) {
            callback.onFailed(AppUtils.getStringById(R.string.network_proxy_error))
            return null
        }
        return viewModelScope.launch {
            val defaultErrString: String = AppUtils.getStringById(R.string.network_request_failed)
            val reLoginErrString = "验证失败，请检查您的网络链接后再重试！"
            try {
                // The cache step picks the route. A value of 444 means refresh the token and retry
                // the network call. Any other non-null value ends the request here, and nothing in
                // this method passes that value to the callback. Null falls through to the
                // network.
                val cache = cacheExc()
                if (cache == 444)
                {
                    val response = updateAndGetToken()
                    if (response.code == 0) {
                        // The retry goes through the cache-less overload with the default token
                        // check. Its wrapper turns a second 444 into null, which that call reports
                        // as the default failure, so a route retries at most once.
                        doBaseHttp<T>(
                            { exc()?.takeIf { it.code != 444 } },
                            callback
                        )
                    } else {
                        callback.onFailed(response.msg ?: reLoginErrString)
                    }
                    return@launch
                }
                else if(cache!=null){
                    return@launch
                }

                // Only a missing or expired token triggers a refresh before the call; a successful
                // refresh simply continues to exc.
                if (tokenValidCheck) {
                    if (!isTokenValid()) {
                        val response = updateAndGetToken()
                        if (response.code != 0) {
                            callback.onFailed(response.msg ?: reLoginErrString)
                            return@launch
                        }
                    }
                }
                val result = exc()
                // A null reply from exc is reported with the default message.
                if (result == null) {
                    callback.onFailed(defaultErrString)
                    return@launch
                } else {
                    if (result.code == 444) {
                        val response = updateAndGetToken()
                        if (response.code == 0) {
                            doBaseHttp<T>(
                                { exc()?.takeIf { it.code != 444 } },
                                callback
                            )
                        } else {
                            callback.onFailed(response.msg ?: reLoginErrString)
                        }
                        return@launch
                    } else {
                        // TextUtils.isEmpty treats null and "" alike, so a reply missing either
                        // field fails here before any decryption.
                        if (TextUtils.isEmpty(result.ticket) || TextUtils.isEmpty(result.body)) {
                            callback.onFailed(defaultErrString)
                            return@launch
                        } else {
                            // The ticket decrypts to this reply's AES key. Null from either
                            // decryption step fails with the default message before Gson runs.
                            val aesKey = CryptoUtils.rsaDecryptWithPrivateKey(result.ticket)
                            if (aesKey == null) {
                                callback.onFailed(defaultErrString)
                                return@launch
                            }
                            val jsonBody = CryptoUtils.aesDecryptWithKey(result.body, aesKey)
                            Logger.logError("jsonBody -> $jsonBody")
                            if (jsonBody == null) {
                                callback.onFailed(defaultErrString)
                                return@launch
                            } else {
                                Logger.logError("jsonBody -> $jsonBody")
                                // The concrete response class is read at runtime from the
                                // callback's generic interface argument. If it cannot be resolved
                                // this is null, and the request fails with the default message.
                                val responseClazz =
                                    GenericTypes.getInterfaceTypeArgument(callback, 0)
                                responseClazz?.let { clazz ->
                                    val response = Gson().fromJson(
                                        jsonBody,
                                        clazz
                                    ) as BaseResponse
                                    // success is compared with the string "false", so a parsed
                                    // reply whose success is null or any other value counts as
                                    // success.
                                    if (response.success == "false") {
                                        val errMsg = response.msg ?: defaultErrString
                                        callback.onFailed(errMsg)
                                        return@launch
                                    }
                                    // Unchecked cast; it holds because the object was parsed with
                                    // the class taken from this same callback.
                                    callback.onSuccess(response as T)
                                    return@launch
                                } ?: kotlin.run {
                                    callback.onFailed(defaultErrString)
                                    return@launch
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFailed(defaultErrString)
                return@launch
            }
        }
    }

    /**
     * Cache-less overload. Its cache step switches to IO and returns null, so the core overload
     * always goes straight to the token check and network call. The Job from the core overload is
     * not returned to the caller.
     */
    fun <T : BaseResponse> doBaseHttp(
        exc: suspend () -> CommonResponse?,
        callback: OnRetrofitResultListener<T>,
        tokenValidCheck: Boolean = true
    ) {
        doBaseHttp<T>(
            {
                withContext(Dispatchers.IO) {
                    return@withContext null
                }
            },
            exc, callback, tokenValidCheck
        )
    }


    /**
     * Signs app key, secret, current time and channel, wraps CheckAppRequest in the encrypted
     * envelope and posts it with the app key as a separate argument. The reply flows through
     * doBaseHttp into UpdateResponse. The !! makes a null signature throw inside the coroutine,
     * which doBaseHttp reports as the default failure.
     */
    fun doHttpUpgrade(callback: OnRetrofitResultListener<UpdateResponse>) {
        doBaseHttp<UpdateResponse>(
            {
                val appKey = getAppKey()
                val appSecret = getAppSecret()
                val utcTime = getServerTimeMillis()
                //验签
                val sign = SignUtils.sign(
                    appKey,
                    appSecret,
                    utcTime,
                    getChannelId()
                )!!
                val request = CheckAppRequest(appKey, utcTime, sign)

                val response = RetrofitUtils.getInstance()
                    .getApi(
                        Api::class.java
                    )
                    .getUpdate(
                        appKey,
                        buildCommonRequest(request)
                    )
                response
            },
            callback
        )
    }

    /** The same upgrade request, in the form BaseActivity calls after the network comes back. */
    fun checkUpgrade(callback: OnRetrofitResultListener<UpdateResponse>) = doHttpUpgrade(callback)

    /** doBaseHttp with a cache step, under the names the view models call it by. */
    fun <T : BaseResponse> doBaseHttpCached(
        cacheExc: suspend () -> Any?,
        exc: suspend () -> CommonResponse?,
        callback: OnRetrofitResultListener<T>,
        tokenValidCheck: Boolean = true
    ): Job? = doBaseHttp(cacheExc, exc, callback, tokenValidCheck)

    /**
     * Same as doBaseHttpCached under different parameter names.
     */
    fun <T : BaseResponse> doBaseHttpCachedDefault(
        cachedKt: suspend () -> Any?,
        networkKt: suspend () -> CommonResponse?,
        resultKt: OnRetrofitResultListener<T>,
        tokenValidCheck: Boolean = true
    ): Job? = doBaseHttp(cachedKt, networkKt, resultKt, tokenValidCheck)

    /** doBaseHttp without a cache step. */
    fun <T : BaseResponse> doBaseHttpDefault(
        exc: suspend () -> CommonResponse?,
        callback: OnRetrofitResultListener<T>,
        tokenValidCheck: Boolean = true
    ) = doBaseHttp(exc, callback, tokenValidCheck)

    // Other names the view models use for the request values below.
    fun getProductKey(): String = getAppKey()

    fun getTimestamp(): Long = getServerTimeMillis()

    fun toCommonRequest(obj: Any): CommonRequest = buildCommonRequest(obj)

    fun getChannel(): String = getChannelId()

    /**
     * JvmName gives each property getter its own JVM name. The default names getAppKey,
     * getAppSecret, getServerTimeMillis and getChannel would clash with the explicit functions of
     * the same names.
     */
    @get:JvmName("appKeyValue")
    val appKey: String get() = getAppKey()

    @get:JvmName("appSecretValue")
    val appSecret: String get() = getAppSecret()

    @get:JvmName("serverTimeMillisValue")
    val serverTimeMillis: Long get() = getServerTimeMillis()

    @get:JvmName("channelValue")
    val channel: String get() = getChannelId()

    /**
     * Used both as a signing input and as a plain field in each request built in this class.
     */
    fun getAppKey(): String {
        return AppUtils.readAppIdCertificate()
    }

    fun getAppSecret(): String {
        return AppUtils.readAppKeyCertificate()
    }

    /**
     * Serializes obj with Gson, AES-encrypts the JSON into body and puts the RSA-encrypted session
     * key in ticket, mirroring decodeResponse on the way back. The logged text is the plaintext
     * JSON.
     */
    fun buildCommonRequest(obj: Any): CommonRequest {
        val jsonString = Gson().toJson(obj)
        val commonRequest = CommonRequest()
        commonRequest.body = CryptoUtils.aesEncrypt(jsonString)
        commonRequest.ticket = CryptoUtils.rsaEncryptSessionKey()
        Logger.logError("request -> $jsonString")
        return commonRequest
    }

    fun getChannelId(): String {
        return AppUtils.getPrimaryString()
    }

    private fun getAppName(): String {
        return AppUtils.readCertificate05()
    }

    /**
     * Reads the device clock. timeInMillis is epoch milliseconds and does not depend on the
     * Calendar's time zone, so the zone argument does not change the value.
     */
    fun getServerTimeMillis(): Long {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC+8")).timeInMillis
    }

    /**
     * Decodes a login reply and, when data is non-empty, stores the expiry, the token taken from
     * data, eo and the location flag in AppSettings. Returns null if decoding fails or data is
     * empty.
     */
    fun login(response: CommonResponse?): LoginResponse? {
        val loginResponse = decodeResponse(response, LoginResponse::class.java)
        loginResponse ?: return null
        if (TextUtils.isEmpty(loginResponse.data)) {
            return null
        }
        // duration is in seconds. For example, duration 7200 at a current time of 1,000,000 ms
        // gives an expiry of 1,000,000 + 7,200,000 = 8,200,000 ms, which isTokenValid compares
        // against the clock.
        val tokenExpireTime = System.currentTimeMillis() + loginResponse.duration * 1000
        AppSettings.getInstance().setTokenExpireTime(tokenExpireTime)
        loginResponse.data?.let { AppSettings.getInstance().setToken(it) }
        AppSettings.getInstance().setEo(loginResponse.eo)
        AppSettings.getInstance().setIsNeedLocation(loginResponse.ap)

        // The server's uid is stored only when none is saved yet, so a later login never
        // overwrites an existing uid.
        if (TextUtils.isEmpty(AppSettings.getInstance().getUid2()) && !TextUtils.isEmpty(loginResponse.uid)) {
            AppSettings.getInstance().setUid(loginResponse.uid ?: "")
        }

        return loginResponse
    }

    /**
     * Runs on IO and returns a response instead of throwing. The local version row is created at 1
     * if absent, the server is asked with the local version, and a changed server version is
     * persisted. Any exception yields ApiVersionResponse(1, false).
     */
    suspend fun getVersion(
        apiType: Int,
    ): ApiVersionResponse {
        return withContext(Dispatchers.IO) {
            val exeResult: ApiVersionResponse = try {
                val apiVersionDao = ExchangeRoomUtils.getInstance().apiVersionDao()
                // A missing type is seeded with version 1, so the first request for any type
                // reports localVersion 1 to the server.
                val apiVersionEntity: ApiVersionEntity = apiVersionDao.query(apiType) ?: run {
                    val tmpEntity = ApiVersionEntity()
                    tmpEntity.type = apiType
                    tmpEntity.version = 1L
                    apiVersionDao.insert(tmpEntity)
                    tmpEntity
                }
                val localVersion = apiVersionEntity.version

                val appKey = getAppKey()
                val appSecret = getAppSecret()
                val utcTime = getServerTimeMillis()
                val sign = SignUtils.signValues(
                    apiType.toString(),
                    localVersion.toString(),
                    appKey,
                    appSecret,
                    utcTime.toString(),
                    getChannelId()
                )!!
                val requestBody = ApiVersionRequest(appKey, utcTime, sign)
                requestBody.apiType = apiType.toString()
                requestBody.version = localVersion.toString()

                // Returned when the reply cannot be decoded and, with code set to 444, when the
                // server answers 444. Callers can check code to tell these two cases apart.
                val defaultResponse = ApiVersionResponse(localVersion, true)
                val apiVersionResponse: CommonResponse? =
                    RetrofitUtils.getInstance().getApi(Api::class.java).getApiVersion(
                        buildCommonRequest(requestBody)
                    )

                if (apiVersionResponse != null && apiVersionResponse.code == 444) {
                    defaultResponse.code = 444
                    return@withContext defaultResponse
                }

                decodeResponse(
                    apiVersionResponse,
                    ApiVersionResponse::class.java
                )?.also { apiVersionBp: ApiVersionResponse ->
                    val serverVersion: Long = apiVersionBp.apiVersion
                    // Example: with local version 3, a server version of 5 is stored and the
                    // server's response is returned unchanged. A server version of 3 or -1 returns
                    // the response with isUpgrade forced to false.
                    if (serverVersion != (-1L) && serverVersion != localVersion) {
                        apiVersionEntity.version = serverVersion
                        apiVersionDao.insert(apiVersionEntity)
                        return@withContext apiVersionBp.also {}
                    } else {
                        return@withContext apiVersionBp.also {
                            apiVersionBp.isUpgrade = false
                        }
                    }
                } ?: defaultResponse
            } catch (e: Exception) {
                e.printStackTrace()
                ApiVersionResponse(1, false)
            }
            return@withContext exeResult
        }
    }

    /**
     * Valid only when a non-empty token is stored and the current time is strictly before the
     * stored expiry.
     */
    open fun isTokenValid(): Boolean {
        if (TextUtils.isEmpty(AppSettings.getInstance().getToken2())) {
            return false
        }
        val tokenExpireTime = AppSettings.getInstance().getTokenExpireTime2()
        return System.currentTimeMillis() < tokenExpireTime
    }

    /**
     * Signs app name, key, secret, time and channel, then calls login. On a decodable reply with
     * non-empty data, it stores the same settings as login() and sets code 0. Every failure,
     * including exceptions, becomes an error LoginResponse instead of a throw, so callers decide
     * by code alone.
     */
    suspend fun updateAndGetToken(): LoginResponse {
        return withContext(Dispatchers.IO) {
            val exeResult: LoginResponse = try {
                val appName =
                    getAppName()
                val appKey = getAppKey()
                val appSecret = getAppSecret()
                val utcTime = getServerTimeMillis()
                val chanelId = getChannelId()
                val sign = SignUtils.signValues(
                    appName,
                    appKey,
                    appSecret,
                    utcTime.toString(),
                    chanelId
                )!!
                val request = CheckAppRequest(appKey, utcTime, sign)
                val response =
                    RetrofitUtils.getInstance().getApi(Api::class.java)
                        .login(request)
                val returnObj = if (response == null) {
                    LoginResponse.getErrorLoginResponse("验证信息返回Null，验证失败！")
                } else {
                    val loginResponse = decodeResponse(response, LoginResponse::class.java)
                    if (loginResponse == null) {
                        LoginResponse.getErrorLoginResponse("验证信息解密失败！")
                    } else {
                        if (TextUtils.isEmpty(loginResponse.data)) {
                            LoginResponse.getErrorLoginResponse(
                                loginResponse.data ?: "Token验证失败，请检查您的网络链接！"
                            )
                        } else {
                            val tokenExpireTime =
                                System.currentTimeMillis() + loginResponse.duration * 1000
                            AppSettings.getInstance()
                                .setTokenExpireTime(tokenExpireTime)
                            loginResponse.data?.let { AppSettings.getInstance().setToken(it) }
                            AppSettings.getInstance().setEo(loginResponse.eo)
                            AppSettings.getInstance().setIsNeedLocation(loginResponse.ap)

                            if (TextUtils.isEmpty(AppSettings.getInstance().getUid2()) && !TextUtils.isEmpty(
                                    loginResponse.uid
                                )
                            ) {
                                AppSettings.getInstance()
                                    .setUid(loginResponse.uid ?: "")
                            }
                            // Set explicitly so a successful refresh reads as 0 to doBaseHttp,
                            // whatever code the server put in the decoded reply.
                            loginResponse.code = 0
                            Log.e("打包测试", "splash请求正常...")
                            loginResponse
                        }
                    }
                }
                return@withContext returnObj
            } catch (e: Exception) {
                e.printStackTrace()
                LoginResponse.getErrorLoginResponse("未知异常，导致Token验证失败！")
            }
            return@withContext exeResult
        }
    }
}
