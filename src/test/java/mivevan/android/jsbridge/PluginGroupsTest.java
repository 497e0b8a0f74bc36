package mivevan.android.jsbridge;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bridge plugins by group, called as a page without a web view (a Flutter page) calls them. */
@RunWith(RobolectricTestRunner.class)
public class PluginGroupsTest {
    private Activity page;
    private SimpleJsBridge bridge;
    private final String[] reply = new String[2];

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = GetIt.getInstance(SimpleJsBridge.class);
        bridge.attachActivity(page);
    }

    private void call(String name, JSONObject params) {
        reply[0] = reply[1] = null;
        bridge.callMethod(name, params, r -> reply[0] = r, r -> reply[1] = r);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deviceInfoAnswersTheScreenDensity() {
        call("get_dpi", new JSONObject());
        assertEquals(String.valueOf(page.getResources().getDisplayMetrics().densityDpi), reply[0]);
    }

    @Test
    public void clipboardKeepsWhatThePageSets() {
        JSONObject set = new JSONObject();
        set.put("data", "PNR-42");
        call("set_clipboard", set);
        assertNotNull(reply[0]);
        call("get_clipboard", new JSONObject());
        assertEquals("PNR-42", JSON.parseObject(reply[0]).getString("data"));
    }

    @Test
    public void alertShowsADialogAndItsButtonReplies() {
        JSONObject params = new JSONObject();
        params.put("title", "Notice");
        params.put("message", "Seat changed");
        call("alert", params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        assertTrue(dialog.isShowing());
        int ok = page.getResources().getIdentifier("commonui_zenvelix_ok_tv", "id", page.getPackageName());
        dialog.findViewById(ok).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("success reply after the click", reply[0]);
    }

    @Test
    public void configReadsTheRemoteConfigAndItsDefault() {
        com.taobao.orange.OrangeConfig.getInstance().setConfigs("trip_h5", java.util.Collections.singletonMap("banner", "on"));
        JSONObject params = new JSONObject();
        params.put("orange_group", "trip_h5");
        params.put("orange_key", "banner");
        call("orange_string", params);
        assertEquals("on", JSON.parseObject(reply[0]).getString("data"));
        params.put("orange_key", "missing");
        params.put("orange_default", "off");
        call("orange_string", params);
        assertEquals("off", JSON.parseObject(reply[0]).getString("data"));
    }

    @Test
    public void backClosesThePage() {
        call("back", new JSONObject());
        assertTrue(page.isFinishing());
        assertNotNull(reply[0]);
    }

    @Test
    public void payAsksForSignInFirst() {
        JSONObject params = new JSONObject();
        params.put("orderId", "1001");
        call("minipay", params);
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[1]).contains("not_login"));
    }

    private void waitForReply() throws InterruptedException {
        Waits.until(() -> !(reply[0] == null && reply[1] == null));
    }

    @Test
    public void locationIsRefusedWithoutThePermission() {
        call("lbs", new JSONObject());
        assertNotNull("a failure reply", reply[1]);
        assertEquals(1, JSON.parseObject(reply[1]).getIntValue("errorCode"));
    }

    @Test
    public void mtopAnswersFromTheGateway() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("gateway").toFile();
        java.nio.file.Files.write(new java.io.File(dir, "mtop.trip.flight.status_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"flight\":\"MU5101\",\"status\":\"on time\"}}"
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getAbsolutePath());
        JSONObject params = new JSONObject();
        params.put("api", "mtop.trip.flight.status");
        params.put("v", "1.0");
        params.put("param", new JSONObject());
        call("mtop", params);
        waitForReply();
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[0]).contains("on time"));
    }

    @Test
    public void logWritesThePageMessage() {
        org.robolectric.shadows.ShadowLog.clear();
        JSONObject params = new JSONObject();
        params.put("tag", "h5page");
        params.put("level", "error");
        params.put("message", "seat map failed to load");
        call("tlog", params);
        assertNotNull(reply[0]);
        boolean logged = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.contains("seat map failed to load") && item.type == android.util.Log.ERROR;
        }
        assertTrue(logged);
    }

    @Test
    public void contactsOpenThePickerOnceAllowed() {
        org.robolectric.Shadows.shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // the page is the top page, as it is when its script calls (the stack is static across this class's tests)
        mivevan.android.context.RunningPageStack.pushPage(page);
        call("select_contacts", new JSONObject());
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("the contact picker", picker);
        assertEquals(android.content.Intent.ACTION_PICK, picker.getAction());
    }

    /** A picked contact without a phone number still answers the page, with a failure. */
    @Test
    public void contactWithoutAPhoneNumberAnswersAFailure() throws Exception {
        org.robolectric.Shadows.shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        mivevan.android.context.RunningPageStack.pushPage(page);
        call("select_contacts", new JSONObject());
        android.net.Uri contact = android.net.Uri.parse("content://com.android.contacts/contacts/5");
        org.robolectric.fakes.RoboCursor row = new org.robolectric.fakes.RoboCursor();
        row.setColumnNames(java.util.Arrays.asList(android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER, android.provider.ContactsContract.Contacts._ID));
        row.setResults(new Object[][]{{"0", "5"}});
        org.robolectric.Shadows.shadowOf(page.getContentResolver()).setCursor(contact, row);
        bridge.onActivityResult(10, Activity.RESULT_OK, new android.content.Intent().setData(contact));
        assertTrue("a reply", Waits.until(() -> reply[1] != null));
        assertEquals("no_phone_number", reply[1]);
    }

    /** With no calendar app to hand it to, the event goes straight into the calendar once the page may write it. */
    @Test
    public void calendarEventIsWrittenOnceAllowed() {
        org.robolectric.Shadows.shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CALENDAR);
        mivevan.android.context.RunningPageStack.pushPage(page);
        JSONObject params = new JSONObject();
        params.put("calendar_start_datetime", "20270101080000");
        params.put("calendar_end_datetime", "20270101100000");
        params.put("calendar_title", "Flight MU5101");
        params.put("time_offset", 900);
        call("store_calendar_event", params);
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        android.content.ContentValues event = org.robolectric.Shadows.shadowOf(page.getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertEquals("Flight MU5101", event.getAsString(android.provider.CalendarContract.Events.TITLE));
    }

    @Test
    public void dynamicRouterRulesAnswerThePage() {
        JSONObject params = new JSONObject();
        params.put("need_type", "all");
        call("dynamicRouterRules", params);
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        assertTrue(JSON.parseObject(reply[0]).getBooleanValue("isSuccess"));
    }

    @Test
    public void resourceLoaderCopiesAnAppFileForThePage() throws Exception {
        JSONObject params = new JSONObject();
        params.put("path", "trip.db");
        call("resource_loader", params);
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        java.io.File copied = new java.io.File(JSON.parseObject(reply[0]).getString("filePath"));
        try (java.io.InputStream asset = page.getAssets().open("trip.db")) {
            assertEquals(asset.available(), copied.length());
        }
    }

    @Test
    public void badgesRegisterQueryAndMarkTheirNodes() {
        JSONObject params = new JSONObject();
        params.put("node_ids", new JSONArray(java.util.Arrays.asList("message_center")));
        call("register_badge", params);
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[0]).contains("register_badge success"));
        call("query_badge", params);
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[0]).contains("query_badge success"));
    }

    @Test
    public void kvCacheKeepsWhatThePageSets() {
        JSONObject params = new JSONObject();
        params.put("key", "last_city");
        params.put("value", "Hangzhou");
        call("set_kvcache", params);
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        call("get_kvcache", params);
        assertEquals("Hangzhou", reply[0]);
        call("del_kvcache", params);
        call("get_kvcache", params);
        assertEquals("-3", JSON.parseObject(reply[1]).getString("errorCode"));
    }

    @Test
    public void fptTrackKeepsThePageFpt() {
        JSONObject inner = new JSONObject();
        inner.put("key", "ftid");
        inner.put("value", "T01_a@T00_b");
        JSONObject params = new JSONObject();
        params.put("action", "setFpt");
        params.put("params", inner);
        call("fptTrack", params);
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        inner.put("key", "fsrc");
        inner.put("value", "home");
        call("fptTrack", params);
        params.put("action", "getFpt");
        call("fptTrack", params);
        assertEquals("home", JSON.parseObject(reply[0]).getString("fpt"));
        params.put("action", "getFptCore");
        call("fptTrack", params);
        assertEquals("ftid(T01_a@T00_b)", JSON.parseObject(reply[0]).getString("fpt"));
        params.put("action", "deleteFpt");
        call("fptTrack", params);
        params.put("action", "getFpt");
        inner.remove("key");
        call("fptTrack", params);
        assertEquals("ftid(T01_a@T00_b)", JSON.parseObject(reply[0]).getString("fpt"));
        inner.put("value", "bad value!");
        inner.put("key", "fsrc");
        params.put("action", "setFpt");
        call("fptTrack", params);
        assertEquals("-3", JSON.parseObject(reply[1]).getString("errorCode"));
    }

    private static boolean started;

    /**
     * Starts the app as a user does (consent given) and waits until the launch tasks this class's bridges
     * need have run: the image loader's disk cache (InitPhenixTask) and the push connection (InitAccsTask).
     * The launch runs its tasks once a process, so a second start in the same test process waits for nothing.
     */
    private static void startApp() throws InterruptedException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(mivevan.android.launcher.LauncherActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(mivevan.android.launcher.R.id.c).performClick();
        for (long end = System.currentTimeMillis() + 60_000; !started && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            started = logged("任务名称：InitPhenixTask") && logged("任务名称：InitAccsTask");
        }
    }

    @Test
    public void downloadImageAnswersTheLoadersCachedFile() throws Exception {
        // the start sets the image loader up with its disk cache (InitPhenixTask)
        startApp();
        java.io.File png = new java.io.File(page.getCacheDir(), "seat.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject params = new JSONObject();
        params.put("url", "file://" + png.getAbsolutePath());
        call("download_image", params);
        waitForReply();
        assertNotNull(String.valueOf(reply[1]), reply[0]);
        java.io.File kept = new java.io.File(JSON.parseObject(reply[0]).getString("path"));
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(png.toPath()), java.nio.file.Files.readAllBytes(kept.toPath()));
    }

    private static boolean logged(String text) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payChannelChoiceAnswersUnpaid() {
        JSONObject params = new JSONObject();
        params.put("select_channel", true);
        call("get_alipay_channel", params);
        assertNotNull("the cashier's cancel", reply[1]);
    }

    /**
     * A Flutter page registers for a business's push messages (accs_event_manager); a message of that
     * business, handed to the listener the start's ACCS client keeps (as the push server would), reaches
     * the page as the event it registered, on the engine's fbridge channel.
     */
    @Test
    public void accsMessageReachesThePageAsItsEvent() throws Exception {
        startApp();
        android.content.Intent flutterPage = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("zenvelix://flutter_view/trip/order"));
        Robolectric.buildActivity(com.taobao.trip.flutter.TripFlutterActivity.class, flutterPage).setup();
        java.util.List<io.flutter.plugin.common.MethodCall> events = new java.util.ArrayList<>();
        new io.flutter.plugin.common.MethodChannel(com.idlefish.flutterboost.FlutterBoost.instance().getEngine()
                .getDartExecutor().getDartSide(), "fbridge").setMethodCallHandler((event, result) -> events.add(event));
        JSONObject params = new JSONObject();
        params.put("action", "register");
        params.put("biz_name", "trip_order");
        params.put("event_id", "orderChanged");
        params.put("is_sticky", false);
        call("accs_event_manager", params);
        assertTrue(String.valueOf(reply[1]), JSON.parseObject(reply[0]).getBooleanValue("isSuccess"));

        java.lang.reflect.Field listeners = com.taobao.accs.ACCSClient.class.getDeclaredField("dataListeners");
        listeners.setAccessible(true);
        com.taobao.accs.base.AccsAbstractDataListener listener = (com.taobao.accs.base.AccsAbstractDataListener)
                ((java.util.Map<?, ?>) listeners.get(com.taobao.accs.ACCSClient.getAccsClient(null))).get("trip_order");
        listener.onData("trip_order", null, "d1", "{\"order\":\"T100\",\"state\":\"paid\"}"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertEquals("orderChanged", events.get(0).method);
        JSONObject event = JSON.parseObject((String) events.get(0).arguments).getJSONObject("data");
        assertEquals("paid", JSON.parseObject(event.getString("data")).getString("state"));
    }
}
