/*
 * A GifView that loads its movie from a fixed logo drawable when it is inflated.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.GifView;

public class LogoGifView extends GifView {
	public LogoGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovieResource(R.drawable.logo);
	}
}
