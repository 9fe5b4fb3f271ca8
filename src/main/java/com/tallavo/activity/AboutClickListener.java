/*
 * Dismisses the dialog it serves and passes the index of the chosen item to
 * AboutActivity.clearData.
 */
package com.tallavo.activity;

import android.content.DialogInterface;

final class AboutClickListener implements DialogInterface.OnClickListener
{
  final AboutActivity activity;
  
  AboutClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.activity.clearData(which);
  }
}
