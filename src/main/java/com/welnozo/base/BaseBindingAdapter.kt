/*
 * RecyclerView adapter base that builds each view holder by reading the subclass's second generic
 * argument and calling its static inflate(LayoutInflater, ViewGroup, Boolean). The binding is
 * stored on a BaseBindingViewHolder, and convert reads it back from there. convert then casts the
 * adapter, binding and item to AppListAdapter, ItemProxyAppBinding and AppInfoBean, so it only
 * succeeds for those types. It fills in the icon, name and check state.
 */
package com.welnozo.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnozo.vpnfree.entity.AppInfoBean
import com.welnozo.vpnfree.nodelist.AppListAdapter
import com.welnozo.vpnfree.viewbinding.ItemProxyAppBinding
import java.lang.reflect.ParameterizedType

/**
 * Layout id -1 is passed because onCreateDefViewHolder below is overridden and builds views from
 * the binding instead.
 */
abstract class BaseBindingAdapter<Data, VB : ViewBinding>(
    list: MutableList<Data>?
) : BaseQuickAdapter<Data, BaseViewHolder>(-1, list) {

    class BaseBindingViewHolder<VB : ViewBinding>(
        view: View
    ): BaseViewHolder(view) {
        lateinit var binding: VB
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // genericSuperclass is only a ParameterizedType when the concrete class directly extends
        // this one with type arguments, as in class X : BaseBindingAdapter<Bean, ItemBinding>. A
        // subclass of X falls through to the exception at the end.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // the second type argument is the ViewBinding class to inflate
            val binding = try {
                val clazz = type.actualTypeArguments[1] as Class<VB>
                if (!ViewBinding::class.java.isAssignableFrom(clazz)) {
                    throw IllegalArgumentException("There is no generic of ViewBinding.")
                }
                // inflate is called with a null receiver because generated bindings declare it
                // static. attachToParent false leaves adding the view to the RecyclerView.
                clazz.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                    .invoke(null, inflater, parent, false) as VB
            } catch (e: Exception) {
                // Any reflection failure, including the ViewBinding check above, is printed and
                // becomes null, which ends in the exception below.
                e.printStackTrace()
                null
            }
            if (binding != null) {
                return BaseBindingViewHolder<VB>(binding.root)
                    .apply {
                        this.binding = binding
                    }
            }
        }
        throw IllegalArgumentException("inflateBindingWithGeneric2() -> There is no generic of ViewBinding.")
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: BaseViewHolder, item: Data) {
        val binding = (helper as BaseBindingViewHolder<VB>).binding
        helper.layoutPosition
        val adapter = this as AppListAdapter
        val itemBinding = binding as ItemProxyAppBinding
        val bean = item as AppInfoBean
        // If bean.info is null the icon is set to null, which clears any drawable left over from a
        // recycled row.
        itemBinding.appIcon.setImageDrawable(bean.info?.loadIcon(adapter.context.packageManager))
        itemBinding.appName.text = bean.appName
        itemBinding.checkBox.isChecked = bean.isSelected
    }
}
