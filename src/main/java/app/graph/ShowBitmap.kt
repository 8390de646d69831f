/*
 * Shows the given bitmap, which may be null, in the binding's icon view.
 */
package app.graph

import android.graphics.Bitmap

internal fun XyFragment.showBitmap(bitmap: Bitmap?) {
    binding.iconView.setImageBitmap(bitmap)
}
