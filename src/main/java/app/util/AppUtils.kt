/*
 * Collects app-wide helpers on one singleton that reads through BaseApplication.context: manifest
 * meta-data, package version, locale, a device id, screen size, asset text and a clearing step for
 * the Room cache tables. Most string getters go through getMetaDataValue, which falls back to
 * unknown, and the certificate properties go through readAssetFile, which returns text rather than
 * throwing when an asset is missing. The read* functions, getPrimaryString and getApiType only
 * forward to those properties and getters. Everything here depends on BaseApplication.context
 * being available when called.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import com.blankj.utilcode.util.MetaDataUtils
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.HomeEntity
import androidx.core.content.ContextCompat
import app.transaction.TransactionScope
import app.ads.AdLogFormatter
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.UUID

/**
 * 应用工具类
 * 提供应用相关的常用功能
 */
object AppUtils {

    // 常量定义
    const val APP_ID_KEY = "APP_ID"
    /**
     * These are the meta-data key names that the getters pass to getMetaDataValue or
     * MetaDataUtils; PLATFORM is a plain value rather than a key.
     */
    const val APP_KEY_KEY = "APP_KEY"
    const val APP_NAME_KEY = "APP_NAME"
    const val PLATFORM = "mobile-android"
    const val UMENG_KEY_NAME = "UMENG_KEY"
    const val MESSAGE_ICON_NAME_KEY = "MESSAGE_ICON_NAME"
    const val IRON_SOURCE_KEY_NAME = "IRON_SOURCE_KEY"
    const val CHANNEL_VALUE_NAME = "CHANNEL_VALUE"
    const val LEBO_SECRET_NAME = "LEBO_SECRET"

    // 颜色获取
    fun getColorValue(colorId: Int): Int {
        return ContextCompat.getColor(BaseApplication.context, colorId)
    }

    // 获取应用ID
    fun getAppId(): String {
        return getMetaDataValue(APP_ID_KEY)
    }

    // 获取应用密钥
    fun getAppKey(): String {
        return getMetaDataValue(APP_KEY_KEY)
    }

    // 获取应用名称
    fun getAppName(): String {
        return getMetaDataValue(APP_NAME_KEY)
    }

    // 获取当前进程名
    fun getCurrentProcessName(context: Context): String? {
        // Scans the running processes for the entry whose pid matches this process and returns its
        // name; the result is null when the list is null or holds no match.
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        var processName: String? = null
        activityManager.runningAppProcesses?.forEach { processInfo ->
            if (processInfo.pid == pid) {
                processName = processInfo.processName
            }
        }
        return processName
    }

    // 获取渠道值
    fun getChannelValue(): String {
        return getMetaDataValue(CHANNEL_VALUE_NAME)
    }

    // 获取国家代码
    fun getCountryCode(): String {
        var locale: Locale? = null

        // From Android N the configuration holds a locale list, and the first locale with a
        // non-empty country wins, e.g. [en, zh_CN] gives CN; with no such locale the result is
        // unknown. Older versions have only the single configured locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = BaseApplication.context.resources.configuration.locales
            for (i in 0 until localeList.size()) {
                val tempLocale = localeList[i]
                if (!TextUtils.isEmpty(tempLocale.country)) {
                    locale = tempLocale
                    break
                }
            }
        } else {
            locale = BaseApplication.context.resources.configuration.locale
        }

        return locale?.country ?: "unknown"
    }

    // 获取设备UUID
    fun getDeviceUuid(): String {
        // Each build field adds its length mod 10, so the sum lies between 0 and 117; e.g. a BRAND
        // of google adds 6. The sum becomes the high 64 bits of the UUID and the hash of
        // Build.SERIAL becomes the low bits, so the same device and build give the same string on
        // every call.
        var checksum = 0
        checksum += Build.BOARD.length % 10
        checksum += Build.BRAND.length % 10
        checksum += Build.CPU_ABI.length % 10
        checksum += Build.DEVICE.length % 10
        checksum += Build.DISPLAY.length % 10
        checksum += Build.HOST.length % 10
        checksum += Build.ID.length % 10
        checksum += Build.MANUFACTURER.length % 10
        checksum += Build.MODEL.length % 10
        checksum += Build.PRODUCT.length % 10
        checksum += Build.TAGS.length % 10
        checksum += Build.TYPE.length % 10
        checksum += Build.USER.length % 10

        return try {
            val serialCode = Build.SERIAL.hashCode()
            UUID(checksum.toLong(), serialCode.toLong()).toString()
        } catch (e: Exception) {
            // This is used as the low bits when reading Build.SERIAL throws.
            val fallbackSerial = -2010060127L
            UUID(checksum.toLong(), fallbackSerial).toString()
        }
    }

    // 获取外部缓存大小
    fun getExternalCacheSize(): String {
        val cacheDir = BaseApplication.context.externalCacheDir
        val size = FileUtils.getFolderSize(cacheDir)
        return FileUtils.formatSize(size)
    }

    // 获取自定义来源标识
    fun getSourceTag(): String {
        return UserStore.getInstance().uid2
    }

    // 获取IronSource密钥
    fun getIronSourceKey(): String {
        return getMetaDataValue(IRON_SOURCE_KEY_NAME)
    }

    // 获取线路名
    fun getLineName(lineSource: Int): String {
        // Codes 19 to 28 have fixed labels, and any other code is formatted with its number, e.g.
        // 5 gives 线路5.
        return when (lineSource) {
            19 -> "线路FQ"
            20 -> "线路LD"
            21 -> "超清T"
            22 -> "超清I"
            23 -> "超清Y"
            24 -> "超清M"
            25 -> "超清L"
            26 -> "超清S"
            27 -> "超清P"
            28 -> "超清B"
            else -> String.format(Locale.getDefault(), "线路%d", lineSource)
        }
    }

    // 获取源文件路径
    fun getSourceFilePath(videoId: Long): String {
        // Builds <external files>/SourceInfo/sourceFile_<id>.tpt, e.g. id 42 ends in
        // SourceInfo/sourceFile_42.tpt.
        return StringBuilder()
            .append(BaseApplication.context.getExternalFilesDir("SourceInfo")?.getAbsolutePath())
            .append(File.separator)
            .append("sourceFile_$videoId.tpt")
            .toString()
    }

    // 获取版本号
    fun getVersionCode(): Int {
        val packageManager = BaseApplication.context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(BaseApplication.context.packageName, 0)
            // From Android P the version code is a long, and toInt keeps only its low 32 bits. The
            // method returns 0 if the package cannot be found.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        }
    }

    // 获取版本名称
    fun getVersionName(): String {
        // 1.1 is returned when the lookup throws or when the package reports no version name.
        var appVersionName: String? = "1.1"

        try {
            appVersionName = BaseApplication.context.packageManager
                .getPackageInfo(BaseApplication.context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return appVersionName ?: "1.1"
    }

    // 获取元数据值
    fun getMetaDataValue(key: String): String {
        // The value stays unknown when the lookup throws or the app has no meta-data bundle. A key
        // that is absent from an existing bundle gives null, and its toString is the text null.
        var value = "unknown"
        try {
            val context = BaseApplication.context
            val packageManager = context.packageManager

            if (packageManager != null) {
                val metadata = packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData

                metadata?.let {
                    value = it.get(key).toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    // 打开URL
    fun openUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity. Empty URLs are ignored.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(url)
            BaseApplication.context.startActivity(intent)
        }
    }

    // 读取证书01
    val certificate01: String
        get() {
            return readAssetFile("method01.crt")
        }

    // 读取证书02
    val certificate02: String
        get() {
            return readAssetFile("method02.crt")
        }

    // 读取App ID证书
    val appIdCertificate: String
        get() {
            // The asset file name is the APP_ID meta-data value itself, so which file is read
            // follows that value.
            return readAssetFile("${getAppId()}")
        }

    // 读取App Key证书
    val appKeyCertificate: String
        get() {
            // The asset file name is the APP_KEY meta-data value.
            return readAssetFile("${getAppKey()}")
        }

    // 读取证书05
    val certificate05: String
        get() {
            return readAssetFile("method05.crt")
        }

    // 读取string资源中的证书06
    val certificate06: String
        get() {
            // Unlike the other certificates, this value comes from a string resource, not an
            // asset.
            return BaseApplication.context.getString(AppResources.string.certificate06)
        }

    // 读取证书07
    val certificate07: String
        get() {
            return readAssetFile("method07.crt")
        }

    // The callers' names for the values above.
    fun readCertificate01(): String = certificate01

    fun readCertificate02(): String = certificate02

    fun readCertificate05(): String = certificate05

    fun readCertificate07(): String = certificate07

    fun readAppIdCertificate(): String = appIdCertificate

    fun readAppKeyCertificate(): String = appKeyCertificate

    // The channel the requests are signed and sent with.
    fun getPrimaryString(): String = getChannelValue()

    // RetrofitUtils.init takes the version code as its api type.
    fun getApiType(): Int = getVersionCode()

    // 读取资源文件(string下的)
    fun getStringById(stringId: Int): String {
        return BaseApplication.context.resources.getString(stringId)
    }

    // 获取Drawable资源ID
    fun getDrawableId(context: Context, resourceName: String): Int {
        val resources = context.resources
        // Looks the name up among this package's drawables; getIdentifier returns 0 when nothing
        // matches.
        return resources.getIdentifier(resourceName, "drawable", context.packageName)
    }

    // 获取消息图标
    fun getMessageIconName(): String {
        // This is read through MetaDataUtils rather than getMetaDataValue, so the unknown fallback
        // does not apply here.
        return MetaDataUtils.getMetaDataInApp(MESSAGE_ICON_NAME_KEY)
    }

    // 获取Umeng密钥
    fun getUmengKey(): String {
        return getMetaDataValue(UMENG_KEY_NAME)
    }

    // 分享应用
    fun shareApp(context: Context) {
        val shareContent = buildShareText(context)
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareContent)
            type = "text/plain"
        }
        context.startActivity(intent)
    }

    // 构建分享文本
    fun buildShareText(context: Context): String {
        val packageName = context.packageName
        // Gives the Play Store details link with this package name as the id parameter.
        return String.format("https://play.google.com/store/apps/details?id=%s", packageName)
    }

    // 读取Asset文件
    fun readAssetFile(fileName: String): String {
        val assets = BaseApplication.context.assets
        // Lines are joined with no separator, so a multi-line file comes back as one string. If
        // opening or reading throws IOException, whatever was read so far is returned, which is
        // empty when the asset is missing. The finally block closes the readers from the outermost
        // one inward.
        val sb = StringBuffer()
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var reader: BufferedReader? = null
        try {
            inputStream = assets.open(fileName)
            inputStreamReader = InputStreamReader(inputStream)
            reader = BufferedReader(inputStreamReader)

            var line: String?
            sb.append(reader.readLine())
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
                inputStreamReader?.close()
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }

    // 显示软键盘
    fun showSoftInput2(editText: EditText?) {
        if (editText == null) return

        val manager = editText.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED asks for the keyboard even when the user did not explicitly request it. A
        // null field is ignored.
        manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    // 隐藏软键盘
    fun hideSoftInput(editText: EditText?) {
        if (editText == null) return

        val manager = editText.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field's window token identifies the window whose keyboard is hidden. A null field is
        // ignored.
        manager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    // 获取屏幕尺寸
    fun getScreenSize(context: Context): Point {
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // From Android R the size comes from the current window bounds, e.g. left 0 and right 1080
        // give a width of 1080. Earlier versions ask the default display instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            size.set(bounds.right - bounds.left, bounds.bottom - bounds.top)
        } else {
            windowManager.defaultDisplay.getSize(size)
        }
        return size
    }

    // 获取屏幕宽度
    fun getScreenWidth(context: Context): Int {
        return getScreenSize(context).x
    }

    // 获取屏幕高度
    fun getScreenHeight(context: Context): Int {
        return getScreenSize(context).y
    }

    // 初始化WebView数据目录后缀
    fun initWebViewDataSuffix(context: Context) {
        val processName = getCurrentProcessName(context)
        // On Android P and later, each process other than the main one, whose name equals the
        // package name, gets its own WebView data directory suffix, because WebView data cannot be
        // shared between processes. This has to run before a WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            context.packageName != processName && processName != null
        ) {
            WebView.setDataDirectorySuffix(processName)
        }
    }

    /**
     * 执行数据库清理
     */
    fun registerDatabaseClear() {
        // The clear runs through DbTransactor.execute, which hands clearDatabase a
        // TransactionScope.
        DbTransactor.execute {
            clearDatabase(it)
        }
    }

    /**
     * 清空数据库中的缓存数据
     */
    private fun clearDatabase(database: TransactionScope) {
        // Empties the ad log and the cached tables before the home tab is rebuilt.
        AdLogFormatter.clear()
        ExchangeRoomUtils.getInstance().apiVersionDao().deleteAll()
        ExchangeRoomUtils.getInstance().limitDao().deleteAll()
        ExchangeRoomUtils.getInstance().hotSearchDao().delete()
        ExchangeRoomUtils.getInstance().moreDao().delete()
        ExchangeRoomUtils.getInstance().limitDao().deleteAll()
        ExchangeRoomUtils.getInstance().specialTopicDao().deleteAll()
        ExchangeRoomUtils.getInstance().videoRecommendDao().deleteAll()
        // The home tab row is read before it is deleted. A fresh row is then inserted that keeps
        // only the old aoe and analysis values, and both are null when no row existed.
        val dao = ExchangeRoomUtils.getInstance().homeTabDao()
        val query = dao.query()
        dao.delete()
        dao.insert(HomeEntity(0, query?.aoe, 0, null, query?.analysis))
    }
}
