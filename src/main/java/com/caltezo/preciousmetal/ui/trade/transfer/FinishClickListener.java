/*
 * Closes the given TransferStatusActivity when the clicked view fires; create is the only way to
 * get an instance, returned as a plain OnClickListener.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

  private final TransferStatusActivity activity;

  private FinishClickListener(TransferStatusActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(TransferStatusActivity activity) {
    return new FinishClickListener(activity);
  }

  @Override public void onClick(View v) {
    activity.finish();
  }
}
