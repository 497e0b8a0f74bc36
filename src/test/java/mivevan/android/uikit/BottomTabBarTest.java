package mivevan.android.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomTabBarTest {

    /** The bar builds one tab a item, as the multi-tab web page fills it, and a click selects. */
    @Test
    public void clickOnATabSelectsItAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomTabBar bar = new BottomTabBar(activity);
        activity.setContentView(bar);
        bar.addItem(new BottomTabBarItem(null, "Home"));
        BottomTabBarItem mine = new BottomTabBarItem(null, "Mine");
        mine.setSelectedLabel("Me");
        bar.addItem(mine);
        bar.initialise();
        final List<String> events = new ArrayList<>();
        bar.setTabSelectedListener(new BottomTabBar.OnTabSelectedListener() {
            @Override public void onTabSelecting(int position) { events.add("selecting " + position); }
            @Override public void onTabSelected(int position) { events.add("selected " + position); }
            @Override public void onTabUnselected(int position) { events.add("unselected " + position); }
            @Override public void onTabReselected(int position) { events.add("reselected " + position); }
        });

        assertEquals(2, bar.getTabSize());
        bar.getBottomTabBarTab(1).performClick();

        assertEquals(1, bar.getCurrentSelectedPosition());
        assertEquals("Me", ((TextView) bar.getBottomTabBarTab(1).findViewById(mivevan.android.uikit.bottomtabbar.R.ViewId.labelViewId)).getText().toString());
        assertEquals(true, events.contains("selected 1"));
    }
}
