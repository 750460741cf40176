/*
 * requestRebind leads to executeBindings, which reads the view model's textViewHelloValue,
 * registers it in local slot 0 and copies its current value into textViewHello. A null view model
 * or a null LiveData leaves the text empty and clears the slot. The 1 passed to the superclass is
 * the number of such slots, matching the single LOCAL_TEXT_VIEW_HELLO_VALUE.
 */
package com.startapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.startapp.R;
import com.startapp.activities.HomeActivityViewModel;

/**
 * Binds home_activity: finds each view by its id and shows the view model's textViewHelloValue in
 * textViewHello, again whenever it changes while the lifecycle owner is started.
 */
public class HomeActivityBindingImpl extends HomeActivityBinding {
  private static final int LOCAL_TEXT_VIEW_HELLO_VALUE = 0;

  public HomeActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // findViewById returns null for an id absent from the layout, so that field is null instead of
    // failing here.
    super(bindingComponent, root, 1,
        root.findViewById(R.id.adView), root.findViewById(R.id.clHolder),
        root.findViewById(R.id.flLoadingScreenContainer),
        root.findViewById(R.id.frameLayoutPlaceHolderForFragment),
        root.findViewById(R.id.guideline13), root.findViewById(R.id.guideline23),
        root.findViewById(R.id.guideline33), root.findViewById(R.id.guidelineCameraBottom),
        root.findViewById(R.id.guidelineCameraLeft), root.findViewById(R.id.guidelineCameraRight),
        root.findViewById(R.id.guidelineCameraTop), root.findViewById(R.id.guidelineGalleryBottom),
        root.findViewById(R.id.guidelineGalleryLeft), root.findViewById(R.id.guidelineGalleryRight),
        root.findViewById(R.id.guidelineGalleryTop), root.findViewById(R.id.guidelineMoreAppsBottom),
        root.findViewById(R.id.guidelineNativeBottom), root.findViewById(R.id.guidelineNativeTop),
        root.findViewById(R.id.guidelinePrivacyPolicyBottom),
        root.findViewById(R.id.guidelineRateBottom), root.findViewById(R.id.guidelineSettingsBottom),
        root.findViewById(R.id.guidelineSettingsLeft), root.findViewById(R.id.guidelineSettingsRight),
        root.findViewById(R.id.guidelineSettingsTop), root.findViewById(R.id.imgViewCamera),
        root.findViewById(R.id.imgViewGallery), root.findViewById(R.id.imgViewMoreApps),
        root.findViewById(R.id.imgViewPrivacyPolicy), root.findViewById(R.id.imgViewRate),
        root.findViewById(R.id.imgViewSettings), root.findViewById(R.id.nativeHome),
        root.findViewById(R.id.textViewHello));
    // The first pass runs before any view model is set and leaves textViewHello empty.
    requestRebind();
  }

  @Override
  public void setHomeActivityViewModel(@Nullable HomeActivityViewModel homeActivityViewModel) {
    mHomeActivityViewModel = homeActivityViewModel;
    // The rebind moves the registration over to the new view model's LiveData, so the old one
    // stops updating the text.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    LiveData<String> textViewHelloValue =
        mHomeActivityViewModel == null ? null : mHomeActivityViewModel.getTextViewHelloValue();
    // A change to the registered LiveData asks for another rebind, which runs this method again.
    updateLiveDataRegistration(LOCAL_TEXT_VIEW_HELLO_VALUE, textViewHelloValue);
    textViewHello.setText(textViewHelloValue == null ? null : textViewHelloValue.getValue());
  }
}
