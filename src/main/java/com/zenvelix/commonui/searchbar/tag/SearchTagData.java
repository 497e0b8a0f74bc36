package com.zenvelix.commonui.searchbar.tag;

/** One tag under the search bar: its text, and whether it shows a close mark. */
public class SearchTagData {
    public String text;
    public boolean canDelete;
}
