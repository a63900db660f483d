/*
 * Base activity that inflates its ViewBinding from its generic type argument, sets it as the
 * content view, styles the status bar with ImmersionBar and then calls initView. In onCreate,
 * preInit runs before any view exists, and binding is assigned before initView, so subclasses can
 * use binding from initView onward.
 */
package com.welnozo.base

import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import androidx.core.view.ViewCompat
import com.module.openvpn.core.inflateBindingWithGeneric
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {

    private var viewBinding: VB? = null

    val binding: VB
        get() = viewBinding!!

    fun requireBinding() = viewBinding!!

    //region lifecycle

    /**
     * 用于初始化一些参数配置的地方，这时候调用 [findViewById] 会崩溃
     */
    open fun preInit() {

    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preInit()

        // A null inflation result makes onCreate return here, with no content view, no status bar
        // setup and no initView, and any later binding access then throws NullPointerException.
        viewBinding = inflateBindingWithGeneric<VB>(layoutInflater) ?: return
        setContentView(viewBinding!!.root)

        ImmersionBar.with(this)
            .statusBarColor(getStatusBarColor())
            .fitsSystemWindows(true) // 解决状态栏和布局重叠问题
            .autoStatusBarDarkModeEnable(true, .2f)
            .init()

        initView()
    }

    abstract fun initView()

    //endregion

    //region colors

    abstract fun getStatusBarColor(): Int

    //endregion

    fun showToast(@StringRes baseId: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, baseId, duration).show()
    }

    /**
     * Fades the root to 10% opacity over 800 ms, waits the same 800 ms, then ends the whole
     * process with code 0. It does nothing if there is no binding, and because it runs in
     * lifecycleScope, destroying the activity first cancels the exit.
     */
    open fun quitWithAnimate(): Job = lifecycleScope.launch {
        val root = viewBinding?.root ?: return@launch
        ViewCompat.animate(root).apply {
            setDuration(800L)
            setInterpolator(AccelerateDecelerateInterpolator())
            alpha(0.1f)
        }.start()
        delay(800)
        exitProcess(0)
    }
}
