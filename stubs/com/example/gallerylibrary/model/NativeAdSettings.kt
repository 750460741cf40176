// Replacement for the gallery library (not served here): how native ads in the gallery look.
package com.example.gallerylibrary.model

class NativeAdSettings {
    var radiusEnabled = false
    var strokeEnabled = false
    var bgdColor = 0
    var ctaBgdColor = 0
    var ctaStrokeColor = 0
    var ctaTextColor = 0
    var titleColor = 0
    var isBigNative = false
    var nativeContainerPaddingPercent = 0f
}
