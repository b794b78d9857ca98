/*
 * Base of the SDK screens. onCreate drops the title bar, keeps this activity and the shared
 * UserSession, then runs initView, initData and initListener in that order. Subclasses find views
 * and layouts by resource name through getView and getLayout. Clicks are passed on with the view's
 * id.
 */
package com.melsalia.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.melsalia.model.UserSession;
import com.melsalia.utils.ResourceUtil;

/**
 * Base of the SDK's screens. onCreate runs initView, initData and initListener in that order;
 * a click on any view that has this activity as listener reaches onClick(View, int) with the
 * view's id.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public Activity mContext;

    public UserSession mUserSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which subclasses call in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mUserSession = UserSession.getInstance();
        // initView must set the content view before initData looks views up, and listeners are
        // attached last, once the data is in place.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    /**
     * The view with this id name in the content view, or null.
     */
    public View getView(String name) {
        // The name is turned into an id by ResourceUtil, then looked up in this activity's content
        // view.
        return findViewById(ResourceUtil.getViewId(this, name));
    }

    /**
     * Inflates the layout with this name, not attached to a parent.
     */
    public View getLayout(String name) {
        // With no parent, the root's layout params from the XML are not applied.
        return LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, name), null);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void onClick(View v, int id);

    /**
     * Resets the screen's inputs.
     */
    protected abstract void clear();
}
