package com.taobao.trip.commonbusiness.commonmap;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.trip.commonbusiness.commonmap.adapter.JourneyCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapFloatLayerModelConverter;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiMapMarkerListInfo;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiDataNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapTypeInfo;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.rseller2.R;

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
import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The map screen: the page's POI request goes out once the map is ready, its answer becomes the
 * tab bar, the POI list and the markers, a tap on a marker opens the POI card, and "search around
 * here" replaces them with the answer for the map's centre.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCommonMapFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A map page as a business module writes it: one tab per POI type of the answer. */
    public static class PoiMapFragment extends BaseCommonMapFragment {
        MapUIDataModel shown;

        @Override
        public MapConfigModel initMap() {
            return new MapConfigModel().setOriginPoiLatLng(new LatLng(30.25, 120.15)).setPoiZoomRadius(2000)
                    .setListStartMode(MapConfigModel.KEY_ORIGIN_POS_MID);
        }

        @Override
        public BaseOutDo getMapDataResponseClass() {
            return new MapPoiSearchNet.SpoiMapSearchResponse();
        }

        @Override
        public MapUIDataModel convertData2CommonMap(BaseOutDo response, int requestCode) {
            MapUIDataModel model = new MapUIDataModel();
            model.bottomTabBarData = new BottomTabBarBean();
            model.bottomTabBarData.itemList = new ArrayList<>();
            model.poiListViewBeanList = new ArrayList<>();
            model.poiMapMarkerList = new ArrayList<>();
            for (MapTypeInfo type : ((MapPoiSearchNet.SpoiMapSearchResponse) response).getData().getBizData().getPoiRichInfos()) {
                BottomTabBarBean.BottomTabBarItemBean tab = new BottomTabBarBean.BottomTabBarItemBean();
                tab.title = type.getType();
                model.bottomTabBarData.itemList.add(tab);
                PoiListViewBean list = new PoiListViewBean();
                list.type = type.getType();
                list.listData = new ArrayList<>();
                ArrayList<MarkerData> markers = new ArrayList<>();
                for (MapPoiDataNet poi : type.getImageList()) {
                    list.listData.add(MapFloatLayerModelConverter.convertNetBean2ItemBean(poi));
                    MarkerData marker = new MarkerData();
                    marker.setIndex(markers.size() + 1);
                    marker.setType("scene");
                    marker.setLatLng(new LatLng(Double.parseDouble(poi.getLatitude()), Double.parseDouble(poi.getLongitude())));
                    markers.add(marker);
                }
                model.poiListViewBeanList.add(list);
                PoiMapMarkerListInfo markerList = new PoiMapMarkerListInfo();
                markerList.setType(type.getType());
                markerList.setImageList(markers);
                model.poiMapMarkerList.add(markerList);
            }
            return model;
        }

        @Override
        public IMTOPDataObject buildSearchAroundReuquest(String lat, String log) {
            return new MapPoiSearchNet.SpoiMapSearchRequest();
        }

        @Override
        public void onRequestSuccess(MapUIDataModel mapUIDataModel, int requestCode) {
            shown = mapUIDataModel;
        }

        @Override
        public void onRequestFail(String callMethod, String errorInfo) {
        }
    }

    @Test
    public void answerBecomesMarkersAndListAndAMarkerTapOpensTheCard() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.trip.mdd.map.move_2.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"bizData\":{\"poiRichInfos\":[{\"type\":\"sights\",\"imageList\":["
                        + "{\"poiId\":\"p1\",\"imageTitle\":\"West Lake\",\"latitude\":\"30.25\",\"longitude\":\"120.15\"},"
                        + "{\"poiId\":\"p2\",\"imageTitle\":\"Lingyin\",\"latitude\":\"30.24\",\"longitude\":\"120.10\"}]}]}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root, new FrameLayout.LayoutParams(720, 1280));
        PoiMapFragment page = new PoiMapFragment();
        activity.getFragmentManager().beginTransaction().add(root.getId(), page).commit();
        activity.getFragmentManager().executePendingTransactions();
        page.reqestMapData(new MapPoiSearchNet.SpoiMapSearchRequest(), 0, true, false);
        Waits.until(() -> page.shown != null);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.shown);
        assertEquals("Lingyin", page.shown.poiListViewBeanList.get(0).listData.get(1).imageTitle);

        final ZenvelixMap[] map = new ZenvelixMap[1];
        ((ZenvelixMapView) activity.findViewById(R.id.fmv_common_map_view)).getMap(new TripOnMapReadyCallback() {
            @Override
            public void onMapReady(ZenvelixMap zenvelixMap) {
                map[0] = zenvelixMap;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(2, map[0].getAllMarkers().size());

        android.graphics.Point at = map[0].getProjection().toScreenLocation(map[0].getAllMarkers().get(1).getPosition());
        map[0].onTap(at.x, at.y - 2);
        ShadowLooper.idleMainLooper();
        assertTrue(page.mCommonMapPresenter.isCardShowing());

        // "search around here" asks again for the map's centre: the new answer replaces the markers
        Files.write(new File(folder.getRoot(), "mtop.trip.mdd.map.move_2.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"bizData\":{\"poiRichInfos\":[{\"type\":\"sights\",\"imageList\":["
                        + "{\"poiId\":\"p3\",\"imageTitle\":\"Hefang Street\",\"latitude\":\"30.24\",\"longitude\":\"120.16\"}]}]}}}}")
                        .getBytes(StandardCharsets.UTF_8));
        page.shown = null;
        activity.findViewById(R.id.btn_search_around_here).performClick();
        Waits.until(() -> page.shown != null);
        assertNotNull(page.shown);
        assertEquals("Hefang Street", page.shown.poiListViewBeanList.get(0).listData.get(0).imageTitle);
        ShadowLooper.idleMainLooper();
        ((ZenvelixMapView) activity.findViewById(R.id.fmv_common_map_view)).getMap(new TripOnMapReadyCallback() {
            @Override
            public void onMapReady(ZenvelixMap zenvelixMap) {
                map[0] = zenvelixMap;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(1, map[0].getAllMarkers().size());
    }

    @Test
    public void aJourneyPlanWithNoDaysShowsNoStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JourneyCardAdapter card = new JourneyCardAdapter(activity, null);
        View root = card.genRootView();
        JourneyCardDataModel plans = new JourneyCardDataModel();
        plans.journeyPlans = new ArrayList<>();
        plans.journeyPlans.add(new JourneyCardDataModel.JourneyPlansBean());
        plans.journeyPlans.get(0).dayPlanDetails = new ArrayList<>();
        card.bindData(plans);
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.common_map_journey_day_line_tag_view)).getChildCount());
    }
}
