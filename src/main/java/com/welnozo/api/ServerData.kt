/*
 * Serializable response with two server lists plus a certificate URL and version, which default to
 * empty and zero.
 */
package com.welnozo.api

import androidx.annotation.Keep
import com.welnozo.base.BaseResponse
import java.io.Serializable

@Keep
data class ServerData (
    val cert_url: String = "",
    val cert_ver: Int = 0,
    var pro_servers: List<BaseServer>, // 高级服务器列表
    var servers: List<BaseServer> // 普通服务器列表
): BaseResponse(), Serializable
