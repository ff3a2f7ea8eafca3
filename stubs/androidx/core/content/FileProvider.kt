/*
 * Stands in for androidx.core.content.FileProvider (androidx.core AAR, Android only): a plain
 * ContentProvider, declared in the manifest, whose getUriForFile builds a content:// URI from the
 * authority and the file's place under the cache folder. The app's paths file
 * (res/xml/zc_update_paths.xml) names that folder by its own name, "updates".
 */
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import java.io.File

open class FileProvider : ContentProvider() {
    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalFile.relativeTo(context.cacheDir.canonicalFile).invariantSeparatorsPath
            require(!path.startsWith("..")) { "$file is not under the cache folder" }
            return Uri.Builder().scheme("content").authority(authority).encodedPath("/" + Uri.encode(path, "/")).build()
        }
    }
}
