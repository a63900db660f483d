/*
 * Moves one selection through a two-level server list held by VpsManager. Each call runs on the IO
 * dispatcher, unmarks the group found through the shared companion selectedIndex, marks the new
 * group and one child, writes the list back and posts it. selectedIndex is updated last, so the
 * next call starts from this choice.
 */
package com.welnozo.vpnfree.ui.vm

import androidx.lifecycle.ViewModel
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode
import com.welnozo.vpnfree.vps.VpsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpsSelector : ViewModel() {

    suspend fun changeVpsLevelOne(editNode: VpsFirstNode, pos: Int) = withContext(Dispatchers.IO) {
        val nodeList = VpsManager.instance.vpsNodeData
        // The old group comes from selectedIndex, so it must already name a first-level node in
        // the list.
        val oldNode =
            nodeList[selectedIndex] as VpsFirstNode
        oldNode.isSelect = false
        // All children of the old group are cleared; if pos equals selectedIndex, the new group is
        // marked again just below.
        oldNode.second.forEach {
            (it as VpsSecondNode).isSelect = false
        }
        editNode.isSelect = true
        (editNode.second[0] as VpsSecondNode).isSelect = true
        nodeList[pos] = editNode
        VpsManager.instance.vpsNodeData = nodeList
        VpsManager.instance.vpsListLiveData.postValue(nodeList)
        selectedIndex = pos
    }

    suspend fun changeVpsLevelTwo(editNode: VpsSecondNode) = withContext(Dispatchers.IO) {
        val nodeList = VpsManager.instance.vpsNodeData
        val firstPos = editNode.parentPos
        val firstNode =
            nodeList[firstPos] as VpsFirstNode
        // indexOf matches by equality; if the child is absent, secPos is -1 and no child gets
        // marked.
        val secPos = firstNode.second.indexOf(editNode)

        // Switching groups: only the old group and its first selected child are unmarked, then the
        // target child in the new group is marked.
        if (selectedIndex != firstPos) {
            val oldNode =
                nodeList[selectedIndex] as VpsFirstNode
            oldNode.isSelect = false
            // only the first selected child is cleared
            for (child in oldNode.second) {
                if ((child as VpsSecondNode).isSelect) {
                    child.isSelect = false
                    break
                }
            }
            val newNode =
                nodeList[firstPos] as VpsFirstNode
            newNode.isSelect = true
            newNode.second.forEachIndexed { index, vpsSecond ->
                if (index == secPos) {
                    (vpsSecond as VpsSecondNode).isSelect = true
                }
            }
        } else {
            // Same group makes the choice exclusive, e.g. secPos 2 among four children gives
            // false, false, true, false.
            firstNode.second.forEachIndexed { index, vpsSecond ->
                (vpsSecond as VpsSecondNode).isSelect = index == secPos
            }
        }

        VpsManager.instance.vpsNodeData = nodeList
        VpsManager.instance.vpsListLiveData.postValue(nodeList)
        selectedIndex = firstPos
    }

    suspend fun updateFastServer(pos: Int) = withContext(Dispatchers.IO) {
        val nodeList = VpsManager.instance.vpsNodeData
        // A different group gets child 0 selected and that child's server published to
        // MainVModel.serverLiveData.
        if (selectedIndex != pos) {
            val oldNode =
                nodeList[selectedIndex] as VpsFirstNode
            oldNode.isSelect = false
            // only the first selected child is cleared
            for (child in oldNode.second) {
                if ((child as VpsSecondNode).isSelect) {
                    child.isSelect = false
                    break
                }
            }

            val newNode =
                nodeList[pos] as VpsFirstNode
            newNode.isSelect = true
            val newChildNode = newNode.second[0] as VpsSecondNode
            newChildNode.isSelect = true
            MainVModel.serverLiveData.postValue(newChildNode.baseServer)
        } else {
            // Reselecting the current group resets it so only child 0 stays marked, and its server
            // is posted again.
            val newNode =
                nodeList[pos] as VpsFirstNode
            newNode.second.forEachIndexed { index, vpsSecond ->
                val childNode = vpsSecond as VpsSecondNode
                if (index == 0) {
                    childNode.isSelect = true
                    MainVModel.serverLiveData.postValue(childNode.baseServer)
                } else {
                    childNode.isSelect = false
                }
            }
        }

        VpsManager.instance.vpsNodeData = nodeList
        VpsManager.instance.vpsListLiveData.postValue(nodeList)
        selectedIndex = pos
    }


    companion object {
        // position of the currently selected first-level node
        var selectedIndex = -1
        var isEnabled = true
        var isRefreshing = false
    }
}
