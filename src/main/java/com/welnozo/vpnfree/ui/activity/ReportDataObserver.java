/*
 * Pushes a traffic total from LiveData into one of the report screen's two byte counters,
 * formatted by TrafficMonitor.
 */
package com.welnozo.vpnfree.ui.activity;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.module.vpncore.util.TrafficMonitor;

// Id 0 shows the downloaded bytes, id 1 the uploaded bytes.
public final class ReportDataObserver<T> implements Observer<T> {
  /**
   * Fixed at construction; selects which counter onChanged updates.
   */
  public final int id;

  public final ReportActivity target;

  /**
   * Each value passed to onChanged must be a Long.
   */
  public ReportDataObserver(int id, ReportActivity activity) {
    this.id = id;
    this.target = activity;
  }

  @Override
  public final void onChanged(T it) {
    // Any id other than 0 or 1 reaches throw null, which throws a NullPointerException; a value
    // that is not a Long fails the cast with a ClassCastException.
    int i = this.id;
    if (i != 0) {
      if (i == 1) {
        TextView uploadView = this.target.requireBinding().dataUpload;
        uploadView.setText(TrafficMonitor.formatTraffic(((Long) it).longValue(), false, this.target.getResources()));
        return;
      }
      throw null;
    }
    TextView downloadView = this.target.requireBinding().dataDownload;
    downloadView.setText(TrafficMonitor.formatTraffic(((Long) it).longValue(), false, this.target.getResources()));
  }
}
