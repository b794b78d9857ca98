/*
 * Adapts the game's SDK interface to the Gtv3 SDK and sends login, logout and payment results to
 * the Unity side as string messages through the activity. InitSdk starts a permission gate.
 * checkPermissions either asks the system, shows an explanation dialog or quits, and
 * onRequestPermissionsResult re-runs the check until gotoGame runs. gotoGame initializes Gtv3 and
 * reads the channel meta-data into _google_play, which decides both GetSubChannelID and the
 * billing path Pay takes. SetActivity must be called first, because the methods that talk to Gtv3
 * or Unity dereference _context.
 */
package com.dranoro.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.dranoro.plugins.MTJMainActivity;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import taiyou.GtCallback;
import taiyou.Gtv3;
import taiyou.inf.Executable;
import taiyou.inf.StringCallback;

public class TaiYouSdkHelper implements IBaseSdkHelper{
    private static final String TAG = "TaiYouSdkHelper";
    /**
     * Counts the permission requests made since InitSdk reset it. checkPermissions reads it to
     * choose between asking again, explaining and quitting. Because it is static, all instances
     * share it.
     */
    private static int ReqCount = 0; //请求权限计数器

    /**
     * Set only by SetActivity. It is held as MTJMainActivity so that results can be forwarded with
     * UnitySendMessage.
     */
    private MTJMainActivity _context = null;

    //AES对称加密KEY
    private String aesKey	= "YOUR_AES_KEY";

    //AES对称加密IV
    private String aesIv   = "YOUR_AES_IV";

    //MD5验证KEY
    private String md5Key  = "YOUR_MD5_KEY";

    /**
     * Filled by the login success callback and returned by GetUserName and GetSDKToken. Both stay
     * empty until a login succeeds.
     */
    private String _userId = "";
    private String _token = "";

    /**
     * Decided in gotoGame from the gt.gameChannel meta-data. It is false until then, so
     * GetSubChannelID and Pay take the non-Google path before Gtv3 has been set up.
     */
    private boolean _google_play = false;

    /**
     * The environment given to the constructor. gotoGame turns on Gtv3 test mode when it is 0, and
     * GetEvn reports it back.
     */
    private int evn = 1;

    //权限回调id
    public static final int REQUEST_PERMISSION_CODE	= 2492;
    /**
     * GRANTED matches the 0 that checkSelfPermission returns for a granted permission. DENIED is
     * only this class's own marker for the combined status.
     */
    public static final int GRANTED 				= 0;
    public static final int DENIED 					= 1;

    //-----------------------GT相关----------------
    boolean Gtv3_haveInit = false;
    /**
     * Set by the two Gtv3 completion callbacks, which can arrive in either order. Gtv3_haveInit
     * becomes true only after both have fired.
     */
    boolean Gtv3_InitFinish = false ;
    boolean Gtv3_setLanguageFinish = false;
    //-----------------------GT相关----------------

    public TaiYouSdkHelper(int evn){
        this.evn = evn;
    }

    @Override
    public int GetChannelId() {
        return 10010;
    }

    @Override
    public int GetSubChannelID() {
        // Returns the non-Google id until gotoGame has read the channel meta-data.
        return _google_play ? 5100000 : 5120000;
    }

    @Override
    public String GetSubChannelSubName() {
        return "1";
    }

    @Override
    public String GetSdkExtension() {
        return "1";
    }

    @Override
    public String GetSDKVersionCode() {
        return "1";
    }

    @Override
    public int GetEvn() {
        return evn;
    }

    @Override
    public int GetUserId() {
        return 1;
    }

    @Override
    public String GetUserName() {
        return _userId;
    }

    @Override
    public String GetSDKToken() {
        return _token;
    }

    @Override
    public int IsSupportSwitchLogin() {
        return 1;
    }

    @Override
    public int isSupportExit() {
        return 1;
    }

    @Override
    public int isSupportFunc(String funcName) {
        return 1;
    }

    @Override
    public void login() {
        Log.i(TAG,"Call Login");
        // Login is asynchronous. On success the user id and token are stored before Unity is told,
        // so a GetUserName or GetSDKToken call made from the loginSuccess handler already sees
        // them.
        Gtv3.startLogin(new GtCallback.LoginEnd() {
            @Override
            public void error(GtCallback.Error error) {
                Log.i(TAG,"login error " + error.toString());
                // Unity gets only the failure message; the error detail goes to the log.
                _context.UnitySendMessage("loginFail");

            }

            @Override
            public void success(String userId, String token) {
                Log.i(TAG,"Login success userid = "+ userId);
                _userId = userId;
                _token = token;
                _context.UnitySendMessage("loginSuccess");
            }
        });
    }

    @Override
    public void logout() {
        Gtv3.logout();
        // Unity is sent onSwitchAccount right after the Gtv3 call returns, since Gtv3.logout takes
        // no callback.
        _context.UnitySendMessage("onSwitchAccount");
    }

    @Override
    public void exit() {

    }

    @Override
    public void Pay(String payData) throws JSONException {
        Log.i(TAG," call pay");
        Log.i(TAG,payData);
        try {
            JSONObject jsonObject = new JSONObject(payData);
            final int serverId = jsonObject.getInt("serverId");
            final String productId = jsonObject.getString("itemId");
            final String roleName = jsonObject.getString("name");
            final String roleId = jsonObject.getString("roleId");

            Log.i(TAG,"startBilling _google_play:"+_google_play+" serverId:"+serverId+" productId:"+productId+" roleId:"+roleId+" roleName:"+roleName);
            if(_google_play)
            {
                final String orderId = jsonObject.getString("cpOrderId");
                Log.i(TAG,"startGoogleBilling orderId:"+orderId);
                // Google billing is started on the UI thread, while the Gt billing branch below
                // calls Gtv3 from the current thread.
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gtv3.startGoogleBilling(serverId, productId, orderId, new GtCallback.GoogleBillingEnd() {
                            @Override
                            public void success(String tranId, String amount) {
                                Log.i(TAG,"tranId =  "+tranId+" amount = "+amount);
                                _context.UnitySendMessage("paySuccess");
                            }
                            @Override
                            public void error(GtCallback.Error error) {
                                Log.i(TAG," pay fail");
                                _context.UnitySendMessage("payFail");
                            }
                        });
                    }
                });
            }
            else
            {
                // This path registers only a success callback, so it never sends payFail to Unity.
                Gtv3.startGtBilling(serverId, productId, roleId, roleName, new GtCallback.APKBillingEnd() {
                    @Override
                    public void success() {
                        _context.UnitySendMessage("paySuccess");
                    }
                });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // The toast shows the exception after a Chinese prefix meaning that the top-up call
            // failed.
            Toast.makeText(_context,"调用充值失败"+e.toString(),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart()
    {
        // Activity lifecycle events are forwarded to Gtv3. onRestart and onWindowFocusChanged have
        // no Gtv3 call here.
        Gtv3.onStart(_context);
    }

    @Override
    public void onStop()
    {
        Gtv3.onStop();
    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onResume() {
        Gtv3.onAppResume(_context);
    }

    @Override
    public void onPause() {
        Gtv3.onAppPause(_context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {
        Gtv3.onDestroy();
    }

    @Override
    public void switchLogin() {
        // Switching accounts is only a logout, so Unity receives onSwitchAccount from logout.
        logout();
    }

    @Override
    public void InitSdk() {
        // Resetting the counter gives each InitSdk call a fresh ask, explain, quit sequence.
        ReqCount = 0;
        checkPermissions();
    }

    @Override
    public void ShowAccountCenter() {

    }

    @Override
    public void SubmitExtraData(String extraData,int type) throws JSONException {
        Log.i(TAG,"SubmitExtraData = "+extraData);
        JSONObject jsonObject = null;
        String roleId = "";
        int serverID = 0;
        if(extraData != null && !extraData.isEmpty())
        {
            jsonObject = new JSONObject(extraData);
            Log.i(TAG," has roleid = "+ jsonObject.has("roleID"));
            if(jsonObject.has("roleID"))
            {
                roleId = jsonObject.getString("roleID");
                // serverID arrives as a string and is parsed, so a non-numeric value throws
                // NumberFormatException out of this method.
                serverID = Integer.parseInt(jsonObject.getString("serverID")) ;
            }
        }

        if(type == VnSdkHelper.TYPE_CREATE_ROLE)
        {
            Log.i(TAG,"TYPE_CREATE_ROLE roleId:"+roleId+" serverID:"+serverID);
            Gtv3.createRole();
        }
        else if(type == VnSdkHelper.TYPE_ENTER_GAME)
        {
            Log.i(TAG,"TYPE_ENTER_GAME roleId:"+roleId+" serverID:"+serverID);
            Gtv3.loginWithServerId(roleId, serverID);
            Gtv3.setFloatingMenuVisible(true);
        }
        else if(type == VnSdkHelper.TYPE_LEVEL_UP)
        {
            // roleLevel is also a numeric string; for example "35" reports level 35.
            int level = Integer.parseInt(jsonObject.getString("roleLevel"));
            Log.i(TAG,"TYPE_LEVEL_UP roleLevel:"+level);
            Gtv3.achievedLevel(level);
        }
    }

    @Override
    public void SetActivity(Context context) {
        // Throws ClassCastException unless the context is an MTJMainActivity.
        _context = (MTJMainActivity) context;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    private void _RequestSysPermissions()
    {
        // The counter is incremented before asking. The following checkPermissions therefore sees
        // 1 after the first request and 2 after the request made from the dialog.
        ReqCount++;
        String[] requestPermissions = new String[2];
        requestPermissions[0] =  "android.permission.WRITE_EXTERNAL_STORAGE";
        requestPermissions[1] =  "android.permission.RECORD_AUDIO";
        // Both permissions are asked in one request. The answer arrives in
        // onRequestPermissionsResult, which ignores the request code.
        ActivityCompat.requestPermissions(_context, requestPermissions, REQUEST_PERMISSION_CODE);
    }

    /**
     * Any single status that is not granted makes the combined status DENIED. With everything
     * granted it goes on to gotoGame, the only caller of that method. Trace: InitSdk sets 0, a
     * denial requests and sets 1, a second denial shows the dialog, its button requests and sets
     * 2, and a third denial exits.
     */
    private void checkPermissions() {
        int storageStatus = ContextCompat.checkSelfPermission(_context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int ck2 = GRANTED;
        int audioStatus = ContextCompat.checkSelfPermission(_context,"android.permission.RECORD_AUDIO");
        int permissionStatus = GRANTED;
        if (storageStatus != GRANTED || ck2 != GRANTED || audioStatus != GRANTED) {
            permissionStatus = DENIED;
        }
        Log.d("Unity","ck1:"+storageStatus+ " ck2:"+ck2 + " ck3:"+audioStatus +" permissionStatus:"+permissionStatus);
        if(permissionStatus == DENIED)
        {
            // first denial asks again, second shows an explanation, after that the app quits
            if(ReqCount == 0)
            {
                _RequestSysPermissions();
            }
            else if(ReqCount == 1)
            {
                showDialogRequestWritePermission();
            }
            else
            {
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        }
        else
        {
            Log.d("Unity","gotoGame");
            gotoGame();
        }
    }

    private void gotoGame()
    {
        // Crash reporting and Gtv3.onCreate come first. The channel is read and the Gtv3 options
        // are set next, and startInitialize runs last, after both completion callbacks are
        // registered.
        Fabric.with(_context, new Crashlytics());
        Gtv3.onCreate(_context);


        String channelName = GetMetaString("gt.gameChannel");
        Log.i(TAG, "gt.gameChannel:" + channelName);
        // Only the exact value google_play selects Google billing; any other channel name uses Gt
        // billing.
        _google_play = channelName.equals("google_play");

        // evn 0 means test mode; any other value runs Gtv3 normally.
        Gtv3.setTestMode(evn == 0);
        // The registered back-press handler is empty, so a back press reported by Gtv3 triggers
        // nothing here.
        Gtv3.setPressBackCallback(new GtCallback.PressBackEnd() {
            @Override
            public void trigger() {
            }
        });
        Gtv3.setAes(aesKey, aesIv, md5Key);
        Gtv3.setInitEndCallback(onSDKInitFinish);
        Gtv3.setLanguageEndCallback(onSetLanguageFinish);
        // Requests initialization with the zh-TW language. The end of each step is reported
        // through onSDKInitFinish and onSetLanguageFinish.
        Gtv3.startInitialize(false, "zh-TW", _context);

    }

    /**
     * Marks Gtv3 initialization done and sets Gtv3_haveInit if the language callback has already
     * fired.
     */
    final Executable onSDKInitFinish  = new Executable() {
        @Override
        public void execute() {
            Log.i("Gtv3", "onSDKInitFinish");
            Gtv3_InitFinish = true;
            if(Gtv3_InitFinish && Gtv3_setLanguageFinish)
            {
                Gtv3_haveInit = true;
            }
        }
    };

    /**
     * The language-step counterpart of onSDKInitFinish: whichever callback fires second sets
     * Gtv3_haveInit. The language argument is not used.
     */
    StringCallback onSetLanguageFinish = new StringCallback() {
        @Override
        public void onCall(String language) {
            Log.i("Gtv3", "onSetLanguageFinish");
            Gtv3_setLanguageFinish = true;
            if(Gtv3_InitFinish && Gtv3_setLanguageFinish)
            {
                if(!Gtv3_haveInit)
                {
                    Gtv3_haveInit = true;
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Unity","onRequestPermissionsResult");
        checkPermissions();
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns an empty string if the
     * package info cannot be found.
     */
    public String GetMetaString(String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = _context.getPackageManager()
                    .getApplicationInfo(_context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                result = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    /**
     * Shows a non-cancelable dialog whose only button requests the permissions again. Its title
     * means notice, and its message says the named app needs the relevant permissions to run. On
     * Lollipop and later it uses a Material light dialog theme. Any exception while building the
     * dialog is only printed.
     */
    private void showDialogRequestWritePermission() {

        try {
            AlertDialog.Builder alert;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alert = new AlertDialog.Builder(_context,
                        android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            } else {
                alert = new AlertDialog.Builder(_context);
            }
            String appName = _context.getApplicationInfo().loadLabel(_context.getPackageManager()).toString();
            alert.setTitle("提示")
                    .setMessage(String.format("%s需要獲取相關權限才能運行.", appName))
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    _RequestSysPermissions();
                                }
                            }).setCancelable(false)
                    .setIcon(_context.getApplicationInfo().icon)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
