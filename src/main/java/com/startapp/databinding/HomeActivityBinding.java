/*
 * Base binding for the home_activity layout. It holds one final reference per view with an id,
 * plus the bound view model, and offers static factories. The inflate overloads go through
 * ViewDataBinding.inflateInternal with R.layout.home_activity, and bind wraps a view that is
 * already inflated. Overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * concrete subclass built by DataBinderMapperImpl supplies setHomeActivityViewModel.
 */
package com.startapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.startapp.activities.HomeActivityViewModel;

public abstract class HomeActivityBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and is marked non-null, so code can use it
   * without checks after binding.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final ConstraintLayout clHolder;

  @NonNull
  public final FrameLayout flLoadingScreenContainer;

  @NonNull
  public final FrameLayout frameLayoutPlaceHolderForFragment;

  /**
   * Guidelines are ConstraintLayout anchors with ids. They are exposed like any other view and can
   * be repositioned at runtime through these fields.
   */
  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final Guideline guideline23;

  @NonNull
  public final Guideline guideline33;

  @NonNull
  public final Guideline guidelineCameraBottom;

  @NonNull
  public final Guideline guidelineCameraLeft;

  @NonNull
  public final Guideline guidelineCameraRight;

  @NonNull
  public final Guideline guidelineCameraTop;

  @NonNull
  public final Guideline guidelineGalleryBottom;

  @NonNull
  public final Guideline guidelineGalleryLeft;

  @NonNull
  public final Guideline guidelineGalleryRight;

  @NonNull
  public final Guideline guidelineGalleryTop;

  @NonNull
  public final Guideline guidelineMoreAppsBottom;

  @NonNull
  public final Guideline guidelineNativeBottom;

  @NonNull
  public final Guideline guidelineNativeTop;

  @NonNull
  public final Guideline guidelinePrivacyPolicyBottom;

  @NonNull
  public final Guideline guidelineRateBottom;

  @NonNull
  public final Guideline guidelineSettingsBottom;

  @NonNull
  public final Guideline guidelineSettingsLeft;

  @NonNull
  public final Guideline guidelineSettingsRight;

  @NonNull
  public final Guideline guidelineSettingsTop;

  /**
   * The image views are the home screen's tappable icons. Click handling is attached by whatever
   * code owns the binding, not here.
   */
  @NonNull
  public final ImageView imgViewCamera;

  @NonNull
  public final ImageView imgViewGallery;

  @NonNull
  public final ImageView imgViewMoreApps;

  @NonNull
  public final ImageView imgViewPrivacyPolicy;

  @NonNull
  public final ImageView imgViewRate;

  @NonNull
  public final ImageView imgViewSettings;

  @NonNull
  public final ConstraintLayout nativeHome;

  @NonNull
  public final TextView textViewHello;

  @Bindable
  protected HomeActivityViewModel mHomeActivityViewModel;

  /**
   * The subclass passes views in exactly this order. Many parameters share a type, such as the
   * twenty Guideline arguments, so swapping two still compiles but wires the wrong view to a
   * field.
   */
  protected HomeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, ConstraintLayout clHolder, FrameLayout flLoadingScreenContainer,
      FrameLayout frameLayoutPlaceHolderForFragment, Guideline guideline13,
      Guideline guideline23, Guideline guideline33, Guideline guidelineCameraBottom,
      Guideline guidelineCameraLeft, Guideline guidelineCameraRight,
      Guideline guidelineCameraTop, Guideline guidelineGalleryBottom,
      Guideline guidelineGalleryLeft, Guideline guidelineGalleryRight,
      Guideline guidelineGalleryTop, Guideline guidelineMoreAppsBottom,
      Guideline guidelineNativeBottom, Guideline guidelineNativeTop,
      Guideline guidelinePrivacyPolicyBottom, Guideline guidelineRateBottom,
      Guideline guidelineSettingsBottom, Guideline guidelineSettingsLeft,
      Guideline guidelineSettingsRight, Guideline guidelineSettingsTop, ImageView imgViewCamera,
      ImageView imgViewGallery, ImageView imgViewMoreApps, ImageView imgViewPrivacyPolicy,
      ImageView imgViewRate, ImageView imgViewSettings, ConstraintLayout nativeHome,
      TextView textViewHello) {
    // _localFieldCount tells ViewDataBinding how many observable local fields to track. It must be
    // the first statement, before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.clHolder = clHolder;
    this.flLoadingScreenContainer = flLoadingScreenContainer;
    this.frameLayoutPlaceHolderForFragment = frameLayoutPlaceHolderForFragment;
    this.guideline13 = guideline13;
    this.guideline23 = guideline23;
    this.guideline33 = guideline33;
    this.guidelineCameraBottom = guidelineCameraBottom;
    this.guidelineCameraLeft = guidelineCameraLeft;
    this.guidelineCameraRight = guidelineCameraRight;
    this.guidelineCameraTop = guidelineCameraTop;
    this.guidelineGalleryBottom = guidelineGalleryBottom;
    this.guidelineGalleryLeft = guidelineGalleryLeft;
    this.guidelineGalleryRight = guidelineGalleryRight;
    this.guidelineGalleryTop = guidelineGalleryTop;
    this.guidelineMoreAppsBottom = guidelineMoreAppsBottom;
    this.guidelineNativeBottom = guidelineNativeBottom;
    this.guidelineNativeTop = guidelineNativeTop;
    this.guidelinePrivacyPolicyBottom = guidelinePrivacyPolicyBottom;
    this.guidelineRateBottom = guidelineRateBottom;
    this.guidelineSettingsBottom = guidelineSettingsBottom;
    this.guidelineSettingsLeft = guidelineSettingsLeft;
    this.guidelineSettingsRight = guidelineSettingsRight;
    this.guidelineSettingsTop = guidelineSettingsTop;
    this.imgViewCamera = imgViewCamera;
    this.imgViewGallery = imgViewGallery;
    this.imgViewMoreApps = imgViewMoreApps;
    this.imgViewPrivacyPolicy = imgViewPrivacyPolicy;
    this.imgViewRate = imgViewRate;
    this.imgViewSettings = imgViewSettings;
    this.nativeHome = nativeHome;
    this.textViewHello = textViewHello;
  }

  /**
   * Implemented by the generated subclass, which also refreshes bound expressions. Passing null
   * clears the model.
   */
  public abstract void setHomeActivityViewModel(@Nullable HomeActivityViewModel homeActivityViewModel);

  @Nullable
  public HomeActivityViewModel getHomeActivityViewModel() {
    return mHomeActivityViewModel;
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but uses the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.home_activity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates home_activity into root and attaches it only when attachToRoot is true. Root may be
    // null.
    return ViewDataBinding.<HomeActivityBinding>inflateInternal(inflater, com.startapp.R.layout.home_activity, root, attachToRoot, component);
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. Per LayoutInflater, the layout_ parameters on the XML root are
    // therefore not resolved until the view is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.home_activity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root view is detached.
    return ViewDataBinding.<HomeActivityBinding>inflateInternal(inflater, com.startapp.R.layout.home_activity, null, false, component);
  }

  @NonNull
  public static HomeActivityBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from home_activity, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static HomeActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding through the registered mapper. A view without the
    // "layout/home_activity_0" tag throws there, and a binding of another class would fail this
    // cast.
    return (HomeActivityBinding)bind(component, view, com.startapp.R.layout.home_activity);
  }
}
