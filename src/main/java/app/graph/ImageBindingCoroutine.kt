package app.graph

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref

/**
 * A null holder element clears thirdIconView; iconView always gets graphBitmap.
 */
internal fun ManeuverFragment.bindImages(holder: Ref.ObjectRef<Bitmap?>) {
    binding.thirdIconView.setImageBitmap(holder.element)
    binding.iconView.setImageBitmap(graphBitmap)
}
