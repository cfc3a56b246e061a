// Stand-in for RxPermissions: reports whether permissions are already granted
// (ContextCompat.checkSelfPermission); it shows no request dialog.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        boolean all = true;
        for (Permission permission : check(permissions)) all &= permission.granted;
        return Observable.just(all);
    }

    /** One Permission per name. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.from(check(permissions));
    }

    private List<Permission> check(String... permissions) {
        List<Permission> result = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(name, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        return result;
    }
}
