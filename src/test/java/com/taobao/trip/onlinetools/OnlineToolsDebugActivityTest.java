package com.taobao.trip.onlinetools;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.zenvelix.rseller2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineToolsDebugActivityTest {

    @Rule
    public TemporaryFolder responses = new TemporaryFolder();

    /** On the internal network (the gateway's time call answers) the settings show; a switch stores its value. */
    @Test
    public void settingsShowOnTheInternalNetworkAndASwitchIsStored() throws Exception {
        Files.write(new File(responses.getRoot(), "mtop.common.gettimestamp_*.json").toPath(),
                "{\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"t\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", responses.getRoot().getPath());

        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        PreferenceFragmentCompat settings = Waits.value(() -> (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        SwitchPreferenceCompat spdy = settings.findPreference("newSpdyOpen");
        assertTrue(spdy.isChecked());
        assertTrue(spdy.callChangeListener(false));

        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(page);
        assertEquals("false", stored.getString("spdyOpen", null));
    }
}
