// Replacement for the gallery library (not served here): how the gallery lists photos.
package com.example.gallerylibrary.model

class GallerySetup {
    /** Columns of the grid. */
    var spanSize = 3
    var nativeAfterXRows = 0
    var isDeleteEnabled = false
    var gallerySelectMode = 0
    var galleryGetMethodType = 0
    /** The MIME types of the images that are listed. */
    var listOfMimeTypes: ArrayList<String> = arrayListOf()
}
