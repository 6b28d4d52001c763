/*
 * Requests a default or given set of runtime permissions and reports the outcome through a
 * PermissionCallback. requestPermissions first collects the permissions not yet granted. If there
 * are none, onGranted fires at once; otherwise, on API 23 and above, it asks the system with
 * request code 1. The host activity must forward its result to onRequestPermissionsResult. If any
 * permission is then denied, a rationale dialog offers to open the app's settings. A second dialog
 * then asks the user for the outcome, and that answer alone decides between onGranted and
 * onDenied.
 */
package com.brilatra.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.brilatra.sdk.ui.dialog.AlertDialogFactory.AlertButtonListener;
import com.brilatra.sdk.ui.dialog.AlertDialogFactory.AlertDialogBuilder;
import com.brilatra.sdk.ui.dialog.Dialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * This may be null; every notification checks it before calling.
     */
    private PermissionCallback callback;
    /**
     * The set used by the no-argument requestPermissions.
     */
    private static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE"};

    public PermissionHelper(PermissionCallback callback) {
        this.callback = callback;
    }

    public void requestPermissions(final Activity activity) {
        this.requestPermissions(activity, PERMISSIONS);
    }

    /**
     * Only the subset that is not yet granted is requested.
     */
    public void requestPermissions(final Activity activity, String... permissions) {
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            // Runtime permission requests exist only from API 23.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] deniedArray = new String[deniedPermissions.size()];

                for(int i = 0; i < deniedPermissions.size(); ++i) {
                    deniedArray[i] = deniedPermissions.get(i);
                }

                try {
                    // onRequestPermissionsResult logs the request code but never compares it, so
                    // any result forwarded to it is treated as the answer to this request.
                    ActivityCompat.requestPermissions(activity, deniedArray, 1);
                } catch (Exception e) {
                    // If the request itself throws, a toast is shown and onDenied fires at once,
                    // without the rationale dialog.
                    ToastUtil.show("请求必要权限时发生错误,请在设置中将游戏的权限打开");
                    e.printStackTrace();
                    if(this.callback != null) {
                        this.callback.onDenied();
                    }
                }
            } else {
                AlertButtonListener listener = new AlertButtonListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                        // The result dialog is created right after the settings screen is
                        // launched, without waiting for that screen to close.
                        PermissionHelper.openAppSettings(activity);
                        PermissionHelper.showResultDialog(activity, new AlertButtonListener() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                dialog.dismiss();
                                // The user's answer is taken as the result; the permissions are
                                // not checked again.
                                if(PermissionHelper.this.callback != null) {
                                    PermissionHelper.this.callback.onGranted();
                                }

                            }

                            @Override
                            public void onNegative(Dialog dialog) {
                                dialog.dismiss();
                                if(PermissionHelper.this.callback != null) {
                                    PermissionHelper.this.callback.onDenied();
                                }

                            }
                        });
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        dialog.dismiss();
                        if(PermissionHelper.this.callback != null) {
                            PermissionHelper.this.callback.onDenied();
                        }

                    }
                };
                showRationaleDialog(activity, listener);
            }
        } else {
            // This branch is also reached below API 23, because findDeniedPermissions returns an
            // empty list there.
            Logger2.i("已获取所有需要申请的权限!");
            if(this.callback != null) {
                this.callback.onGranted();
            }
        }

    }

    /**
     * Call this from the activity's own onRequestPermissionsResult, passing the arguments it
     * received. Below API 23 it does nothing and fires no callback.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.i("requestCode: " + requestCode);

            for(int i = 0; i < permissions.length; ++i) {
                // grantResults is indexed by the permission's position, so both arrays are
                // expected to have the same length.
                Logger2.i("permission: " + permissions[i] + "" + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }

            // An interrupted request delivers no results: that is no grant.
            boolean allGranted = grantResults.length > 0;

            for(int result : grantResults) {
                // A single denial fails the whole request: results {GRANTED, DENIED} lead to the
                // rationale dialog.
                if(result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if(allGranted) {
                if(this.callback != null) {
                    this.callback.onGranted();
                }
            } else {
                // This follows the same two-dialog path through the settings screen as
                // requestPermissions.
                AlertButtonListener listener = new AlertButtonListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                        PermissionHelper.openAppSettings(activity);
                        PermissionHelper.showResultDialog(activity, new AlertButtonListener() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                dialog.dismiss();
                                if(PermissionHelper.this.callback != null) {
                                    PermissionHelper.this.callback.onGranted();
                                }

                            }

                            @Override
                            public void onNegative(Dialog dialog) {
                                dialog.dismiss();
                                if(PermissionHelper.this.callback != null) {
                                    PermissionHelper.this.callback.onDenied();
                                }

                            }
                        });
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        dialog.dismiss();
                        if(PermissionHelper.this.callback != null) {
                            PermissionHelper.this.callback.onDenied();
                        }

                    }
                };
                showRationaleDialog(activity, listener);
            }

        }
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // This logs through android.util.Log directly, so Logger2's switches do not affect it.
        Log.d("VV_SDK", "getPackageName(): " + activity.getPackageName());
        // The "package" URI with this app's package name makes the settings screen open this app's
        // details page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private static void showRationaleDialog(Activity activity, AlertButtonListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        // Each call builds a new dialog, and the listener handles both of its buttons.
        builder.setMessage("应用需要一些必要权限,否则可能无法进行正常的游戏,是否去打开设置进行授权?").setTitle("").setPositiveText("").setButtonListener(listener).create().show();
    }

    private static void showResultDialog(Activity activity, AlertButtonListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage("您的授权结果?").setTitle("").setPositiveText("").setButtonListener(listener).create().show();
    }

    /**
     * Returns a new list, never null, in input order. Below API 23 it is always empty, because
     * checkSelfPermission is called only from API 23.
     */
    private static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denyPermissions = new ArrayList<>();

        for(String value : permissions) {
            Logger2.i("需要申请的权限: " + value);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(value);
                    Logger2.i("");
                } else {
                    Logger2.i("");
                }
            }
        }

        return denyPermissions;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }


}
