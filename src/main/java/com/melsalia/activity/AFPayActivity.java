/*
 * The pay screen. initView inflates the layout, finds its views and hides the root and body.
 * initData reads the AFPayInfo from the intent, builds the presenter for SdkState.platformTag and
 * fills the product, account, server and price lines. It then hands the pay-way views, and the
 * coupon views when the coupon switch is on, to the presenter. Clicks, back, resume and activity
 * results are all passed to that presenter, which owns showing, paying and closing.
 */
package com.melsalia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.base.BaseActivity;
import com.melsalia.constants.SdkState;
import com.melsalia.model.AFCouponEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.presenter.pay.PayPresenter;
import com.melsalia.presenter.pay.PayPresenterFactory;
import com.melsalia.widgets.AFPayLineLayout;
import com.melsalia.widgets.AFPayWayItemLayout;

import java.util.ArrayList;

/**
 * The pay screen: product, account, server and price lines, the coupon picker and the pay ways.
 * It stays hidden until the presenter has loaded the pay channels (setRootVisible).
 */
public class AFPayActivity extends BaseActivity {

    /**
     * The intent must carry a serializable AFPayInfo under this key; without it initData fails on
     * the null pay info.
     */
    public static final String EXTRA_PAY_INFO = "af_pay_info";

    private View mRootView;

    private View mCloseView;

    private LinearLayout mLinearBody;

    private LinearLayout mCouponComponentLl;

    private LinearLayout mCouponListLl;

    private ImageView mCouponArrowIv;

    private AFPayLineLayout mCouponLine;

    private TextView mPriceTv;

    private TextView mCanGetCouponTv;

    private AFPayWayItemLayout mUnionLayout;

    private AFPayWayItemLayout mAliPayLayout;

    private AFPayWayItemLayout mWxLayout;

    private AFPayInfo mPayInfo;

    private PayPresenter mPresenter;

    /**
     * Raw list shared with the presenter: loadCouponList fills it, showCouponPopup reads it, clear
     * empties it.
     */
    private final ArrayList mCouponList = new ArrayList();

    public void setRootVisible(int visibility) {
        mRootView.setVisibility(visibility);
    }

    @Override
    protected void initView() {
        // The layout is inflated without a parent and then set as the content view, so getView can
        // find its children.
        setContentView(getLayout("af_layout_pay"));
        mRootView = getView("af_layout_pay_root");
        mCloseView = getView("af_layout_pay_close");
        mLinearBody = (LinearLayout) getView("af_linear_body");
        mCouponComponentLl = (LinearLayout) getView("af_layout_pay_coupon_component");
        mCouponListLl = (LinearLayout) getView("af_pay_coupon_list_ll");
        mCouponArrowIv = (ImageView) getView("af_pay_coupon_list_bt");
        mCouponLine = (AFPayLineLayout) getView("af_layout_pay_coupon_line");
        mPriceTv = (TextView) getView("af_layout_pay_price_tv");
        mCanGetCouponTv = (TextView) getView("af_layout_pay_can_get_coupon_tip");
        mUnionLayout = (AFPayWayItemLayout) getView("af_layout_payway_union");
        mAliPayLayout = (AFPayWayItemLayout) getView("af_layout_payway_alipay");
        mWxLayout = (AFPayWayItemLayout) getView("af_layout_payway_wx");
        // Shown by the presenter once the pay channels are known.
        mRootView.setVisibility(View.INVISIBLE);
        mLinearBody.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Null if the extra is missing, which fails at getProductName below.
        mPayInfo = (AFPayInfo) getIntent().getSerializableExtra(EXTRA_PAY_INFO);
        // No view container is passed; the presenter gets this activity, the shared session and
        // the pay info.
        mPresenter = PayPresenterFactory.create(SdkState.platformTag, this, null, mUserSession, mPayInfo);
        // A missing username or role or server name is shown as an empty value, not "null".
        String username = mUserSession.getCurrentUsername();
        AFRoleInfo role = mUserSession.getRoleInfo();
        ((AFPayLineLayout) getView("af_layout_pay_business_line")).setValueText(mPayInfo.getProductName());
        ((AFPayLineLayout) getView("af_layout_pay_account_line")).setValueText(username == null ? "" : username);
        ((AFPayLineLayout) getView("af_layout_pay_server_line")).setValueText(
                role == null || role.getServerName() == null ? "" : role.getServerName());
        mPriceTv.setText("所需支付：" + mPayInfo.getPrice() + "元");
        // The presenter decides which pay ways appear; the root stays invisible until it calls
        // setRootVisible.
        mPresenter.initPayWayViews(mLinearBody, mWxLayout, mAliPayLayout, mUnionLayout);
        if (AFCouponEntity.COUPON_SWITCH) {
            mPresenter.loadCouponList(mPayInfo.getPrice(), this, mCouponList, mCouponLine,
                    mCouponComponentLl, mPriceTv, mCanGetCouponTv);
        } else {
            // With the coupon switch off the whole coupon block is hidden and mCouponList stays
            // empty.
            mCouponComponentLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mCloseView.setOnClickListener(this);
        mCouponListLl.setOnClickListener(this);
        mUnionLayout.setOnClickListener(this);
        mAliPayLayout.setOnClickListener(this);
        mWxLayout.setOnClickListener(this);
    }

    @Override
    protected void onClick(View v, int id) {
        // Views are matched by reference, not by id.
        if (v == mCloseView) {
            mPresenter.onPayCancle();
        } else if (v == mCouponListLl) {
            mPresenter.showCouponPopup(mCouponListLl, mCouponListLl.getWidth(), mCouponLine,
                    mCouponArrowIv, mCouponList);
        } else {
            // Any other click is taken as a pay-way item: union gives "unionpay", alipay gives
            // "alipay", and anything else gives "wechatPay".
            String payWay = v == mUnionLayout ? "unionpay" : v == mAliPayLayout ? "alipay" : "wechatPay";
            mPresenter.showPayWayDialog(payWay, String.valueOf(mPayInfo.getPrice()), mPayInfo.getProductName());
        }
    }

    /**
     * Back from a pay page or app that the presenter opened: its result is asked for, unless the
     * page's own result (onActivityResult, which runs before onResume) has already closed the
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // Clearing payStarted stops a later resume from repeating the check; isFinishing skips it
        // when the screen is already closing.
        if (mPresenter.payStarted && !isFinishing()) {
            mPresenter.payStarted = false;
            // Only the "wechatPay" channel gets an active result query here; every started pay
            // still refreshes the view.
            if (TextUtils.equals(PayPresenter.payChannel, "wechatPay")) {
                mPresenter.queryPayResult();
            }
            mPresenter.refreshPayView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter reads the pay page's result; this runs before onResume.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only asks the presenter to cancel, and the presenter
        // decides whether the screen closes.
        mPresenter.onPayCancle();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first, while the activity is still intact.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void clear() {
        // Only the coupon list is reset.
        mCouponList.clear();
    }
}
