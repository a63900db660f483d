/*
 * Reads device and package facts once, when DeviceInfo is first accessed, and keeps them as fixed
 * values for the life of the process. Properties initialize top to bottom, so packageName and
 * sdkVersion must stay above versionCode, which reads them, and all of them need AppContext.init
 * to have run. The lookups wrapped in try fall back to 0, an empty string or false instead of
 * throwing.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.NetworkInterface
import java.util.Collections

object DeviceInfo {

    val packageName: String = run {
        AppContext.base.packageName
    }

    val sdkVersion: Int = run {
        Build.VERSION.SDK_INT
    }

    /**
     * Uses the app's resources, whereas country below uses the system configuration, so the two
     * can come from different locales.
     */
    val language: String = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppContext.base.resources
                .configuration
                .locales[0]
                .language
        } else {
            AppContext.base.resources
                .configuration
                .locale
                .language
        }
    }

    val versionCode: Int = run {
        try {
            val packageInfo = AppContext.base.packageManager.getPackageInfo(packageName, 0)
            if (sdkVersion >= Build.VERSION_CODES.P) {
                // toInt keeps only the low 32 bits of the long version code, dropping any major
                // part.
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    val versionName: String = run {
        try {
            AppContext.base.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    val appName: String = run {
        try {
            AppContext.base.applicationInfo
                .loadLabel(AppContext.base.packageManager)
                .toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * A snapshot taken at first access, so a VPN connected later is not seen by isVpnActive. An
     * interface counts when it is up, has at least one address and its name contains tun or ppp;
     * any exception gives false.
     */
    private val vpnActive: Boolean = run {
        return@run try {
            with(NetworkInterface.getNetworkInterfaces()) {
                Collections.list(this).any { ni ->
                    return@any ni.isUp && ni.interfaceAddresses.size != 0 && (ni.name.contains("tun") || ni.name.contains(
                        "ppp"
                    ))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    val isVpnActive: Boolean
        get() = vpnActive

    @SuppressLint("HardwareIds")
    val androidId: String = run {
        Settings.Secure.getString(AppContext.base.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Uses the SIM operator when the network operator string is empty; any error gives an empty
     * string.
     */
    val networkOperator: String = run {
        try {
            val manager = AppContext.base.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val operatorName = manager.networkOperator
            return@run operatorName.isEmpty().let {
                if (it) {
                    manager.simOperator
                } else {
                    operatorName
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    private val simCountryIso: String = run {
        try {
            return@run (AppContext.base.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@run ""
    }

    val simCountryIso2: String
        get() = simCountryIso

    val country: String = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem()
                .configuration
                .locales[0]
                .country
        } else {
            Resources.getSystem()
                .configuration
                .locale
                .country
        }
    }
}
