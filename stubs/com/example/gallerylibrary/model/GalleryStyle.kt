// Replacement for the gallery library (not served here): the gallery's colours.
package com.example.gallerylibrary.model

class GalleryStyle {
    var colorGalleryHeader = 0
    /** The grid's background. */
    var colorGalleryBackground = 0
    var colorGalleryFoldersBackground = 0
    var colorGallerySelectedFolder = 0
    var colorGalleryNotSelectedFolder = 0
}
