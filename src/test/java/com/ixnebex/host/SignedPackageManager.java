package com.ixnebex.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host side: on a device every installed package is signed, so its PackageInfo carries the
 * signing certificate. Robolectric installs the app unsigned; this gives it one (a fixed test
 * certificate) when GET_SIGNATURES asks for it. Named in robolectric.properties.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {
    private static final Signature TEST_CERTIFICATE = new Signature("3082010a0282010100c0ffee");

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if (info.signatures == null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = new Signature[]{TEST_CERTIFICATE};
        }
        return info;
    }
}
