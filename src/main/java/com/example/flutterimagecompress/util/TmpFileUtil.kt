/*
 * Returns a File in the app cache directory, named by a random UUID; the file itself is not
 * created on disk.
 */
package com.example.flutterimagecompress.util

import android.content.Context
import java.io.File
import java.util.UUID

object TmpFileUtil {
  fun createTmpFile(context: Context) : File{
    val uuid = UUID.randomUUID()
    return File(context.cacheDir, uuid.toString())
  }
}
