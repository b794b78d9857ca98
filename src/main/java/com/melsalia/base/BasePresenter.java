/*
 * Base of the presenters behind the SDK screens. The constructor stores the activity, container
 * and session, binds a handler to the main looper and then calls initData. Worker tasks call
 * handleResult, which posts onResult to the main thread. onDestroy drops every post still pending,
 * so no result reaches a closed screen. The rest are input helpers: a button that follows its
 * fields, a whitespace filter for usernames, phone clean-up and an SMS observer.
 */
package com.melsalia.base;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.melsalia.model.UserSession;
import com.melsalia.utils.ViewContainer;

import java.util.Arrays;

/**
 * Base of the presenters behind the SDK's screens. The constructor runs initData. Background
 * tasks deliver their results through handleResult from their worker thread; onResult then runs
 * on the main thread.
 */
public abstract class BasePresenter {

    public Activity mContext;

    public ViewContainer mContainer;

    public UserSession mUserSession;

    /**
     * Bound to the main looper: results and SMS changes are handled on the UI thread.
     */
    protected Handler mHandler;

    public BasePresenter(Activity context, ViewContainer container, UserSession session) {
        this.mContext = context;
        this.mContainer = container;
        this.mUserSession = session;
        // The handler exists before initData, so initData may already post.
        this.mHandler = new Handler(Looper.getMainLooper());
        // Runs inside the base constructor, before a subclass's field initializers and constructor
        // body, so initData sees those fields at their defaults.
        initData();
    }

    /**
     * Hands a task's result to onResult on the main thread. type tells which request it answers.
     */
    public void handleResult(final Object result, final int type) {
        // Always posted, even from the main thread, so onResult never runs inline and results keep
        // their arrival order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onResult(result, type);
            }
        });
    }

    protected abstract void onResult(Object result, int type);

    protected abstract void initData();

    public void initView() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Removes every pending post, including results not yet delivered.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Seconds since the epoch.
     */
    public long now() {
        // Integer division truncates, e.g. 1999 ms gives 1.
        return System.currentTimeMillis() / 1000L;
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the button enabled only while the first field, and the second one when given, hold
     * text.
     */
    public void bindButtonState(final Button button, final EditText first, final EditText second) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when the first field has text and the second is absent or also has
                // text.
                button.setEnabled(!TextUtils.isEmpty(first.getText())
                        && (second == null || !TextUtils.isEmpty(second.getText())));
            }
        };
        first.addTextChangedListener(watcher);
        if (second != null) {
            second.addTextChangedListener(watcher);
        }
        // Runs once now so the button starts in the right state; s is not read, so null is fine.
        watcher.afterTextChanged(null);
    }

    /**
     * A username holds no whitespace: typed or pasted spaces are dropped.
     */
    public void bindUsernameInput(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // Null means keep the input unchanged; otherwise only the non-whitespace
                // characters are inserted, e.g. pasting "a b" inserts "ab".
                return kept.length() == end - start ? null : kept;
            }
        };
        // The filter is appended, so existing filters such as a length limit keep working.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = noSpace;
        editText.setFilters(filters);
    }

    /**
     * Drops the spaces and dashes a phone number is often typed with.
     */
    public void validatePhone(EditText phoneEdit) {
        String phone = phoneEdit.getText().toString();
        // Removes every whitespace character and hyphen, e.g. "12-34 56" becomes "123456".
        String digits = phone.replaceAll("[\\s-]", "");
        // Text is reset only when something changed, so a call from a text watcher stops on the
        // next pass.
        if (!digits.equals(phone)) {
            phoneEdit.setText(digits);
            // Puts the cursor at the end of the cleaned number.
            phoneEdit.setSelection(digits.length());
        }
    }

    /**
     * Watches the SMS store so a received code can be filled in; the presenter's own onDestroy
     * unregisters it.
     */
    protected void registerSmsObserver(ContentObserver observer) {
        // notifyForDescendants is true, so changes under any sub-URI of the SMS store also reach
        // the observer.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }
}
