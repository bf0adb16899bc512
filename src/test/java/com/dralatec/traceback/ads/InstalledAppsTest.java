package com.dralatec.traceback.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

    @Test
    public void answersFromThePackageManager() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo advertiser = new PackageInfo();
        advertiser.packageName = "com.example.advertiser";
        advertiser.applicationInfo = new ApplicationInfo();
        advertiser.applicationInfo.packageName = advertiser.packageName;
        advertiser.firstInstallTime = 1000L;
        advertiser.lastUpdateTime = 2000L;
        shadowOf(app.getPackageManager()).installPackage(advertiser);

        InstalledApps installedApps = new InstalledApps(app);
        assertTrue(installedApps.isPackageInstalled("com.example.advertiser"));
        assertTrue(installedApps.isPackageInstalled(app.getPackageName()));
        assertFalse(installedApps.isPackageInstalled("com.example.absent"));
        assertEquals(1000L, installedApps.getFirstInstallTime("com.example.advertiser"));
        assertEquals(2000L, installedApps.getLastUpdateTime("com.example.advertiser"));
        assertEquals(0L, installedApps.getFirstInstallTime("com.example.absent"));
        assertEquals(0L, installedApps.getLastUpdateTime("com.example.absent"));
    }
}
