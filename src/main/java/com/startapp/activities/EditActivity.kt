/*
 * Hosts a photo editor that works on one image. onCreate decodes the image named by the
 * image_uri_string extra at a sample rate sized to the screen, applies its EXIF orientation, picks
 * a portrait or landscape layout from the image's shape, and gives a mutable copy to the
 * MotionView as its background. Stickers picked from a grid, and text stickers returned by a
 * dialog fragment, are added to that MotionView; the action buttons flip, raise or delete the
 * selected entity. Save and share render the layout into a bitmap, then either insert it into
 * MediaStore or send it as a PNG through a FileProvider URI. The saveOrShare field carries the
 * pending action across an optional interstitial ad, and native ads are spliced into the sticker
 * list once their loader finishes.
 */
package com.startapp.activities

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.startapp.MasterActivityNEW
import com.startapp.R
import com.startapp.adapters.GridAdapter
import com.startapp.customComponents.FragmentDialogExit
import com.startapp.customComponents.FragmentDialogOK
import com.startapp.customComponents.FragmentDialogText
import com.startapp.customComponents.movingViews.ImageEntity
import com.startapp.customComponents.movingViews.Layer
import com.startapp.customComponents.movingViews.MotionView
import com.startapp.helpers.HelperManager
import com.startapp.helpers.UriHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

/**
 * Implements the three dialog callbacks, so each dialog fragment can ask the activity to remove it
 * by its tag: EXIT_FRAGMENT, TEXT_FRAGMENT or OK_FRAGMENT.
 */
class EditActivity : MasterActivityNEW(), FragmentDialogExit.SuicidalFragmentListener, FragmentDialogText.SuicidalFragmentTextListener, FragmentDialogOK.SuicidalFragmentOKListener {
    private lateinit var recyclerViewWithStickersAdapter: GridAdapter
    /**
     * Pending action for the interstitial close handler: either the literal "save" or a target
     * package taken from editViewModel. Every click handler sets it before it may show the ad.
     */
    private var saveOrShare: String = "save"
    /**
     * Mutable copy of the decoded, rotated image. It stays uninitialized if decoding fails, so
     * every use first checks isInitialized.
     */
    private lateinit var backgroundBitmap: Bitmap
    private lateinit var editViewModel: EditActivityViewModel
    private lateinit var gridLayoutManager: GridLayoutManager
    private var adLoader: AdLoader? = null
    /**
     * Count of native ads requested in one loadAds call. It also bounds how many ads
     * insertAdsInPatternItems can splice in.
     */
    val NUMBER_OF_ADS = 3
    /**
     * Collects native ads as each one arrives. It is read only after the loader stops loading.
     */
    private val mNativeAds = ArrayList<UnifiedNativeAd>()
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Ignores the tag and only removes the OK dialog if it is still attached.
     */
    override fun onFragmentOKSuicide(tag: String) {
        val fragmentDialogOK: Fragment? = supportFragmentManager.findFragmentByTag("OK_FRAGMENT")
        if (fragmentDialogOK != null) supportFragmentManager.beginTransaction().remove(fragmentDialogOK).commit()
    }

    /**
     * A tag of "NO" or an empty tag means the user entered no text. Any other tag is the text
     * itself, which becomes a sticker drawn in black or in the other colour.
     */
    override fun onFragmentTextSuicide(tag: String, isBlackColorPicked: Boolean) {
        val fragmentDialogText: Fragment? = supportFragmentManager.findFragmentByTag("TEXT_FRAGMENT")

        if (tag != "NO" && tag.isNotEmpty()) {
            val moView: MotionView = findViewById(R.id.motionView)
            editViewModel.createStickerWithTextAndAddIt(tag, isBlackColorPicked, moView)
            // Hides the secondary buttons after the new text sticker is added.
            setButtonsVisibility(View.INVISIBLE)
        }
        if (fragmentDialogText != null) {
            supportFragmentManager.beginTransaction().remove(fragmentDialogText).commit()
            // Hides the keyboard only when the dialog was found and removed, because the dialog's
            // input field had focus.
            closeTheKeyboard()
        }
    }

    override fun onFragmentSuicide(tag: String) {
        val fragmentDialogExit: Fragment? = supportFragmentManager.findFragmentByTag("EXIT_FRAGMENT")
        if (fragmentDialogExit != null) supportFragmentManager.beginTransaction().remove(fragmentDialogExit).commit()
        // Only "YES" closes the editor. Any other answer just dismisses the exit dialog.
        if (tag == "YES") finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a default layout first. getProprerlyRotatedBitmapAndSetIt may replace it, and if
        // decoding fails this landscape layout stays.
        setContentView(R.layout.activity_edit_landscape)
        val uri = Uri.parse(intent.getStringExtra("image_uri_string"))
        // Must run before any findViewById below, because it can call setContentView again and
        // swap in a different view tree.
        getProprerlyRotatedBitmapAndSetIt(uri)
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
        findViewById<AdView>(R.id.adView).adListener = object : AdListener() {
            override fun onAdOpened() { }
            override fun onAdClosed() { }
            override fun onAdFailedToLoad(errorCode: Int) { }
            override fun onAdLeftApplication() { }
            // Runs only once a banner arrives, and moves the image guidelines to give the banner
            // room. It reads the portrait/landscape flag that was set while the bitmap was
            // decoded.
            override fun onAdLoaded() {
                if (HelperManager.isImageShownInThePortraitMode) {
                    val params = findViewById<Guideline>(R.id.guidelineImageTop).layoutParams as
                            ConstraintLayout.LayoutParams
                    params.guidePercent = 0f
                    findViewById<Guideline>(R.id.guidelineImageTop).layoutParams = params
                } else {
                    val params = findViewById<Guideline>(R.id.guidelineImageRight).layoutParams as
                            ConstraintLayout.LayoutParams
                    params.guidePercent = 0f
                    findViewById<Guideline>(R.id.guidelineImageRight).layoutParams = params
                    val params1 = findViewById<Guideline>(R.id.guidelineImageLeft).layoutParams as
                            ConstraintLayout.LayoutParams
                    params1.guidePercent = 1f
                    findViewById<Guideline>(R.id.guidelineImageLeft).layoutParams = params1
                }
            }
        }
        // Creates mInterstitialAd here. It is lateinit, and the save and share handlers read
        // isLoaded on it.
        loadInterstitialAndSetListeners()
        // The view model must exist before the adapter, because the adapter is built over its
        // resourcesInAGroup list, and native ads are later inserted into that same list.
        editViewModel = ViewModelProviders.of(this).get(EditActivityViewModel::class.java)
        recyclerViewWithStickersAdapter = GridAdapter(
                this, editViewModel.resourcesInAGroup, object : GridAdapter.UserPickedSticker {
            override fun onUserPickedSticker(stickerName: String?) {
                findViewById<RecyclerView>(R.id.recyclerViewStickers).visibility = View.INVISIBLE
                val layer = Layer()
                // Looks up the picked name as a drawable resource. The decoded bitmap becomes an
                // ImageEntity sized against the MotionView's current width and height.
                var id = resources.getIdentifier(stickerName, "drawable", packageName)
                var bitmap = BitmapFactory.decodeResource(resources, id)
                var imageEntity = ImageEntity(layer, bitmap,
                        findViewById<MotionView>(R.id.motionView).width,
                        findViewById<MotionView>(R.id.motionView).height)
                findViewById<MotionView>(R.id.motionView).addEntityAndPosition(imageEntity)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerViewStickers).adapter = recyclerViewWithStickersAdapter
        // Three columns. The span lookup set next needs this manager to be assigned first.
        gridLayoutManager = GridLayoutManager(this, 3)
        setSpanSizeLookup(recyclerViewWithStickersAdapter)
        findViewById<RecyclerView>(R.id.recyclerViewStickers).layoutManager = gridLayoutManager
        recyclerViewWithStickersAdapter.notifyDataSetChanged()
        setLayoutAndListeners()
        // Only set when decoding succeeded; otherwise the MotionView gets no background.
        if (this::backgroundBitmap.isInitialized) findViewById<MotionView>(R.id.motionView).addBackground(backgroundBitmap)
        // Native ads load only when this boolean resource enables them.
        if (resources.getBoolean(R.bool.show_native_in_list_of_stickers)) {
            loadNativeAds()
        }
    }

    private fun setLayoutAndListeners() {
        findViewById<ImageView>(R.id.imgViewText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // HelperManager screens out rapid repeated taps before the text dialog opens.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.frameLayoutPlaceHolderForFragmentEditActivity,
                            FragmentDialogText.newInstance(), "TEXT_FRAGMENT")
                    fragmentTransaction.commit()
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewSettings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text button's visibility stands for whether the edit group is open. An open
                // share group is hidden first, so only one group shows at a time.
                if (findViewById<ImageView>(R.id.imgViewText).visibility == View.INVISIBLE) {
                    if (findViewById<ImageView>(R.id.imgViewInstagramShare).visibility == View.VISIBLE) {
                        setButtonsVisibility(View.INVISIBLE)
                    }
                    HelperManager.animationOfButtonsOpening(
                            findViewById<ImageView>(R.id.imgViewFlip),
                            findViewById<ImageView>(R.id.imgViewText),
                            findViewById<ImageView>(R.id.imgViewBringToFront)
                    )
                } else {
                    HelperManager.animationOfButtonsClosing(
                            findViewById<ImageView>(R.id.imgViewFlip),
                            findViewById<ImageView>(R.id.imgViewText),
                            findViewById<ImageView>(R.id.imgViewBringToFront)
                    )
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same toggle as the settings button, mirrored: the Instagram button's visibility
                // stands for whether the share group is open, and an open edit group is hidden
                // first.
                if (findViewById<ImageView>(R.id.imgViewInstagramShare).visibility == View.INVISIBLE) {
                    if (findViewById<ImageView>(R.id.imgViewText).visibility == View.VISIBLE) {
                        setButtonsVisibility(View.INVISIBLE)
                    }
                    HelperManager.animationOfButtonsOpening(
                            findViewById<ImageView>(R.id.imgViewFacebookShare),
                            findViewById<ImageView>(R.id.imgViewInstagramShare),
                            findViewById<ImageView>(R.id.imgViewTwitterShare)
                    )
                } else {
                    HelperManager.animationOfButtonsClosing(
                            findViewById<ImageView>(R.id.imgViewFacebookShare),
                            findViewById<ImageView>(R.id.imgViewInstagramShare),
                            findViewById<ImageView>(R.id.imgViewTwitterShare)
                    )
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Delete, flip and bring-to-front all need a selected entity. With none selected,
                // each shows the OK dialog with the no_sticker_selected message.
                if (findViewById<MotionView>(R.id.motionView).selectedEntity != null) {
                    findViewById<MotionView>(R.id.motionView).deletedSelectedEntity()
                } else {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.frameLayoutPlaceHolderForFragmentEditActivity,
                            FragmentDialogOK.newInstance(getString(R.string.no_sticker_selected)), "OK_FRAGMENT")
                    fragmentTransaction.commit()
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewStickers).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    findViewById<RecyclerView>(R.id.recyclerViewStickers).visibility = View.VISIBLE
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saving happens before any ad. The ad's close handler then shows only the success
                // toast, because saveOrShare is "save".
                saveOrShare = "save"
                if (!saveTheImage()) {
                    Toast.makeText(applicationContext, getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show()
                    return
                }
                // nextInt(100) gives 0 to 99, so a resource value of 30 shows the ad on about 30
                // in 100 taps. The ad is shown only if it has loaded; otherwise the toast appears
                // at once.
                if (Random().nextInt(100) < resources.getInteger(R.integer.frequencyRateOfSavingOrSharingInterstitialShowingUp)
                        && mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    showToastForSavingTheImage()
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewFlip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<MotionView>(R.id.motionView).selectedEntity != null) {
                    findViewById<MotionView>(R.id.motionView).flipSelectedEntity()
                } else {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.frameLayoutPlaceHolderForFragmentEditActivity,
                            FragmentDialogOK.newInstance(getString(R.string.no_sticker_selected)), "OK_FRAGMENT")
                    fragmentTransaction.commit()
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewBringToFront).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<MotionView>(R.id.motionView).selectedEntity != null) {
                    findViewById<MotionView>(R.id.motionView).bringToFront()
                } else {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.frameLayoutPlaceHolderForFragmentEditActivity,
                            FragmentDialogOK.newInstance(getString(R.string.no_sticker_selected)), "OK_FRAGMENT")
                    fragmentTransaction.commit()
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewFacebookShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Records the target package first. If the interstitial shows, onAdClosed calls
                // shareImage with it; otherwise the share starts right away.
                saveOrShare = editViewModel.facebook
                if (Random().nextInt(100) < resources.getInteger(R.integer.frequencyRateOfSavingOrSharingInterstitialShowingUp)
                        && mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    shareImage(editViewModel.facebook)
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewTwitterShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveOrShare = editViewModel.twitter
                if (Random().nextInt(100) < resources.getInteger(R.integer.frequencyRateOfSavingOrSharingInterstitialShowingUp)
                        && mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    shareImage(editViewModel.twitter)
                }
            }
        })
        findViewById<ImageView>(R.id.imgViewInstagramShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveOrShare = editViewModel.instagram
                if (Random().nextInt(100) < resources.getInteger(R.integer.frequencyRateOfSavingOrSharingInterstitialShowingUp)
                        && mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    shareImage(editViewModel.instagram)
                }
            }
        })
    }

    /**
     * Decodes in two passes so a large photo is never fully decoded. The first pass reads only the
     * dimensions. The second decodes with the sample size computed from them. Any exception,
     * including a null uri, gives null.
     */
    fun decodeSampledBitmapFromUri(context: Context, uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        val appContext = context.applicationContext
        val resolver = appContext.contentResolver

        try {
            val inputStream = resolver.openInputStream(uri!!) ?: return null

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // The bounds pass uses up the stream, which is why a second stream is opened for the
            // real decode.
            inputStream.use { BitmapFactory.decodeStream(it, null, options) }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            val inputStreamTwo = resolver.openInputStream(uri)

            // Must be reset, or the second pass would also return only bounds and no pixels.
            options.inJustDecodeBounds = false

            return inputStreamTwo.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns a power of two. Example: an 8000x6000 image with 1920x1920 requested has halves 4000
     * and 3000; 3000 > 1920 and 4000 > 1920, so the sample doubles to 2; then 1500 is not above
     * 1920, so the result is 2 and the decode is 4000x3000.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images already within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth
            ) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Reads EXIF orientation and bakes it into the pixels. It returns the input unchanged for
     * normal or unknown orientation, a new bitmap after recycling the input, the input itself if
     * the transform runs out of memory, or null if the input was already recycled.
     */
    fun rotateBitmap(c: Context, imageUri: Uri, bitmapOrg: Bitmap): Bitmap? {
        var ei: ExifInterface? = null

        //Get the exif orientation
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                c.contentResolver.openInputStream(imageUri).use { stream -> ei = ExifInterface(stream!!) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            try {
                ei = ExifInterface(UriHelper.getRealPathFromURI(c, imageUri)!!)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // -1 marks that no EXIF could be read. It falls to the else branch, so the bitmap is
        // returned untouched.
        var orientation: Int = ei?.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL) ?: -1

        if (orientation == ExifInterface.ORIENTATION_NORMAL) return bitmapOrg
        val matrix = Matrix()
        when (orientation) {
            // Each mirrored orientation combines a rotation with a horizontal mirror applied after
            // it (postScale). Plain rotations use setRotate alone, with -90 standing for 270.
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1F, 1F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90F)
            else -> return bitmapOrg
        }
        try {
            if (!bitmapOrg.isRecycled) {
                // Filtering is on, for smoother resampling. The original is recycled only after
                // the copy exists.
                val bitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.width, bitmapOrg.height, matrix, true)
                bitmapOrg.recycle()
                return bitmap
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return bitmapOrg
        }
        return null
    }

    /**
     * Decodes the image sized to the longer screen side and rotates it. It then chooses the layout
     * and screen orientation from the image's shape, and keeps a mutable copy as the background.
     * Any exception is swallowed, which leaves backgroundBitmap unset.
     */
    private fun getProprerlyRotatedBitmapAndSetIt(imageUri: Uri) {
        try {
            var bitmap: Bitmap?
            //get the correct dimensions of the device
            val metrics = DisplayMetrics()
            //To get the dimensions of the screen size
            windowManager.defaultDisplay.getMetrics(metrics)

            // Both requested dimensions use the longer side. For a 1080x1920 screen, the image is
            // sampled down only while both halves stay above 1920.
            val largerDeviceSize = if (metrics.heightPixels > metrics.widthPixels) metrics.heightPixels else metrics.widthPixels
            bitmap = decodeSampledBitmapFromUri(this, imageUri, largerDeviceSize, largerDeviceSize) ?: return
            bitmap = rotateBitmap(this, imageUri, bitmap)
            if (bitmap != null) {
                //if the image is to be shown in landscape mode change the layout
                if (bitmap.width > bitmap.height) {
                    HelperManager.isImageShownInThePortraitMode = false
                    setContentView(R.layout.activity_edit_landscape)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                } else {
                    HelperManager.isImageShownInThePortraitMode = true
                    setContentView(R.layout.activity_edit)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
            }
            // copy with isMutable true keeps a separate bitmap, so recycling the rotated one next
            // does not affect the background.
            if (bitmap != null) backgroundBitmap = bitmap.copy(bitmap.config, true)
            bitmap?.recycle()
        } catch (e: Exception) { }
    }

    override fun onStop() {
        super.onStop()

        // Recycles only when the activity is finishing. A stopped activity can come back and still
        // needs its background.
        if (isFinishing && this::backgroundBitmap.isInitialized) {
            backgroundBitmap.recycle()
        }
    }

    /**
     * Renders the canvas and overwrites cache/images/image.png on each share. It then sends that
     * file through a FileProvider URI with temporary read permission. An empty packageName leaves
     * the intent without a target package.
     */
    private fun shareImage(packageName: String) {
        val bitmap = createTheImage()
        val imagePath = File(cacheDir, "images")
        try {
            imagePath.mkdirs()
            // Write errors are only logged. The URI is still built for whatever file exists at
            // that path.
            val fos = FileOutputStream(imagePath.toString() + "/image.png")

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (io: IOException) {
            io.printStackTrace()
        }
        val newFile = File(imagePath, "image.png")
        // The authority string must match a FileProvider declared for this app, or getUriForFile
        // throws.
        val contentUri = FileProvider.getUriForFile(this,
                "androidx.multidex", newFile)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            if (packageName != "") {
                shareIntent.setPackage(packageName)
            }
            // The final MIME type is image/png. The receiver gets the file from the EXTRA_STREAM
            // extra.
            shareIntent.type = "image/png"
            try {
                startActivity(shareIntent)
            } catch (e: ActivityNotFoundException){
                Toast.makeText(this, getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun closeTheKeyboard() {
        // The keyboard is tied to the focused view's window token, so nothing happens when no view
        // has focus.
        val view = currentFocus
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun setSpanSizeLookup(adapter: GridAdapter) {
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Sticker cells take one of the three spans. Any other view type, such as an
                // inserted native ad, fills the whole row.
                return if (adapter.getItemViewType(position) == adapter.stickerTYPE) {
                    1
                } else {
                    gridLayoutManager.spanCount
                }
            }
        }
    }

    private fun saveTheImage(): Boolean {
        val bitmap = createTheImage()
        // Returns false if the MediaStore insert or anything after it throws. The caller then
        // shows image_not_saved.
        return insertInMediaStore(bitmap, "my_sticker_image", "", contentResolver)
    }

    private fun showToastForSavingTheImage() {
        Toast.makeText(applicationContext, getString(R.string.image_saved),
                Toast.LENGTH_SHORT).show()
    }

    /**
     * insertImage returns a content URL string whose last segment is the row ID. That ID is used
     * to stamp the date columns with the current time, and the URL is then broadcast to the media
     * scanner.
     */
    private fun insertInMediaStore(bitmap: Bitmap, name: String, description: String,
                                   contentResolver: ContentResolver): Boolean {
        // Any exception here, including parsing a null URI from insertImage, gives false.
        try {
            val url = MediaStore.Images.Media.insertImage(
                    contentResolver, bitmap, name, description)
            val c = System.currentTimeMillis()
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, c)
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, c)
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, c)
            contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Images.ImageColumns._ID + "=?", arrayOf(ContentUris.parseId(Uri.parse(url)).toString()))
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)))
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun createTheImage(): Bitmap {
        // Clears the selection first, so the exported bitmap does not include the selected-entity
        // state.
        findViewById<MotionView>(R.id.motionView).unselectEntity()
        findViewById<RelativeLayout>(R.id.relativeLayout).isDrawingCacheEnabled = true
        // The bitmap has the MotionView's size, but the whole relativeLayout is drawn into it.
        // Content outside that area is clipped.
        val bitmap: Bitmap = Bitmap.createBitmap(
                findViewById<MotionView>(R.id.motionView).width,
                findViewById<MotionView>(R.id.motionView).height,
                Bitmap.Config.ARGB_8888) // this creates a MUTABLE bitmap
        val canvas = Canvas(bitmap)
        findViewById<RelativeLayout>(R.id.relativeLayout).draw(canvas)
        return bitmap
    }

    /**
     * Sets the same visibility on the edit and share groups together. The settings and share
     * toggles test this state through the text and Instagram buttons.
     */
    private fun setButtonsVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.imgViewFlip).visibility = visibility
        findViewById<ImageView>(R.id.imgViewBringToFront).visibility = visibility
        findViewById<ImageView>(R.id.imgViewText).visibility = visibility
        findViewById<ImageView>(R.id.imgViewFacebookShare).visibility = visibility
        findViewById<ImageView>(R.id.imgViewInstagramShare).visibility = visibility
        findViewById<ImageView>(R.id.imgViewTwitterShare).visibility = visibility
    }

    /**
     * Back dismisses one layer at a time: first the text dialog, then the OK dialog, then the
     * sticker grid. Only when none of these is showing, and no exit dialog is already visible,
     * does it open the exit dialog.
     */
    override fun onBackPressed() {
        setButtonsVisibility(View.INVISIBLE)
        val fragmentDialogText: Fragment? = supportFragmentManager.findFragmentByTag("TEXT_FRAGMENT")
        val fragmentDialogOK: Fragment? = supportFragmentManager.findFragmentByTag("OK_FRAGMENT")
        val fragmentDialogExit: Fragment? = supportFragmentManager.findFragmentByTag("EXIT_FRAGMENT")
        if (fragmentDialogText != null && fragmentDialogText.isVisible) {
            supportFragmentManager.beginTransaction().remove(fragmentDialogText).commit()
        } else if (fragmentDialogOK != null && fragmentDialogOK.isVisible) {
            supportFragmentManager.beginTransaction().remove(fragmentDialogOK).commit()
        } else if (findViewById<RecyclerView>(R.id.recyclerViewStickers).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.recyclerViewStickers).visibility = View.INVISIBLE
        } else if (fragmentDialogExit == null || !fragmentDialogExit.isVisible) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.frameLayoutPlaceHolderForFragmentEditActivity,
                    FragmentDialogExit.newInstance(), "EXIT_FRAGMENT")
            fragmentTransaction.commit()
        }
    }

    /**
     * Loads one interstitial, used by both save and share. Each close reloads the next one and
     * then carries out the action stored in saveOrShare.
     */
    private fun loadInterstitialAndSetListeners() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitialWhenSavingOrSharingID)
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() { }
            override fun onAdOpened() { }
            override fun onAdClicked() { }
            override fun onAdLeftApplication() { }
            override fun onAdClosed() {
                // Load the next Interstitial.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                // "save" means the image was already written before the ad, so only the toast
                // remains. Any other value is a package name to share to.
                if (saveOrShare == "save") {
                    showToastForSavingTheImage()
                } else {
                    shareImage(saveOrShare)
                }
            }
            override fun onAdFailedToLoad(errorCode: Int) { }
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner is resumed, paused and destroyed together with the activity lifecycle.
        findViewById<AdView>(R.id.adView).resume()
    }

    override fun onPause() {
        // Pause the AdView.
        findViewById<AdView>(R.id.adView).pause()
        super.onPause()
    }

    /** Called before the activity is destroyed.  */
    override fun onDestroy() {
        // Destroy the AdView.
        findViewById<AdView>(R.id.adView).destroy()
        super.onDestroy()
    }

    /**
     * Spaces the ads evenly through the sticker list. For example, with 30 stickers and 3 ads the
     * offset is 30 / 3 - 1 = 9 and index starts at 2 (spanCount - 1). Ads then go to positions 11,
     * 20 and 29, and each insert grows the list by one. Nothing happens when no ad loaded.
     */
    private fun insertAdsInPatternItems() {
        if (mNativeAds.isEmpty()) {
            return
        }
        val offset = editViewModel.resourcesInAGroup.size / mNativeAds.size - 1
        var index = gridLayoutManager.spanCount - 1

        for (ad in mNativeAds) {
            index += offset
            // Skips an ad whose computed position is not below the current list size.
            if (editViewModel.resourcesInAGroup.size > index) {
                editViewModel.resourcesInAGroup.add(index, ad)
            }
        }
        recyclerViewWithStickersAdapter.notifyDataSetChanged()
    }

    /**
     * Requests NUMBER_OF_ADS native ads from one loader. Both the success and failure callbacks
     * call insertAdsInPatternItems only once the loader has stopped loading, so the ads are placed
     * in one batch.
     */
    private fun loadNativeAds() {
        val builder = AdLoader.Builder(this, getString(R.string.ad_unit_id))
        adLoader = builder.forUnifiedNativeAd(
                object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        mNativeAds.add(unifiedNativeAd)
                        if (!adLoader!!.isLoading) {
                            insertAdsInPatternItems()
                        }
                    }
                }).withAdListener(
                object : AdListener() {
                    // A failed ad still lets the batch complete: the ads that did load are
                    // inserted once loading ends.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                        + " load another.")
                        if (!adLoader!!.isLoading) {
                            insertAdsInPatternItems()
                        }
                    }
                }).build()

        // Load the native ads.
        adLoader!!.loadAds(AdRequest.Builder().build(), NUMBER_OF_ADS)
    }

}
