/*
 * Binds recorded accounts to popup rows and wires two actions per row. Choosing a name copies its
 * display form into the shared username field. Deleting removes the account from UserSession and
 * from this list, and may change the field. Display names swap the visitor prefix for VISITOR_REP,
 * so comparisons against the field use that form too.
 */
package com.melsalia.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;

import java.util.ArrayList;

/**
 * Rows of the recorded-account popup (af_item_accountselect). Tapping a name puts it in the
 * record view's username text and closes the popup; the delete mark removes that account from the
 * device. Once no account is left the popup closes and the account screen falls back to its
 * default view.
 */
public class UserAdapter extends BaseAdapter {
    private final Activity mContext;
    /**
     * The caller's list, changed in place by deleteAccount; it must hold only AFAccountEntity
     * items.
     */
    private final ArrayList mAccounts;
    private final PopupWindow mPopup;
    private final TextView mUsernameView;
    private final ViewContainer mContainer;

    public UserAdapter(Activity context, ArrayList accounts, PopupWindow popup,
                       TextView usernameView, ImageView arrowView, ViewContainer container) {
        this.mContext = context;
        this.mAccounts = accounts;
        this.mPopup = popup;
        this.mUsernameView = usernameView;
        this.mContainer = container;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The name as shown: a visitor's saved prefix is replaced by VISITOR_REP.
     */
    static String displayName(AFAccountEntity account) {
        // Replaces every occurrence of the prefix; a null username throws NullPointerException.
        return account.username.replace(AFAccountEntity.VISITOR_PRE, AFAccountEntity.VISITOR_REP);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(ResourceUtil.getLayoutId(mContext, "af_item_accountselect"), parent, false);
        // Captured by the listeners below. A recycled row gets new listeners on each bind, so a
        // tap always acts on the account last bound to that row.
        final AFAccountEntity account = (AFAccountEntity) mAccounts.get(position);
        TextView nameTv = (TextView) row.findViewById(
                ResourceUtil.getViewId(mContext, "af_tv_username_accountlist"));
        ImageView deleteIv = (ImageView) row.findViewById(
                ResourceUtil.getViewId(mContext, "af_iv_delete_accountlist"));
        nameTv.setText(displayName(account));
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUsernameView.setText(displayName(account));
                mPopup.dismiss();
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount(account);
            }
        });
        return row;
    }

    void deleteAccount(AFAccountEntity account) {
        // The device store is updated first, keyed by the stored username with its prefix rather
        // than by the display name.
        UserSession.getInstance().deleteAccount(account.username);
        mAccounts.remove(account);
        notifyDataSetChanged();
        // With nothing left, the popup closes and the screen falls back. Otherwise, if the deleted
        // account was the one shown in the field, the field switches to whichever account is now
        // at index 0.
        if (mAccounts.isEmpty()) {
            mPopup.dismiss();
            mContainer.showDefaultView(mContext);
        } else if (displayName(account).equals(mUsernameView.getText().toString())) {
            mUsernameView.setText(displayName((AFAccountEntity) mAccounts.get(0)));
        }
    }
}
