/*
 * Runs the launch screen: it fetches remote parameters, gets the user's consent in a dialog,
 * initializes the ad and game-center SDKs, logs the user in, checks runtime permissions, shows a
 * splash ad and then opens adConfig.mainClass. The parameters land in paramJson, whose optional
 * keys switch the consent checkbox, the native splash and the login skip. The consent dialog runs
 * on a worker thread that owns its own Looper, while SDK callbacks report back through
 * SplashHandler. Three flags, isAdFinsh, isLogin and isPermissionFinsh, are set independently, and
 * the handler leaves only once all three are true.
 */
package com.velsavex.ad.xm;

import aa.b.c.NavbarUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdConfig;
import com.velsavex.jni.AdParamUtil;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashActivity extends BaseActivity {

    private static final int SPLASH_TIME_MS = 2000;
    /**
     * Polling period for MSG_CHECK_MISPLASH while XiaomiAd.miSplashEnd is still false.
     */
    private static final int CHECK_INTERVAL_MS = 200;
    /**
     * Message codes for SplashHandler; MSG_FINISH_MY_SPLASH jumps at once, while MSG_CHECK_GO_PAGE
     * jumps only when every readiness flag is set.
     */
    private static final int MSG_CHECK_MISPLASH = 1000;
    private static final int MSG_FINISH_MY_SPLASH = 2000;
    private static final int MSG_CHECK_GO_PAGE = 3000;

    // 应用是否可以在SplashActivity中直接跳转
    private boolean canJump = false;

    /**
     * Sets up the layout and logo, then starts the chain through goDummyHomePage; nothing later in
     * the flow runs until the parameter request answers.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        NavbarUtil.hideNavbar(this);
        setContentView(R.layout.activity_xm_splash);
        ImageView iv = findViewById(R.id.logo);
        // The logo follows the package-name prefix; a package matching none of the three keeps the
        // layout's default image.
        if( mActivity.getPackageName().startsWith("com.ywhy")){
    	   iv.setImageResource(R.drawable.yw_logo);
        }else if( mActivity.getPackageName().startsWith("com.qhwl")){
        	 iv.setImageResource(R.drawable.qh_logo);
        }else if( mActivity.getPackageName().startsWith("com.jfwx")){
        	 iv.setImageResource(R.drawable.jf_logo);
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>init:eeee：");
        // Every outcome of the parameter request, including a thrown exception, ends in
        // showDialogYsxy, so consent is always the next step.
        goDummyHomePage();
    }

    @Override
    protected void onPause() {
        // Clearing canJump here means only an onResume that follows another onResume with no pause
        // between can jump straight to the main page.
        LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>Splash >>>>onPause"+canJump);
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        // The first resume finds canJump false and only arms it, so the activity does not leave
        // the moment it appears.
        LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>Splash >>>>onResume"+canJump);
        super.onResume();
        if (canJump) {
            goPage();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        // Ends the consent worker thread's Looper.loop, so that thread does not outlive the
        // activity.
        if (dialogLooper != null) {
            dialogLooper.quitSafely();
        }
        super.onDestroy();
    }

    /**
     * Back presses are swallowed so the user cannot leave the splash before the flow finishes.
     */
    @Override
    public void onBackPressed() {
        // do nothing.防止按返回键退出 App
    }

    /**
     * Readiness flags checked together by MSG_CHECK_GO_PAGE; each is only ever set to true in this
     * class.
     */
    private boolean isAdFinsh = false;
    private boolean isLogin = false;
    /**
     * Called on every ad outcome: skip, error, dismiss, native success or failure, denied
     * permissions and SDK exceptions. It marks the ad step done and asks the handler to re-check.
     */
    void adShowFinsh() {
        isAdFinsh = true;
        mHandler.sendEmptyMessage(MSG_CHECK_GO_PAGE);
    }

    //广告
    private int timeout = 1000;
    /**
     * Stays null unless MSG_CHECK_MISPLASH runs, which also raises timeout from 1000 to 3000 ms;
     * so whenever load runs, timeout is already 3000.
     */
    private MMAdSplash mAdSplash;

    /**
     * Picks the splash source: the native splash if paramJson sets show_native_splash to true,
     * otherwise the mediated MMAdSplash, otherwise no ad at all.
     */
    private void requestAd() {
        if(paramJson!=null &&paramJson.has("show_native_splash")){
            try {
                // A missing or non-boolean value falls through to the mediated ad; the exception
                // is swallowed.
                if(paramJson.getBoolean("show_native_splash")){
                    showNativeSplashAd(0);
                    return;
                }
            } catch (Exception e) {
            }
        }

        // On the portrait path mAdSplash is never created, so unless the native splash is chosen
        // the ad step finishes at once.
        if(mAdSplash != null){
            MMAdConfig mMAdConfig = new MMAdConfig();
            mMAdConfig.supportDeeplink = true;
            mMAdConfig.imageHeight = 1920;
            mMAdConfig.imageWidth = 1080;
            mMAdConfig.viewWidth = 1080;
            mMAdConfig.viewHeight = 1920;
            mMAdConfig.splashAdTimeOut = timeout;
            mMAdConfig.setSplashActivity(this);
            mMAdConfig.setSplashContainer(this.findViewById(R.id.splash_container));

            // Skip, error and dismiss each end the ad step; show and click only log, so a visible
            // ad holds the flow until it is dismissed.
            mAdSplash.load(mMAdConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdSkip");
                    adShowFinsh();
                }

                @Override
                public void onError(MMAdError mMAdError) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onError" + mMAdError.errorMessage+"code"+mMAdError.errorCode);
                    adShowFinsh();
                }

                @Override
                public void onAdShow() {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdShow");
                }

                @Override
                public void onAdClicked() {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdClicked");
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"mAdSplash >>>onAdDismissed canJump="+canJump);
                    adShowFinsh();
                }
            });
        }else{
            adShowFinsh();
        }
    }

    /**
     * Runs on the looper it was built on; both message kinds re-post themselves until their
     * condition holds.
     */
    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>handleMessage=" + msg.what);
            switch (msg.what) {
                case MSG_FINISH_MY_SPLASH:
                case MSG_CHECK_GO_PAGE: {
                    // MSG_FINISH_MY_SPLASH jumps without looking at the flags; goPage also clears
                    // the queue, so no re-check survives.
                    if (msg.what == MSG_FINISH_MY_SPLASH) {
                        goPage();
                    }
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>验证广告结束：" + isAdFinsh + " ,验证登录结束："+isLogin+" ，权限验证结束："+isPermissionFinsh);
                    // All three steps must report in; if, say, login finished but permissions are
                    // still pending, the check repeats every 1000 ms.
                    if (isAdFinsh && isLogin && isPermissionFinsh) {
                        goPage();
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_GO_PAGE, 1000);
                    }
                    break;
                }
                case MSG_CHECK_MISPLASH:
                    // Waits for the static miSplashEnd flag, checked every 200 ms, before creating
                    // the mediated splash and moving to permissions.
                    if (XiaomiAd.miSplashEnd) {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>init:eeee：XiaomiAd.miSplashEnd"+XiaomiAd.miSplashEnd+" #adConfig.splash_pos_id ="+adConfig.splash_pos_id);
                        timeout = 3000;
                        mAdSplash = new MMAdSplash(mActivity,adConfig.splash_pos_id);
                        mAdSplash.onCreate();
                        checkAndRequestPermission();
                    } else {
                        sendEmptyMessageDelayed(MSG_CHECK_MISPLASH,
                                CHECK_INTERVAL_MS);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Activity mActivity = null;
    // 应用相关配置
    private AdConfig adConfig = null;
    /**
     * Built during field initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread creating the activity, the main thread.
     */
    private SplashHandler mHandler = new SplashHandler();


    /**
     * Null until requestConfig succeeds and parses; every reader checks for null and for the key
     * before using it.
     */
    JSONObject paramJson;
    private boolean isPermissionFinsh = false;
    /**
     * Gates requestAd on runtime permissions; before Android M they are granted at install, so it
     * proceeds at once.
     */
    private void checkAndRequestPermission() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>checkAndRequestPermission"+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isPermissionFinsh = true;
            requestAd();
        } else {
            // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are checked; either missing one
            // triggers a request for just the missing ones.
            List<String> lackedPermission = new ArrayList<String>();
            if (checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(READ_PHONE_STATE);
            }
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(WRITE_EXTERNAL_STORAGE);
            }
            if (lackedPermission.size() == 0) {
                isPermissionFinsh = true;
                LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>init:lackedPermission.size" +lackedPermission.size());
                requestAd();
            } else {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,">>>init:77777777777" +(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // The answer returns through onRequestPermissionsResult with request code 1024.
                requestPermissions(requestPermissions, 1024);
            }
        }
    }

    /**
     * Returns false on the first denial; an empty array counts as all granted, since the loop
     * never runs.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Full grant loads the ad. Any denial, or another request code, shows a toast and skips the
     * ad, but still marks permissions done, so the flow is never stuck here. For example, results
     * {GRANTED, DENIED} give no ad and go straight on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            isPermissionFinsh = true;
            requestAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            adShowFinsh();
            isPermissionFinsh = true;
        }
    }
    /**
     * Fetches remote parameters and then opens consent on a fresh thread, because showDialogYsxy
     * prepares a Looper and blocks in Looper.loop, which cannot happen on the calling thread.
     */
    private void goDummyHomePage() {
        try {
            AdParamUtil.requestConfig(this, new AdParamUtil.RequestListener() {
                @Override
                public void onSuccess(final String result) {
                    try {
                        // A body that fails to parse leaves paramJson null, so every optional
                        // switch keeps its default.
                        paramJson = new JSONObject(result);
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"requestConfig success>>",paramJson.toString());
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showDialogYsxy();
                        }
                    }).start();
                }
                @Override
                public void onFail(int status) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showDialogYsxy();
                        }
                    }).start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    showDialogYsxy();
                }
            }).start();
        }
    }
    /**
     * Removing all pending messages first stops the repeating checks from calling goPage again
     * after finish.
     */
    private void goPage() {
        mHandler.removeCallbacksAndMessages(null);
        JNIHelper.curActivityToActivity(this, adConfig.mainClass);
        // 结束当前页面
        finish();
    }

    private AlertDialog alertd = null;
    /**
     * Volatile because the worker thread writes it while the main thread reads it in onDestroy.
     */
    private volatile Looper dialogLooper = null;
    /**
     * Must run on a thread without a Looper, since Looper.prepare throws if one is already set. It
     * also loads adConfig, which initXiaomi, the handler and goPage all read afterwards.
     */
    public void showDialogYsxy() {
        Looper.prepare();
        dialogLooper = Looper.myLooper();
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>> 本地缓存>>",getysxydata());
        // Defaults to false, so the checkbox is hidden and already ticked unless paramJson turns
        // it on.
        boolean ysxy_show_checkbox = false;
        try {
            if(paramJson!=null && paramJson.has("ysxy_show_checkbox")){
                ysxy_show_checkbox = paramJson.getBoolean("ysxy_show_checkbox");
            }
        } catch (Exception e) {
        }
        adConfig = JNIHelper.getAdConfig("XiaomiAd");
        // A stored acceptance skips the dialog entirely; first runs, and runs after a refusal on
        // the exit dialog, show it.
        if(!getysxydata()){
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);
            View layout = mActivity.getLayoutInflater().inflate(R.layout.ysxy_layout, null);
            TextView text5 = layout.findViewById(R.id.text5);
            TextView text6 = layout.findViewById(R.id.text6);
            TextView dialog_no = layout.findViewById(R.id.dialog_no);
            final CheckBox select_all = layout.findViewById(R.id.select_all);
            // With the checkbox hidden and pre-checked, the accept button succeeds on the first
            // tap.
            if(!ysxy_show_checkbox){
                select_all.setVisibility(View.INVISIBLE);
                text6.setVisibility(View.INVISIBLE);
                select_all.setChecked(true);
            }
            text5.setClickable(true);
            // Opens WebActivity with no extra; the user-agreement link below differs only by
            // jumpType set to "userText".
            text5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebActivity.class);
                    mActivity.startActivity(intent);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  查看隐私政策");
                }
            });
            TextView userText = layout.findViewById(R.id.userText);
            userText.setClickable(true);
            userText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent userIntent = new Intent();
                    userIntent.setClass(mActivity,WebActivity.class);
                    userIntent.putExtra("jumpType","userText");
                    mActivity.startActivity(userIntent);
                    Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 查看用户协议 " );
                }
            });
            dialog_no.setClickable(true);
            // Declining does not quit directly; it swaps in the exit dialog, which can still
            // accept, reopen consent or finish.
            dialog_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCheckOutDialogView();
                }
            });
            Button dialog_yes=layout.findViewById(R.id.dialog_yes);
            dialog_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"是否勾选框>>"+select_all.isChecked());
                    // With the checkbox shown, acceptance needs it ticked, either directly or by
                    // tapping text6.
                    if(select_all.isChecked()==false){
                        Toast toast = Toast.makeText(getApplicationContext(),"请先阅读隐私协议并勾选",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else{
                        // Acceptance is saved before the SDKs start, so a later launch skips the
                        // dialog even if initialization throws.
                        saveysxydata(true);
                        if(alertd!=null){
                            alertd.dismiss();
                        }
                        try {
                            initXiaomi();
                            // Order matters: SDK init, then onUserAgreed, then login. An exception
                            // from any of them only ends the ad step; login and permissions must
                            // still finish by other paths.
                            MiCommplatform.getInstance().onUserAgreed(mActivity);
                            loginXiaomi();
                        }catch (Exception e){
                            adShowFinsh();
                            e.printStackTrace();
                        }

                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
                    }
                }
            });
            text6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_all.setChecked(true);
                }
            });
            builder.setView(layout);
            alertd = builder.show();
            alertd.setCanceledOnTouchOutside(false);

            // Outside portrait the dialog height is fixed at 350 dp converted to pixels, with the
            // width wrapping its content.
            if(!JNIHelper.getSdkConfig().screenOrientation.equals("portrait")){
                alertd.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity, 350));
            }
            // Blocks this worker thread and dispatches the dialog's events until the exit dialog
            // reopens the consent dialog on a new thread or the activity is destroyed.
            Looper.loop();
        }else{
            // The stored-consent path posts the same init sequence to the UI thread and returns
            // without looping.
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initXiaomi();
                            MiCommplatform.getInstance().onUserAgreed(mActivity);
                            loginXiaomi();
                        }catch (Exception e){
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"initxiaomi erro >>>>>>>>");
                            adShowFinsh();
                        }
                    }
                });

            }catch (Exception e){
                adShowFinsh();
                e.printStackTrace();
            }
        }
    }
    private AlertDialog exitAlert = null;
    /**
     * The exit dialog offers three paths: close reopens consent, decline stores false and finishes
     * the activity, and accept runs the same sequence as the consent dialog.
     */
    public void showCheckOutDialogView(){
        if(alertd!=null){
            alertd.dismiss();
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showCheckOutDialogView！>>>>>");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.ysxy_exit_layout, null);
        ImageView close_check_out = view.findViewById(R.id.close_check_out);
        close_check_out.setClickable(true);
        close_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exitAlert!=null){
                    exitAlert.dismiss();
                }
                // Closing the exit dialog ends this worker thread's loop and reopens the consent
                // dialog on a new worker thread, because showDialogYsxy prepares its own Looper.
                dialogLooper.quitSafely();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogYsxy();
                    }
                }).start();
            }
        });
        TextView dialog_no = view.findViewById(R.id.dialog_no);
        dialog_no.setClickable(true);
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false keeps consent unaccepted, so the next launch shows the dialog
                // again.
                saveysxydata(false);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  不同意隐私政策 退出游戏");
                mActivity.finish();
            }
        });
        Button dialog_yes = view.findViewById(R.id.dialog_yes);
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveysxydata(true);
                if(exitAlert!=null){
                    exitAlert.dismiss();
                }
                try {
                    initXiaomi();
                    MiCommplatform.getInstance().onUserAgreed(mActivity);
                    loginXiaomi();
                }catch (Exception e){
                    adShowFinsh();
                    e.printStackTrace();
                }
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
            }
        });
        builder.setView(view);
        exitAlert = builder.show();
        exitAlert.setCanceledOnTouchOutside(false);
        if(!JNIHelper.getSdkConfig().screenOrientation.equals("portrait")){
            exitAlert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity, 350));
        }
    }


    /**
     * Marks login done and triggers the same readiness re-check as the ad step.
     */
    void loginFinsh(){
        isLogin = true;
        mHandler.sendEmptyMessage(MSG_CHECK_GO_PAGE);
    }

    /**
     * A paramJson value game_center_init above 0 skips the SDK login and counts login as done;
     * otherwise it calls miLogin.
     */
    public void loginXiaomi(){
        try {
            LogUtil.debug(JNIHelper.getSdkConfig().adName,"登陆小米>>>>>");
            if(paramJson!=null && paramJson.has("game_center_init") && paramJson.getInt("game_center_init")>0){
                loginFinsh();
                return;
            }
        } catch (Exception e) {
        }
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int status,MiAccountInfo accountInfo) {
                // Status 0 completes login; -18006 is ignored, so an earlier call's result must
                // arrive; every other status calls loginXiaomi again with no limit.
                switch (status) {
                    case 0:
                        /** 登录成功*/
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"小米登陆成功！>>>>>");
                        loginFinsh();
                        break;

                    case -12:
                        /** 取消登录*/
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"小米取消登录！>>>>>");
                        loginXiaomi();
                        break;

                    case -102:
                        /** 登录失败*/
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"小米登陆失败！>>>>>");
                        loginXiaomi();
                        break;

                    case -18006:
                        /** 操作正在进行中*/
                        break;

                    default:
                        /** 登录失败*/
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"小米登陆失败！>>>>>");
                        loginXiaomi();
                        break;
                }
            }
        });
    }


    /**
     * Starts the ad SDK with adConfig.app_id, so adConfig must already be loaded by
     * showDialogYsxy.
     */
    public void initXiaomi(){
        MiMoNewSdk.init(getApplicationContext(), adConfig.app_id, getApplicationContext().getString(R.string.app_name),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)                    // 是否为Debug版本
                        .setStaging(false)                  // 是否是预发布环境
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        // Portrait goes straight to permissions; other orientations wait for
                        // miSplashEnd first. Only the non-portrait path creates mAdSplash.
                        if(JNIHelper.getSdkConfig().screenOrientation.equals("portrait")){
                            checkAndRequestPermission();
                        }else{
                            mHandler.sendEmptyMessage(
                                    MSG_CHECK_MISPLASH);
                        }
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"MiMoNewSdk.init  succes");
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed init still reaches permissions, and with mAdSplash null,
                        // requestAd then ends the ad step.
                        checkAndRequestPermission();
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"MiMoNewSdk.init  onFailed");
                    }
                });
    }

    /**
     * Kept in fields but reloaded on every call, so no earlier instance is relied on.
     */
    SharedPreferences sPreferences = null;
    SharedPreferences.Editor editor = null;
    /**
     * The "isMarried" key in "ysxy_config" stores whether consent was accepted; commit writes it
     * synchronously before returning.
     */
    public void saveysxydata(boolean status){
        sPreferences = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        editor = sPreferences.edit();
        editor.putBoolean("isMarried",status);
        editor.commit();
    }

    /**
     * Defaults to false when the key is absent, so the first launch always shows the dialog.
     */
    public boolean getysxydata(){
        sPreferences = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        return sPreferences.getBoolean("isMarried",false);
    }

    /**
     * Each activity instance builds its own list, so the ads call back into the splash showing them.
     */
    List<NativeSplashAd> nativeSplashAdsList;
    /**
     * Parses adConfig.native_splash_pos_id as a JSON array of id strings and builds one
     * NativeSplashAd per entry with its index. Each ad's success and failure both end the ad step.
     */
    public void initNativeSplash() {
        try {
            // The list exists before parsing, so a parse failure leaves it empty, not null, and
            // showNativeSplashAd then ends the ad step.
            nativeSplashAdsList =  new ArrayList<NativeSplashAd>();
            JSONArray mJsonArray =new JSONArray(adConfig.native_splash_pos_id);
            for (int i=0;i<mJsonArray.length();i++)
            {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"初始化渲染开屏id"+mJsonArray.get(i));
                NativeSplashAd nativeSplashAd = new NativeSplashAd(this,mActivity,(String)mJsonArray.get(i),i, new OnNativeSlpshListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"开屏加载完成！ 跳转主页！");
                        adShowFinsh();
                    }
                    @Override
                    public void onFail() {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"开屏加载失败！ 跳转主页！");
                        adShowFinsh();
                    }

                });
                nativeSplashAdsList.add(nativeSplashAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the native ad at index i on the UI thread. For example, with two ids, i = 0 or 1 loads
     * that ad, while i = 2 fails the bounds check and ends the ad step.
     */
    public  void showNativeSplashAd(int i) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showNativeSplashAd >>>>>>>>"+i);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // Builds the list lazily on first use, so it is built once per activity instance.
            if(nativeSplashAdsList==null)
            {
                initNativeSplash();
            }
            if(nativeSplashAdsList!=null&&nativeSplashAdsList.size()>i)
            {
                NativeSplashAd nativeSplashAd = nativeSplashAdsList.get(i);
                if(nativeSplashAd!=null){
                    nativeSplashAd.loadNativeAd();
                }else{
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"showNativeSplashAd 所有ID轮训完毕，加载失败，跳转主页 >>>>>>>>"+i);
                    adShowFinsh();
                }

            }else{
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"showNativeSplashAd 所有ID轮训完毕，加载失败，跳转主页 >>>>>>>>"+i);
                adShowFinsh();
            }

            }
        });
    }

}
