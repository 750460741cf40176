/*
 * Robolectric tests of the home screen that start a fresh HomeActivity and check, through its
 * shadows, the intents, dialogs and toasts its buttons produce. click idles the main looper after
 * each click, so posted work has run before the asserts. The permission test drives
 * onRequestPermissionsResult and the dialog buttons by hand. The store tests install fake viewer
 * apps in the shadow package manager to decide which intent can resolve. The last tests call
 * HelperManager and the generated DataBinderMapperImpl directly, without an activity.
 */
package com.startapp.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.startapp.DataBinderMapperImpl
import com.startapp.R
import com.startapp.forgetViewModelFactory
import com.startapp.databinding.HomeActivityBinding
import com.startapp.databinding.HomeActivityBindingImpl
import com.startapp.helpers.HelperManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    @Before
    fun forgetTheLastTestsApplication() = forgetViewModelFactory()

    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun HomeActivity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idle()
    }

    @Test
    fun startShowsTheHomeScreenWithTheHelloTextAndTheNextNumbers() {
        val home = start()
        val hello = home.findViewById<TextView>(R.id.textViewHello)
        // This is the layout's initial text. Each addRandomStrings call then shows the next
        // number, but only once the looper is idled.
        assertEquals("Milenazzz", hello.text.toString())
        // Taken from the activity's own store, this is the model whose changes the hello text
        // shows, as the asserts below rely on.
        val model = ViewModelProviders.of(home).get(HomeActivityViewModel::class.java)
        model.addRandomStrings()
        idle()
        assertEquals("1", hello.text.toString())
        model.addRandomStrings()
        idle()
        assertEquals("2", hello.text.toString())
    }

    @Test
    fun cameraTakesAPictureIntoTheAppsFileAndOpensTheEditorWithIt() {
        shadowOf(app).grantPermissions(storage)
        val home = start()
        home.click(R.id.imgViewCamera)
        val camera = shadowOf(home).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The picture goes to a URI under the app's own authority. The editor must get that same
        // URI, because the camera result below carries no data.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(app.packageName, output.authority)
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(EditActivity::class.java.name, editor.component!!.className)
        assertEquals(output.toString(), editor.getStringExtra("image_uri_string"))
    }

    @Test
    fun galleryButtonOpensTheGalleryAndTheModelTheEditor() {
        shadowOf(app).grantPermissions(storage)
        val home = start()
        home.click(R.id.imgViewGallery)
        assertEquals(GalleryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The view model can start the editor on its own, without any click; the intent is read
        // from the application's shadow.
        ViewModelProviders.of(home).get(HomeActivityViewModel::class.java).callTheEditActivity()
        assertEquals(EditActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Installs an app that views the given scheme. */
    private fun installViewer(scheme: String) {
        // Package and class are derived from the scheme, so opened can remove each viewer by
        // package before the next round.
        val viewer = ComponentName("viewer.$scheme", "viewer.$scheme.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /** What the button opens with a store app, then with only a browser, then with neither. */
    private fun opened(button: Int): List<String?> {
        // With checking on, starting an intent that no installed activity handles fails instead of
        // succeeding. This pushes the button to its web fallback and then to the gp_error toast.
        shadowOf(app).checkActivities(true)
        val home = start()
        val seen = mutableListOf<String?>()
        for (scheme in listOf("market", "http", null)) {
            val pm = shadowOf(app.packageManager)
            // Each round starts with no viewers. The market round then installs both, the http
            // round only the web one, and the null round none.
            listOf("market", "http").forEach { pm.removePackage("viewer.$it") }
            if (scheme == "market") installViewer("market")
            if (scheme != null) installViewer("http")
            home.click(button)
            // Records the started URI or, when nothing was started, the latest toast's text.
            seen.add(shadowOf(home).nextStartedActivity?.dataString ?: ShadowToast.getTextOfLatestToast())
        }
        return seen
    }

    @Test
    fun moreAppsOpensTheStoreSearchElseTheWebPageElseSaysSo() {
        assertEquals(listOf("market://search?q=pub:StartApp", "http://play.google.com/store/search?q=pub:StartApp",
                app.getString(R.string.gp_error)), opened(R.id.imgViewMoreApps))
    }

    @Test
    fun rateOpensTheStorePageElseTheWebPageElseSaysSo() {
        assertEquals(listOf("market://details?id=com.startapp", "http://play.google.com/store/apps/details?id=com.startapp",
                app.getString(R.string.gp_error)), opened(R.id.imgViewRate))
    }

    @Test
    fun privacyPolicyButtonOpensThePolicyPage() {
        val home = start()
        home.click(R.id.imgViewPrivacyPolicy)
        val page = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(app.getString(R.string.privacy_policy_url), page.dataString)
    }

    @Test
    fun refusedPermissionIsAskedAgainOrSentToTheSettings() {
        val home = start()
        fun refuse(rationale: Boolean): AlertDialog {
            home.click(R.id.imgViewGallery)
            val request = shadowOf(home).lastRequestedPermission
            // With storage missing, the gallery button requests exactly that one permission.
            assertEquals(storage, request.requestedPermissions.single())
            // This choice picks the dialog: true gives the ask-again one with permission_storage,
            // false the one leading to the settings with permission_storage_save_settings.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(storage, rationale)
            home.onRequestPermissionsResult(request.requestCode, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_DENIED))
            idle()
            // Drains the started-activity queue, so later checks see only what the dialog's
            // buttons start.
            while (shadowOf(home).nextStartedActivity != null) continue
            return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        }
        fun AlertDialog.message() = shadowOf(this).message.toString()

        // Yes asks again; No gives up; the empty texts fall back to the storage messages.
        var dialog = refuse(rationale = true)
        assertEquals(app.getString(R.string.permission_storage), dialog.message())
        // Kept to prove, by identity, that Yes made a new request rather than leaving the old one
        // as the latest.
        val asked = shadowOf(home).lastRequestedPermission
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shadowOf(home).lastRequestedPermission !== asked)
        dialog = refuse(rationale = true)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(shadowOf(home).nextStartedActivity)

        // Refused for good: the settings screen, or Cancel.
        dialog = refuse(rationale = false)
        assertEquals(app.getString(R.string.permission_storage_save_settings), dialog.message())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.startapp", settings.dataString)
        // Back from the settings screen with the permission: the gallery opens.
        shadowOf(app).grantPermissions(storage)
        // Returning with RESULT_CANCELED still opens the gallery, so the activity goes by the
        // now-granted permission, not by the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals(GalleryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Denied again, so the next refusal round starts with no permission.
        shadowOf(app).denyPermissions(storage)
        dialog = refuse(rationale = false)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(shadowOf(home).nextStartedActivity)

        // Granted in the end: the gallery opens.
        home.onRequestPermissionsResult(shadowOf(home).lastRequestedPermission.requestCode, arrayOf(storage),
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The last request, still unanswered after No, is answered with a grant, and the gallery
        // opens without another click.
        assertEquals(GalleryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun firstEntryFlagIsTrueUntilFalseIsStored() {
        // Nothing is stored yet, so the flag reads true; after that it follows each stored value.
        assertTrue(HelperManager.hasUserEnteredTheAppForTheFirstTime(app))
        HelperManager.setHasUserEnteredTheAppForTheFirstTime(false, app)
        assertFalse(HelperManager.hasUserEnteredTheAppForTheFirstTime(app))
        HelperManager.setHasUserEnteredTheAppForTheFirstTime(true, app)
        assertTrue(HelperManager.hasUserEnteredTheAppForTheFirstTime(app))
    }

    @Test
    fun mapperBindsOnlyTheHomeLayoutByItsTag() {
        val inflater = LayoutInflater.from(app)
        assertTrue(HomeActivityBinding.inflate(inflater) is HomeActivityBindingImpl)
        val mapper = DataBinderMapperImpl()
        val view = FrameLayout(app)
        // For the home layout id, a root tagged with another layout's name is refused with
        // IllegalArgumentException. An untagged root is refused with exactly RuntimeException, not
        // a subclass.
        view.tag = "layout/other_0"
        assertTrue(runCatching { mapper.getDataBinder(null, view, R.layout.home_activity) }.exceptionOrNull() is IllegalArgumentException)
        view.tag = null
        assertEquals(RuntimeException::class.java, runCatching { mapper.getDataBinder(null, view, R.layout.home_activity) }.exceptionOrNull()!!.javaClass)
        // Other layout ids give null, which lets DataBindingUtil.bind go on to the next mapper.
        assertNull(mapper.getDataBinder(null, view, R.layout.item_grid))
        assertEquals(R.layout.home_activity, mapper.getLayoutId("layout/home_activity_0"))
        // Unknown tags give 0, as the base adapters mapper does for every tag.
        assertEquals(0, mapper.getLayoutId("layout/other_0"))
        assertEquals("homeActivityViewModel", mapper.convertBrIdToString(1))
        assertNull(mapper.convertBrIdToString(2))
    }

    @Test
    fun clickWithinHalfASecondOfTheLastAcceptedOneIsRefused() {
        // A last click time far in the past makes the first call accepted. Half of Long.MIN_VALUE
        // keeps the current clock minus it inside the Long range.
        ReflectionHelpers.setField(HelperManager, "mLastClickTime", Long.MIN_VALUE / 2)
        assertFalse(HelperManager.isCrazyTesterClickDetected())
        // 300 ms after the accepted click falls inside the half-second window, so this click is
        // refused.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        assertTrue(HelperManager.isCrazyTesterClickDetected())
        // This is 600 ms after the accepted click, so the refused click at 300 did not restart the
        // window, and this one is accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        assertFalse(HelperManager.isCrazyTesterClickDetected())
    }
}
