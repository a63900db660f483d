/*
 * Ends the loading state on any emitted value, whether true, false or null: it re-enables the
 * refresh button, and hides and cancels the animation if it is still playing.
 */
package com.welnozo.vpnfree.ui.activity

import android.view.View
import androidx.lifecycle.Observer

class LoadingObserver(private val activity: LocationActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {

        with(activity.binding) {
            val animView = loadingAnim
            val menuItem = topActionBar.refreshImage
            menuItem.isEnabled = true
            if (animView.isAnimating) {
                animView.visibility = View.GONE
                animView.cancelAnimation()
            }
        }
    }

}
