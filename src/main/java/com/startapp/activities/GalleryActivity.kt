/*
 * Shows an image gallery through the CustomGalleryView library component, with a banner ad and
 * native ads placed among the grid rows. onCreate builds the layout, colour and native-ad settings
 * and hands them to the view, then loads up to five native ads, which reach the view as one batch
 * once loading ends. Tapping an image opens EditActivity with its URI and closes this screen.
 * Permission results and activity returns are forwarded to the gallery view, and lifecycle
 * callbacks pause, resume and destroy the banner.
 */
package com.startapp.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.example.gallerylibrary.model.GallerySetup
import com.example.gallerylibrary.model.GalleryStyle
import com.example.gallerylibrary.model.NativeAdSettings
import com.example.gallerylibrary.views.CustomGalleryView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.startapp.R

class GalleryActivity: Activity(), CustomGalleryView.CustomGallery {
    lateinit var adLoader: AdLoader
    /**
     * Native ads pile up here as each one arrives, and the whole list goes to the gallery only
     * when the loader has stopped loading.
     */
    private val mNativeAds: MutableList<Any> = mutableListOf()

    override fun onPhotoUriClick(uri: Uri?, indexOfElement: Int) {
        if (uri != null){
            val intent = Intent(this, EditActivity::class.java)
            // The URI is passed as a string extra. finish() removes the gallery from the back
            // stack, so pressing Back in the editor does not come back here.
            intent.putExtra("image_uri_string", uri.toString())
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)

        val gallerySetup = GallerySetup()

        gallerySetup.apply {
            // These values are passed to the library as they are, and the file types are limited
            // to JPEG and PNG.
            spanSize = 4
            nativeAfterXRows = 8
            isDeleteEnabled = false
            gallerySelectMode = 2
            galleryGetMethodType = 0
            listOfMimeTypes = arrayListOf("image/jpeg", "image/png")

        }

        val galleryStyle = GalleryStyle()

        galleryStyle.apply {
            colorGalleryHeader = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.galleryHeaderColor
            )
            colorGalleryBackground = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.galleryBackgroundColor
            )
            colorGalleryFoldersBackground = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.galleryBackgroundFolderColor
            )
            colorGallerySelectedFolder = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.gallerySelectedFolderColor
            )
            colorGalleryNotSelectedFolder = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.galleryNotSelectedFolderColor
            )
        }

        val nativeAdSettings = NativeAdSettings()

        nativeAdSettings.apply {
            radiusEnabled = resources.getBoolean(R.bool.nativeGalleryCtaRadius)
            strokeEnabled = resources.getBoolean(R.bool.nativeGalleryCtaStroke)
            bgdColor = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.nativeGalleryBgdColor
            )
            ctaBgdColor = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.nativeGalleryCtaBgdColor
            )
            ctaStrokeColor = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.nativeGalleryCtaStrokeColor
            )
            ctaTextColor = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.nativeGalleryCtaTextColor
            )
            titleColor = ContextCompat.getColor(
                this@GalleryActivity,
                R.color.nativeGalleryTitleColor
            )
            isBigNative = true
            nativeContainerPaddingPercent = 0.01f
        }

        findViewById<CustomGalleryView>(R.id.cvGallery).setup(this, gallerySetup, galleryStyle, nativeAdSettings)

        loadNativeAd()
    }

    private fun loadNativeAd() {
        adLoader = AdLoader.Builder(this, getString(R.string.nativeGallery))
            .forUnifiedNativeAd { ad: UnifiedNativeAd ->
                mNativeAds.add(ad)
                // loadAds delivers several ads through this callback, and isLoading stays true
                // until the last request settles, so setNative runs once with the full list
                // instead of once per ad.
                if (!adLoader.isLoading) {
                    findViewById<CustomGalleryView>(R.id.cvGallery).setNative(mNativeAds)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // A failure can be the last request still open, so the same check still hands
                    // over whatever ads did arrive, even if the list is empty.
                    if (!adLoader.isLoading) {
                        findViewById<CustomGalleryView>(R.id.cvGallery).setNative(mNativeAds)
                    }
                }

            })
            .build()

        // This asks for up to five native ads in a single call.
        adLoader.loadAds(AdRequest.Builder().build(), 5)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result is forwarded to the gallery view with this activity, whatever its request
        // code.
        findViewById<CustomGalleryView>(R.id.cvGallery).onRequestPermissionsResult(requestCode, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return carrying the gallery's read-permission code makes the view check the permission
        // again; any other request code shows a short toast.
        if (requestCode == findViewById<CustomGalleryView>(R.id.cvGallery).readPermissionCode){
            findViewById<CustomGalleryView>(R.id.cvGallery).checkPermission(this)
        } else {
            Toast.makeText(this, "NIje", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPhotoClick(path: String, indexOfElement: Int) {
        // Here you can control what happens when you click on the image
    }

    override fun onSelectedPhotos(selectedPhotosPaths: List<Any>) {
    }

    override fun onPermissionDenied() {
        // What happens if user denied the permission
    }

    override fun onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, and the
        // gallery view learns of the pause last.
        findViewById<AdView>(R.id.adView).pause()
        super.onPause()
        findViewById<CustomGalleryView>(R.id.cvGallery).onActivityPaused()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AdView>(R.id.adView).resume()

    }

    override fun onDestroy() {
        // The banner is destroyed before the activity itself is torn down.
        findViewById<AdView>(R.id.adView).destroy()
        super.onDestroy()
    }
}
