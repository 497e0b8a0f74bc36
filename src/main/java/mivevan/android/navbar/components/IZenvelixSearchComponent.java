/*
 * Contract for search-bar settings: hint texts, the current text, focus and a left-right animation
 * switch, plus a data-change listener of ZenvelixSearchBar's nested type.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * The search bar in the nav bar's middle. Instances come from its Builder.
 */
public interface IZenvelixSearchComponent extends INavBarComponent {

    IZenvelixSearchComponent setSearchHintText(String text);

    /**
     * Unlike the other setters, this one returns nothing, so it cannot sit in a call chain.
     */
    void setVoiceHintText(CharSequence cs);

    IZenvelixSearchComponent setSearchBarDataChangedListener(ZenvelixSearchBar.SearchBarDataChangedListener listener);

    IZenvelixSearchComponent setSearchText(String text);

    String getSearchText();

    IZenvelixSearchComponent requestSearchEditUnFouced();

    IZenvelixSearchComponent enableSearchLeftRightAnim(boolean b);

    interface Builder {
        IZenvelixSearchComponent create(Context context);
    }

}
