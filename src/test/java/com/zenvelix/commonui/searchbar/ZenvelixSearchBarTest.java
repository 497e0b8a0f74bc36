package com.zenvelix.commonui.searchbar;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;
import com.zenvelix.rseller2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.uniapi.UniApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The city picker's search bar: typing shows its delete icon and the picker's suggestions for the
 * typed word; the delete icon empties the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvelixSearchBarTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typingShowsSuggestionsAndTheDeleteIconClearsTheInput() throws Exception {
        write("mtop.trip.search.common.city.list_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\",\"data\":[]}}");
        write("mtop.trip.search.common.city.suggest_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"itemDataList\":"
                + "[{\"baseData\":{\"title\":\"Hangzhou East\",\"name\":\"Hangzhou East\"}}]}}");
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("biz_name", "train");
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller, "page://common_city_select", args, 7);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        ZenvelixCitySelectActivity picker = Robolectric.buildActivity(ZenvelixCitySelectActivity.class, opened).setup().visible().get();
        picker.findViewById(R.id.zenvelix_city_search_bar_main_layout).performClick();

        ZenvelixSearchBar bar = picker.findViewById(R.id.commbiz_city_select_suggest_search_bar);
        View delete = bar.findViewById(R.id.zenvelix_search_bar_delete_icon);
        assertEquals(View.GONE, delete.getVisibility());
        bar.getInputEditText().setText("Hang");
        assertEquals(View.VISIBLE, delete.getVisibility());
        TextView suggestion = Waits.value(() -> find(picker.findViewById(R.id.commbiz_city_select_suggest_list), "Hangzhou East"));
        assertNotNull("the suggestion for the typed word shows", suggestion);

        delete.performClick();
        assertEquals("", bar.getInputEditText().getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
