/*
 * Wires home_activity's buttons to HomeActivityViewModel and passes a taken picture on to
 * EditActivity. The camera button starts the intent the view model builds, under
 * CAMERA_REQUEST_CODE. When that request returns RESULT_OK, onActivityResult sends the view
 * model's pictureImageUriString as the image_uri_string extra. The view model is bound into the
 * layout with this activity as lifecycle owner, so its LiveData values reach the views.
 */
package com.startapp.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdRequest
import com.startapp.MasterActivityNEW
import com.startapp.R
import com.startapp.databinding.HomeActivityBinding

/**
 * The launcher: the home screen with the camera, gallery, more apps, rate and privacy policy
 * buttons. The camera and the gallery first ask for the storage permission.
 */
class HomeActivity : MasterActivityNEW() {
    private lateinit var binding: HomeActivityBinding
    private lateinit var homeViewModel: HomeActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.home_activity)
        homeViewModel = ViewModelProviders.of(this).get(HomeActivityViewModel::class.java)
        binding.homeActivityViewModel = homeViewModel
        // Without a lifecycle owner the binding would not observe LiveData, and views bound to
        // them would keep their first value.
        binding.lifecycleOwner = this
        binding.adView.loadAd(AdRequest.Builder().build())

        binding.imgViewCamera.setOnClickListener {
            // Started for a result so that the outcome comes back to onActivityResult with this
            // request code.
            checkStoragePermission { startActivityForResult(homeViewModel.openBackCamera(), CAMERA_REQUEST_CODE) }
        }
        binding.imgViewGallery.setOnClickListener {
            checkStoragePermission { homeViewModel.callTheGalleryActivity() }
        }
        binding.imgViewMoreApps.setOnClickListener { homeViewModel.sendUserToExploreMoreApp(this) }
        binding.imgViewRate.setOnClickListener { homeViewModel.sendUserToRateApp(this) }
        binding.imgViewPrivacyPolicy.setOnClickListener {
            homeViewModel.openWebURL(getString(R.string.privacy_policy_url), this)
        }
    }

    private fun checkStoragePermission(onAllowed: () -> Unit) {
        // Empty texts make checkPermision use the storage messages.
        checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE, "", "",
                object : IPermissionInterface {
                    override fun permissionAllowed() = onAllowed()
                    // permissionDenied is left empty, so a refused permission leaves the screen as
                    // it was.
                    override fun permissionDenied() {}
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request, or a cancelled capture, opens nothing; the uri is taken from the view
        // model, since data is not read here.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            val editIntent = Intent(this, EditActivity::class.java)
            editIntent.putExtra("image_uri_string", homeViewModel.pictureImageUriString)
            startActivity(editIntent)
        }
    }

    companion object {
        private const val STORAGE_PERMISSION_CODE = 1
        private const val CAMERA_REQUEST_CODE = 2
    }
}
