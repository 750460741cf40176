/*
 * Runs the Android runtime-permission flow for subclasses. checkPermision stores the permission,
 * request code, dialog texts and callback, then either reports success at once or asks the system.
 * The system's answer arrives in onRequestPermissionsResult; on denial it shows a dialog that
 * either asks again or opens the app's settings screen. Returning from settings lands in
 * onActivityResult, which rechecks the grant. All three paths read the same stored fields, so only
 * one request is tracked at a time, and a new call replaces the previous permission and callback.
 */
package com.startapp

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

abstract class MasterActivityNEW : AppCompatActivity() {
    /**
     * Request code of the tracked request, and also the code used to launch the settings screen so
     * that onActivityResult can match the return; it is 0 until checkPermision runs.
     */
    private var permissionCode = 0
    private var permission: String? = null
    private var message: String? = null
    private var message2: String? = null
    private lateinit var builder: AlertDialog.Builder
    private var alertDialog: AlertDialog? = null
    /**
     * Told of the final outcome; every path that ends the flow calls the private hook first and
     * then this callback.
     */
    private var instance: IPermissionInterface? = null

    interface IPermissionInterface {
        fun permissionAllowed()
        fun permissionDenied()
    }

    fun checkPermision(
        permission: String, permissionCode: Int, message: String, message2: String,
        permissionInterface: IPermissionInterface
    ) {
        instance = permissionInterface
        this.permission = permission
        this.permissionCode = permissionCode
        this.message = message
        this.message2 = message2

        // Only an exactly empty string falls back to the default storage text; a blank string such
        // as a single space is kept as given.
        if (this.message == "") {
            this.message = getString(R.string.permission_storage)
        }

        if (this.message2 == "") {
            this.message2 = getString(R.string.permission_storage_save_settings)
        }

        // When the permission is already granted there is no system prompt, and permissionAllowed
        // fires before checkPermision returns.
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), permissionCode)
        } else {
            onRequestedPermission()
            instance?.permissionAllowed()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as delivered when a request is interrupted, ends here without
        // calling either callback.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == permissionCode) {
                    onRequestedPermission()
                    instance?.permissionAllowed()
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == permissionCode) {
                    // This is true when the user denied but may still be asked, so Yes re-requests
                    // with the same code and the answer returns here. It is false typically after
                    // "don't ask again", so message2 is shown with a shortcut to the settings
                    // screen instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission!!)) {
                        builder = AlertDialog.Builder(this)
                        builder.setTitle(getString(R.string.permission_denied))
                        builder.setMessage(message)
                        builder.setPositiveButton(getString(R.string.yes)) { dialog, which ->
                            ActivityCompat.requestPermissions(
                                this@MasterActivityNEW,
                                arrayOf(permission!!),
                                permissionCode
                            )
                        }
                        builder.setNegativeButton(getString(R.string.no)) { dialog, which ->
                            onDeniedPermission()
                            instance?.permissionDenied()
                        }
                        alertDialog = builder.show()
                    } else {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(getString(R.string.permission_denied))
                        builder.setMessage(message2)
                        builder.setPositiveButton(getString(R.string.goToSettings)) { dialog, which ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            // The result code is ignored on return, and onActivityResult checks
                            // only the live permission state.
                            startActivityForResult(intent, permissionCode)
                        }
                        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                            onDeniedPermission()
                            instance?.permissionDenied()
                        }
                        alertDialog = builder.show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any return with the matching code rechecks the current grant: granted reports allowed,
        // and anything else reports denied.
        if (requestCode == permissionCode && ContextCompat.checkSelfPermission(
                this,
                permission!!
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            onRequestedPermission()
            instance?.permissionAllowed()
        } else if (requestCode == permissionCode) {
            onDeniedPermission()
            instance?.permissionDenied()
        }
    }

    private fun onRequestedPermission() {}
    private fun onDeniedPermission() {}
}
