package com.taobao.trip.commonbusiness.customizationpublisher;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taobao.trip.commonbusiness.commonpublisher.PublisherTest;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.zenvelix.rseller2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mivevan.android.uniapi.UniApi;

/**
 * The template publisher opened by its page name: the template answer builds the form, the form's
 * check refuses too short a text, and the post of the typed text (after sign-in) hands the new
 * content's id back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizationPublisherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void answer(String file, String json) throws Exception {
        Files.write(new File(folder.getRoot(), file).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private ZenvelixCustomizationPublisherActivity openTemplateForm() throws Exception {
        return openTemplateForm(true);
    }

    /** Opens the template form, with or without its picture and video component. */
    private ZenvelixCustomizationPublisherActivity openTemplateForm(boolean withMedia) throws Exception {
        System.setProperty("mtop.response.dir", folder.getRoot().getAbsolutePath());
        answer("mtop.zenvelix.content.community.content.publish.template_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"data\":{\"title\":\"Share your trip\",\"components\":["
                + (withMedia ? "{\"type\":\"picVideo\",\"name\":\"picVideo\",\"required\":\"false\",\"imageMaxSize\":\"9\"}," : "")
                + "{\"type\":\"content\",\"name\":\"content\",\"required\":\"true\",\"min\":\"5\",\"max\":\"300\","
                + "\"requireMessage\":\"Write a few words\"}]}}}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("templateType", "trip_note");
        // the router refuses a second open of the same url within a second as a repeated tap
        UniApi.getZenvelixNavigator().openPageForResultDefault(caller,
                withMedia ? "page://common_publish_tp" : "page://common_publish_tp?media=none", args, 11);
        Intent opened = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(ZenvelixCustomizationPublisherActivity.class.getName(), opened.getComponent().getClassName());
        return PublisherTest.waitForTextBox(
                Robolectric.buildActivity(ZenvelixCustomizationPublisherActivity.class, opened).setup().get());
    }

    @Test
    public void templateFormPostsTheTextAndReturnsTheContentId() throws Exception {
        ZenvelixCustomizationPublisherActivity page = openTemplateForm();
        answer("mtop.zenvelix.content.community.content.publish_1.0.json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"contentId\":\"c-777\"}}}");
        EditText box = page.findViewById(R.id.et_edit_box);
        box.setText("Lake");

        // the form's own check comes first: too short a text is refused with the reason
        PublisherTest.signInAndPublish(page);
        assertEquals("内容至少需要5个字哦", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        box.setText("Three days on the lake");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.ll_publish_container).performClick();
        Waits.until(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("c-777", shadowOf(page).getResultIntent().getStringExtra("contentId"));
    }

    @Test
    public void aTemplateWithoutPicturesPostsTheText() throws Exception {
        ZenvelixCustomizationPublisherActivity page = openTemplateForm(false);
        answer("mtop.zenvelix.content.community.content.publish_1.0.json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"contentId\":\"c-778\"}}}");
        ((EditText) page.findViewById(R.id.et_edit_box)).setText("Three days on the lake");

        PublisherTest.signInAndPublish(page);
        Waits.until(() -> page.isFinishing());
        assertEquals("c-778", shadowOf(page).getResultIntent().getStringExtra("contentId"));
    }

    @Test
    public void backWithTextTypedAsksBeforeLeaving() throws Exception {
        PublisherTest.leaveWithTextTyped(openTemplateForm(), "Half a note");
    }
}
