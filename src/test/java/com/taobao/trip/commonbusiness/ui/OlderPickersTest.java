package com.taobao.trip.commonbusiness.ui;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.widget.SlideBar;
import com.taobao.trip.commonui.ui.PassengerBottomSelectFragment;
import com.zenvelix.rseller2.R;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * The older pickers, opened for a result by a fragment page as the business pages open them:
 * the city picker (commbiz_city_selection) and the list picker (passenger_list_select) with each
 * of its kinds; and the bottom list picker, hosted as its caller adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPickersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void flightCityPickerListsTheDatabaseCitiesAndReturnsTheTappedSuggestion() throws Exception {
        answer("mtop.trip.flight.common.citysuggest.query_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":["
                + "{\"cityName\":\"Haikou\",\"cityCode\":\"HAK\",\"hasAirport\":true,\"region\":\"0\",\"type\":3}]}}");
        Bundle args = new Bundle();
        args.putString("biz_name", "flight");
        TripBaseActivity page = openForResult("commbiz_city_selection", args);
        View root = page.getWindow().getDecorView();
        assertNotNull("the database's hot cities are listed", waitFor(root, "上海"));

        // a touch on the A-Z bar's last letter jumps there and shows the letter
        SlideBar bar = root.findViewById(R.id.commonbiz_city_selection_idx_ll);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        assertEquals("S", ((TextView) hint.getContentView().findViewById(R.id.trip_popup_hint)).getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, bar.getHeight() - 1, 0));
        assertFalse(hint.isShowing());

        type(root, "hk");
        tapRow(waitFor(root, "Haikou"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("HAK", shadowOf(page).getResultIntent().getStringExtra("iata_code"));
        assertEquals("Haikou", shadowOf(page).getResultIntent().getStringExtra("city_name"));

        // the pick is kept in the database's history, which the next opening lists
        TripBaseActivity again = openForResult("commbiz_city_selection", args);
        assertNotNull("the history lists the last pick", waitFor(again.getWindow().getDecorView(), "Haikou"));
    }

    @Test
    public void domesticFlightInspirationRowShowsItsDescriptionsAlsoWithHistory() throws Exception {
        answer("mtop.trip.flight.getHotCities_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hotCities\":["
                + "{\"cityName\":\"Sanya\",\"description\":\"Sunny beaches\",\"iataCode\":\"SYX\",\"inland\":\"1\"}]}}");
        Bundle args = new Bundle();
        args.putString("biz_name", "flight");
        TripBaseActivity page = openForResult("commbiz_city_selection", args);
        assertNotNull("without history the inspiration row shows", waitFor(page.getWindow().getDecorView(), "Sunny beaches"));
        View city = waitFor(page.getWindow().getDecorView(), "上海");
        while (!city.hasOnClickListeners()) {
            city = (View) city.getParent();
        }
        city.performClick(); // the pick goes into the history
        assertTrue(Waits.until(page::isFinishing));

        // the next opening lists the history, then the inspiration row below the hot cities
        TripBaseActivity again = openForResult("commbiz_city_selection", args);
        assertNotNull("with history the inspiration row shows", waitFor(again.getWindow().getDecorView(), "Sunny beaches"));
    }

    @Test
    public void schoolPickerListsTheAnsweredSchoolsFiltersThemAndReturnsTheTappedOne() throws Exception {
        answer("mtop.trip.train.schoolSuggest_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"schoolSuggest\":["
                + "{\"province\":\"Zhejiang\",\"schoolName\":\"Lakeside University\",\"schoolNameCode\":\"LU\"},"
                + "{\"province\":\"Zhejiang\",\"schoolName\":\"Hill College\",\"schoolNameCode\":\"HC\"}]}}");
        Bundle args = new Bundle();
        args.putString("type", "school");
        args.putString("select", "Zhejiang");
        TripBaseActivity page = openForResult("passenger_list_select", args);
        View root = page.getWindow().getDecorView();
        assertNotNull("the answered schools are listed", waitFor(root, "Lakeside University"));

        type(root, "hill");
        TextView school = waitFor(root, "Hill College");
        Waits.until(() -> findText(root, "Lakeside University") == null);
        assertNull("the search leaves the other school out", findText(root, "Lakeside University"));
        tapRow(school);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Hill College", shadowOf(page).getResultIntent().getStringExtra("desc"));
        assertEquals("Zhejiang", shadowOf(page).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void countryProvinceAndPrivilegeCityListsAndTheirSearchComeFromTheDatabase() throws Exception {
        // type, a listed row, the words typed, the row they find, its value and description
        String[][] kinds = {
                {"country", "中国(CN)", "riben", "日本(JP)", "JP", "日本"},
                {"province", "北京", "zhe", "浙江", "330000", "浙江"},
                {"train_privilege_city", "北京", "sh", "上海", null, "上海"}, // its queries read the city name only
        };
        for (String[] kind : kinds) {
            Bundle args = new Bundle();
            args.putString("type", kind[0]);
            TripBaseActivity page = openForResult("passenger_list_select", args);
            View root = page.getWindow().getDecorView();
            assertNotNull(kind[0] + " lists the database's rows", waitFor(root, kind[1]));

            type(root, kind[2]);
            TextView found = waitFor(root, kind[3]);
            Waits.until(() -> findText(root, kind[1]) == null);
            assertNull(kind[0] + ": the search leaves the other rows out", findText(root, kind[1]));
            tapRow(found);
            if (kind[4] != null) {
                assertEquals(kind[0], kind[4], shadowOf(page).getResultIntent().getStringExtra("value"));
            }
            assertEquals(kind[0], kind[5], shadowOf(page).getResultIntent().getStringExtra("desc"));
        }
    }

    /** The bottom list picker of school year limits ticks the given value and returns the tapped row's value. */
    @Test
    public void bottomPickerTicksTheGivenSchoolYearLimitAndReturnsTheTappedValue() throws Exception {
        Bundle args = new Bundle();
        args.putString("type", "school_year_limit");
        args.putString("select", "2");
        PassengerBottomSelectFragment picker = new PassengerBottomSelectFragment();
        picker.setArguments(args);
        Intent[] result = new Intent[1];
        picker.setFragmentFinishListener((requestCode, resultCode, data) -> result[0] = data);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        ViewGroup rows = picker.getView().findViewById(R.id.trip_certficate_list);
        assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.passenger_iv_checked_img)).getDrawable());
        assertNotNull(((ImageView) rows.getChildAt(1).findViewById(R.id.passenger_iv_checked_img)).getDrawable());

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        rows.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("1", result[0].getStringExtra("value"));
        assertEquals("school year limit 1", result[0].getStringExtra("desc"));
    }

    private void answer(String file, String json) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
    }

    static TripBaseActivity openForResult(String pageName, Bundle args) throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UniApi.getNavigator().openPage(home, "page://sale_off_random", new Bundle(), Anim.slide));
        TripBaseActivity opener = Robolectric.buildActivity(TripBaseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1100);
        opener.getActiveFragment().openPageForResult(pageName, args, TripBaseFragment.Anim.none, 5);
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TripBaseActivity.class, intent).setup().visible().get();
    }

    /** A tap on the search bar's hint turns input on; then the words are typed. */
    private static void type(View root, String words) {
        ZenvelixSearchBar bar = find(root, ZenvelixSearchBar.class);
        bar.getInputEditText().performClick();
        bar.getInputEditText().setText(words);
    }

    private static void tapRow(TextView text) {
        assertNotNull(text);
        View row = text;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    public static TextView waitFor(View root, String text) throws InterruptedException {
        TextView found = Waits.value(() -> findText(root, text));
        return found;
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
