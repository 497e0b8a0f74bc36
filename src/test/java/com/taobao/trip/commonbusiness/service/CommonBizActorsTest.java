package com.taobao.trip.commonbusiness.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.trip.commonbusiness.member.MemberADFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member check actor of the common business service answers its message with the user's member state. */
@RunWith(RobolectricTestRunner.class)
public class CommonBizActorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void memberJoinCheckAnswersWithTheMemberState() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.common.getUserFfaInfo_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"isActive\":0,\"point\":120,\"name\":\"Li\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        FusionMessage message = new FusionMessage("commbiz_member_service", "member_join_check");
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(message);
        for (int i = 0; i < 200 && message.getResponseData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<?, ?> state = (Map<?, ?>) message.getResponseData();
        assertEquals(0, state.get("isActive"));
        assertEquals(120L, state.get("point"));
        assertEquals("Li", state.get("name"));
        assertTrue(MemberADFragment.isCheckedBefore);
        assertEquals(false, MemberADFragment.isJoinedBefore);
    }
}
