package com.taobao.trip.commonbusiness.commonpublisher;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.trip.login.TestSignIn;
import com.taobao.trip.commonbusiness.commonpublisher.events.CommentResultEvent;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.ui.OlderPickersTest;
import com.zenvelix.rseller2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import mivevan.android.uniapi.UniApi;

/**
 * The review publisher opened by its page name: the config answer builds the form, and a post of the
 * typed review (after sign-in) tells EventBus and the caller that the review is in; a note's text
 * goes through the server's content check first.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Listener {
        public final List<CommentResultEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(CommentResultEvent event) {
            events.add(event);
        }
    }

    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private ZenvelixPublisherActivity openForm(String type) throws Exception {
        return openForm(type, "");
    }

    /** Opens the form whose config holds the text box and the given further components. */
    private ZenvelixPublisherActivity openForm(String type, String moreComponents) throws Exception {
        return openForm(type, "", moreComponents);
    }

    /** The same, with further properties of the text box. */
    private ZenvelixPublisherActivity openForm(String type, String textProperties, String moreComponents) throws Exception {
        Thread.sleep(1100); // the navigator skips the same page opened again within a second
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        answer("mtop.trip.serverless.api.gateway_2.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{"
                + "\"title\":\"Rate your stay\",\"components\":[{\"id\":\"c1\",\"key\":\"content\",\"type\":\"text\","
                + "\"required\":true,\"requireMessage\":\"Write a few words\",\"properties\":{\"minLimit\":5,\"maxLimit\":200" + textProperties + "}}"
                + moreComponents + "]}}}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("bizType", "hotel");
        args.putString("itemId", "4242");
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller, "page://common_publish", args, 9);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(ZenvelixPublisherActivity.class.getName(), opened.getComponent().getClassName());
        return waitForTextBox(Robolectric.buildActivity(ZenvelixPublisherActivity.class, opened).setup().get());
    }

    /** Waits for the form that the config answer builds: its text box. */
    public static <T extends Activity> T waitForTextBox(T page) throws InterruptedException {
        EditText box = Waits.value(() -> page.findViewById(R.id.et_edit_box));
        assertNotNull("the config's text box is on the form", box);
        return page;
    }

    /** The publish tap: signed out, it asks for sign-in first, and the tap after signing in posts. */
    public static void signInAndPublish(Activity page) {
        if (!UniApi.getLogin().hasLogin()) {
            page.findViewById(R.id.ll_publish_container).performClick();
            ShadowLooper.idleMainLooper();
            TestSignIn.onLoginPage();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second tap within the click interval is dropped
        }
        page.findViewById(R.id.ll_publish_container).performClick();
    }

    /** Types a review and posts it; the gateway answers with the given result. Returns the result events. */
    private List<CommentResultEvent> postReview(ZenvelixPublisherActivity page, String result) throws Exception {
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("Quiet room, kind staff");
        answer("mtop.trip.serverless.api.gateway_2.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + result + "}}");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);

        signInAndPublish(page);
        Waits.until(() -> !listener.events.isEmpty());
        EventBus.getDefault().unregister(listener);
        return listener.events;
    }

    /** Goes on to the score step and taps the room part's second star: the part scores 2, "Poor". */
    private static void tapTheRoomsSecondStar(ZenvelixPublisherActivity page) {
        page.findViewById(R.id.flv_ok).performClick();
        ShadowLooper.idleMainLooper();
        ZenvelixRatingBar room = page.findViewById(R.id.frb_rate_star);
        room.getChildAt(1).performClick();
        assertEquals(2f, room.getStar(), 0f);
        assertEquals("Poor", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
    }

    /** Back with text typed asks before leaving, and the confirmation's leave answer closes the page. */
    public static void leaveWithTextTyped(Activity page, String text) {
        ((EditText) page.findViewById(R.id.et_edit_box)).setText(text);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(page.isFinishing());
        // "取消" is the dialog's ok text and "确认" (leave) its cancel text
        confirm.findViewById(R.id.commonui_zenvelix_cancel_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    private static final String SCORE = ",{\"id\":\"c2\",\"key\":\"score\",\"type\":\"score\",\"properties\":{"
            + "\"totalScore\":[\"Awful\",\"Bad\",\"OK\",\"Good\",\"Great\"],\"scoreDetailList\":[{\"dimension\":\"Room\","
            + "\"dimensionId\":\"d1\",\"option\":[{\"desc\":\"Bad\"},{\"desc\":\"Poor\"},{\"desc\":\"OK\"},{\"desc\":\"Good\"},{\"desc\":\"Great\"}]}]}}";

    @Test
    public void tappingAScoreFaceScoresTheStayAndItsParts() throws Exception {
        ZenvelixPublisherActivity page = openForm("rate", SCORE);
        page.findViewById(R.id.flv_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the part scores show", page.findViewById(R.id.ll_sub_evaluation_container).isShown());
        assertEquals(4f, ((ZenvelixRatingBar) page.findViewById(R.id.frb_rate_star)).getStar(), 0f);
    }

    @Test
    public void tappingAPartsStarScoresThatPart() throws Exception {
        tapTheRoomsSecondStar(openForm("rate", SCORE));
    }

    @Test
    public void aPartListedAfterAnEmptyEntryIsScored() throws Exception {
        tapTheRoomsSecondStar(openForm("rate", SCORE.replace("\"scoreDetailList\":[", "\"scoreDetailList\":[null,")));
    }

    @Test
    public void rateFormFromTheConfigPostsTheReviewAndTellsEventBus() throws Exception {
        ZenvelixPublisherActivity page = openForm("rate");
        List<CommentResultEvent> events = postReview(page, "{\"msgInfo\":\"Thanks for the review\"}");
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("publishCommentResult", false));
    }

    @Test
    public void aConfigEntryWithoutATypeLeavesThePostAsItIs() throws Exception {
        ZenvelixPublisherActivity page = openForm("rate", ",{\"id\":\"c9\",\"key\":\"extra\"}");
        assertEquals("the review is posted", 1, postReview(page, "{\"msgInfo\":\"Thanks for the review\"}").size());
    }

    @Test
    public void aPostAnsweredWithoutAMessageClosesTheProgressDialog() throws Exception {
        ZenvelixPublisherActivity page = openForm("rate");
        postReview(page, "{}");
        ShadowLooper.idleMainLooper();
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noteTextPassesTheContentCheckBeforeItIsPosted() throws Exception {
        ZenvelixPublisherActivity page = openForm("note");
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("A walk by the old town wall");
        answer("mtop.trip.community.content.check_1.0.json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":false,\"errMsg\":\"Please reword the text\"}}");
        answer("mtop.trip.serverless.api.gateway_2.0.json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"jumpUrl\":\"https://m.example/note?id=1\"}}}");

        signInAndPublish(page);
        for (long end = System.currentTimeMillis() + 60_000;
             !"Please reword the text".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the check's refusal is shown", "Please reword the text", ShadowToast.getTextOfLatestToast());
        assertFalse("nothing is posted", page.isFinishing());

        answer("mtop.trip.community.content.check_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":true}}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.ll_publish_container).performClick();
        Waits.until(() -> page.isFinishing());
        assertTrue("posted: the page leaves for the new note", page.isFinishing());
    }

    @Test
    public void aTopicTappedWithTheTextNearItsLimitIsInsertedCut() throws Exception {
        ZenvelixPublisherActivity page = openForm("note", ",\"topicList\":[{\"name\":\"Lake\"}]", "");
        EditText box = page.findViewById(R.id.et_edit_box);
        StringBuilder text = new StringBuilder();
        while (text.length() < 198) {
            text.append("a");
        }
        box.setText(text);
        box.setSelection(198);
        View topic = OlderPickersTest.waitFor(page.getWindow().getDecorView(), "Lake");
        assertNotNull("the topic shows", topic);
        while (!topic.hasOnClickListeners()) {
            topic = (View) topic.getParent();
        }
        topic.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the text keeps its limit", 200, box.getText().length());
        assertEquals(200, box.getSelectionStart());
    }

    @Test
    public void backWithTextTypedAsksBeforeLeaving() throws Exception {
        leaveWithTextTyped(openForm("rate"), "Half a review");
    }
}
