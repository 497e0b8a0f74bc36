package com.taobao.trip.commonbusiness.cityselect;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import android.app.Dialog;
import android.widget.PopupWindow;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The picker's other business lines, opened by page name with their biz_name: each one hands the
 * tapped entry back in its own form, and the flight picker opens an entry's page instead when it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectVariantsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String HOT = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\",\"data\":[{\"title\":\"Hot\","
            + "\"renderType\":\"grid\",\"data\":[%s]}]}}";

    private static final String FLIGHT_CITIES = "{\"title\":\"Sanya\",\"name\":\"Sanya\",\"code\":\"SYX\",\"iataCode\":\"SYX\"},"
            + "{\"title\":\"Haikou\",\"name\":\"Haikou\",\"code\":\"HAK\",\"iataCode\":\"HAK\"},"
            + "{\"title\":\"Island deals\",\"name\":\"Island deals\",\"jumpUrl\":\"https://m.example/islands\"}";

    private void answer(String file, String entries) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(), String.format(HOT, entries).getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
    }

    /** The list answer with the given sections. */
    private void list(String sections) throws Exception {
        list("mtop.trip.search.common.city.list_1.0.json", sections);
    }

    private void list(String file, String sections) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"renderType\":\"list\",\"data\":[" + sections + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
    }

    private ZenvelixCitySelectActivity open(String bizName) throws Exception {
        return open(bizName, new Bundle());
    }

    static ZenvelixCitySelectActivity open(String bizName, Bundle args) throws Exception {
        Thread.sleep(1100); // the navigator skips the same page opened again within a second
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        args.putString("biz_name", bizName);
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller, "page://common_city_select", args, 7);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ZenvelixCitySelectActivity.class, opened).setup().get();
    }

    private static TextView shown(Activity picker, String title) throws InterruptedException {
        TextView entry = Waits.value(() -> find(picker.getWindow().getDecorView(), title));
        assertNotNull(title + " is listed", entry);
        return entry;
    }

    private static void tap(Activity picker, String title) throws InterruptedException {
        View cell = shown(picker, title);
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachLineHandsThePickBackInItsOwnForm() throws Exception {
        answer("mtop.trip.search.common.city.list_1.0.json",
                "{\"title\":\"Suzhou\",\"name\":\"Suzhou\",\"code\":\"320500\",\"transData\":{\"areaName\":\"Suzhou\","
                        + "\"areaCode\":\"320500\",\"stationName\":\"Suzhou North\",\"stationId\":\"88\"}}");

        ZenvelixCitySelectActivity bus = open("bus");
        tap(bus, "Suzhou");
        assertTrue(bus.isFinishing());
        Intent busPick = shadowOf(bus).getResultIntent();
        assertEquals("Suzhou North", busPick.getStringExtra("stationName"));
        assertEquals("320500", busPick.getStringExtra("cityCode"));
        assertEquals("88", JSON.parseObject(busPick.getStringExtra("trans_data")).getString("stationId"));

        ZenvelixCitySelectActivity vacation = open("vacation");
        tap(vacation, "Suzhou");
        Intent vacationPick = shadowOf(vacation).getResultIntent();
        assertEquals("320500", vacationPick.getStringExtra("city_code"));
        assertEquals("Suzhou", JSON.parseObject(vacationPick.getStringExtra("city")).getString("title"));

        ZenvelixCitySelectActivity home = open("home");
        tap(home, "Suzhou");
        Intent homePick = shadowOf(home).getResultIntent();
        assertEquals("Suzhou", homePick.getStringExtra("station_name"));
        assertEquals("Suzhou", JSON.parseObject(homePick.getStringExtra("trans_data")).getString("areaName"));

        ZenvelixCitySelectActivity trainV1 = open("trainV1");
        tap(trainV1, "Suzhou");
        assertEquals(Activity.RESULT_OK, shadowOf(trainV1).getResultCode());
        assertEquals("Suzhou North", JSON.parseObject(shadowOf(trainV1).getResultIntent().getStringExtra("trans_data")).getString("stationName"));
    }

    @Test
    public void flightPickerOpensAnEntrysPageOrReturnsItsAirportCode() throws Exception {
        list("mtop.trip.common.generalCityService_1.0.json", "{\"title\":\"Index\",\"type\":\"ALPHABET_IDX\"},"
                + "{\"title\":\"Hot\",\"shortTitle\":\"H\",\"renderType\":\"grid\",\"data\":[" + FLIGHT_CITIES + "]}");

        ZenvelixCitySelectActivity flight = open("flight");
        tap(flight, "H"); // the flight line's own letter index
        tap(flight, "Island deals");
        assertFalse(flight.isFinishing());
        Intent web = shadowOf(flight).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("https://m.example/islands"));

        tap(flight, "Sanya");
        assertTrue(flight.isFinishing());
        assertEquals("SYX", shadowOf(flight).getResultIntent().getStringExtra("iata_code"));
        assertEquals("Sanya", shadowOf(flight).getResultIntent().getStringExtra("city_name"));
    }

    @Test
    public void flightMultiSelectTrayReturnsThePickedCities() throws Exception {
        answer("mtop.trip.common.generalCityService_1.0.json", FLIGHT_CITIES); // the flight line keeps its list
        Bundle args = new Bundle();
        args.putString(BaseCSProxy.NEW_VERSION_CITY_DEMOTION_KEY, "multi_city");
        args.putSerializable(BaseCSProxy.MUL_CITY_KEY_TYPE, BaseCSProxy.CitySelectType.DOUBLE);
        ZenvelixCitySelectActivity flight = open("flight", args);
        tap(flight, "Sanya");
        tap(flight, "Haikou");
        assertFalse(flight.isFinishing());

        flight.findViewById(R.id.commbiz_city_select_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(flight.isFinishing());
        JSONArray picked = JSON.parseArray(shadowOf(flight).getResultIntent().getStringExtra(BaseCSProxy.MUL_CITY_KEY_TYPE));
        assertEquals(2, picked.size());
        assertTrue(picked.toString(), picked.toString().contains("HAK") && picked.toString().contains("SYX"));
    }

    @Test
    public void clearingTheHistoryAsksFirst() throws Exception {
        list("{\"title\":\"Recent\",\"renderType\":\"history\"},{\"title\":\"Hot\",\"renderType\":\"grid\",\"data\":["
                + "{\"title\":\"Wuxi\",\"name\":\"Wuxi\",\"code\":\"320200\"}]}");
        tap(open("aitrip"), "Wuxi"); // the pick goes into the aitrip line's history

        ZenvelixCitySelectActivity again = open("aitrip");
        shown(again, "Recent");
        View history = again.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_title_layout);
        assertTrue(history.isShown());
        again.findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_layout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse("nothing is cleared before the answer", CSHistoryManager.getInstance("aitrip").getHistoryList().isEmpty());

        confirm.findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CSHistoryManager.getInstance("aitrip").getHistoryList().isEmpty());
        assertFalse(history.isShown());
    }

    @Test
    public void flightModePopupSwitchesToMultiSelect() throws Exception {
        answer("mtop.trip.common.generalCityService_1.0.json", FLIGHT_CITIES);
        Bundle args = new Bundle();
        args.putString(BaseCSProxy.NEW_VERSION_CITY_DEMOTION_KEY, "multi_city");
        ZenvelixCitySelectActivity flight = open("flight", args);
        flight.findViewById(R.id.commbiz_city_multiple_select_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.biz_city_multiple_more_view_layout).performClick();
        assertFalse(popup.isShowing());
        assertEquals("多选城市", ((TextView) flight.findViewById(R.id.biz_city_multiple_view_title)).getText().toString());
        tap(flight, "Sanya");
        assertFalse("a tap now gathers the city instead of returning it", flight.isFinishing());
        assertTrue(flight.findViewById(R.id.commbiz_city_select_confirm).isShown());
    }

    @Test
    public void hotelLinesOpenOnTheirTabAndReturnTheCityWithItsRegion() throws Exception {
        answer("mtop.trip.search.common.city.list_1.0.json", "{\"title\":\"Suzhou\",\"name\":\"Suzhou\",\"code\":\"320500\"}");

        Bundle oversea = new Bundle();
        oversea.putInt("city_type", 1);
        ZenvelixCitySelectActivity hotel = open("hotel", oversea);
        assertTrue("two tabs: the tab bar shows", hotel.findViewById(R.id.commbiz_city_select_list_tab_bar_parent).isShown());
        assertEquals(1, hotel.getCurrentTabIndex());
        tap(hotel, "国内(含港澳台)");
        assertEquals(0, hotel.getCurrentTabIndex());
        tap(hotel, "Suzhou");
        assertTrue(hotel.isFinishing());
        Intent pick = shadowOf(hotel).getResultIntent();
        assertEquals("Suzhou", pick.getStringExtra("city_name"));
        assertEquals("320500", pick.getStringExtra("city_code"));
        assertEquals(0, pick.getIntExtra("city_type", -1));
        assertEquals("Suzhou", CSHistoryManager.getInstance("hotel0").getHistoryList().get(0).getTitle());

        // the fast-book and cross-sale lines have one tab and keep the hotel form of the pick
        for (String line : new String[]{"hotel_fast", "hotel_cross_sale"}) {
            ZenvelixCitySelectActivity one = open(line);
            assertFalse(line, one.findViewById(R.id.commbiz_city_select_list_tab_bar_parent).isShown());
            tap(one, "Suzhou");
            assertEquals(line, "320500", shadowOf(one).getResultIntent().getStringExtra("city_code"));
        }
        assertFalse("fast-book keeps its own history", CSHistoryManager.getInstance("hotel_fast0").getHistoryList().isEmpty());
    }

    @Test
    public void hotelHotCityCellsKeepTheirHeightAsTheListScrolls() throws Exception {
        StringBuilder cities = new StringBuilder("{\"title\":\"Hong Kong\",\"name\":\"Hong Kong\",\"region\":1}");
        for (int i = 1; i < 80; i++) {
            cities.append(",{\"title\":\"Town ").append(i).append("\",\"name\":\"Town ").append(i).append("\"}");
        }
        list("{\"title\":\"热门城市\",\"renderType\":\"hotCity\",\"data\":[" + cities + "]}");
        ZenvelixCitySelectActivity hotel = open("hotel");
        View cell = shown(hotel, "Town 4"); // the second row, of plain cells
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        int height = cell.getHeight();
        View list = (View) cell.getParent();
        while (list.getId() != R.id.commbiz_city_select_list) {
            list = (View) list.getParent();
        }
        // the rows scrolled off reappear below with other towns, none of them region 1
        for (int step = 0; step < 10; step++) {
            list.scrollBy(0, list.getHeight() / 2);
            ShadowLooper.idleMainLooper();
            for (int i = 4; i < 80; i++) {
                View town = find(list, "Town " + i);
                while (town != null && !(town.getParent() instanceof RecyclerView)) {
                    town = (View) town.getParent();
                }
                if (town != null) {
                    assertEquals("Town " + i, height, town.getHeight());
                }
            }
        }
    }

    @Test
    public void letterIndexAndImageGridOfTheList() throws Exception {
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            many.append(i == 0 ? "" : ",").append("{\"title\":\"Town ").append(i).append("\",\"name\":\"Town ").append(i).append("\"}");
        }
        list("{\"title\":\"Scenic\",\"type\":\"VISA\",\"data\":[{\"title\":\"Huangshan\",\"name\":\"Huangshan\"}]},"
                + "{\"title\":\"Index\",\"type\":\"ALPHABET_IDX\"},"
                + "{\"title\":\"T\",\"shortTitle\":\"T\",\"renderType\":\"grid\",\"data\":[" + many + "]},"
                + "{\"title\":\"W\",\"shortTitle\":\"W\",\"renderType\":\"grid\",\"data\":[{\"title\":\"Wuxi\",\"name\":\"Wuxi\"}]}");

        // the image grid's cell hands its place back
        ZenvelixCitySelectActivity pictured = open("train");
        tap(pictured, "Huangshan");
        assertEquals("Huangshan", shadowOf(pictured).getResultIntent().getStringExtra("station_name"));

        // a letter of the index brings its section into the list
        ZenvelixCitySelectActivity lettered = open("train");
        shown(lettered, "Huangshan");
        assertNull("the W section starts below the list's end", find(lettered.getWindow().getDecorView(), "Wuxi"));
        tap(lettered, "W");
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        tap(lettered, "Wuxi");
        assertEquals("Wuxi", shadowOf(lettered).getResultIntent().getStringExtra("station_name"));
    }

    @Test
    public void aListSectionListsItsCitiesAndHandsTheTappedOneBack() throws Exception {
        list("{\"title\":\"Nearby\",\"renderType\":\"list\",\"data\":[{\"title\":\"Suzhou North\",\"name\":\"Suzhou North\","
                + "\"info\":\"Jiangsu\"},{\"title\":\"Wuxi\",\"name\":\"Wuxi\"}]}");
        ZenvelixCitySelectActivity picker = open("train");
        shown(picker, "Suzhou North");
        tap(picker, "Wuxi");
        assertEquals("Wuxi", shadowOf(picker).getResultIntent().getStringExtra("station_name"));
    }

    @Test
    public void anIndexTitleSectionShowsItsTitle() throws Exception {
        list("{\"title\":\"Popular picks\",\"renderType\":\"cityIndex\"},{\"title\":\"Hot\",\"renderType\":\"grid\",\"data\":["
                + "{\"title\":\"Wuxi\",\"name\":\"Wuxi\"}]}");
        shown(open("bus"), "Popular picks"); // the bus line keeps no cached list
    }

    @Test
    public void typedWordsListSuggestionsAndTheTappedOneComesBack() throws Exception {
        list("");
        Files.write(new File(folder.getRoot(), "mtop.trip.search.common.city.suggest_1.0.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"itemDataList\":[{\"baseData\":{\"title\":\"Hangzhou East\",\"name\":\"Hangzhou East\"}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        westLakeHotelSuggest();

        // the common suggest list
        ZenvelixCitySelectActivity train = open("train");
        train.findViewById(R.id.zenvelix_city_search_bar_main_layout).performClick();
        ((ZenvelixSearchBar) train.findViewById(R.id.commbiz_city_select_suggest_search_bar)).getInputEditText().setText("Hang");
        tap(train, "Hangzhou East");
        assertEquals("Hangzhou East", shadowOf(train).getResultIntent().getStringExtra("station_name"));

        // the hotel line's own suggest list, when the caller asks for it
        ZenvelixCitySelectActivity hotel = openHotelSuggest();
        ((ZenvelixSearchBar) hotel.findViewById(R.id.commbiz_city_select_suggest_search_bar)).getInputEditText().setText("West");
        tap(hotel, "West Lake");
        assertEquals("West Lake", shadowOf(hotel).getResultIntent().getStringExtra("city_name"));
        assertEquals("330100", shadowOf(hotel).getResultIntent().getStringExtra("city_code"));
    }

    @Test
    public void hotelSuggestEnterAfterTheInputIsClearedPicksNothing() throws Exception {
        list("");
        westLakeHotelSuggest();
        ZenvelixCitySelectActivity hotel = openHotelSuggest();
        TextView input = ((ZenvelixSearchBar) hotel.findViewById(R.id.commbiz_city_select_suggest_search_bar)).getInputEditText();
        input.setText("West");
        shown(hotel, "West Lake");

        input.setText("");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertFalse("Enter on an empty input returns no city", hotel.isFinishing());
    }

    /** The hotel line's own suggest answer: West Lake, city 330100. */
    private void westLakeHotelSuggest() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.hotel.city.new.suggest_1.0.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":[{\"suggestName\":\"West Lake\",\"displayName\":\"West Lake\",\"keyDisplayName\":\"West Lake\","
                + "\"cityCode\":330100,\"region\":0}]}}").getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the hotel line with its own suggest list, as a caller asks for it, and taps the search bar to reach the list. */
    private ZenvelixCitySelectActivity openHotelSuggest() throws Exception {
        Bundle args = new Bundle();
        args.putString("isJumpNewCitySug", "true");
        ZenvelixCitySelectActivity hotel = open("hotel", args);
        hotel.findViewById(R.id.zenvelix_city_search_bar_main_layout).performClick();
        return hotel;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
