package com.taobao.trip.commonbusiness.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.commonbusiness.member.MemberPagesTest;
import com.taobao.trip.commonbusiness.seckill.fragment.SeckillDetailFragment;
import com.taobao.trip.commonbusiness.seckill.fragment.SeckillIndexFragment;
import com.taobao.trip.login.TestSignIn;
import com.zenvelix.rseller2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The flash-sale pages: the detail page buys (stock check, order, pay) or sets a reminder, the answer page asks first,
 * the index shows the sale. */
@RunWith(RobolectricTestRunner.class)
public class SeckillPagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void answer(String file, String json) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The goods' quantity as the gateway gives it; left out, the stock is unlimited. */
    private String quantity = "\"quantity\":\"5\",";

    /** Goods on sale from startsTime (the server's time is 12:00); the sale service answers with the given question. */
    private FragmentActivity openDetail(String question, String startsTime, String button) throws Exception {
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-06-01 12:00:00").getTime();
        answer("mtop.trip.seckill.get.goods_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,"
                + "\"secKillDetailDo\":{\"title\":\"Island hotel\",\"secKillPrice\":\"99\",\"originalPrice\":\"599\","
                + quantity + "\"skuID\":\"\",\"startsTime\":\"" + startsTime + "\",\"serverTime\":\"2026-06-01 12:00:00\","
                + "\"picUrls\":[\"a.jpg\",\"b.jpg\"],\"description\":\"about:blank\"}}}");
        answer("ax.m.mall.example_qst.htm", "{\"now\":" + now + ",\"stock\":5,\"len\":2,\"tip\":\"ab12\",\"sign\":\"s\",\"qst\":\"" + question + "\"}");
        answer("ax.m.mall.example_stock2.htm", "{\"now\":" + now + ",\"stock\":5,\"sku\":1,\"timk\":\"tk\",\"timkn\":\"tkn\"}");
        answer("mtop.trade.createSeckillOrder_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"alipayOrderId\":\"2026060100001\",\"bizOrderId\":\"1\"}}");
        TestSignIn.signIn();
        Thread.sleep(1100); // the navigator takes the same page opened again within a second (by another test) as a double tap

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("itemID", "100");
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_seckill_detail", args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(MemberPagesTest.classOf(opened), opened).setup().visible().get();
        Fragment detail = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(detail instanceof SeckillDetailFragment);
        final TextView buy = detail.getView().findViewById(R.id.seckill_detail_btn);
        idleUntil(() -> button.contentEquals(buy.getText()));
        assertEquals("Island hotel", ((TextView) detail.getView().findViewById(R.id.seckill_detail_des_title)).getText().toString());
        assertEquals(2, ((ViewPager) detail.getView().findViewById(R.id.seckill_detail_viewpager)).getAdapter().getCount());
        buy.performClick();
        return page;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void buyingWithoutAQuestionOrdersAndPays() throws Exception {
        final FragmentActivity page = openDetail("", "2026-06-01 11:50:00", "Buy now");
        // stock checked, order created, paid through the cashier (unpaid here): the page leaves for the order list
        idleUntil(page::isFinishing);
    }

    @Test
    public void goodsWithoutAQuantityAreBoughtToo() throws Exception {
        quantity = "";
        final FragmentActivity page = openDetail("", "2026-06-01 11:50:00", "Buy now");
        idleUntil(page::isFinishing);
    }

    @Test
    public void aQuestionIsAnsweredBeforeBuying() throws Exception {
        final FragmentActivity page = openDetail("q.png", "2026-06-01 11:50:00", "Buy now");
        Activity answer = openAnswer(page);
        ViewGroup view = (ViewGroup) ((ViewGroup) answer.findViewById(R.id.container_ll)).getChildAt(0);
        GridView options = options(view);
        assertEquals(4, options.getAdapter().getCount());
        // the two answer boxes are filled from the options "a" and "b", which sends the answer
        ((ViewGroup) options.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) options.getChildAt(1)).getChildAt(0).performClick();
        idleUntil(() -> answer.isFinishing() && page.isFinishing());
    }

    @Test
    public void afterABusyStockCheckTheAnswerIsSentAgain() throws Exception {
        final FragmentActivity page = openDetail("q.png", "2026-06-01 11:50:00", "Buy now");
        Activity answer = openAnswer(page);
        ViewGroup view = (ViewGroup) ((ViewGroup) answer.findViewById(R.id.container_ll)).getChildAt(0);
        GridView options = options(view);
        ViewGroup boxes = answerBoxes(view);
        // the stock service does not answer the first time
        File stock = new File(folder.getRoot(), "ax.m.mall.example_stock2.htm");
        byte[] stockAnswer = Files.readAllBytes(stock.toPath());
        assertTrue(stock.delete());
        ((ViewGroup) options.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) options.getChildAt(1)).getChildAt(0).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // it answers again; the user clears the second box and fills it again, which sends the answer again
        Files.write(stock.toPath(), stockAnswer);
        boxes.getChildAt(1).performClick();
        ((ViewGroup) options.getChildAt(1)).getChildAt(0).performClick();
        idleUntil(() -> answer.isFinishing() && page.isFinishing());
    }

    /** The answer page that the detail page opens to ask its question first. */
    private static Activity openAnswer(FragmentActivity page) throws Exception {
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailSecKillAnswerActivity.class.getName(), ask.getComponent().getClassName());
        Activity answer = Robolectric.buildActivity(DetailSecKillAnswerActivity.class, ask).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return answer;
    }

    private static GridView options(ViewGroup view) {
        GridView options = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof GridView) {
                options = (GridView) view.getChildAt(i);
            }
        }
        return options;
    }

    private static ViewGroup answerBoxes(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup found = !(view.getChildAt(i) instanceof ViewGroup) ? null
                    : ((ViewGroup) view.getChildAt(i)).getChildAt(0) instanceof EditText ? (ViewGroup) view.getChildAt(i)
                    : answerBoxes((ViewGroup) view.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void beforeTheSaleATapSetsACalendarReminder() throws Exception {
        // the device's calendar app takes new events
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "com.example.calendar";
        calendar.activityInfo.name = "com.example.calendar.EditEvent";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI), calendar);

        FragmentActivity page = openDetail("", "2026-06-01 13:00:00", "Remind me before it starts");
        Intent event = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("秒杀:Island hotel", event.getStringExtra(CalendarContract.Events.TITLE));
        final TextView remind = page.findViewById(R.id.seckill_detail_btn);
        idleUntil(() -> "Reminder set".contentEquals(remind.getText()));
    }

    @Test
    public void theIndexShowsTheSaleAndLeadsHomeOnce() throws Exception {
        FragmentActivity page = openIndex();
        Fragment index = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(index instanceof SeckillIndexFragment);
        assertEquals("https://h5.example/seckill/index.html",
                ((TripWebview) index.getView().findViewById(R.id.wv_seckill_index)).getOriginalUrl());
        assertEquals(View.VISIBLE, index.getView().findViewById(R.id.seckill_index_mask).getVisibility());

        index.getView().findViewById(R.id.iv_seckill_index_goto_trip_home).performClick();
        ShadowLooper.idleMainLooper();
        // the page leaves for the trip home
        assertTrue(page.isFinishing());
        // the guide mask shows only until the way home has been taken once (a page opened again within a second is
        // taken as a double tap, so the user comes back later)
        Thread.sleep(1100);
        assertEquals(View.GONE, openIndex().getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.seckill_index_mask).getVisibility());
    }

    private static FragmentActivity openIndex() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://h5.example/seckill/index.html");
        UniApi.getZenvelixNavigator().openPageDefault(from, "page://commbiz_seckill_index", args);
        Intent opened = shadowOf(from).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(MemberPagesTest.classOf(opened), opened).setup().visible().get();
    }
}
