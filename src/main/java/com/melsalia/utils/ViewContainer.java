/*
 * Runs the account screen's page navigation inside one FrameLayout. setupViews inflates every page
 * once, and show keeps exactly one page visible while recording it on a back stack of tags. The
 * call order is: construct, setupViews, attach, then showDefaultView or another show method. Until
 * setupViews has run, mPages is empty and show makes nothing visible. showDefaultView picks the
 * first page from the stored accounts and may start AFAccountActivity's auto-login; goBack and
 * getCurrentViewTag read the same stack.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The account screen's pages, all inflated into one frame; one is visible at a time. Pages are
 * known by tag; the shown ones form a back stack that goBack walks down.
 */
public class ViewContainer {

    public static final String LOGIN_NO_RECORD = "login_no_record";
    public static final String LOGIN_RECORD = "login_record";
    public static final String LOGIN_OTHER = "login_other";
    public static final String REGISTER_PHONE = "register_phone";
    public static final String REGISTER_CODE = "register_phone_input_code";
    public static final String RESET_PHONE = "get_pwd";
    public static final String RESET_CODE = "get_pwd_input_code";
    public static final String PROBLEM_INDEX = "problem_index";

    /**
     * Intent extra of AFAccountActivity: false opens the login screen without logging the latest
     * account in by itself.
     */
    public static final String EXTRA_AUTO_LOGIN = "af_auto_login";

    /**
     * Pairs of page tag and layout resource name. The array order is the inflate order, and so
     * also the order of the frame's children.
     */
    private static final String[][] PAGES = {
            {LOGIN_NO_RECORD, "af_layout_login_no_record"},
            {LOGIN_RECORD, "af_layout_login_record"},
            {LOGIN_OTHER, "af_layout_login_other"},
            {REGISTER_PHONE, "af_layout_register_phone"},
            {REGISTER_CODE, "af_layout_register_phone_code"},
            {RESET_PHONE, "af_layout_reset"},
            {RESET_CODE, "af_layout_reset_code"},
            {PROBLEM_INDEX, "af_layout_problem_index"}};

    private final FrameLayout mRoot;

    /**
     * Maps each tag to its inflated page root. The LinkedHashMap keeps PAGES order when show walks
     * it.
     */
    private final LinkedHashMap<String, View> mPages = new LinkedHashMap<>();

    /**
     * Tags of shown pages, oldest first; the last entry is the visible page. A tag appears at most
     * once, because show trims the stack back to an existing entry.
     */
    private final ArrayList<String> mBackStack = new ArrayList<>();

    public ViewContainer(Activity activity) {
        // The frame is not on screen until attach sets it as the content view.
        mRoot = new FrameLayout(activity);
    }

    public void attach(Activity activity) {
        activity.setContentView(mRoot);
    }

    /**
     * Inflates every page into the frame, hidden.
     */
    public void setupViews(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String[] page : PAGES) {
            // attachToRoot is false so the frame's layout params come from the layout's own
            // attributes, while addView below does the adding.
            View view = inflater.inflate(ResourceUtil.getLayoutId(activity, page[1]), mRoot, false);
            if (view.getId() == View.NO_ID) {
                // A page root without an id gets a generated one, so getCurrentViewId never
                // returns NO_ID for it.
                view.setId(View.generateViewId());
            }
            view.setVisibility(View.GONE);
            mRoot.addView(view);
            mPages.put(page[0], view);
        }
    }

    /**
     * Starts the back stack again: the record view when accounts are recorded, else the plain
     * login view. The latest account logs itself in when its auto-login flag is on, unless the
     * screen was opened without auto-login or for switching account.
     */
    public void showDefaultView(Activity activity) {
        // The stack is cleared first, so the default page becomes the only entry and goBack cannot
        // leave it.
        mBackStack.clear();
        ArrayList accounts = UserSession.getInstance().buildAccountInfos(activity.getApplication());
        if (accounts.isEmpty()) {
            show(LOGIN_NO_RECORD);
            return;
        }
        show(LOGIN_RECORD);
        // A missing EXTRA_AUTO_LOGIN reads as true. Because of the cast, this branch needs the
        // activity to be an AFAccountActivity.
        if (((AFAccountEntity) accounts.get(0)).isAutoLogin
                && activity.getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, true)
                && !FloatManager.getInstance().isSwitchingAccount()) {
            ((AFAccountActivity) activity).autoLogin();
        }
    }

    /**
     * The username/password form for another account.
     */
    public void showOtherLoginView() {
        show(LOGIN_OTHER);
    }

    /**
     * "Forget password" while customer service is on: the problem page.
     */
    public void showProblemIndexView() {
        show(PROBLEM_INDEX);
    }

    /**
     * "Forget password" otherwise, and the problem page's own forget button: the reset page.
     */
    public void showResetPhoneView() {
        show(RESET_PHONE);
    }

    /**
     * The quick-register entries of the login views: the phone registration page.
     */
    public void showRegisterPhoneView() {
        show(REGISTER_PHONE);
    }

    public void showRegisterCodeLayout() {
        show(REGISTER_CODE);
    }

    public void showResetCodeLayout() {
        show(RESET_CODE);
    }

    /**
     * Opens the full agreement page.
     */
    public void loadAgreement(Context context) {
        AppUtil.openAgreement(context);
    }

    /**
     * Leaves the current page for the one shown before it; the first page stays.
     */
    public void goBack() {
        if (mBackStack.size() > 1) {
            // For example, stack [login_record, login_other, get_pwd] hides get_pwd and shows
            // login_other. Only the removed page is hidden; this works because show leaves only
            // the top page visible.
            mPages.get(mBackStack.remove(mBackStack.size() - 1)).setVisibility(View.GONE);
            mPages.get(getCurrentViewTag()).setVisibility(View.VISIBLE);
        }
    }

    public String getCurrentViewTag() {
        return mBackStack.isEmpty() ? null : mBackStack.get(mBackStack.size() - 1);
    }

    public String getCurrentLayoutName() {
        // Returns the tag, not the layout resource: on the reset page this is "get_pwd", not
        // "af_layout_reset".
        return getCurrentViewTag();
    }

    /**
     * The id of the current page's root view.
     */
    public int getCurrentViewId() {
        // Call this only after a page is shown; before that the current tag is null.
        return mPages.get(getCurrentViewTag()).getId();
    }

    public View getView(int id) {
        // Searches all pages, hidden ones too. When two layouts share an id, the page earlier in
        // PAGES wins.
        return mRoot.findViewById(id);
    }

    /**
     * The page with this tag.
     */
    public View getLayout(String tag) {
        return mPages.get(tag);
    }

    /**
     * Shows the page and puts it on top of the back stack; a page already on the stack is
     * returned to, dropping the pages above it.
     */
    private void show(String tag) {
        int index = mBackStack.indexOf(tag);
        if (index >= 0) {
            // For example, with stack [A, B, C], show(B) gives [A, B]; show(D) then gives [A, B,
            // D].
            mBackStack.subList(index + 1, mBackStack.size()).clear();
        } else {
            mBackStack.add(tag);
        }
        // Every page is set, not just the old top, so visibility always matches the stack's top,
        // even after several entries are trimmed.
        for (String key : mPages.keySet()) {
            mPages.get(key).setVisibility(key.equals(tag) ? View.VISIBLE : View.GONE);
        }
    }
}
