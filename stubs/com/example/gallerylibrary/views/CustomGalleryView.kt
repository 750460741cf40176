// Replacement for the gallery library (not served here): a grid of the device's images. After
// setup it checks the permission to read images, asking for it when missing; once granted it lists
// the MediaStore images of the set MIME types, newest first. A tap reports the image's uri.
package com.example.gallerylibrary.views

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.gallerylibrary.model.GallerySetup
import com.example.gallerylibrary.model.GalleryStyle
import com.example.gallerylibrary.model.NativeAdSettings

class CustomGalleryView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    val readPermissionCode = 7001
    private val readPermission = if (Build.VERSION.SDK_INT >= 33)
        Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    private var listener: CustomGallery? = null
    private var gallerySetup = GallerySetup()
    private val photos = ArrayList<Uri>()
    private val nativeAds = ArrayList<Any>()

    fun setup(activity: Activity, setup: GallerySetup, style: GalleryStyle, nativeAdSettings: NativeAdSettings) {
        listener = activity as? CustomGallery
        gallerySetup = setup
        setBackgroundColor(style.colorGalleryBackground)
        layoutManager = GridLayoutManager(context, setup.spanSize)
        adapter = PhotoAdapter()
        checkPermission(activity)
    }

    fun checkPermission(activity: Activity) {
        if (ContextCompat.checkSelfPermission(activity, readPermission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(readPermission), readPermissionCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray, activity: Activity) {
        if (requestCode != readPermissionCode) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos()
        } else {
            listener?.onPermissionDenied()
        }
    }

    fun setNative(ads: MutableList<Any>) {
        nativeAds.clear()
        nativeAds.addAll(ads)
    }

    fun onActivityPaused() {
    }

    private fun loadPhotos() {
        photos.clear()
        val mimeTypes = gallerySetup.listOfMimeTypes
        val selection = MediaStore.Images.Media.MIME_TYPE + " IN (" + mimeTypes.joinToString(",") { "?" } + ")"
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID), selection, mimeTypes.toTypedArray(),
                MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)))
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private inner class PhotoAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val size = parent.width / gallerySetup.spanSize
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : ViewHolder(imageView) {}
        }

        override fun getItemCount() = photos.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            imageView.setImageURI(photos[position])
            imageView.setOnClickListener {
                val index = holder.bindingAdapterPosition
                listener?.onPhotoUriClick(photos[index], index)
            }
        }
    }

    interface CustomGallery {
        fun onPhotoUriClick(uri: Uri?, indexOfElement: Int)
        fun onPhotoClick(path: String, indexOfElement: Int)
        fun onSelectedPhotos(selectedPhotosPaths: List<Any>)
        fun onPermissionDenied()
    }
}
