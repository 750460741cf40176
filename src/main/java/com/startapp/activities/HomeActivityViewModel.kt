/*
 * Backs the home screen with a counter-driven LiveData string and helpers that launch screens,
 * store pages, web links and the camera. The counter and the string move together: each
 * addRandomStrings call publishes the new count to observers. Screen launches use the Application
 * context. Store links try the Play Store app first, then the web, then show a toast.
 * openBackCamera prepares a file and returns a capture intent, and it stores that file's Uri in
 * pictureImageUriString, so the caller must launch the intent and read the field only after this
 * call.
 */
package com.startapp.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.startapp.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class HomeActivityViewModel(application: Application) : AndroidViewModel(application) {
    var app: Application = application
    /**
     * Stays empty until openBackCamera runs; after that it holds the string form of the Uri the
     * camera was asked to write to.
     */
    var pictureImageUriString: String = ""
    var nativeShowed: Boolean = false
    /**
     * Starts at 0, so the first addRandomStrings call publishes "1".
     */
    var counter: Int = 0

    // The internal MutableLiveData String that stores the most recent textViewHelloValue
    private val _textViewHelloValue = MutableLiveData<String>()


    init {
        Log.i("Milena", "Home Activity ViewModel created!")
        // Observers see this text until addRandomStrings is first called.
        _textViewHelloValue.setValue("Milenazzz")
    }

    // The external immutable LiveData for the request textViewHelloValue
    val textViewHelloValue: LiveData<String>
        get() = _textViewHelloValue

    /**
     * Increments the counter and pushes it as text, so after three calls observers see "3";
     * setValue must run on the main thread.
     */
    fun addRandomStrings() {
        counter++
        _textViewHelloValue.setValue(counter.toString())
    }

    override fun onCleared() {
        super.onCleared()
        Log.i("Milena", "HomeActivityViewModel destroyed!")
    }

    fun callTheEditActivity() {
        // Starting an activity from the Application context, which is not an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        val editActivity = Intent(app, EditActivity::class.java)
        editActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(editActivity)
    }

    fun callTheGalleryActivity() {
        val galleryIntent = Intent(app, GalleryActivity::class.java)
        galleryIntent.putExtra("image_path", "")
        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(galleryIntent)
    }

    /**
     * The market: scheme only resolves when a store app is installed; if startActivity throws, the
     * same intent is retried with the web URL, and if that also throws, the gp_error toast is
     * shown instead.
     */
    fun sendUserToExploreMoreApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse("market://search?q=pub:" + app.resources.getString(R.string.moreApps)))

        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            try {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + app.resources.getString(R.string.moreApps)))
                activity.startActivity(intent)
            } catch (e2: Exception) {
                Toast.makeText(activity, activity.getResources().getString(R.string.gp_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uses the same two-step fallback as sendUserToExploreMoreApp, but targets this app's details
     * page by package name.
     */
    fun sendUserToRateApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()))
        try {
            activity.startActivity(intent)
        } catch (anfe: Exception) {
            try {
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()))
                activity.startActivity(intent)
            } catch (e2: Exception) {
                Toast.makeText(activity, activity.getResources().getString(R.string.gp_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * No fallback is caught here, so a URL that no installed app can handle throws to the caller.
     */
    fun openWebURL(inURL: String, activity: Activity) {
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse(inURL))
        activity.startActivity(browse)
    }


    /**
     * createTempFile adds a unique string between the prefix and the suffix, so repeated calls
     * within the same second still get distinct empty .jpg files in the app-specific pictures
     * directory.
     */
    fun openBackCamera(): Intent {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        // Uri the camera app writes the picture to
        var imageFileUri: Uri?
        if (Build.VERSION.SDK_INT < 24) {
            imageFileUri = Uri.fromFile(image)
        } else {
            imageFileUri = FileProvider.getUriForFile(app, app.packageName, image)
        }

        pictureImageUriString = imageFileUri.toString()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)
        return takePictureIntent
    }
}
