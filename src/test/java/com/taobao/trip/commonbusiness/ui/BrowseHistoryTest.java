package com.taobao.trip.commonbusiness.ui;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.zenvelix.rseller2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

/** The browse history drawer (page browse_history) lists what the detail pages saved and leaves for the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {

    /** Saved as a web page does (call_service to dbService), with no DBManager created yet on this fresh start. */
    private static void save(String bizType, String id, String title) throws InterruptedException {
        BrowseHistoryBean bean = new BrowseHistoryBean();
        bean.bizType = bizType;
        bean.id = id;
        bean.title = title;
        bean.url = "page://detail?id=" + id;
        bean.start_time = "2026-12-20 08:00";
        bean.end_time = "2026-12-20 12:30";
        FusionMessage message = new FusionMessage("dbService", "saveBrowseHistory");
        message.setParams(JSON.toJSONString(bean));
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(message);
        assertTrue("the save answers success", Waits.until(() -> Boolean.TRUE.equals(message.getResponseData())));
    }

    @Test
    public void drawerListsTheSavedPagesAndLeavesForTheTappedOne() throws Exception {
        save("hotel", "h1", "Lakeside Inn");
        save("train", "t9", "G21 Beijing - Shanghai");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("bizType", "hotel");
        args.putString("id", "h1");
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://browse_history", args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0).activityInfo;
        Activity page = Robolectric.buildActivity(
                Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class), opened)
                .setup().visible().get();

        ListView list = page.findViewById(R.id.lv_browse_history_list);
        TextView train = Waits.value(() -> find(list, "G21 Beijing - Shanghai"));
        assertNotNull("the saved train page is listed", train);
        assertNotNull("the hotel row shows its title", find(list, "Lakeside Inn"));

        View row = train;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        Waits.until(() -> page.isFinishing());
        assertTrue("the drawer closes and the page leaves", page.isFinishing());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
