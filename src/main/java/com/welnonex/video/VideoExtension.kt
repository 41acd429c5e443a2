/*
 * Holds small helpers that Kotlin code can call as extensions and Java code can call as static
 * methods through @JvmStatic. They hide or show one view or a list of views, delete a media item
 * through the content resolver, and read a file name from a content or file Uri.
 */
package com.welnonex.video

import android.content.Context
import android.view.View
import android.net.Uri
import android.provider.OpenableColumns

object VideoExtension {
    @JvmStatic
    fun View.gone() {
        visibility = View.GONE
    }
    @JvmStatic
    fun View.visible() {
        visibility = View.VISIBLE
    }
    @JvmStatic
    fun List<View>.goneOfViewList() {
        forEach {
            it.gone()
        }
    }
    @JvmStatic
    fun List<View>.visibleOfViewList() {
        forEach {
            it.visible()
        }
    }
    @JvmStatic
    fun Context.deleteMediaFile(mediaUri: Uri?) : Boolean{
       if (mediaUri == null){
           return false
       }
       return try {
           if (this.contentResolver.delete(mediaUri, null, null) > 0){
               true
           } else false
       }catch (_: Exception){
           false
       }
    }
    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            "content" -> {
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index != -1) it.getString(index) else null
                    } else null
                }
            }
            "file" -> uri.lastPathSegment
            else -> null
        }
    }
}
