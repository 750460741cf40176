/*
 * install registers the provider under MediaStore.AUTHORITY, so the app's media queries, inserts
 * and file opens land here, while the test uses add, row and file to prepare and inspect them. The
 * table starts with _id alone and gains an untyped column the first time a key appears. A uri
 * ending in a numeric id narrows queries, updates and deletes to that row. openFile maps such a
 * uri to a cache file named after the id.
 */
package com.startapp

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The device's media store for tests: image rows in SQLite, with any columns they are given, and
 * a file for each row.
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // create(null) opens an in-memory database, so each installed provider starts empty.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY)")
        return true
    }

    /**
     * Adding an existing column throws and runCatching swallows it, so a repeated key is simply
     * skipped.
     */
    private fun addColumns(values: ContentValues) =
            values.keySet().forEach { column -> runCatching { db.execSQL("ALTER TABLE images ADD COLUMN $column") } }

    fun add(values: ContentValues): Uri {
        addColumns(values)
        // An empty table numbers rows from 1, so the first insert returns the collection uri
        // ending in /1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values))
    }

    fun row(uri: Uri): ContentValues = ContentValues().also { values ->
        db.query("images", null, "_id = ?", arrayOf(uri.lastPathSegment), null, null, null).use {
            // A uri without a row leaves moveToFirst false, and the reads below then throw; values
            // come back as strings, which ContentValues' getAsLong still parses.
            it.moveToFirst()
            for (i in 0 until it.columnCount) values.put(it.getColumnName(i), it.getString(i))
        }
    }

    /**
     * The file is not made here: a write mode in openFile creates it, while a directory at this
     * path makes opening fail.
     */
    fun file(uri: Uri) = File(context!!.cacheDir, "media-" + uri.lastPathSegment)

    private fun where(uri: Uri, selection: String?): String? {
        // For .../5 with the selection a = ? this gives _id = 5 AND (a = ?); the collection uri
        // keeps the selection as given.
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection
        return "_id = $id" + (selection?.let { " AND ($it)" } ?: "")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
            db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?) = add(values ?: ContentValues())

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        addColumns(values!!)
        return db.update("images", values, where(uri, selection), selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
            db.delete("images", where(uri, selection), selectionArgs)

    override fun getType(uri: Uri): String? = null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}

/**
 * ViewModelProviders keeps the factory of the first Application it met; each test has its own.
 */
fun forgetViewModelFactory() =
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
