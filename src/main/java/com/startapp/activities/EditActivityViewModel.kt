/*
 * Supplies the edit screen with the sticker drawable names in order and turns typed text into a
 * movable sticker. On creation it scans the generated drawable class by reflection, sorts the
 * names by their numeric suffix, copies them into resourcesInAGroup and publishes the count to
 * HelperManager. createStickerWithTextAndAddIt renders the text to a tightly sized bitmap and adds
 * it to the given MotionView as an ImageEntity.
 */
package com.startapp.activities

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.startapp.R
import com.startapp.customComponents.movingViews.ImageEntity
import com.startapp.customComponents.movingViews.Layer
import com.startapp.customComponents.movingViews.MotionView
import com.startapp.helpers.HelperManager

class EditActivityViewModel(val app: Application) : AndroidViewModel(app) {

    val facebook = "com.facebook.katana"
    val instagram = "com.instagram.android"
    val twitter = "com.twitter.android"

    var resourcesInAGroup: ArrayList<Any>
    private var arrayListOfStickerImages: ArrayList<String>

    private fun getNamesForPrefixWithDigits(prefix: String): ArrayList<String> {
        val arrayList: ArrayList<String> = ArrayList<String>()

        val fields = R.drawable::class.java.fields
        for (field in fields) {
            val name: String = field.name
            // This keeps names whose character right after the prefix is a digit, so it keeps
            // rage_12 but not rage_face.
            if (name.startsWith(prefix) && Character.isDigit(name[prefix.length])) {
                arrayList.add(name)
            }
        }

        return arrayList
    }

    private fun getBitmapFromText(text: String, textSize: Float, textColor: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setTextSize(textSize)
        paint.setColor(textColor)
        paint.setTextAlign(Paint.Align.LEFT)
        val baseline = -paint.ascent() // ascent() is negative
        val width = (paint.measureText(text) + 0.5f).toInt() // round
        // Height covers ascent plus descent. For example, ascent() -200 and descent() 50 give a
        // baseline of 200 and a height of 250.5, which truncates to 250.
        val height = (baseline + paint.descent() + 0.5f).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawText(text, 0f, baseline, paint)
        return image
    }

    init {
        Log.i("Dana","Edit Activity ViewModel created!")

        arrayListOfStickerImages = getNamesForPrefixWithDigits("rage_")
        // The sort is numeric on the text after the five-character prefix, so rage_2 comes before
        // rage_10; a plain string sort would reverse that order.
        arrayListOfStickerImages.sortWith { t, t2 ->
            t.substring(5).toInt() - t2.substring(5).toInt()
        }

        resourcesInAGroup = ArrayList()
        for (file in arrayListOfStickerImages) {
            resourcesInAGroup.add(file)
        }

        // The count is stored in the shared HelperManager, so other code can read it without this
        // ViewModel.
        HelperManager.numberOfStickers = arrayListOfStickerImages.size
    }

    fun createStickerWithTextAndAddIt(text: String, isBlackColorPicked: Boolean, motionView: MotionView) {
        val selectedLayer = Layer()

        // The bitmap is rendered at text size 250 in black or white, and the view's current width
        // and height are passed along with it.
        val imageTextEntity = ImageEntity(
            selectedLayer,
            getBitmapFromText(text, 250f, if (isBlackColorPicked) Color.BLACK else Color.WHITE),
            motionView.width, motionView.height
        )

        motionView.addEntityAndPosition(imageTextEntity)
    }
}
