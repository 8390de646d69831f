/*
 * Puts a finished bitmap into the path image view. It first checks that the scope is still active,
 * so a cancelled draw never replaces the shown image.
 */
package app.graph

import android.graphics.Bitmap
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class BitmapDisplayCoroutine(private val fragment: PathFragment, private val bitmap: Bitmap) {
    suspend fun invoke(scope: CoroutineScope) {
        scope.ensureActive()
        fragment.binding.pathImage.setImageBitmap(bitmap)
        if (fragment.isDebugEnabled) {
            Log.d("FragmentPath", "Bitmap Drawn")
        }
    }
}
