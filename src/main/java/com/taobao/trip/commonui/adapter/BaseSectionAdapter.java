package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;

/**
 * A list of sections: each section is a header row ({@link #getSectionView}) followed by
 * {@link #getCount(int)} item rows. List positions run over all of them in order, so section s's
 * header is at the sum of (1 + getCount(i)) over the sections before it.
 */
public abstract class BaseSectionAdapter extends BaseComposeListAdapter {

    private static final int TYPE_SECTION = 0;

    public BaseSectionAdapter(Context context) {
        super(context);
    }

    public abstract int getSectionCount();

    public abstract View getSectionView(View convertView, int section);

    public abstract int getCount(int section);

    protected abstract Object getItem(int section, int position);

    protected abstract View getItemView(View convertView, int section, int position);

    protected View getComposeItemView(View convertView, int section, int position, int viewType) {
        return getItemView(convertView, section, position);
    }

    protected int getItemViewType(int section, int position) {
        return 0;
    }

    public int getViewTypeCount(int section) {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            count += 1 + getCount(s);
        }
        return count;
    }

    /** The section that holds the list position (its header or one of its items); -1 past the end. */
    public int getSectionId(int position) {
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            int size = 1 + getCount(s);
            if (position < size) {
                return s;
            }
            position -= size;
        }
        return -1;
    }

    /** The position inside its section: -1 for the section header, else the item's index. */
    public int getPositionInSection(int position) {
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            int size = 1 + getCount(s);
            if (position < size) {
                return position - 1;
            }
            position -= size;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSection(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionId(position);
        int index = getPositionInSection(position);
        return section < 0 || index < 0 ? null : getItem(section, index);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public int getViewTypeCount() {
        // asked once, when the list takes the adapter: section 0 answers even while there are none
        int max = Math.max(1, getViewTypeCount(0));
        for (int s = 1, n = getSectionCount(); s < n; s++) {
            max = Math.max(max, getViewTypeCount(s));
        }
        return 1 + max;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionId(position);
        int index = getPositionInSection(position);
        return index < 0 ? TYPE_SECTION : 1 + getItemViewType(section, index);
    }

    @Override
    protected View getComposeItemView(View convertView, int type, int position) {
        int section = getSectionId(position);
        int index = getPositionInSection(position);
        if (index < 0) {
            return getSectionView(convertView, section);
        }
        return getComposeItemView(convertView, section, index, type - 1);
    }
}
