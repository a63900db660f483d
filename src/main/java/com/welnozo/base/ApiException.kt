/*
 * Carries an error code and message as an IOException subtype, so IOException handlers also catch
 * it.
 */
package com.welnozo.base

import java.io.IOException

class ApiException(
    val errorCode: Int,
    val errorMsg: String
) : IOException() {
}
