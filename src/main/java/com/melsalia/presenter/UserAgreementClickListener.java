/*
 * Opens the user agreement dialog when the link in the registration text is tapped. It builds a
 * new dialog on each tap, with accept switching to the code layout and loading the agreement, and
 * reject only dismissing it.
 */
package com.melsalia.presenter;

import android.view.View;

import com.melsalia.widgets.AgreementDialog;

class UserAgreementClickListener implements View.OnClickListener {
    final PhoneRegisterPresenter presenter;
    UserAgreementClickListener(PhoneRegisterPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onClick(View view) {
        final AgreementDialog dialog = new AgreementDialog(this.presenter.mContext);
        dialog.setAcceptListener(new AgreementAcceptClickListener(this, dialog));
        dialog.setRejectListener(new AgreementDismissClickListener(this, dialog));
        dialog.show();
    }
}
