/*
 * Implements the SDK's operations behind the manager: initialization, login, payment, role-data
 * submission, logout and exit. Initialization has two steps. onInit stores the parameters and asks
 * PermissionHelper for permissions, and the PermissionCallback methods onGranted and onDenied both
 * run initSdk with the stored parameters and the current activity. initSdk picks the host list,
 * reads the app credentials and orientation, and sends the init request, whose response updates
 * the config ids, debug mode and host list. Most entry points first record the given activity as
 * the current one in GlobalContext, which later dialogs and callbacks read.
 */
package com.brilatra.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.model.ServerInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.NoticeRepository;
import com.brilatra.sdk.manager.SdkCallbacks;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.net.AppConfig;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.ResponseParser;
import com.brilatra.sdk.net.params.InitParams;
import com.brilatra.sdk.net.params.LoginParams;
import com.brilatra.sdk.net.params.LogoutParams;
import com.brilatra.sdk.net.response.LoginResponse;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.util.ActivityTracker;
import com.brilatra.sdk.util.ApkInstaller;
import com.brilatra.sdk.util.ClickGuard;
import com.brilatra.sdk.util.DeviceInfo;
import com.brilatra.sdk.util.Logger2;
import com.brilatra.sdk.util.PermissionHelper;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.SdkInit;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;
import com.brilatra.sdk.open.GameParamInfo;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.open.SDKOrientation;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.activity.AtyPay;
import com.brilatra.sdk.ui.dialog.AlertDialogFactory;
import com.brilatra.sdk.ui.dialog.AnnouncementDialog;
import com.brilatra.sdk.ui.dialog.Dialog;
import com.brilatra.sdk.ui.dialog.LoginRequest;

import java.util.List;

import org.json.JSONException;

public class SdkImpl implements SdkDelegate, PermissionHelper.PermissionCallback {

    /**
     * Created with this object as its PermissionCallback, so permission outcomes arrive at
     * onGranted or onDenied below.
     */
    private PermissionHelper sdkHelper;

    /**
     * Kept from onInit because initSdk runs later from the permission callbacks, which receive no
     * parameters of their own.
     */
    private SDKParams params;

    public SdkImpl() {
        sdkHelper = new PermissionHelper(this);
    }

    @Override
    public void onInit(Activity act, SDKParams param) {
        // Context and current activity are set before the permission request, because initSdk
        // reads the current activity rather than taking the one passed here.
        GlobalContext.setContext(act);
        GlobalContext.setCurrentActivity(act);
        ActivityTracker.getInstance().register(act);
        // Must be stored before the onResume call below, since the permission callbacks may run
        // initSdk from inside that call.
        this.params = param;
        //尝试实现权限请求,有权限先申请
        try{
            onResume(act);
        }catch (Exception e){
            // If the permission request throws, init proceeds directly, so a failing permission
            // request does not stop initialization.
            e.printStackTrace();
            initSdk(GlobalContext.getCurrentActivity(),params);
        }

    }

    //初始化 SDK接口
    private void initSdk(Activity act, SDKParams param) {
        Logger2.i("init sdk  param-->" + param);
        //获取当前环境变量 -- 是内网测试服? 还是外部测试服?
        String envValue = ApkInstaller.getMetaData(act, "MLW_ENVIRONMENT");
        // The value is matched ignoring case; missing meta-data or any value other than the two
        // test names falls through to the release host list.
        if ("outer_test".equalsIgnoreCase(envValue)) {
            //外部测试环境-- 外网Url
            AppInfoManager.hostList = Environment.OUTER_TEST;
            Logger2.i("外网测试环境");

        } else if ("inner_test".equalsIgnoreCase(envValue)) {
            //内测环境
            AppInfoManager.hostList = Environment.INNER_TEST;
            Logger2.i("内网测试环境");
        } else {
            AppInfoManager.hostList = Environment.OUTER_RELEASE;
            Logger2.i("外网正式环境");
        }

        // Works on a new SDKParams built from the given one; the gameParams entry defaults to an
        // empty GameParamInfo when absent.
        SDKParams sdkParams = new SDKParams(param);
        GameParamInfo gameParamInfo = sdkParams.get("gameParams", new GameParamInfo());
        String appId = ApkInstaller.getMetaData(act, "MLW_APP_ID", gameParamInfo.getAppId());
        String appSign = ApkInstaller.getMetaData(act, "MLW_APP_KEY", gameParamInfo.getAppKey());
        // If either credential is empty, init stops here with only an error toast: no config is
        // written, no init request is sent and no error callback is raised.
        if (Validator.isEmpty(appId) || Validator.isEmpty(appSign)) {
            ToastUtil.showError("appId和appSign不能为空,请检查参数");
            return;
        }
        // Both ids stay null unless the device-info string parses; null ids are still written to
        // AppConfig below and may be replaced by the init response.
        String mcId = null;
        String scId = null;


        try {
            // This expects at least two ";"-separated "key=value" pairs, for example "a=1;b=2",
            // which gives mcId "1" and scId "2". A shorter or malformed string throws here and
            // leaves the ids not yet read null.
            String IdStr = DeviceInfo.getDeviceInfo(act);
            if (!TextUtils.isEmpty(IdStr)) {
                // 格式: key=value;key=value
                String[] split = IdStr.split(";");
                String imei = split[0];
                mcId = imei.split("=")[1];
                String oaid = split[1];
                scId = oaid.split("=")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.i("mcId: " + mcId);
        Logger2.i("scId: " + scId);

        // An orientation set in gameParams wins; otherwise MLW_ORIENTATION decides, and only
        // PORTRAIT in any case gives portrait, so a missing or unknown value means landscape.
        if (gameParamInfo.getOrientation() != null) {
            SdkCore.setLandscape(gameParamInfo.getOrientation() == SDKOrientation.LANDSCAPE);
        } else {
            //判断竖屏横屏
            String orientation = ApkInstaller.getMetaData(act, "MLW_ORIENTATION");
            if ("PORTRAIT".equalsIgnoreCase(orientation)) {
                SdkCore.setLandscape(false);
            } else {
                SdkCore.setLandscape(true);
            }
        }

        AppConfig.setAppKey(appSign);
        AppConfig.setAppId(appId);
        AppConfig.setScId(scId);
        AppConfig.setMcId(mcId);

        InitParams initParams = new InitParams();
        // SdkInit.start runs on the new InitParams only while NoticeTracker reports the notice as
        // not yet sent; the init request below is sent either way.
        if(!NoticeTracker.getInstance().isNoticeSent()){
            SdkInit.start(initParams);
        }
        AppInfoManager.getInstance().sendInit(initParams, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A malformed response throws JSONException here and lands in the catch below,
                    // which reports an error instead of finishing init.
                    LoginResponse loginResponse = ResponseParser.parse(response);
                    String scId = loginResponse.getScId();
                    String mcId = loginResponse.getMcId();
                    loginResponse.persist();

                    // 保存日志开关, 是否是调试模式
                    SdkCore.setDebugMode(loginResponse.isDebug());

                    // Server ids replace the device-derived ones only when non-empty, so an empty
                    // field keeps the value set before the request.
                    if (!TextUtils.isEmpty(scId)) {
                        AppConfig.setScId(scId);
                    }
                    if (!TextUtils.isEmpty(mcId)) {
                        AppConfig.setMcId(mcId);
                    }

                    /**
                     * 更新本地ipUrl地址
                     */
                    String ipUrlUpdate = loginResponse.getHost();
                    // Only a non-empty host that is not already listed is inserted at index 0; the
                    // contains check keeps repeated init responses from adding the same host
                    // twice.
                    if (!TextUtils.isEmpty(ipUrlUpdate) && (!AppInfoManager.hostList.contains(ipUrlUpdate))) {
                        //goes first
                        AppInfoManager.hostList.add(0, ipUrlUpdate);
                    }

                    //是否有公告信息
                    final LoginResponse.PopupInfo popup = loginResponse.getPopup();
                    // With a popup to show, onInitFinished is not called in this callback; it is
                    // called directly only in the no-popup branch.
                    if(popup.isShow()){
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog uses whichever activity last passed through an entry
                                // point, not necessarily the one given to onInit.
                                AnnouncementDialog dialog = new AnnouncementDialog(GlobalContext.getCurrentActivity(),popup);
                                dialog.show();
                            }
                        });
                    }else{
                        SdkCore.onInitFinished();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure goes to the error callback, and SdkCore.onInitFinished is
                    // not called.
                    SdkCallbacks.onError("SDK初始化结果数据解析失败!");
                }
            }

            @Override
            public void onError(RequestError error) {
                // Network failures pass the error message straight to the game; init is not marked
                // finished.
                SdkCallbacks.onError(error.getMessage());
            }
        });
        //刷新初始化数据
        NoticeRepository.refresh();
        // The notice refresh and init report are issued right after the request is sent and do not
        // depend on its response.
        ReportManager.getInstance().reportInit();
    }

    @Override
    public synchronized void login(Activity act, SDKParams params) {
        // The activity is recorded before the fast-click check, so a call that ClickGuard rejects
        // still updates it and then returns without any callback.
        GlobalContext.setCurrentActivity(act);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!SdkCore.isInitialized()) {
            ToastUtil.showWarning("SDK还未初始化完成,请稍后再调用login!!!");
        } else if (AccountManager.isLoggedIn()) {
            Logger2.i("已是登录状态,不再调出登录界面,直接回调登录成功!");
            SdkCallbacks.onLoginSuccess();
        } else {
            if (AccountManager.isRegistered()) {
                // Automatic login from the stored account: marks login as in progress and sends
                // its uid, account and token with login type mobile.
                SdkCore.setLoginInProgress(true);
                // 若当前用户已经是注册状态，则直接自动登录
                AccountInfo accountInfo = AccountManager.getAccountInfo();
                LoginParams loginParams = new LoginParams();
                loginParams.setUid(accountInfo.getUserId());
                loginParams.setAccount(accountInfo.getAccount());
                loginParams.setToken(accountInfo.getToken());
                loginParams.setLoginType("mobile");

                new LoginRequest().login(loginParams, null);
            } else {
                // 当前登录还没有注册，尝试先注册
                AtyLoginRegister.start(act);
            }
            //上报login开始的log
            ReportManager.getInstance().reportLogin();
        }
    }

    @Override
    public void pay(Activity act, SDKParams params) {
        GlobalContext.setCurrentActivity(act);
        //获取pay信息
        PayInfo payInfo = params.get("PAY_INFO", null);
        boolean isValid = Validator.isValid(payInfo);
        // Invalid pay info is dropped without a page or toast; only the report below records it.
        if (isValid) {
            //这里增加一次online判定
            if(AccountManager.isLoggedIn()){
                AtyPay.start(act, payInfo);
            }else {
                ToastUtil.showWarning("请先登录");
            }
        }
        // Runs in every case and records only validity, so a valid order blocked by the login
        // check is still reported as valid.
        ReportManager.getInstance().reportPay(isValid);
    }

    @Override
    public synchronized void submitRoleData(Activity act, SDKParams params) {
        GlobalContext.setCurrentActivity(act);
        // Without a login the call is ignored silently, before the params are read.
        if (!AccountManager.isLoggedIn()) return;
        //获取角色信息
        final UserExtraData data = params.get("EXTRA_INFO", null);
        Logger2.i("提交角色数据: " + data.toString());
        Integer dataType = data.getDataType();
        // dataType为6时不提交
        if (dataType != null && 6 == dataType) {
            return;
        }
        // Types 1 and 2 set the role-data flag before any field is validated, so the flag stays
        // set even if a later check rejects the data; type 6 has already returned.
        if (dataType != null && (dataType == 1 || dataType == 2)) {
            SdkCore.setRoleDataSubmitted(true);
        }
        //判断数据信息完整性
        if (Validator.isEmpty(data.getServerID())) {
            ToastUtil.showError("submitRoleData: serverId不能为空!");
            return;
        }
        if (Validator.isEmpty(data.getServerName())) {
            ToastUtil.showError("submitRoleData: serverName不能为空!");
            return;
        }
        //是否是转游戏
        List<ServerInfo> serverInfoList = AccountManager.getInstance().getServers();
        boolean isTurn = false;
        String serverName = data.getServerName();
        String serverId = data.getServerID();
        if (serverInfoList.size() > 0) {
            for (int i = 0; i < serverInfoList.size(); i++) {
                ServerInfo serverInfo = serverInfoList.get(i);
                String serverIdObject = serverInfo.getId();
                String serverNameObject = serverInfo.getName();
                // A listed server counts only if both name and id match; for example data with id
                // 12 and name S12 matches an entry with id 12 and name S12 but not one with id 12
                // and name S13. An empty list leaves isTurn false.
                if (serverName.equals(serverNameObject) && serverId.equals(serverIdObject)) {
                    isTurn = true;
                    break;
                }
            }
        }
        // For a matched server the role data is never sent and the role fields below are never
        // checked; a dialog offers to leave the game instead.
        if (isTurn) {

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogFactory.AlertDialogBuilder(act)
                            .setMessage("【当前区服已申请转游，不可登录，请选择其他区服体验游戏】")
                            .setCancelable(true)
                            .setPositiveText("确定").setButtonListener(new AlertDialogFactory.AlertButtonListener() {
                        // Reports the logout, clears the account, raises logout success, finishes
                        // each tracked activity still running and kills this process; an exception
                        // stops the remaining steps, so an earlier failure skips the process kill.
                        private void exitApp() {
                            try {
                                ReportManager.getInstance().reportLogout();
                                AccountManager.setAccountInfo(null);
                                SdkCallbacks.onLogoutSuccess();
                                for (Activity ac : GlobalContext.getActivities()) {
                                    if (ac != null && !ac.isFinishing()) {
                                        ac.finish();
                                    }
                                }
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPositive(Dialog dialog) {
                            //在线用户执行登出操作
                            if (!AccountManager.isLoggedIn()) {
                                exitApp();
                            } else {
                                LogoutParams logoutParams = new LogoutParams();
                                logoutParams.setToken(AccountManager.getInstance().getToken());
                                AppInfoManager.getInstance().sendLogout(logoutParams, new RequestCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        exitApp();
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        exitApp();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onNegative(Dialog dialog) {
                            // Dismissing only closes the dialog; the role data stays unsent
                            // because the method has already returned.
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });

            return;
        }
        // These checks apply only to servers not found in the list; dataType is required here even
        // though a null type passed the earlier type checks.
        if (Validator.isEmpty(data.getRoleID())) {
            ToastUtil.showError("submitRoleData: roleId不能为空!");
            return;
        }
        if (data.getDataType() == null) {
            ToastUtil.showError("submitRoleData: dataType没有设置!");
            return;
        }
        if (Validator.isEmpty(data.getRoleName())) {
            ToastUtil.showError("submitRoleData: roleName不能为空!");
            return;
        }

        // Sending, caching the server name and reporting run in that order on a new background
        // thread, so submitRoleData returns without waiting for them.
        new Thread() {
            @Override
            public void run() {
                AppInfoManager.getInstance().sendRoleData(data);
                //更新缓存的当前区服名称
                AccountManager.getInstance().setCurrentServer(data.getServerName());
                AccountManager.getToken();
                ReportManager.getInstance().reportRoleData(data);
            }
        }.start();

    }

    @Override
    public void logout(Activity act, SDKParams params) {
        GlobalContext.setCurrentActivity(act);
        // Logout here only clears the session token locally: no request is sent and no logout
        // callback is raised.
        if (!AccountManager.isLoggedIn()) {
            ToastUtil.showWarning("请先登录");
        } else {
            //登出清空token
            AccountManager.setSessionToken(null);
        }
    }

    @Override
    public void exit(Activity act, SDKParams params) {
        GlobalContext.setCurrentActivity(act);
        // The dialog opens at once, and reportExitStart below runs right after show, before the
        // user chooses.
        new AlertDialogFactory.AlertDialogBuilder(act)
                .setMessage(GlobalContext.getContext().getString(ResUtils.getResId("R.string.ml_tip_exit_game")))
                .setButtonListener(new AlertDialogFactory.AlertButtonListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        //做一些必要的登出操作
                        if (!AccountManager.isLoggedIn()) {
                            ReportManager.getInstance().reportLogout();
                            SdkCallbacks.onLogoutSuccess();
                        } else {
                            LogoutParams logoutParams = new LogoutParams();
                            logoutParams.setToken(AccountManager.getInstance().getToken());
                            // Both outcomes of the logout request run the same cleanup, so a
                            // network error still completes the exit flow.
                            AppInfoManager.getInstance().sendLogout(logoutParams, new RequestCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    exitApp();
                                }

                                @Override
                                public void onError(RequestError error) {
                                    exitApp();
                                }

                                private void exitApp() {
                                    ReportManager.getInstance().reportLogout();
                                    AccountManager.setAccountInfo(null);
                                    SdkCallbacks.onLogoutSuccess();
                                }
                            });

                        }
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        // Cancelling notifies the game before the dialog is dismissed.
                        SdkCallbacks.onCancelExit();
                        dialog.dismiss();
                    }
                }).create().show();
        //起始接口
        ReportManager.getInstance().reportExitStart();
    }

    /**
     * The helper gets the results first and may in turn call onGranted or onDenied; the permission
     * report is recorded afterwards.
     */
    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        //处理权限回调
        sdkHelper.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
        //权限请求接口
        ReportManager.getInstance().reportPermissionResult();
    }

    @Override
    public void onResume(Activity act) {
        GlobalContext.setCurrentActivity(act);
        sdkHelper.requestPermissions(act);
    }

    //有权限
    @Override
    public void onGranted() {
        // Grant and denial run the same initSdk, so the permission outcome does not change how
        // init proceeds.
        initSdk(GlobalContext.getCurrentActivity(), params);
    }

    //无权限也继续初始化
    @Override
    public void onDenied() {
        initSdk(GlobalContext.getCurrentActivity(), params);
    }
}
