/*
 * Shows a grid over one mixed list in which each element is either a drawable name as a String or
 * a UnifiedNativeAd. getItemViewType chooses the row type from the element's runtime class.
 * onCreateViewHolder inflates the ad layout or the grid cell for that type, and onBindViewHolder
 * casts the holder and the element to match it. Ads are filled in by populateNativeAdView. Taps on
 * a sticker cell pass its drawable name to the UserPickedSticker listener. The list is held by
 * reference, so it is shared with whoever passed it in.
 */
package com.startapp.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.startapp.R
import com.startapp.helpers.UnifiedNativeAdViewHolder

class GridAdapter(mCon : Activity, private val myDataset:ArrayList<Any>,
                  private var listener: UserPickedSticker) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the view type codes; any element that is not a UnifiedNativeAd gets stickerTYPE.
     */
    val stickerTYPE = 0
    private val unifiedNativeAdTYPE = 1
    /**
     * The Activity is used when binding, both to resolve drawable names and to load the drawables.
     */
    val context :Activity = mCon

    inner class MyViewHolder (v :View) : RecyclerView.ViewHolder(v){
        var imgViewGroup : ImageView = v.findViewById(R.id.imgViewGroup)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == unifiedNativeAdTYPE) {
            // A unified native ad.

            val inflater = LayoutInflater.from(parent.context)
            val adView = inflater.inflate(R.layout.ad_unified, parent, false)
            UnifiedNativeAdViewHolder(adView)

        } else if (viewType == stickerTYPE) {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grid, parent, false)
            MyViewHolder(view)
        } else {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grid, parent, false)
            MyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return myDataset.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is derived again from the element, so the holder cast below matches the holder
        // created for that same type.
        val type:Int = getItemViewType(position)

        if (type == unifiedNativeAdTYPE){
            val nativeAd =  myDataset[position] as UnifiedNativeAd
            val adHolder = holder as UnifiedNativeAdViewHolder
            val adView = adHolder.adView
            populateNativeAdView(nativeAd, adView)
        }else if (type == stickerTYPE){

            val stickerHolder = holder as MyViewHolder
            // Every non-ad element must be a String, or this cast throws.
            val gridElement: String = myDataset[position] as String
            // getIdentifier looks the name up as a drawable in this package, so "star" resolves to
            // the id of R.drawable.star; it returns 0 for an unknown name, and getDrawable then
            // throws.
            stickerHolder.imgViewGroup.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    context.resources.getIdentifier(gridElement, "drawable", context.packageName)
                )
            )
            // A new listener is set on every bind, which replaces the one left on a recycled
            // holder, so a tap always reports the element now shown.
            stickerHolder.imgViewGroup.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onUserPickedSticker(gridElement)
                }
            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        val recyclerViewItem: Any = myDataset[position]
        if (recyclerViewItem is UnifiedNativeAd) {
            return unifiedNativeAdTYPE
        }else{
            return stickerTYPE

        }

    }
    /**
     * Populates a [UnifiedNativeAdView] object with data from a given
     * [UnifiedNativeAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private fun populateNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        val icon = nativeAd.icon

        // Optional assets are hidden with INVISIBLE rather than GONE, so the ad layout keeps its
        // space. Each view is also set back to VISIBLE when the asset exists, because recycled
        // views may have been hidden by an earlier ad.
        if (icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }
    /**
     * Implemented by the host screen, which receives the drawable name of the tapped sticker; the
     * adapter only ever passes a non-null String here.
     */
    interface UserPickedSticker{
        fun onUserPickedSticker(stickerName : String?)
    }
 }
