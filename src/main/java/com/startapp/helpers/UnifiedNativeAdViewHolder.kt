/*
 * Finds the ad view and registers its asset children once, when the holder is made, so binding the
 * holder to another ad needs no further lookups. The registration tells the ads library which view
 * shows each asset.
 */
package com.startapp.helpers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.startapp.R

/**
 * Holds the UnifiedNativeAdView of layout ad_unified with its asset views registered on it.
 */
class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * A layout without adUnifiedView makes this non-null property throw when the holder is made.
     */
    val adView: UnifiedNativeAdView = view.findViewById(R.id.adUnifiedView)

    init {
        adView.headlineView = adView.findViewById(R.id.adHeadline)
        adView.bodyView = adView.findViewById(R.id.adBody)
        adView.callToActionView = adView.findViewById(R.id.adCallToAction)
        adView.iconView = adView.findViewById(R.id.adIcon)
        adView.priceView = adView.findViewById(R.id.adPrice)
        adView.storeView = adView.findViewById(R.id.adStore)
        adView.starRatingView = adView.findViewById(R.id.adStars)
        adView.advertiserView = adView.findViewById(R.id.adAdvertiser)
    }
}
