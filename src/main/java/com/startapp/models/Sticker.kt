/*
 * Holds a sticker bitmap with its rotation, scale and relative position.
 */
package com.startapp.models

import android.graphics.Bitmap

class Sticker(val stickerBitmap: Bitmap, val angle: Float,val scale: Float,val positionXfactor: Float,val positionYfactor: Float) {

}
