/*
 * Robolectric tests of the gallery screen, reached as a user reaches it. openGallery grants
 * storage, starts HomeActivity, clicks its gallery button and replays the started intent into
 * GalleryActivity. Each test first fills a FakeMediaStore with rows of a chosen MIME type and
 * DATE_ADDED. It then inspects the CustomGalleryView grid to see what was listed and what a tap or
 * a denied read permission leads to.
 */
package com.startapp.activities

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import com.example.gallerylibrary.views.CustomGalleryView
import com.startapp.FakeMediaStore
import com.startapp.R
import com.startapp.forgetViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class GalleryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun forgetTheLastTestsApplication() = forgetViewModelFactory()

    /**
     * Adds a row with only the MIME type and DATE_ADDED set. The first test expects the returned
     * value, as a string, in the editor's image_uri_string extra.
     */
    private fun image(media: FakeMediaStore, mimeType: String, dateAdded: Long) = media.add(ContentValues().apply {
        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        put(MediaStore.Images.Media.DATE_ADDED, dateAdded)
    })

    /** Home → gallery button → the gallery, as the user gets there. */
    private fun openGallery(): GalleryActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<android.view.View>(R.id.imgViewGallery).performClick()
        val intent: Intent = shadowOf(home).nextStartedActivity
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        // Runs everything posted to the main looper during setup before callers look at the grid.
        shadowOf(Looper.getMainLooper()).idle()
        return gallery
    }

    @Test
    fun listsTheJpegsNewestFirstAndATapOpensTheEditorWithIt() {
        val media = FakeMediaStore.install()
        val older = image(media, "image/jpeg", 100)
        // The GIF is the newest row, yet it is not listed, so only the two JPEGs count.
        image(media, "image/gif", 300)
        image(media, "image/jpeg", 200)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val gallery = openGallery()
        val grid = gallery.findViewById<CustomGalleryView>(R.id.cvGallery)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(2, grid.adapter!!.itemCount)
        // Newest first puts DATE_ADDED 200 at position 0 and 100 at position 1, so this taps the
        // older JPEG.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val editor = shadowOf(gallery).nextStartedActivity
        assertEquals(EditActivity::class.java.name, editor.component!!.className)
        assertEquals(older.toString(), editor.getStringExtra("image_uri_string"))
        assertTrue(gallery.isFinishing)
    }

    @Test
    fun refusedReadPermissionListsNothing() {
        val media = FakeMediaStore.install()
        image(media, "image/jpeg", 100)
        val gallery = openGallery()
        val grid = gallery.findViewById<CustomGalleryView>(R.id.cvGallery)
        // READ_MEDIA_IMAGES is never granted in this test, so the gallery asks for it with the
        // grid's readPermissionCode. Answering with a denial must leave the grid empty.
        val request = shadowOf(gallery).lastRequestedPermission
        assertEquals(grid.readPermissionCode, request.requestCode)
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(0, grid.adapter!!.itemCount)
    }
}
