package mivevan.android.navbar;

import mivevan.android.testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.onlinetools.OnlineToolsDebugActivity;
import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NavgationbarViewTest {

    /** The debug page's title bar: its title, then (drawn the new way) the more menu and the tabs. */
    @Test
    public void titleBarShowsTitleMenuItemsAndTabsOfAPage() {
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        NavgationbarView navbar = page.findViewById(R.id.trip_navbar);
        assertTrue(holdsText(navbar, "仅供内部调试使用"));

        navbar.setRenderNew(true);
        final List<String> clicks = new ArrayList<>();
        navbar.addNavigationItem(new NavigationPopupItem("Share", "", new View.OnClickListener() {
            @Override public void onClick(View v) { clicks.add("share"); }
        }));
        navbar.setOnNavItemListener(new OnItemOnClickListener() {
            @Override public void onItemClick(NavigationPopupItem item, int position) { clicks.add(item.title + "@" + position); }
        });
        navbar.showMenu();
        PopupWindow popup = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.M);
        int last = list.getAdapter().getCount() - 1;
        assertEquals("Share", ((NavigationPopupItem) list.getAdapter().getItem(last)).title);
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        assertFalse(popup.isShowing());
        assertEquals("[share, Share@" + last + "]", clicks.toString());

        ViewPager pager = new ViewPager(page);
        pager.setAdapter(new Pages("Flights", "Hotels", "Trains"));
        IZenvelixTabComponent tabs = navbar.setTabComponent(true, pager);
        ZenvelixTabLayout tabLayout = (ZenvelixTabLayout) tabs.getView();
        assertEquals(3, tabLayout.getTabCount());
        assertTrue(holdsText(tabLayout, "Hotels"));
        tabLayout.getTabAt(2).getView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
    }

    /** The title bar's tabs bound again to the pager (its pages changed) show each page's tab once. */
    @Test
    public void titleBarTabsBoundAgainShowEachPageOnce() {
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        NavgationbarView navbar = page.findViewById(R.id.trip_navbar);
        navbar.setRenderNew(true);
        ViewPager pager = new ViewPager(page);
        pager.setAdapter(new Pages("Flights", "Hotels", "Trains"));
        IZenvelixTabComponent tabs = navbar.setTabComponent(true, pager);
        pager.setAdapter(new Pages("Flights", "Hotels"));
        tabs.setViewPager(pager);
        ZenvelixTabLayout tabLayout = (ZenvelixTabLayout) tabs.getView();
        assertEquals(2, tabLayout.getTabCount());
        tabLayout.getTabAt(1).getView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    /** The title bar drawn the old way: its menu button's popup reports an item click to the page's listener. */
    @Test
    public void titleBarDrawnTheOldWayReportsMenuItemClicks() {
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        NavgationbarView navbar = page.findViewById(R.id.trip_navbar);
        final List<String> clicks = new ArrayList<>();
        navbar.addNavigationItem(new NavigationPopupItem("Share", "", new View.OnClickListener() {
            @Override public void onClick(View v) { clicks.add("share"); }
        }));
        navbar.setOnNavItemListener(new OnItemOnClickListener() {
            @Override public void onItemClick(NavigationPopupItem item, int position) { clicks.add(item.title); }
        });
        navbar.showMenu();
        PopupWindow popup = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.M);
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        assertEquals("[share, Share]", clicks.toString());
    }

    /** A title bar taken off the screen and put back (a recycled layout) still gives its menu button the transparent mode's backdrop. */
    @Test
    public void titleBarPutBackOnScreenStillFollowsTheTransparentMode() {
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        NavgationbarView navbar = page.findViewById(R.id.trip_navbar);
        navbar.setRenderNew(true);
        navbar.setShowNavigationView();
        ViewGroup parent = (ViewGroup) navbar.getParent();
        int index = parent.indexOfChild(navbar);
        parent.removeView(navbar);
        parent.addView(navbar, index);

        ViewGroup menuButton = (ViewGroup) navbar.getComponent(NavgationbarView.ComponentType.RIGHT).getView();
        int children = menuButton.getChildCount();
        navbar.enableTransparent(true);
        assertEquals(children + 1, menuButton.getChildCount());
    }

    /** Signed in, the gateway's badge for the title bar lights the red point on the page's menu button. */
    @Test
    public void badgeFromTheGatewayLightsTheMenuButton() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("badge").toFile();
        java.nio.file.Files.write(new java.io.File(dir, "mtop.trip.badge.query_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"badgeDTOList\":[{\"nodeId\":\"Titlebar_*\",\"count\":3,\"version\":1}]}}"
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getPath());
        // the badge manager is made once per process: drop one whose sign-in receiver went with an earlier test's application
        java.lang.reflect.Field badges = com.taobao.trip.commonservice.badge.BadgeManager.class.getDeclaredField("instance");
        badges.setAccessible(true);
        badges.set(null, null);
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        View redPoint = page.findViewById(R.id.navigation_red_point);
        assertEquals(View.GONE, redPoint.getVisibility());

        com.taobao.login4android.Login.signIn("traveller");
        Waits.until(() -> redPoint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, redPoint.getVisibility());
    }

    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class Pages extends PagerAdapter implements ITabText {
        private final String[] titles;

        Pages(String... titles) {
            this.titles = titles;
        }

        @Override public int getCount() { return titles.length; }
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        @Override public Object instantiateItem(ViewGroup container, int position) {
            TextView view = new TextView(container.getContext());
            container.addView(view);
            return view;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        @Override public String getTabText(int position) { return titles[position]; }
        @Override public boolean isTabVisible(int position) { return true; }
    }
}
