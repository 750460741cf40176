/*
 * Shows a background photo scaled to the view's width and centred vertically, and overlays movable
 * sticker entities on it. On the first draw it runs face detection on the photo and places one
 * randomly chosen sticker over each detected face. Touches go to four gesture detectors that
 * scale, rotate, move or select the current selection. The entities list holds the draw order
 * (last is on top) and selectedEntity is the target of every gesture. addBackground must be called
 * before the first draw, because onDraw reads the lateinit bitmap.
 */
package com.startapp.customComponents.movingViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.FaceDetector
import com.multitouch.MoveGestureDetector
import com.multitouch.RotateGestureDetector
import com.startapp.R
import com.startapp.helpers.HelperManager

import java.util.Random

class MotionView : FrameLayout {
    private lateinit var backgroundBitmap: Bitmap

    /**
     * Called by every constructor. setWillNotDraw(false) is needed because FrameLayout otherwise
     * skips onDraw, and onDraw paints the background and all stickers.
     */
    private fun init(context: Context) {
        setWillNotDraw(false)
        selectedLayerPaint = Paint()
        // The selection overlay uses 15% opacity, which is 38 out of 255.
        selectedLayerPaint.alpha = (Constants.SELECTED_LAYER_ALPHA * 255).toInt()
        selectedLayerPaint.isAntiAlias = true
        stickersPaint.isAntiAlias = true
        stickersPaint.isDither = true
        scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
        rotateGestureDetector = RotateGestureDetector(context, RotateListener())
        moveGestureDetector = MoveGestureDetector(context, MoveListener())
        gestureDetectorCompat = GestureDetectorCompat(context, TapsListener())
        setOnTouchListener(onTouchListener)
        updateUI()
    }

    fun addBackground(bitmap: Bitmap) {
        backgroundBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, false)
        bitmapOriginalWidth = backgroundBitmap.width.toFloat()
        bitmapOriginalHeight = backgroundBitmap.height.toFloat()
    }

    /**
     * Reached from onDraw through face detection, with face bounds given in the detection bitmap's
     * pixels.
     */
    private fun addEntity(
        entity: MotionEntity?, thisFaceHeight: Float,
        thisFaceWidth: Float, positionX: Float, positionY: Float, tempBackgroundBitmapWidth: Int, tempBackgroundBitmapHeight: Int
    ) {
        if (entity != null) {
            initEntityBorder(entity)
            // Map the face bounds from the detection bitmap onto the background as onDraw fits it
            val x = (positionX / tempBackgroundBitmapWidth * width)
            val y = (positionY / tempBackgroundBitmapHeight * bitmapOriginalHeight * scale + yTranslation)
            val faceWidth = (thisFaceWidth / tempBackgroundBitmapWidth * width)
            val faceHeight = (thisFaceHeight / tempBackgroundBitmapHeight * bitmapOriginalHeight * scale)
            // Face area as a fraction of the view area, minus one, in the same form ScaleListener
            // passes to postScale. A 200x300 face on a 1000x2000 view gives 0.03 - 1 = -0.97.
            val scaleEntity = faceWidth * faceHeight / (width * height) - 1
            val xTranslateDuringScale: Float
            val yTranslateDuringScale: Float
            // The entity must be selected first, because the translate and scale below go through
            // selectedEntity. Each face's entity is selected in turn, so the last face's sticker
            // stays selected.
            selectEntityAddEntity(entity, false)
            // Centre of the face box in view pixels, then expressed below as a fraction of the
            // entity's canvas. The constant subtracted on each axis swaps with orientation. For
            // example, faceX 540 on a 1080 canvas in portrait gives 0.5 - 0.5 = 0.
            val faceX = (x + faceWidth / 2)
            val faceY = (y + faceHeight / 2)
            if (HelperManager.isImageShownInThePortraitMode) {
                xTranslateDuringScale = faceX / entity.canvasWidth - 0.5f
                yTranslateDuringScale = faceY / entity.canvasHeight - 0.37f
            } else {
                xTranslateDuringScale = faceX / entity.canvasWidth - 0.37f
                yTranslateDuringScale = faceY / entity.canvasHeight - 0.5f
            }
            selectedEntity?.layer?.postTranslate(xTranslateDuringScale, yTranslateDuringScale)
            selectedEntity?.layer?.postScale(scaleEntity)
            entities.add(entity)
        }
    }

    /**
     * Public path for adding a sticker: centre and scale it, put it on top, then select it with
     * the callback. It is added before it is selected so that it is already part of the drawn
     * list.
     */
    fun addEntityAndPosition(entity: MotionEntity?) {
        if (entity != null) {
            initEntityBorder(entity)
            initialTranslateAndScale(entity)
            entities.add(entity)
            selectEntity(entity, true)
        }
    }

    /**
     * Builds a fresh border paint for each entity from the stroke dimension and colour resources.
     */
    private fun initEntityBorder(entity: MotionEntity) {
        val strokeSize = resources.getDimensionPixelSize(R.dimen.stroke_size)
        val borderPaint = Paint()
        borderPaint.strokeWidth = strokeSize.toFloat()
        borderPaint.isAntiAlias = true
        borderPaint.color = ContextCompat.getColor(context, R.color.stroke_color)
        entity.setBorderPaint(borderPaint)
    }


    /**
     * Runs after children are drawn, so the selected entity is painted once more with the
     * translucent selection paint on top of everything.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (selectedEntity != null) {
            selectedEntity!!.draw(canvas, selectedLayerPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Runs only once. The scale fits the bitmap width to the view, and yTranslation centres it
        // vertically. For a 2000x3000 bitmap in a 1000x1800 view: scale 0.5, scaled height 1500,
        // yTranslation (1800-1500)/2 = 150.
        if (!isInitialised) {
            scale = width / bitmapOriginalWidth
            xTranslation = 0.0f
            yTranslation = (height.toFloat() - bitmapOriginalHeight * scale) / 2.0f
            transformation.postTranslate(xTranslation, yTranslation)
            // preScale after postTranslate makes the matrix scale first and then translate, so a
            // bitmap point p lands at scale*p + translation.
            transformation.preScale(scale, scale)
        }
        canvas.drawBitmap(backgroundBitmap, transformation, stickersPaint)
        if (!isInitialised) {
            isInitialised = true
            // Detection runs after the background is drawn but before the entities, so stickers
            // placed on faces appear in this same frame.
            detectFacesAndPutStickersOnThem(backgroundBitmap)
        }
        drawAllEntities(canvas)
        super.onDraw(canvas)
    }

    /**
     * Draws in list order, so later entities cover earlier ones.
     */
    private fun drawAllEntities(canvas: Canvas) {
        for (i in entities.indices) {
            entities[i].draw(canvas, null)
        }
    }

    private fun updateUI() {
        invalidate()
    }

    /**
     * Each axis is tested on its own. A step that would push the centre outside 0..width or
     * 0..height is dropped for that axis only, while the other axis may still move. The delta is
     * divided by the view size, so 50 px on a 1000 px wide view posts 0.05.
     */
    private fun handleTranslate(delta: PointF) {
        var updated = false
        if (selectedEntity != null) {
            val newCenterX = selectedEntity!!.absoluteCenterX() + delta.x
            val newCenterY = selectedEntity!!.absoluteCenterY() + delta.y
            val limitTranslation = 0
            if (newCenterX >= limitTranslation && newCenterX <= width) {
                selectedEntity!!.layer.postTranslate(delta.x / width, 0f)
                updated = true
            }
            if (newCenterY >= limitTranslation && newCenterY <= height) {
                selectedEntity!!.layer.postTranslate(0f, delta.y / height)
                updated = true
            }
            if (updated) {
                updateUI()
            }
        }
        Log.i(
            "Tessa",
            "handleTranslate width i height: " + width + " i " + height + " i delta.x: " + delta.x / width
        )
    }

    private fun initialTranslateAndScale(entity: MotionEntity) {
        with(entity) {
            moveToCanvasCenter()
            layer.setScale(this.layer.initialScale())
        }
    }

    /**
     * Passing null clears the selection. The callback fires only when updateCallback is true and a
     * callback is set.
     */
    private fun selectEntity(entity: MotionEntity?, updateCallback: Boolean) {
        if (selectedEntity != null) {
            selectedEntity!!.setIsSelected(false)
        }
        entity?.setIsSelected(true)
        selectedEntity = entity
        invalidate()
        if (updateCallback && motionViewCallback != null) {
            motionViewCallback!!.onEntitySelected(entity)
        }
    }
    /**
     * Same selection swap as selectEntity, but without invalidate or the callback, because it runs
     * while onDraw is already drawing.
     */
    private fun selectEntityAddEntity(
        entity: MotionEntity?,
        updateCallback: Boolean
    ) {
        if (selectedEntity != null) {
            selectedEntity!!.setIsSelected(false)
        }
        entity?.setIsSelected(true)
        selectedEntity = entity
    }

    /**
     * The guard keeps the callback from firing when nothing was selected.
     */
    fun unselectEntity() {
        if (selectedEntity != null) {
            selectEntity(null, true)
        }
    }

    /**
     * Returns null when no entity contains the point.
     */
    private fun findEntityAtPoint(x: Float, y: Float): MotionEntity? {
        var selected: MotionEntity? = null
        val touchPoint = PointF(x, y)
        // Topmost entities are at the end of the list
        for (i in entities.indices.reversed()) {
            val entity = entities[i]
            val insideTapArea = entity.pointInLayerRect(touchPoint)
            if (insideTapArea) {
                selected = entity
                break
            }
        }
        return selected
    }

    /**
     * A tap on empty space finds null, which clears the selection.
     */
    private fun updateSelectionOnTap(e: MotionEvent) {
        val entityToSelect = findEntityAtPoint(e.x, e.y)
        selectEntity(entityToSelect, true)
    }

    /**
     * Raises the selection only when the press lands inside it.
     */
    private fun updateOnLongPress(e: MotionEvent) {
        val selectedEntity = selectedEntity
        if (selectedEntity != null) {
            val touchPoint = PointF(e.x, e.y)
            if (selectedEntity.pointInLayerRect(touchPoint)) {
                bringLayerToFront(selectedEntity)
                return
            }
        }
    }

    /**
     * Overrides View.bringToFront to reorder the selected sticker within this view's list, rather
     * than moving the view within its parent.
     */
    override fun bringToFront() {
        if (selectedEntity != null) {
            bringLayerToFront(selectedEntity!!)
        } else {
            Toast.makeText(context, context.getString(R.string.nothing_is_selected), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * remove returns false for an entity not in the list, which makes this a no-op. Appending
     * makes the entity draw last and be hit first.
     */
    private fun bringLayerToFront(entity: MotionEntity) {
        if (entities.remove(entity)) {
            entities.add(entity)
            invalidate()
        }
    }

    /**
     * Index 0 draws first and is tested last by findEntityAtPoint.
     */
    private fun moveEntityToBack(entity: MotionEntity?) {
        entity ?: return
        if (entities.remove(entity)) {
            entities.add(0, entity)
            invalidate()
        }
    }

    fun flipSelectedEntity() {
        selectedEntity ?: return
        selectedEntity!!.layer.flip()
        invalidate()
    }

    fun moveSelectedBack() {
        moveEntityToBack(selectedEntity)
    }

    /**
     * Removes, releases and unselects in that order; the selection callback is not notified here.
     */
    fun deletedSelectedEntity() {
        if (selectedEntity == null) {
            Toast.makeText(context, context.getString(R.string.nothing_is_selected), Toast.LENGTH_SHORT)
                .show()
        } else {
            if (entities.remove(selectedEntity!!)) {
                selectedEntity!!.release()
                selectedEntity = null
                invalidate()
            }
        }
    }

    /**
     * Releases every entity but leaves them in the list.
     */
    fun release() {
        for (entity in entities) {
            entity.release()
        }
    }

    interface MotionViewCallback {
        fun onEntitySelected(entity: MotionEntity?)
        fun onEntityDoubleTap(entity: MotionEntity?)
    }

    /**
     * tempBitmap stays the original unless it is downscaled. Face positions are reported in the
     * pixels of the bitmap that was actually detected, which is why its size is passed on to
     * addEntity.
     */
    private fun detectFacesAndPutStickersOnThem(tempBackgroundBitmap: Bitmap) {
        var tempBitmap = tempBackgroundBitmap
        // Tracking is off because detection runs on a single still frame.
        val detector = FaceDetector.Builder(context)
            .setTrackingEnabled(false)
            .build()
        // Downscale large bitmaps before running face detection
        if (tempBitmap.width > 800 && tempBitmap.height > 800) {
            tempBitmap = Bitmap.createScaledBitmap(
                tempBackgroundBitmap,
                (tempBitmap.width * 0.15).toInt(), (tempBitmap.height * 0.15).toInt(), false
            )
        }
        val frame = Frame.Builder().setBitmap(tempBitmap).build()
        val faces = detector.detect(frame)
        for (i in 0 until faces.size()) {
            val thisFace = faces.valueAt(i)
            val faceX = thisFace.position.x
            val faceY = thisFace.position.y
            val layer = Layer()
            var imageName = "rage_"
            // Appends a random number from 1 to numberOfStickers inclusive to pick a drawable by
            // name.
            imageName += Random().nextInt(HelperManager.numberOfStickers) + 1
            val resourceId = resources.getIdentifier(imageName, "drawable", context.packageName)
            val entity: MotionEntity = ImageEntity(layer, BitmapFactory.decodeResource(resources, resourceId), width, height)
            addEntity(entity, thisFace.height, thisFace.width, faceX, faceY, tempBitmap.width, tempBitmap.height)
        }
        // The detector is released once all faces are processed.
        detector.release()
    }

    /**
     * Size of the background bitmap, set by addBackground and used by onDraw to fit it to the
     * view.
     */
    private var bitmapOriginalWidth = 0f
    private var bitmapOriginalHeight = 0f
    /**
     * Gates the one-time fit and the face detection in onDraw.
     */
    private var isInitialised = false
    private var xTranslation = 0f
    private var yTranslation = 0f
    private var scale = 0f

    /**
     * Draw order, with the topmost entity last.
     */
    private val entities: ArrayList<MotionEntity> = ArrayList()


    private var motionViewCallback: MotionViewCallback? = null
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private lateinit var rotateGestureDetector: RotateGestureDetector
    private lateinit var gestureDetectorCompat: GestureDetectorCompat
    private lateinit var moveGestureDetector: MoveGestureDetector
    private lateinit var selectedLayerPaint: Paint
    var selectedEntity: MotionEntity? = null
    /**
     * Maps background bitmap pixels to view pixels. It is built once in onDraw.
     */
    private var transformation = Matrix()
    private val stickersPaint = Paint()

    /**
     * Every event is fed to all four detectors. Returning true consumes the event, so the rest of
     * the gesture keeps arriving here.
     */
    private val onTouchListener = View.OnTouchListener { _, event ->
        scaleGestureDetector.onTouchEvent(event)
        rotateGestureDetector.onTouchEvent(event)
        moveGestureDetector.onTouchEvent(event)
        gestureDetectorCompat.onTouchEvent(event)
        true
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (selectedEntity != null) {
                // scaleFactor is a ratio, so 1.1 is passed as 0.1 and 0.9 as -0.1.
                selectedEntity!!.layer.postScale(detector.scaleFactor - 1.0f)
                invalidate()
            }
            return true
        }
    }

    private inner class RotateListener : RotateGestureDetector.SimpleOnRotateGestureListener() {
        override fun onRotate(detector: RotateGestureDetector): Boolean {
            if (selectedEntity != null) {
                // The detector's delta is negated before rotating the layer.
                selectedEntity!!.layer.postRotate(-detector.rotationDegreesDelta)
                invalidate()
            }
            return true
        }
    }

    private inner class MoveListener : MoveGestureDetector.SimpleOnMoveGestureListener() {
        override fun onMove(detector: MoveGestureDetector): Boolean {
            Log.i("Tessa", "focus Delta =" + detector.focusDelta)
            handleTranslate(detector.focusDelta)
            return true
        }
    }

    private inner class TapsListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * A single tap selects the topmost entity under the finger, or clears the selection.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            updateSelectionOnTap(e)
            return true
        }

        /**
         * Returning true consumes the double tap.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
        }
    }

    interface Constants {
        companion object {
            const val SELECTED_LAYER_ALPHA = 0.15f
        }
    }

    /**
     * Each constructor calls init, so detectors, paints and the touch listener exist however the
     * view is created.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }
}
