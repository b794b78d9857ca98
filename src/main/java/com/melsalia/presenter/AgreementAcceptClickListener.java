/*
 * Closes the user agreement dialog when the accept button is pressed. It then switches the
 * registration screen to the code entry layout and loads the agreement, reaching the presenter
 * through the owning UserAgreementClickListener.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.AgreementDialog;

 class AgreementAcceptClickListener implements View.OnClickListener {
     final UserAgreementClickListener owner;
     private final AgreementDialog dialog;

     AgreementAcceptClickListener(UserAgreementClickListener owner, AgreementDialog dialog) {
         this.owner = owner;
         this.dialog = dialog;
     }

     @Override
     public void onClick(View view) {
         this.dialog.dismiss();
         this.owner.presenter.mContainer.showRegisterCodeLayout();
         this.owner.presenter.mContainer.loadAgreement(owner.presenter.mContext);
     }
 }
