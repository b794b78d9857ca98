/*
 * Fixed Chinese texts shown to the player, grouped by screen: login and registration, password
 * reset, payment and coupons, minor-protection notices, permissions and errors. Several entries
 * are fragments without numbers or names, and some texts appear twice under different names.
 */
package com.melsalia.constants;

/**
 * 集中管理所有用户可见的文字字符串
 */
public class UiStrings {

    /**
     * The QQ number is written into the text, so changing SdkState.serviceQq doesn't change it.
     */
    public static final String loginTimeoutTip = "登录超时，请检查网络\n如有疑问请联系客服QQ  87654321";
    public static final String accountNotExist = "该帐号不存在";
    public static final String registerAgreement = "注册即同意《用户协议》";
    /**
     * Starts with a comma and names no one, so on its own it is only the tail of a greeting.
     */
    public static final String welcomeBack = "，欢迎回来！";
    public static final String phoneRegistered = "该手机已被注册";
    public static final String phoneNotFound = "该手机号不存在";
    public static final String codeError = "验证码错误";
    public static final String codeEmpty = "验证码不能为空";
    /**
     * These length texts only state the limits of six digits and six to twenty characters; nothing
     * in this class checks input, so a changed rule needs the text changed too.
     */
    public static final String codeLength = "验证码长度必须为6位";
    public static final String passwordLength = "密码长度必须为6-20个字符";
    public static final String registerTimeout = "注册帐号超时，请重试";
    public static final String yourPhoneNumber = "您的手机号码为：";

    public static final String codeSentSuccess = "验证码发送成功！";
    public static final String codeSendFailed = "验证码发送失败，请重试";
    public static final String registerSuccess = "注册成功！";
    
    /**
     * Same text as phoneNotFound, and codeWrong matches codeError; editing one copy leaves the
     * other as it was.
     */
    public static final String phoneMissing = "该手机号不存在";
    public static final String codeWrong = "验证码错误";
    
    /**
     * Repeats passwordLength word for word.
     */
    public static final String passwordLengthRule = "密码长度必须为6-20个字符";
    public static final String resetSuccessRemember = "重置成功，请牢记您的新密码";
    public static final String resetTimeout = "重置密码超时，请重试";
    
    public static final String smsSentTo = "短信验证码已发送至：";
    public static final String resetSuccess = "重置密码成功！";
    /**
     * Ends with a colon and no number, unlike loginTimeoutTip, which carries its own.
     */
    public static final String helpContact = "如需帮助，请联系客服QQ：";

    public static final String realNameAuth = "实名认证";
    public static final String cancel = "取消";
    public static final String goTo = "前往";

    public static final String alipayLabel = "支付宝";
    public static final String wechatPayLabel = "微信支付";
    public static final String payFailed = "支付失败";
    public static final String payException = "支付异常";
    public static final String payResultUnknown = "支付结果未知";
    
    public static final String requiredPayment = "所需支付：";
    /**
     * Has the unit but no amount, as do fullAmountUsable and the expiry suffixes below.
     */
    public static final String couponReward = "可获得元代金券";
    public static final String yuanUnit = "元";
    public static final String rmbCode = "RMB";
    
    public static final String installWechatFirst = "请先安装微信";
    public static final String unsupportedPayMethod = "不支持的支付方式";
    
    public static final String queryPrompt = "未查到支付结果，是否继续查询";
    public static final String continueQuery = "继续查询";
    public static final String paying = "支付中";
    public static final String queryingPayment = "查询支付结果...";
    public static final String getPayInfoFailed = "获取支付信息失败...";
    public static final String getCouponFailed = "获取代金券列表失败...";
    public static final String getCallbackFailed = "获取回调信息失败...";
    public static final String payCallbackError = "支付回调异常，请重试或联系客服...";
    
    public static final String confirmPurchase = "购买确认";
    /**
     * Same text as cancel.
     */
    public static final String cancelButton = "取消";
    public static final String goToPay = "前往支付";
    
    // 支付类型标识
    public static final String alipayKey = "alipay";
    /**
     * Short ASCII identifiers for pay types, kept apart from display labels such as alipayLabel
     * and unionPayLabel.
     */
    public static final String unionPayKey = "unionpay";
    public static final String wechatPayKey = "wechatPay";
    public static final String wechatH5Key = "wechatH5";

    public static final String realNamePolicy = "为了更好地保障您的个人权益，网络游戏用户需要使用有效身份证件进行实名认证，确保安全登录游戏，否则将无法进入游戏。";

    public static final String authSuccess = "认证成功";

    public static final String touristNotice = "游客提醒";
    public static final String phoneBinding = "手机绑定";
    public static final String continueGame = "继续游戏";
    public static final String minorTimeLimit = "未成年游戏时间限制提示";
    public static final String playTimeLimit = "根据国家针对游戏出台专项文件要求，您的游玩时间已达到上限，请合理控制游玩时间。";
    /**
     * The 22:00-8:00 window exists only as wording here; no time check is made in this class.
     */
    public static final String curfewNotice = "根据国家针对游戏出台专项文件要求，每日的22:00-8:00不得进入游戏，为了您的健康，请合理安排游戏时间";
    public static final String gotIt = "知道了";

    public static final String permissionRequest = "权限申请";
    public static final String reject = "拒绝";
    public static final String settings = "设置";
    public static final String floatPermissionTip = "游戏需要显示悬浮窗权限，请进行设置，若不允许，则无法显示悬浮窗。";

    public static final String productName = "商品名称";
    public static final String serverInfo = "区服信息";
    public static final String coupon = "代金券";
    public static final String noneAvailable = "无可用";
    public static final String couponAvailable = "张可用";
    public static final String alreadyDiscounted = "已优惠";

    public static final String usagePeriod = "使用期限：";
    public static final String fullAmountUsable = "满元可用";
    public static final String expiresInDays = "天后过期";
    public static final String expiresInHours = "小时后过期";
    public static final String expiresInMinutes = "分钟后过期";
    /**
     * Carries its own number 1, unlike the day, hour and minute suffixes just above.
     */
    public static final String expiresWithinMinute = "1分钟内过期";
    
    public static final String unionPayLabel = "银联支付";

    public static final String bindPhone = "绑定手机";
    public static final String continueRecharge = "继续充值";

    public static final String loading = "正在加载中...";
    public static final String serverNameSuffix = "/服务器名称";
    public static final String connectTimeout = "连接超时";
    public static final String networkError = "网络异常";
    public static final String dateTimeError = "访问出错，请正确设置本机系统日期时间后重试！";
    public static final String systemError = "系统异常";
    public static final String unknownError = "未知异常";
    public static final String jsonError = "服务器返回json异常";
    /**
     * Shown by SdkState.initialize when debug is on and the context is an Activity.
     */
    public static final String testModeTip = "当前为测试模式!";
    public static final String maintenance = "正在维护中...";
    public static final String enterPassword = "请输入密码";
    public static final String enterUsername = "请输入账号";
    public static final String phoneInvalid = "请输入正确的手机号码";
    public static final String passwordError = "密码错误";
}
