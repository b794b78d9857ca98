/*
 * Keeps an overlay window holding a logo button. show, hide, setFloatLocation and refresh all run
 * on the main thread and end in apply(). apply() attaches, updates or removes the window based on
 * two inputs: the caller's wish (mWanted) and the shared SdkState.floatViewLocation. A touch on
 * the logo either toggles the menu (a tap) or drags the window. At the end of a drag, the nearer
 * side is written back into SdkState.floatViewLocation and apply() runs again.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkState;
import com.melsalia.presenter.AFSDKPresenter;
import com.melsalia.utils.ResourceUtil;

/**
 * 悬浮按钮(af_layout_float)，由AFService持有，显示在所有窗口之上。
 * 位置取SdkState.floatViewLocation(左、右、不显示)，SdkState.floatEnabled为true时显示红点。
 * 点击图标展开菜单，菜单中的用户中心打开用户中心；拖动后停靠到较近的一边。
 * 可从任意线程调用，界面操作都在主线程执行。
 */
public class FloatingWidget implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "FloatingWidget";
    private final Context mContext;
    private final WindowManager mWindowManager;
    /**
     * A single LayoutParams object is reused for every add and update. apply() resets gravity and
     * x, while drags change both x and y, so y keeps its value across re-applies.
     */
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    /**
     * Bound to the main looper, so runOnMain can hand work from any thread to the thread that owns
     * the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mRootView;
    private final ImageView mLogoIv;
    private final View mMenuLl;
    /**
     * How far in pixels a finger must move before the touch counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    /**
     * Set by show() and hide(). apply() attaches the window only when this is true and the
     * location is not FLOAT_HIDE.
     */
    private boolean mWanted;
    /**
     * True only while the root view is added to the window manager. It prevents a second addView
     * and a removeView of a view that is not attached.
     */
    private boolean mAttached;
    /**
     * Set once a move passes the slop. On ACTION_UP it decides between docking the window and
     * toggling the menu.
     */
    private boolean mMoved;
    private float mDownX;
    private float mDownY;
    /**
     * The window position at ACTION_DOWN. Moves are applied as offsets from it, so the window
     * follows the finger instead of jumping to it.
     */
    private int mStartX;
    private int mStartY;

    public FloatingWidget(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mRootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "af_layout_float"), null);
        mLogoIv = (ImageView) mRootView.findViewById(ResourceUtil.getViewId(context, "af_float_iv_logo"));
        mMenuLl = mRootView.findViewById(ResourceUtil.getViewId(context, "af_float_ll_menu"));
        mRootView.findViewById(ResourceUtil.getViewId(context, "af_float_ll_usercenter")).setOnClickListener(this);
        mLogoIv.setOnTouchListener(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O onward; older releases use
        // TYPE_PHONE.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input and the soft keyboard with the app window
        // underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window starts a third of the way down the screen; for example, a screen 1920 px tall
        // gives y = 640.
        mParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    public void show() {
        runOnMain(() -> {
            mWanted = true;
            apply();
        });
    }

    public void hide() {
        runOnMain(() -> {
            mWanted = false;
            apply();
        });
    }

    public void destroy() {
        // Only detaches the window through hide(), so show() can attach it again later.
        hide();
    }

    public boolean isShowing() {
        // Reports whether the window is actually attached, not whether it is wanted. It stays
        // false after show() if the window is refused, and before a posted show() has run.
        return mAttached;
    }

    /**
     * @param location AFConfig.FLOAT_LEFT, FLOAT_RIGHT 或 FLOAT_HIDE
     */
    public void setFloatLocation(int location) {
        runOnMain(() -> {
            SdkState.floatViewLocation = location;
            apply();
        });
    }

    /**
     * 按当前位置和红点状态重新显示，并收起菜单
     */
    public void refresh() {
        runOnMain(this::apply);
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs inline and takes effect before the call returns; other
        // threads post the work and return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    private void apply() {
        // Either reason to hide removes the window. The mAttached check makes repeated hides
        // harmless.
        if (!mWanted || SdkState.floatViewLocation == AFConfig.FLOAT_HIDE) {
            if (mAttached) {
                mWindowManager.removeView(mRootView);
                mAttached = false;
            }
            return;
        }
        // Any value other than FLOAT_RIGHT, including unknown values, docks the window on the
        // left.
        boolean left = SdkState.floatViewLocation != AFConfig.FLOAT_RIGHT;
        mMenuLl.setVisibility(View.GONE);
        // For example, the right side with floatEnabled true picks af_float_right_news, and the
        // left side with floatEnabled false picks af_float_left.
        mLogoIv.setImageResource(ResourceUtil.getDrawableId(mContext,
                (left ? "af_float_left" : "af_float_right") + (SdkState.floatEnabled ? "_news" : "")));
        mParams.gravity = Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT);
        // Resetting x to 0 puts the window flush against the chosen edge; y keeps its last value.
        mParams.x = 0;
        // An attached window is only laid out again, because adding the same view a second time
        // makes WindowManager throw.
        if (mAttached) {
            mWindowManager.updateViewLayout(mRootView, mParams);
            return;
        }
        try {
            mWindowManager.addView(mRootView, mParams);
            // Set only after addView succeeds, so a refused window leaves the widget detached and
            // a later apply() tries again.
            mAttached = true;
        } catch (RuntimeException e) {
            // Without the overlay permission the window is refused and the float stays hidden.
            Log.w(TAG, "float window refused: " + e);
        }
    }

    @Override
    public void onClick(View v) {
        mMenuLl.setVisibility(View.GONE);
        // Opens the user center with AFSDKPresenter.appContext, not with this widget's own
        // context.
        AFSDKPresenter.getInstance().openUserCenter(AFSDKPresenter.appContext);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true makes this listener receive the rest of the gesture. The saved finger
            // and window positions are the base for the move offsets.
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // While the finger stays inside the slop square the touch may still be a tap, so
                // nothing moves. Once mMoved is set, even small movements are followed.
                if (!mMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                // With right gravity x counts from the right edge.
                boolean left = SdkState.floatViewLocation != AFConfig.FLOAT_RIGHT;
                // Example: right-docked with start x 0, and the finger moves 50 px left (dx =
                // -50), gives x = 0 + 50 = 50, which is 50 px in from the right edge. Clamping at
                // 0 stops the window from being dragged past its docked edge.
                mParams.x = Math.max(0, mStartX + (int) (left ? dx : -dx));
                // y is clamped at 0 as well; no bottom limit is applied here.
                mParams.y = Math.max(0, mStartY + (int) dy);
                if (mAttached) {
                    mWindowManager.updateViewLayout(mRootView, mParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    // Docks by where the finger is lifted. On a 1080 px wide screen, raw x 500 is
                    // less than 540, so the location becomes FLOAT_LEFT, and apply() then resets x
                    // to 0 at that edge.
                    SdkState.floatViewLocation = event.getRawX() < mContext.getResources().getDisplayMetrics().widthPixels / 2f
                            ? AFConfig.FLOAT_LEFT : AFConfig.FLOAT_RIGHT;
                    apply();
                } else {
                    // A tap toggles the menu between shown and hidden.
                    mMenuLl.setVisibility(mMenuLl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, are not consumed. If a drag is cancelled,
                // the window stays where it was and does not dock.
                return false;
        }
    }
}
