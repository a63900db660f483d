package com.welnozo.vpnfree.ui.activity;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.module.vpncore.util.TrafficMonitor;
import com.welnozo.vpnfree.viewbinding.ReportBinding;

// Id 0 shows the downloaded bytes, id 1 the uploaded bytes.
public final class ReportDataObserver<T> implements Observer<T> {
  public final int id;

  public final Object target;

  /**
   * obj must be a ReportActivity whose binding is a ReportBinding. Each value passed to onChanged
   * must be a Long.
   */
  public ReportDataObserver(int id, Object obj) {
    this.id = id;
    this.target = obj;
  }

  @Override
  public final void onChanged(T it) {
    int i = this.id;
    // Any id other than 0 or 1 throws a NullPointerException on the first change.
    if (i != 0) {
      if (i == 1) {
        TextView uploadView = ((ReportBinding) ((ReportActivity) this.target).requireBinding()).dataUpload;
        uploadView.setText(TrafficMonitor.formatTraffic(((Long) it).longValue(), false, ((ReportActivity) this.target).getResources()));
        return;
      }
      throw null;
    }
    TextView downloadView = ((ReportBinding) ((ReportActivity) this.target).requireBinding()).dataDownload;
    downloadView.setText(TrafficMonitor.formatTraffic(((Long) it).longValue(), false, ((ReportActivity) this.target).getResources()));
  }
}
