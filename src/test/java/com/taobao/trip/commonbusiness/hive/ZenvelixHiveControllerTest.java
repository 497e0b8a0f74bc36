package com.taobao.trip.commonbusiness.hive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.DXCRootView;
import com.taobao.android.container.model.DXCModel;
import com.taobao.trip.commonbusiness.guesslikev2.GuessLikeController;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.ZenvelixIndicatorLayout2;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.ZenvelixIndicatorLayout4;
import com.taobao.trip.commonbusiness.member.TripFrightPassengerConfirmSuccess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page embeds the hive: guess-you-like comes from the gateway, its tab widget and event handlers are
 * registered with the template engine, and a tap on a card opens the card's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvelixHiveControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void guessYouLikeLoadsAndACardOpensItsPage() throws Exception {
        String card = "{'id':'card1','fields':{'title':'Lake hotel'},'template':{'name':'gul_card','events':{"
                + "'onTap':{'handler':4840930314025565370,'args':['page://commbiz_member_confirm_success','181.b1.c1.d1','',{}]},"
                + "'onAppear':{'handler':9201356860971600,'args':['181.b1.c1.d1','card1',{'pos':'1'}]}}}}";
        String tabs = "{'id':'tabs','layout':'tabs','children':[{'id':'tab0','children':[" + card + "]},{'id':'tab1'}]}";
        String indicator = "{'id':'indicator','template':{'name':'gul_tab','widget':283625711817662143,"
                + "'attrs':{'33556442494':[{'label':'Hotels','spm':'181.b1.c1.t0'},{'label':'Trips','spm':'181.b1.c1.t1'}]}}}";
        String body = "{'ret':['SUCCESS::ok'],'data':{'global':{'common_guess_you_like_tab_info':"
                + "[{'selected':1},{'algoParams':{'tab':'trips'}}]},'container':{'data':[" + indicator + "," + tabs + "]}}}";
        Files.write(new File(folder.getRoot(), "mtop.trip.ssif.pattern.guessyoulike_1.0.json").toPath(),
                JSON.parseObject(body.replace('\'', '"')).toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        ZenvelixHiveConfig config = new ZenvelixHiveConfig.Builder(ZenvelixHiveConfig.HIVE_BIZ_HOTEL)
                .withSpmBC("b1", "c1").withPageName("HotelOrderDetail").withEnableDislike(true)
                .withGulNetParams(ZenvelixHiveConfig.HIVE_BIZ_HOTEL, ZenvelixHiveConfig.HIVE_SCENE_ORDER_DETAIL).build();
        ZenvelixHiveController hive = new ZenvelixHiveController(page, config);
        page.setContentView(hive.getContentView());
        hive.initJsonData(JSON.parseObject("{\"data\":{\"container\":{\"data\":[{\"id\":\"head\",\"fields\":{\"title\":\"Your order\"}}]}}}"));
        final boolean[] finished = new boolean[1];
        hive.setGULDataListener(new GuessLikeController.GuessYouLikeDataListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        hive.requestGuessYouLike();
        for (long end = System.currentTimeMillis() + 60_000; !finished[0] && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("guess-you-like merged", finished[0]);
        ShadowLooper.idleMainLooper();
        RecyclerView list = hive.getContentView();
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(findView(list, ZenvelixIndicatorLayout4.class) != null);

        DXCModel tab0 = hive.getContainerEngine().getTabRootDXCModel(0);
        RecyclerView tabList = (RecyclerView) tab0.getEngine().getContentView();
        DXCRootView cardView = findView(tabList, DXCRootView.class);
        assertNotNull("card rendered", cardView);
        cardView.getChildAt(0).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull(opened);
        FragmentActivity target = (FragmentActivity) Robolectric.buildActivity(
                com.taobao.trip.commonbusiness.member.MemberPagesTest.classOf(opened), opened).setup().get();
        assertTrue(target.getSupportFragmentManager().getFragments().get(0) instanceof TripFrightPassengerConfirmSuccess);
    }

    @Test
    public void tabStripsRedrawWhenTheirIndicatorImageArrives() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContainerEngine engine = new ContainerEngine();
        engine.init(page, "guess");
        final int[] redraws = new int[2];
        ZenvelixIndicatorLayout2 strip2 = new ZenvelixIndicatorLayout2(page) {
            @Override
            public void invalidate() {
                super.invalidate();
                redraws[0]++;
            }
        };
        ZenvelixIndicatorLayout4 strip4 = new ZenvelixIndicatorLayout4(page) {
            @Override
            public void invalidate() {
                super.invalidate();
                redraws[1]++;
            }
        };
        JSONArray tabs = JSON.parseArray("[{\"label\":\"Hotels\"},{\"label\":\"Trips\"}]");
        strip2.setContainerEngine(engine);
        strip4.setContainerEngine(engine);
        String image = new File("src/main/res/drawable/map_scenic_icon.png").getAbsolutePath();
        strip2.setData(tabs, image);
        strip4.setData(tabs, image);
        redraws[0] = redraws[1] = 0;
        ShadowLooper.idleMainLooper();
        assertTrue("both strips redraw with the loaded image", redraws[0] > 0 && redraws[1] > 0);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
