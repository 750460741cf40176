/*
 * Queries the content resolver for the DATA column alone and reads the first row; a null cursor
 * and an empty result both give null, and use closes the cursor.
 */
package com.startapp.helpers

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriHelper {
    /**
     * The file path that MediaStore holds for the uri, or null when it has none.
     */
    @JvmStatic
    fun getRealPathFromURI(context: Context, uri: Uri): String? {
        return context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }
}
