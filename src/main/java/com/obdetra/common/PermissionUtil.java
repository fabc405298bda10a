/*
 * Checks for the storage-write and fine-location permissions, requests any that are missing, and
 * reacts to the system's answer. checkPermissions gathers the permissions not yet granted and
 * requests them together under request code 101. The activity must forward its permission result
 * to onRequestPermissionsResult, which shows the refusal toast for a refused listed permission, or
 * once when the result arrays are empty.
 */
package com.obdetra.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    Activity activity;
    public static final int MULTIPLE_PERMISSIONS = 101;
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION };


    public PermissionUtil(Activity act) {
        activity = act;
    }

    //권한확인, 부여
    public  boolean checkPermissions() {
        Log.d("javara","checkPermissions");
        int result;
        List<String> permissionList = new ArrayList<>();
        for (String pm : permissions) {
            result = ContextCompat.checkSelfPermission(activity, pm);
            if (result != PackageManager.PERMISSION_GRANTED) { //사용자가 해당 권한을 가지고 있지 않을 경우 리스트에 해당 권한명 추가
                permissionList.add(pm);
            }
        }
        if (!permissionList.isEmpty()) { //권한이 추가되었으면 해당 리스트가 empty가 아니므로 request 즉 권한을 요청합니다.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
            // Returns false when a request was launched and true only when every listed permission
            // is already granted. The user's answer arrives later through
            // onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    public  void onRequestPermissionsResult(int requestCode, String[] permissionStrings, int[] grantResults) {
        Log.d("javara","onRequestPermissionsResult : " + requestCode);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // Empty result arrays mean the request was interrupted, and this is treated as a
                // refusal.
                if (grantResults.length > 0) {
                    for(int j = 0; j<permissionStrings.length; j++) {
                        // j indexes both arrays in step, and only permissions from this class's
                        // list are checked. If both were refused, the toast is shown twice.
                        if(Arrays.asList(permissions).contains(permissionStrings[j])){
                            Log.d("javara", permissionStrings[j]);
                            if (grantResults[j] != PackageManager.PERMISSION_GRANTED) showToast_PermissionDeny();
                        }
                    }
                }
                else showToast_PermissionDeny();
                return;
            }
        }
    }

    private void showToast_PermissionDeny() {
        Toast.makeText(activity, "권한 요청에 동의 해주셔야 정상적인 서비스 이용이 가능합니다. 설정에서 권한을 허용 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
    }
}
