/*
 * Base class of the Page, Popup, Sheet and View agreement types, with a change hook and a show
 * method that takes an AgreementDialogListener.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;

public class AgreementDialog {

   public void onAgreementChanged(boolean agree) {
   }

   public void showAgreement(Activity activity, String top,
                             String bottom, String text, AgreementDialogListener listener) {

   }
}
