/*
 * Closes the user agreement dialog when the reject button is pressed. The registration layout
 * stays as it was, and onClick reads nothing from owner.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.AgreementDialog;

 class AgreementDismissClickListener implements View.OnClickListener {
     final UserAgreementClickListener owner;
     private final AgreementDialog dialog;

     AgreementDismissClickListener(UserAgreementClickListener owner, AgreementDialog dialog) {
         this.owner = owner;
         this.dialog = dialog;
     }

     @Override
     public void onClick(View view) {
         this.dialog.dismiss();
     }
 }
