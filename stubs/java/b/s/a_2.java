/*
 * Stand-in for the multidex installer internals the application calls in attachBaseContext.
 * It hands the work on to androidx.multidex.MultiDex, the served package that does it.
 */
package b.s;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;

public class a_2 {

    /**
     * True when the VM loads secondary dex files itself (ART, API 21 and up), so nothing is left to
     * install.
     */
    public static final boolean b = isVmMultidexCapable(System.getProperty("java.vm.version"));

    static boolean isVmMultidexCapable(String version) {
        if (version == null) {
            return false;
        }
        String[] parts = version.split("\\.");
        try {
            return Integer.parseInt(parts[0]) >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void a(Context context, File sourceApk, File dataDir, String secondaryFolderName,
                         String prefsKeyPrefix, boolean reinstallOnPatchRecoverableException) {
        MultiDex.install(context);
    }
}
