/*
 * Row view for one album: it inflates its layout into itself and shows the cover image from a
 * path, plus the name followed by the item count in parentheses; update fills both from one model.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.rseller2.R;

public class AlbumItem extends LinearLayout {

    private ZenvelixImageView albumImage;
    private TextView nameText;

    public AlbumItem(Context context) {
        this(context,null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing true attaches the inflated children to this view, so the lookups just below find
        // them among its own children.
        LayoutInflater.from(context).inflate(R.layout.layout_album,this,true);

        albumImage = (ZenvelixImageView)this.findViewById(R.id.iv_album_la);
        nameText = (TextView)this.findViewById(R.id.tv_name_la);
    }

    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        Log.w("StackTrace", "" + defStyle);
    }

    public void setAlbumImage(String path){
        albumImage.setPlaceHoldImageResId(R.drawable.ic_element_default);
        albumImage.setImageUrl(path);
    }

    public void setName(CharSequence text, int albumCount){
        // A name Camera with a count of 12 reads Camera(12).
        nameText.setText(text + "("+String.valueOf(albumCount)+")");
    }

    public void update(AlbumModel model){
        setAlbumImage(model.getRecent());
        setName(model.getName(),model.getCount());
    }

}
