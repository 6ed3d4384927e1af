/*
 * Renders an exception's full stack trace into a String by printing it through a PrintWriter over
 * a StringWriter. It returns an empty string if printing throws, and closes both writers in the
 * finally block.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

object ExceptionStackTraceUtils {

    const val TAG = "ExceptionLogUtils"

    @JvmStatic
    fun getStackTraceString(exception: Exception): String? {
        var stringWriter: StringWriter? = null
        var printWriter: PrintWriter? = null
        return try {
            stringWriter = StringWriter()
            printWriter = PrintWriter(stringWriter)
            exception.printStackTrace(printWriter)
            // Flushing before toString makes sure output buffered in the PrintWriter has reached
            // the StringWriter.
            printWriter.flush()
            stringWriter.flush()
            stringWriter.toString()
        } catch (e: Exception) {
            ""
        } finally {
            try {
                stringWriter?.close()
            } catch (e: IOException) {
                FastLogUtils.eF(TAG, "close stringWriter error,IOException ")
            }
            if (printWriter != null) {
                printWriter.close()
            }
        }
    }

}
