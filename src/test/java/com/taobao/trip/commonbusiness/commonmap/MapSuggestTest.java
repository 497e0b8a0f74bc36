package com.taobao.trip.commonbusiness.commonmap;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.commonmap.ui.CommonMapSuggestActivity;
import com.zenvelix.rseller2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.uniapi.UniApi;

/** The map's place search: typed words ask the suggest service, and the tapped place goes back to the map. */
@RunWith(RobolectricTestRunner.class)
public class MapSuggestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typedWordsListThePlacesAndTheTappedOneGoesBack() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.mdd.map.suggest_1.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasMore\":false,\"data\":[{\"hlName\":\"West Lake\","
                        + "\"subName\":\"Hangzhou\",\"id\":\"poi-31\",\"subType\":\"SCENIC\",\"isAbroad\":false}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("cityId", "330100");
        UniApi.getZenvelixNavigator().openPageForResultDefault(map, "page://spoi_map_suggest", args, 18);
        Intent opened = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(CommonMapSuggestActivity.class.getName(), opened.getComponent().getClassName());
        CommonMapSuggestActivity page = Robolectric.buildActivity(CommonMapSuggestActivity.class, opened).setup().get();

        ((EditText) page.findViewById(R.id.destination_poi_map_suggest_edit_text)).setText("West");
        TextView place = Waits.value(() -> find(page.findViewById(R.id.destination_poi_map_suggest_search_result_recycler_view), "West Lake"));
        assertNotNull("the answered place is listed", place);
        View row = place;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(page.isFinishing());
        Intent picked = shadowOf(page).getResultIntent();
        assertEquals("West Lake", picked.getStringExtra("keyWord"));
        assertEquals("poi-31", picked.getStringExtra("poiId"));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString()) && view.isShown()) {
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
