/*
 * Holds app-wide helper state and routines in a singleton object: a double-tap guard based on the
 * monotonic clock, a stored first-launch flag read and written through PreferencesManager, and two
 * animations for a trio of ImageViews. The opening animation reveals the buttons in a chain, where
 * each stage is started from the end callback of the stage before it. The closing animation runs
 * all three buttons at once and hides them when it ends.
 */
package com.startapp.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import com.startapp.utils.PreferencesManager

object HelperManager {
    /**
     * Counter kept in process memory only, so it starts again at zero whenever the process is
     * recreated.
     */
    public var numberOfStickers = 0
    /**
     * Elapsed-realtime timestamp of the last tap that was let through; it starts at zero, so the
     * first check passes once the device has been up for 500 ms.
     */
    private var mLastClickTime: Long = 0

    /**
     * Reports a repeat tap when less than 500 ms have passed since the last accepted tap. The
     * timestamp moves only on accepted taps, so with taps at 1000, 1300 and 1600 ms the second
     * returns true (300 < 500) and the third returns false (600 ms after 1000), becoming the new
     * reference. SystemClock.elapsedRealtime keeps the gap unaffected by wall-clock changes.
     */
    fun isCrazyTesterClickDetected(): Boolean {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return true
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return false
    }

    /**
     * Stores the flag under the same key that hasUserEnteredTheAppForTheFirstTime reads.
     */
    fun setHasUserEnteredTheAppForTheFirstTime(isHe: Boolean, context: Context){
        PreferencesManager.getInstance(context).setBooleanValue("USER_ENTERED_THE_APP_FOR_THE_FIRST_TIME",isHe)
    }

    /**
     * Reading defaults to true, so the flag reports a first entry until it has been stored as
     * false.
     */
    fun hasUserEnteredTheAppForTheFirstTime(context: Context): Boolean{
        return PreferencesManager.getInstance(context).getBooleanValue("USER_ENTERED_THE_APP_FOR_THE_FIRST_TIME",true)
    }




    var isImageShownInThePortraitMode = true


    // Shows the three buttons one after another, each starting when the previous one has finished
    fun animationOfButtonsOpening(imgView1 : ImageView,imgView2 : ImageView,imgView3 : ImageView){


        // The first button is made visible just before its scale and alpha animators start from
        // zero, so it grows in from nothing.
        imgView1.visibility = View.VISIBLE
        var animSet: AnimatorSet?=null

        var scaleUpX1: ObjectAnimator?=null
        var scaleUpY1: ObjectAnimator?=null
        var scaleUpX2: ObjectAnimator?=null
        var scaleUpY2: ObjectAnimator?=null
        var scaleUpX3: ObjectAnimator?=null
        var scaleUpY3: ObjectAnimator?=null
        var alfa1: ObjectAnimator?=null
        var alfa2: ObjectAnimator?=null
        var alfa3: ObjectAnimator?=null

        // Scale on both axes and alpha run together for 150 ms per button.
        animSet = AnimatorSet()
        scaleUpX1 = ObjectAnimator.ofFloat(imgView1, View.SCALE_X, 0f, 1f)
        scaleUpX1.setDuration(150)
        scaleUpY1 = ObjectAnimator.ofFloat(imgView1, View.SCALE_Y, 0f, 1f)
        scaleUpY1.setDuration(150)
        alfa1 = ObjectAnimator.ofFloat(imgView1, View.ALPHA, 0f, 1f)
        alfa1.setDuration(150)
        animSet.playTogether(scaleUpY1, scaleUpX1,alfa1)
        animSet.start()
        // The listener sits on the Y-scale animator only; its end starts the next button's stage,
        // which is what chains the three stages.
        scaleUpY1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // The second button is shown only here, so it stays hidden until its turn comes.
                imgView2.visibility = View.VISIBLE
                var animSet: AnimatorSet?=null


                animSet = AnimatorSet()

                scaleUpX2 = ObjectAnimator.ofFloat(imgView2, View.SCALE_X, 0f, 1f)
                scaleUpX2!!.setDuration(150)
                scaleUpY2 = ObjectAnimator.ofFloat(imgView2, View.SCALE_Y, 0f, 1f)
                scaleUpY2!!.setDuration(150)
                alfa2 = ObjectAnimator.ofFloat(imgView2, View.ALPHA, 0f, 1f)
                alfa2!!.setDuration(150)
                animSet.playTogether(scaleUpY2, scaleUpX2,alfa2)
                animSet.start()
                scaleUpY2!!.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // Last stage: it adds no listener, so the chain stops after the third
                        // button.
                        imgView3.visibility = View.VISIBLE
                        var animSet: AnimatorSet?=null


                        animSet = AnimatorSet()

                        scaleUpX3 = ObjectAnimator.ofFloat(imgView3, View.SCALE_X, 0f, 1f)
                        scaleUpX3!!.setDuration(150)
                        scaleUpY3 = ObjectAnimator.ofFloat(imgView3, View.SCALE_Y, 0f, 1f)
                        scaleUpY3!!.setDuration(150)
                        alfa3 = ObjectAnimator.ofFloat(imgView3, View.ALPHA, 0f, 1f)
                        alfa3!!.setDuration(150)
                        animSet.playTogether(scaleUpY3, scaleUpX3,alfa3)
                        animSet.start()

                    }
                })

            }
        })

    }

    fun animationOfButtonsClosing(imgView1 : ImageView,imgView2 : ImageView,imgView3 : ImageView){
        var animSet: AnimatorSet?=null

        var scaleDownX1: ObjectAnimator?=null
        var scaleDownY1: ObjectAnimator?=null
        var scaleDownX2: ObjectAnimator?=null
        var scaleDownY2: ObjectAnimator?=null
        var scaleDownX3: ObjectAnimator?=null
        var scaleDownY3: ObjectAnimator?=null
        var alfa1: ObjectAnimator?=null
        var alfa2: ObjectAnimator?=null
        var alfa3: ObjectAnimator?=null


        // The closing animation shrinks and fades out each button from full size to zero over 400 ms.
        scaleDownX1 = ObjectAnimator.ofFloat(imgView1, View.SCALE_X, 1f, 0f)
        scaleDownX1.setDuration(400)
        scaleDownY1 = ObjectAnimator.ofFloat(imgView1, View.SCALE_Y, 1f, 0f)
        scaleDownY1.setDuration(400)
        alfa1 = ObjectAnimator.ofFloat(imgView1, View.ALPHA, 1f, 0f)
        alfa1.setDuration(400)
        scaleDownX2 = ObjectAnimator.ofFloat(imgView2, View.SCALE_X, 1f, 0f)
        scaleDownX2.setDuration(400)
        scaleDownY2 = ObjectAnimator.ofFloat(imgView2, View.SCALE_Y, 1f, 0f)
        scaleDownY2.setDuration(400)
        alfa2 = ObjectAnimator.ofFloat(imgView2, View.ALPHA, 1f, 0f)
        alfa2.setDuration(400)
        scaleDownX3 = ObjectAnimator.ofFloat(imgView3, View.SCALE_X, 1f, 0f)
        scaleDownX3.setDuration(400)
        scaleDownY3 = ObjectAnimator.ofFloat(imgView3, View.SCALE_Y, 1f, 0f)
        scaleDownY3.setDuration(400)
        alfa3 = ObjectAnimator.ofFloat(imgView3, View.ALPHA, 1f, 0f)
        alfa3.setDuration(400)

        // The three playTogether calls all add to one set with no ordering between the groups, so
        // all nine animators start at the same moment.
        animSet = AnimatorSet()

        animSet.playTogether(scaleDownY1, scaleDownX1,alfa1
        )
        animSet.playTogether(scaleDownY2, scaleDownX2,alfa2)
        animSet.playTogether(scaleDownY3, scaleDownX3,alfa3)
        animSet.start()
        // Visibility switches only after the third button's Y-scale ends; because every animator
        // shares the 400 ms duration, all buttons have faded out by then. INVISIBLE keeps the
        // views' layout space.
        scaleDownY3.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                imgView1.visibility = View.INVISIBLE
                imgView2.visibility = View.INVISIBLE
                imgView3.visibility = View.INVISIBLE
            }

        })
    }

}
