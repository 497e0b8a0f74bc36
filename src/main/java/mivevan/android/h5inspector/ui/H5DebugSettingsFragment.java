/*
 * Builds the inspector's settings screen from an XML preference resource, stored in the
 * "h5inspector" shared preferences file. One switch clears the URC resource cache, and its title
 * shows the current size of the "urc" folder under the app cache directory.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.zenvelix.rseller2.R;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.unicorn.urc.ResourceManager;

import java.io.File;

public class H5DebugSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Sums the folder size through FileUtil and formats it for display through StringUtils.
     */
    private String getURCDataSize() {
        File urcFolder = new File(StaticContext.application().getCacheDir(), "urc");
        long size = FileUtil.getFolderSize(urcFolder);
        return StringUtils.formatFileSize(size);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // Must come before setPreferencesFromResource so that the inflated preferences read and
        // write the "h5inspector" file.
        getPreferenceManager().setSharedPreferencesName("h5inspector");
        setPreferencesFromResource(R.xml.h5inspector_preferences, rootKey);
        SwitchPreferenceCompat removeUrcCache = findPreference("removeUrcCache");
        // The size is computed once, when the screen is created, so the title is not refreshed
        // after a clear.
        removeUrcCache.setTitle(String.format("清空URC缓存（%s）", getURCDataSize()));
        removeUrcCache.setOnPreferenceChangeListener((preference, newValue) -> {
            // Only turning the switch on clears the cache and shows a toast asking for an app
            // restart.
            if ((boolean) newValue) {
                ResourceManager.getInstance().clearCache();
                ToastUtils.makeTextToast(getContext(), "清空成功, 请重启 app！", Toast.LENGTH_LONG).show();
            }
            // The switch itself never changes state; it only triggers the clearing
            return false;
        });
    }
}
