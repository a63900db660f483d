/*
 * Wires up MainActivity's main screen once its binding exists. It gives the view model a
 * VpnHelper, attaches a throttled click listener to each menu, action-bar, protocol and connect
 * control, and subscribes to server and connection-state LiveData with the activity as lifecycle
 * owner. Every click listener receives 1000 as its interval. The protocol bar gets a group-level
 * checked listener and per-button click listeners, and all of them end by clicking vpnImage, which
 * routes them through the ConnectButtonListener set here.
 */
package com.welnozo.vpnfree.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import com.module.vpncore.VpnHelper
import com.welnozo.vpnfree.ui.vm.MainVModel
import com.welnozo.vpnfree.vps.ConnectStateHolder
import com.welnozo.vpnfree.vps.VpsManager

suspend fun InitFeatureCoroutine(activity: MainActivity) {
  activity.viewModel.initVpnCore(VpnHelper(activity))
  val serverTip = activity.requireBinding().mainLayout.serverTip
  val serverTipView = serverTip.root
  serverTipView.setOnClickListener(VpsListClickListener(serverTipView, 1000, activity))
  // LiveData.observe must run on the main thread, and observers tied to the activity stop
  // receiving values once it is destroyed.
  VpsManager.serverLiveData.observe(activity, ServerSelectObserver)
  MainVModel.serverLiveData.observe(activity, ServerTipObserver(activity))
  val menu = activity.requireBinding().menuLayout
  val closeMenu = menu.closeMenu
  closeMenu.setOnClickListener(CloseDrawerClickListener(closeMenu, 1000, activity))
  val selectProxyApps = menu.selectProxyApps
  selectProxyApps.setOnClickListener(SelectProxyClickListener(selectProxyApps, 1000, activity))
  val feedback = menu.feedback
  feedback.setOnClickListener(EmailSupportClickListener(feedback, 1000, activity))
  val tellFriends = menu.tellFriends
  tellFriends.setOnClickListener(ShareAppClickListener(tellFriends, 1000, activity))
  val aboutUs = menu.aboutUs
  aboutUs.setOnClickListener(AboutUsClickListener(aboutUs, 1000, activity))
  val privacy = menu.privacy
  privacy.setOnClickListener(PrivacyPolicyClickListener(privacy, 1000, activity))
  val actionBar = activity.requireBinding().mainLayout.actionBar
  val menuImage: AppCompatImageView = actionBar.menuImage
  menuImage.setOnClickListener(OpenDrawerClickListener(menuImage, 1000, activity))
  val locationImage: AppCompatImageView = actionBar.locationImage
  locationImage.setOnClickListener(LocationClickListener(locationImage, 1000, activity))
  val bottomProtocol = activity.requireBinding().mainLayout.protocolBar
  // Tapping an already checked RadioButton does not change the group's selection, so only the
  // per-button listener below reacts to that tap.
  bottomProtocol.root.setOnCheckedChangeListener(VpnModeCheckedListener(activity))
  val udpButton = bottomProtocol.udpButton
  udpButton.setOnClickListener(ServerRadioToggleListener(udpButton, 1000, activity))
  val tcpButton = bottomProtocol.tcpButton
  tcpButton.setOnClickListener(ModeRadioToggleListener(tcpButton, 1000, activity))
  val ikev2Button = bottomProtocol.ikev2Button
  ikev2Button.setOnClickListener(ProtocolRadioToggleListener(ikev2Button, 1000, activity))
  val connectButton = activity.requireBinding().mainLayout.vpnImage
  connectButton.setOnClickListener(ConnectButtonListener(connectButton, 1000, activity))
  val serviceButton = activity.requireBinding().mainLayout.lottieView
  serviceButton.setOnClickListener(ServiceButtonClickListener(serviceButton, 1000, activity))
  ConnectStateHolder.statusLiveData.observe(activity, ConnectionStateObserver(activity))
}
