/*
 * Builds the debug settings screen from a preference resource and wires three entries: an
 * environment choice, a log switch and a network protocol switch. The two switches keep their own
 * string copies in the default shared preferences, under keys that differ from the switch keys.
 * Those strings are read back as booleans to set the shown state, and written again on each
 * change.
 */
package com.taobao.trip.onlinetools.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import anetwork.channel.config.NetworkConfigCenter;

import com.zenvelix.rseller2.R;
import com.taobao.tao.log.TLogInitializer;

import mivevan.android.appcompat.utils.ToastUtils;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        findPreference("env").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the preference store the new environment value. The toast
                // tells the user that the process must be killed and restarted for the change to
                // take effect.
                ToastUtils.makeTextToast(getContext(), "杀进程重启生效：" + newValue.toString(), 1).show();
                return true;
            }
        });
        SwitchPreferenceCompat printLog = (SwitchPreferenceCompat) findPreference("newPrintLog");
        // A missing printLog value counts as false, and any string other than true, in any letter
        // case, also parses as false.
        printLog.setChecked(Boolean.parseBoolean(sharedPreferences.getString("printLog", "false")));
        printLog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sharedPreferences.edit().putString("printLog", newValue.toString()).commit();
                if (Boolean.parseBoolean(newValue.toString())) {
                    // Only turning the switch on calls setDebugMode; turning it off just stores
                    // the string false.
                    TLogInitializer.getInstance().setDebugMode(true);
                }
                return true;
            }
        });

        SwitchPreferenceCompat networkLog = (SwitchPreferenceCompat) findPreference("newSpdyOpen");
        // The switch defaults to on when nothing is stored. One value drives both the SPDY and the
        // SSL setting in the network config below.
        networkLog.setChecked(Boolean.parseBoolean(sharedPreferences.getString("spdyOpen", "true")));
        networkLog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sharedPreferences.edit().putString("spdyOpen", newValue.toString()).commit();
                boolean isSpdyOpen = Boolean.parseBoolean(newValue.toString());
                NetworkConfigCenter.setSpdyEnabled(isSpdyOpen);
                NetworkConfigCenter.setSSLEnabled(isSpdyOpen);
                return true;
            }
        });
    }

}
