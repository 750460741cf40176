/*
 * Drives EditActivity under Robolectric with native graphics. Each test writes a synthetic JPEG to
 * the cache, opens the activity on its file uri, and checks what MotionView draws, which entities
 * it holds, and which fragments, toasts and intents follow. The helpers all read the activity
 * field that open replaces, so they follow the newest activity. Button clicks idle the main looper
 * for 600 ms and touches idle it not at all before anything is asserted. The @Before step resets
 * the view model factory and HelperManager's last click time so that no test inherits them from
 * another.
 */
package com.startapp.activities

import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.startapp.FakeMediaStore
import com.startapp.R
import com.startapp.forgetViewModelFactory
import com.startapp.adapters.GridAdapter
import com.startapp.customComponents.movingViews.MotionEntity
import com.startapp.customComponents.movingViews.MotionView
import com.startapp.helpers.HelperManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class EditActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: EditActivity

    @Before
    fun forgetLastClick() {
        forgetViewModelFactory()
        // Half of Long.MIN_VALUE lies far in the past, yet a difference such as now minus it still
        // fits in a Long; Long.MIN_VALUE itself would wrap to a negative gap.
        ReflectionHelpers.setField(HelperManager, "mLastClickTime", Long.MIN_VALUE / 2)
    }

    /**
     * JPEG stays lossy even at quality 100, which is why colours are compared through nearest. The
     * EXIF tag is written after compression and leaves the pixels as drawn.
     */
    private fun photo(width: Int, height: Int, orientation: Int = ExifInterface.ORIENTATION_NORMAL): Uri {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.RED)
            // The left half's top quarter is blue, so that turns and flips can be told apart.
            clipRect(0, 0, width / 2, height / 4)
            drawColor(Color.BLUE)
        }
        val file = File.createTempFile("photo", ".jpg", app.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()); saveAttributes() }
        }
        return Uri.fromFile(file)
    }

    /**
     * Replaces activity for every helper, and idles once so that work posted during setup has run.
     */
    private fun open(uri: Uri = photo(300, 400)): EditActivity {
        val intent = Intent(app, EditActivity::class.java).putExtra("image_uri_string", uri.toString())
        activity = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * The main looper is paused; idleFor moves its clock on and runs all that is due, and 0 runs
     * only what is due already.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private val motionView get() = activity.findViewById<MotionView>(R.id.motionView)
    private val stickers get() = activity.findViewById<RecyclerView>(R.id.recyclerViewStickers)

    /**
     * The reflected list is MotionView's own, so order changes and removals show in it at once.
     */
    @Suppress("UNCHECKED_CAST")
    private val entities get() = ReflectionHelpers.getField<ArrayList<MotionEntity>>(motionView, "entities")

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // 600 ms lets delayed work posted by the click run before the test goes on.
        idle(600)
    }

    private fun render(): Bitmap {
        val bitmap = Bitmap.createBitmap(motionView.width, motionView.height, Bitmap.Config.ARGB_8888)
        motionView.draw(Canvas(bitmap))
        return bitmap
    }

    private fun pickSticker(position: Int = 0) {
        click(R.id.imgViewStickers)
        stickers.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.imgViewGroup).performClick()
        idle()
    }

    /**
     * Pointer ids equal the index in points, so a finger keeps its id across calls; one point
     * makes a one-finger event and two make a pinch.
     */
    private fun touch(action: Int, vararg points: PointF) {
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].x; y = points[it].y } }
        val now = SystemClock.uptimeMillis()
        motionView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    @Test
    fun opensThePhotoInTheLayoutOfItsShapeFittedToTheWidthAndCentred() {
        open(photo(300, 400))
        assertNotNull(activity.findViewById(R.id.guidelineImageTop))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        val drawn = render()
        // The photo fitted to the width is 400 / 300 of that width high and centred: a view 360
        // wide and 600 high shows it 480 high, with its top at 60.
        val top = ((motionView.height - 400f * motionView.width / 300) / 2).toInt()
        // 5 px below that top and a quarter of the way across lies in the blue block.
        assertEquals(Color.BLUE, nearest(drawn.getPixel(motionView.width / 4, top + 5)))
        assertEquals(Color.RED, nearest(drawn.getPixel(motionView.width * 3 / 4, motionView.height / 2)))
        assertTrue(top > 2)
        // Pixels that differ across the top edge show that the photo starts there rather than
        // filling the view.
        assertTrue(drawn.getPixel(motionView.width / 2, top - 2) != drawn.getPixel(motionView.width / 2, top + 2))

        open(photo(400, 300))
        assertNotNull(activity.findViewById(R.id.guidelineImageRight))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        // A landscape sensor image turned by its EXIF tag is shown upright.
        open(photo(400, 300, ExifInterface.ORIENTATION_ROTATE_90))
        assertNotNull(activity.findViewById(R.id.guidelineImageTop))
    }

    @Test
    fun findsNoFaceWithThePlatformDetectorHere() {
        open()
        // The first draw happens here; with the platform detector no face is reported, so nothing
        // is added.
        render()
        assertTrue(entities.isEmpty())
    }

    @Test
    @Config(shadows = [OneFaceDetector::class])
    fun putsARageStickerOverEachFaceOnTheFirstDraw() {
        open(photo(300, 310))
        render()
        // A second draw must not add the sticker again, which the count of 1 checks.
        render()
        assertEquals(1, entities.size)
        // OneFaceDetector finds the eyes' mid point at (150, 100) of 300 x 400, 30 px apart: a box
        // from (120, 70), 60 wide and 90 high, whose centre is where the photo, fitted to the
        // width and centred, shows it.
        val drawnHeight = 310f * motionView.width / 300
        // 115 is the box's centre row, 70 + 90 / 2, in the detector's 400-high frame; it is scaled
        // to the drawn height and shifted by the top margin.
        val face = PointF(motionView.width / 2f, (motionView.height - drawnHeight) / 2 + 115f / 400 * drawnHeight)
        assertEquals(face.x, entities[0].absoluteCenterX(), 1f)
        assertEquals(face.y, entities[0].absoluteCenterY(), motionView.height * 0.05f)
    }

    @Test
    fun stickerGridShowsTheStickersInOrderAndAPickAddsOneSelectedAtTheCentre() {
        open()
        click(R.id.imgViewStickers)
        assertEquals(View.VISIBLE, stickers.visibility)
        assertEquals(3, (stickers.layoutManager as GridLayoutManager).spanCount)
        // No native ad fills, so the grid holds the stickers alone.
        assertEquals((1..6).map { "rage_$it" }, viewModelOf(activity).resourcesInAGroup)
        // Position 2 holds rage_3, the third sticker.
        stickers.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.imgViewGroup).performClick()
        assertEquals(View.INVISIBLE, stickers.visibility)
        assertEquals(1, entities.size)
        assertSame(entities[0], motionView.selectedEntity)
        assertEquals(motionView.width / 2f, entities[0].absoluteCenterX(), 1f)
        assertEquals(motionView.height / 2f, entities[0].absoluteCenterY(), 1f)
    }

    @Test
    fun textDialogAddsTheTextAsAStickerUnlessEmptyOrCancelled() {
        open()
        // Each round must close the dialog whatever the button, so the next round finds a fresh
        // TEXT_FRAGMENT.
        fun write(text: String, button: Int, white: Boolean = false) {
            click(R.id.imgViewText)
            val dialog = fragment("TEXT_FRAGMENT")!!.requireView()
            dialog.findViewById<EditText>(R.id.editTextSticker).setText(text)
            if (white) dialog.findViewById<RadioButton>(R.id.radioButtonWhite).isChecked = true
            dialog.findViewById<Button>(button).performClick()
            idle()
            assertNull(fragment("TEXT_FRAGMENT"))
        }
        // Neither an empty text with OK nor a text with cancel adds an entity.
        write("", R.id.btnOK)
        write("Hello", R.id.btnCancel)
        assertTrue(entities.isEmpty())
        write("Hello", R.id.btnOK, white = true)
        assertEquals(1, entities.size)
        // The text sticker's private bitmap field holds the rendered text; its most opaque pixel
        // has the text colour, since anti-aliased edges are partly transparent.
        val text = ReflectionHelpers.getField<Bitmap>(entities[0], "bitmap")
        val pixels = IntArray(text.width * text.height).also { text.getPixels(it, 0, text.width, 0, 0, text.width, text.height) }
        assertEquals(Color.WHITE, pixels.maxBy { Color.alpha(it) })
    }

    @Test
    fun tapSelectsTheStickerUnderItAndGesturesMoveScaleAndTurnIt() {
        open()
        pickSticker()
        val sticker = entities[0]
        val centre = PointF(sticker.absoluteCenterX(), sticker.absoluteCenterY())
        // A tap at (5, 5), far from the centred sticker, leaves nothing selected, while a tap on
        // the centre selects the sticker.
        touch(MotionEvent.ACTION_DOWN, PointF(5f, 5f))
        touch(MotionEvent.ACTION_UP, PointF(5f, 5f))
        assertNull(motionView.selectedEntity)
        touch(MotionEvent.ACTION_DOWN, centre)
        touch(MotionEvent.ACTION_UP, centre)
        assertSame(sticker, motionView.selectedEntity)

        touch(MotionEvent.ACTION_DOWN, centre)
        // A one-finger drag of (40, 30) moves the centre by those pixels, which changes the
        // layer's fractions by 40 / width and 30 / height.
        touch(MotionEvent.ACTION_MOVE, PointF(centre.x + 40, centre.y + 30))
        touch(MotionEvent.ACTION_UP, PointF(centre.x + 40, centre.y + 30))
        assertEquals(centre.x + 40, sticker.absoluteCenterX(), 1f)
        assertEquals(centre.y + 30, sticker.absoluteCenterY(), 1f)

        val a = PointF(centre.x - 100, centre.y)
        val scale = sticker.layer.scale
        touch(MotionEvent.ACTION_DOWN, a)
        // Pointer index 1, shifted into the action's index bits, reports the second finger going
        // down.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, PointF(a.x + 200, a.y))
        touch(MotionEvent.ACTION_MOVE, a, PointF(a.x + 300, a.y))
        // The second finger goes from 200 to 300 to 400 px from the first, so the span grows and
        // the scale grows with it.
        touch(MotionEvent.ACTION_MOVE, a, PointF(a.x + 400, a.y))
        assertTrue(sticker.layer.scale > scale)
        // The second finger turns clockwise on screen, round the first, by 30 degrees.
        val radius = 400.0
        val turned = Math.toRadians(30.0)
        // 400 times the cosine and sine of 30 degrees is (346.4, 200): the same span turned by 30
        // degrees, clockwise because screen y grows downward.
        touch(MotionEvent.ACTION_MOVE, a, PointF(a.x + (radius * Math.cos(turned)).toFloat(), a.y + (radius * Math.sin(turned)).toFloat()))
        assertEquals(30f, sticker.layer.rotationInDegrees, 0.5f)
    }

    @Test
    fun deleteFlipAndFrontActOnTheSelectionOrShowTheOkDialog() {
        open()
        // With nothing selected, each button shows the OK dialog, and OK must remove it before the
        // next round.
        for (button in listOf(R.id.imgViewDelete, R.id.imgViewFlip, R.id.imgViewBringToFront)) {
            click(button)
            val dialog = fragment("OK_FRAGMENT")!!.requireView()
            assertEquals(activity.getString(R.string.no_sticker_selected), dialog.findViewById<android.widget.TextView>(R.id.textViewMessage).text)
            dialog.findViewById<Button>(R.id.btnOK).performClick()
            idle()
            assertNull(fragment("OK_FRAGMENT"))
        }
        pickSticker(0)
        val first = entities[0]
        touch(MotionEvent.ACTION_DOWN, PointF(first.absoluteCenterX(), first.absoluteCenterY()))
        // Dragging the first sticker 100 px left lets a tap 20 px left of its centre miss the
        // second sticker, which is added at the centre.
        touch(MotionEvent.ACTION_MOVE, PointF(first.absoluteCenterX() - 100, first.absoluteCenterY()))
        touch(MotionEvent.ACTION_UP, PointF(first.absoluteCenterX() - 100, first.absoluteCenterY()))
        pickSticker(1)
        val second = entities[1]
        // The sticker just picked is the selected one, so flip acts on the second.
        click(R.id.imgViewFlip)
        assertTrue(second.layer.isFlipped)
        touch(MotionEvent.ACTION_DOWN, PointF(first.absoluteCenterX() - 20, first.absoluteCenterY()))
        touch(MotionEvent.ACTION_UP, PointF(first.absoluteCenterX() - 20, first.absoluteCenterY()))
        assertSame(first, motionView.selectedEntity)
        // Bring to front moves the selection to the end of the list; delete then removes it and
        // clears the selection.
        click(R.id.imgViewBringToFront)
        assertEquals(listOf(second, first), entities)
        click(R.id.imgViewDelete)
        assertEquals(listOf(second), entities)
        assertNull(motionView.selectedEntity)
    }

    @Test
    fun settingsAndShareOpenTheirGroupsAndEachHidesTheOther() {
        open()
        val edit = listOf(R.id.imgViewFlip, R.id.imgViewText, R.id.imgViewBringToFront)
        val share = listOf(R.id.imgViewFacebookShare, R.id.imgViewInstagramShare, R.id.imgViewTwitterShare)
        fun shown(ids: List<Int>) = ids.map { activity.findViewById<View>(it).visibility == View.VISIBLE }
        // Both groups and the sticker grid start hidden.
        assertTrue((edit + share).none { activity.findViewById<View>(it).visibility == View.VISIBLE })
        assertEquals(View.INVISIBLE, stickers.visibility)
        click(R.id.imgViewSettings)
        assertTrue(shown(edit).all { it })
        click(R.id.imgViewShare)
        assertTrue(shown(share).all { it })
        assertTrue(shown(edit).none { it })
        // A second share click hides the group and leaves its buttons at alpha 0.
        click(R.id.imgViewShare)
        assertTrue(shown(share).none { it })
        assertTrue(share.all { activity.findViewById<View>(it).alpha == 0f })
        // Two more settings clicks end with the edit group hidden.
        click(R.id.imgViewSettings)
        click(R.id.imgViewSettings)
        assertTrue(shown(edit).none { it })
    }

    @Test
    fun saveInsertsTheUnselectedPictureIntoTheMediaStoreOrSaysItFailed() {
        // Installed before open, so the activity's resolver finds the fake under the media
        // authority.
        val media = FakeMediaStore.install()
        open()
        pickSticker()
        click(R.id.imgViewSave)
        assertNull(motionView.selectedEntity)
        // The fake's first row gets id 1, so this is the saved picture's uri.
        val saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        // The date comes back as a string that getAsLong parses; any positive time passes.
        assertTrue(media.row(saved).getAsLong(MediaStore.Images.ImageColumns.DATE_TAKEN) > 0)
        val picture = android.graphics.BitmapFactory.decodeFile(media.file(saved).path)
        // The saved picture has the view's own size.
        assertEquals(motionView.width, picture.width)
        assertEquals(motionView.height, picture.height)
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast())

        // The store can't write the next picture's file.
        media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)).mkdirs()
        click(R.id.imgViewSave)
        assertEquals(activity.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsTheCachedPictureToTheAppOrSaysItIsMissing() {
        open()
        // With checkActivities on, starting an activity that nothing resolves throws, as on a
        // device, so a missing share app can be seen.
        shadowOf(app).checkActivities(true)
        click(R.id.imgViewFacebookShare)
        assertEquals(activity.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast())

        val twitter = ComponentName("com.twitter.android", "com.twitter.android.Share")
        // Registers a share activity for image/png in that package so that the share intent
        // resolves to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(twitter)
        shadowOf(app.packageManager).addIntentFilterForActivity(twitter,
                IntentFilter(Intent.ACTION_SEND, "image/png").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        click(R.id.imgViewTwitterShare)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.twitter.android", sent.`package`)
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("androidx.multidex", stream.authority)
        // The shared picture is first written to images/image.png in the cache.
        assertTrue(File(app.cacheDir, "images/image.png").length() > 0)
    }

    @Test
    fun backClosesOneLayerAtATimeThenAsksToLeave() {
        open()
        click(R.id.imgViewText)
        // Each back press closes only the topmost open thing: the text dialog, then the OK dialog,
        // then the sticker grid.
        activity.onBackPressed(); idle()
        assertNull(fragment("TEXT_FRAGMENT"))
        click(R.id.imgViewDelete)
        activity.onBackPressed(); idle()
        assertNull(fragment("OK_FRAGMENT"))
        click(R.id.imgViewStickers)
        activity.onBackPressed(); idle()
        assertEquals(View.INVISIBLE, stickers.visibility)
        // With nothing open, back shows the exit dialog; NO removes it and keeps the activity,
        // while YES finishes it.
        activity.onBackPressed(); idle()
        fragment("EXIT_FRAGMENT")!!.requireView().findViewById<Button>(R.id.btnNo).performClick(); idle()
        assertNull(fragment("EXIT_FRAGMENT"))
        assertFalse(activity.isFinishing)
        activity.onBackPressed(); idle()
        fragment("EXIT_FRAGMENT")!!.requireView().findViewById<Button>(R.id.btnYes).performClick(); idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sampleSizeIsThePowerOfTwoThatKeepsBothSidesAboveTheRequest() {
        val activity = open()
        fun sample(width: Int, height: Int, request: Int) = activity.calculateInSampleSize(
                android.graphics.BitmapFactory.Options().apply { outWidth = width; outHeight = height }, request, request)
        // The answer is the largest power of two that leaves both sides strictly above the
        // request, or 1 if none does. For 8000 x 8000, a size of 4 gives 2000 x 2000, while 8
        // gives 1000 x 1000, which equals 1000 and so is not above it.
        assertEquals(2, sample(8000, 6000, 1920))
        assertEquals(1, sample(1000, 800, 1920))
        assertEquals(1, sample(3000, 1000, 1920))
        assertEquals(4, sample(8000, 8000, 1000))
    }

    @Test
    fun rotateBitmapFollowsEachExifOrientation() {
        val activity = open()
        fun rotated(orientation: Int): Bitmap? {
            val uri = photo(40, 80, orientation)
            val bitmap = android.graphics.BitmapFactory.decodeStream(app.contentResolver.openInputStream(uri))
            return activity.rotateBitmap(activity, uri, bitmap)
        }
        fun Bitmap.blueAt(x: Int, y: Int) = nearest(getPixel(x, y)) == Color.BLUE
        // The blue block starts at the top left: (0..20, 0..20) of the 40 x 80 photo.
        assertTrue(rotated(ExifInterface.ORIENTATION_NORMAL)!!.run { width == 40 && blueAt(5, 5) })
        // A quarter turn clockwise carries the top left block to the top right of the 80 x 40
        // result; 270 carries it to the bottom left and 180 to the bottom right.
        assertTrue(rotated(ExifInterface.ORIENTATION_ROTATE_90)!!.run { width == 80 && blueAt(75, 5) && !blueAt(5, 5) })
        assertTrue(rotated(ExifInterface.ORIENTATION_ROTATE_270)!!.run { width == 80 && blueAt(5, 35) })
        assertTrue(rotated(ExifInterface.ORIENTATION_ROTATE_180)!!.run { width == 40 && blueAt(35, 75) })
        // A horizontal flip mirrors the block to the top right, and a vertical one to the bottom
        // left.
        assertTrue(rotated(ExifInterface.ORIENTATION_FLIP_HORIZONTAL)!!.run { width == 40 && blueAt(35, 5) && !blueAt(5, 5) })
        assertTrue(rotated(ExifInterface.ORIENTATION_FLIP_VERTICAL)!!.run { width == 40 && blueAt(5, 75) })
        // Transpose swaps x and y and so keeps the block at the top left; transverse sends it to
        // the bottom right.
        assertTrue(rotated(ExifInterface.ORIENTATION_TRANSPOSE)!!.run { width == 80 && blueAt(5, 5) && !blueAt(75, 5) })
        assertTrue(rotated(ExifInterface.ORIENTATION_TRANSVERSE)!!.run { width == 80 && blueAt(75, 35) })
        // Without an EXIF reader the bitmap comes back as it was.
        val plain = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        assertSame(plain, activity.rotateBitmap(activity, Uri.fromFile(File(app.cacheDir, "none.jpg")), plain))
    }

    @Test
    fun nativeAdsAreSpreadEvenlyThroughTheStickerGrid() {
        open()
        val model = viewModelOf(activity)
        model.resourcesInAGroup.clear()
        // 30 copies of one sticker give a known length to spread the ads over.
        repeat(30) { model.resourcesInAGroup.add("rage_1") }
        val ads = List(3) { TestAd() }
        ReflectionHelpers.getField<ArrayList<UnifiedNativeAd>>(activity, "mNativeAds").addAll(ads)
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "insertAdsInPatternItems")
        // These are positions in the final list of 33, counted after the ads themselves are in.
        assertEquals(listOf(11, 20, 29), ads.map { model.resourcesInAGroup.indexOf(it) })
        click(R.id.imgViewStickers)
        val grid = stickers.layoutManager as GridLayoutManager
        // An ad spans the whole row of 3 while a sticker takes one, and the adapter gives the ad
        // view type 1.
        assertEquals(3, grid.spanSizeLookup.getSpanSize(11))
        assertEquals(1, grid.spanSizeLookup.getSpanSize(10))
        (stickers.adapter as GridAdapter).getItemViewType(11).let { assertEquals(1, it) }
    }

    /**
     * ViewModelProviders returns the instance already kept in the activity's store, if there is
     * one, instead of making another.
     */
    private fun viewModelOf(activity: EditActivity) =
            androidx.lifecycle.ViewModelProviders.of(activity).get(EditActivityViewModel::class.java)

    /**
     * A native ad with fixed assets and no icon, to place in the grid without loading one.
     */
    class TestAd : UnifiedNativeAd() {
        override fun getHeadline() = "Headline"
        override fun getBody() = "Body"
        override fun getCallToAction() = "Install"
        override fun getIcon(): Image? = null
        override fun getPrice(): String? = null
        override fun getStore() = "Store"
        override fun getStarRating() = 4.5
        override fun getAdvertiser(): String? = null
    }

    /**
     * Sorts a pixel as red or blue by the closer red and blue channels, which absorbs JPEG's
     * colour error.
     */
    private fun nearest(color: Int) = listOf(Color.RED, Color.BLUE).minBy {
        abs(Color.red(it) - Color.red(color)) + abs(Color.blue(it) - Color.blue(color))
    }
}

/** The platform detector with one face in it: eyes' mid point at (150, 100), 30 px apart. */
@Implements(android.media.FaceDetector::class)
class OneFaceDetector {
    @RealObject
    private lateinit var detector: android.media.FaceDetector

    @Implementation
    protected fun findFaces(bitmap: Bitmap, faces: Array<android.media.FaceDetector.Face?>): Int {
        // Face is an inner class, so its constructor takes the detector as its outer instance.
        val face = ReflectionHelpers.callConstructor(android.media.FaceDetector.Face::class.java,
                ReflectionHelpers.ClassParameter.from(android.media.FaceDetector::class.java, detector))
        // The face is given in a 300 x 400 frame and scaled to whatever bitmap arrives: for 600 x
        // 800 it sits at (300, 200), with the eyes 60 apart.
        ReflectionHelpers.setField(face, "mMidPointX", 150f * bitmap.width / 300)
        ReflectionHelpers.setField(face, "mMidPointY", 100f * bitmap.height / 400)
        ReflectionHelpers.setField(face, "mEyesDist", 30f * bitmap.width / 300)
        ReflectionHelpers.setField(face, "mConfidence", 0.9f)
        faces[0] = face
        return 1
    }
}
