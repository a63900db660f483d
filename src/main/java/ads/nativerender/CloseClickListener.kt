/*
 * Passes a click on to the renderer's current close listener, and does nothing if none is set.
 */
package ads.nativerender

import android.view.View

internal class CloseClickListener(private val render: NativeAdRenderer): View.OnClickListener{

    override fun onClick(v: View?) {
        render.builder.closeListener?.apply {
            close()
        }
    }
}
