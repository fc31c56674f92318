// Stand-in for EasyPermissions (only its AndroidX builds are served; this app uses the support
// library): checks and requests runtime permissions through the support library and hands the
// result to PermissionCallbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查、申请、分发申请结果
 */
public class EasyPermissions {

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallbacks {
        /** 获准的权限（可能只是申请的一部分） */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /** 被拒的权限 */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** 是否已获得全部权限 */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限。已全部获得时直接按获准回调 activity；需要说明理由时先弹出 rationale，
     * 确定后再申请，取消则按被拒回调；结果由 activity 的 onRequestPermissionsResult
     * 交给 {@link #onRequestPermissionsResult}
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, results, activity);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    int[] results = new int[perms.length];
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    onRequestPermissionsResult(requestCode, perms, results, activity);
                })
                .show();
    }

    /**
     * 把申请结果分成获准和被拒两组，交给 receivers 中的 PermissionCallbacks；某组为空时不回调该组
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Unlike the EasyPermissions library, which after these callbacks also runs each
        // receiver's @AfterPermissionGranted method for this request code once every permission is
        // granted, this stub only calls PermissionCallbacks, so annotated methods never run here.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
