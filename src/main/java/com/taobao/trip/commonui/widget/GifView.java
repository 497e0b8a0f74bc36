/*
 * Plays an animated image decoded into an android.graphics.Movie by drawing, on each frame, the
 * Movie frame that matches the elapsed uptime. onMeasure computes a scale that fits the movie into
 * the offered space, onLayout centres the scaled movie, and onDraw draws the frame under that
 * scale. While unpaused, onDraw schedules the next frame through invalidateMovie, so the view
 * redraws continuously until it is paused or not visible. If an interval is set, playback pauses
 * after three loops and a main-thread handler resumes it once the interval has passed.
 */
package com.taobao.trip.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.rseller2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class GifView extends View {

	/**
	 * When true, the frame is drawn at (0,0) and onMeasure scales the movie to the offered size
	 * even when it is smaller; only setMovieInterval turns it on.
	 */
	private boolean drawAtOrigin;

	/**
	 * Pause in ms between rounds of three loops; 0 means the movie loops without pausing.
	 */
	private long movieInterval;
	private int movieTime = 0;
	private Movie movie;
	/**
	 * Uptime at which the current round started; 0 means unset, and the next updateMovieTime sets
	 * it to now.
	 */
	private long startTime;
	private int movieResId;
	private int movieWidth;
	private int movieHeight;
	private float scale;
	/**
	 * Centering offsets in view pixels, set in onLayout; drawMovieFrame divides them by scale
	 * because they pass through the scaled canvas.
	 */
	private float offsetX;
	private float offsetY;
	private Handler handler;
	private volatile boolean paused;
	/**
	 * Gates invalidateMovie so the redraw loop stops while the view, its window or the screen is
	 * not visible.
	 */
	private boolean visible;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paused = false;
		visible = true;
		// The delayed resume in updateMovieTime is posted here, so setPaused(false) runs on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());
		drawAtOrigin = false;
		initFromAttributes(context, attrs, defStyle);
	}

	private void drawMovieFrame(Canvas canvas) {
		// save/restore keeps the scale from leaking into later drawing; for example, offsetX 20 at
		// scale 0.5 becomes 40 movie units, which lands 20 pixels in.
		movie.setTime(movieTime);
		canvas.save();
		canvas.scale(scale, scale);
		if (drawAtOrigin) {
			movie.draw(canvas, 0, 0);
		} else {
			movie.draw(canvas, offsetX / scale, offsetY / scale);
		}
		canvas.restore();
	}

    @SuppressLint("NewApi")
	private void invalidateMovie() {
		if (!visible) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 16) {
			// From API 16 the next frame is tied to the display's animation timing; older versions
			// fall back to invalidate.
			postInvalidateOnAnimation();
		} else {
			invalidate();
		}
	}

    @SuppressLint("NewApi")
	private void initFromAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		if (Build.VERSION.SDK_INT >= 11) {
			// Forces a software layer so Movie.draw renders to a software canvas.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GifMoviewView, defStyle,
				R.style.Widget_GifMoviewView);
		movieResId = a.getResourceId(R.styleable.GifMoviewView_gif, -1);
		paused = a.getBoolean(R.styleable.GifMoviewView_paused, false);
		a.recycle();
		InputStream is = null;
		// -1 means no gif attribute; movie stays null and onDraw draws nothing until a setter
		// supplies one.
		if (movieResId != -1) {
			try {
				is = getResources().openRawResource(movieResId);
				movie = Movie.decodeStream(is);
				is.close();
			} catch (Exception e) {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException ignore) {
				}
			}
		}
	}

	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0L) {
			startTime = now;
		}
		int dur = movie.duration();
		// A zero duration becomes 1000 ms so the modulo below never divides by zero.
		if (dur == 0) {
			dur = 1000;
		}
		// Example: dur 500 and 1200 ms elapsed give movieTime 200.
		movieTime = (int) ((now - startTime) % dur);
		movieTime = Math.abs(movieTime);
		// After three loops (1500 ms for dur 500) the round restarts; with an interval set and the
		// view playing, it pauses now and resumes after the interval.
		if (now - startTime >= dur * 3) {
			movieTime = 0;
			startTime = 0;
			if (movieInterval > 0 && !paused) {
				setPaused(true);
				handler.postDelayed(new Runnable() {
					public void run() {
						setPaused(false);
					}
				}, movieInterval);
			}
		}
	}

	public Movie getMovie() {
		return movie;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			// A paused view still draws its current frame, but it neither advances time nor
			// schedules another frame.
			if (!paused) {
				updateMovieTime();
				drawMovieFrame(canvas);
				invalidateMovie();
			} else {
				drawMovieFrame(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The offsets are negative when the view is smaller than the scaled movie.
		offsetX = (getWidth() - movieWidth) / 2.0f;
		offsetY = (getHeight() - movieHeight) / 2.0f;
		visible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			// Example: a 200x100 movie with AT_MOST 100x300 gives scaleW 2 and scaleH 1, so scale
			// is 0.5 and the measured size is 100x50.
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			float scaleH = 1f;
			float scaleW = 1f;
			int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
			if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth || drawAtOrigin) {
					scaleW = (float) movieWidth / (float) maximumWidth;
				}
			}
			int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
			if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight || drawAtOrigin) {
					scaleH = (float) movieHeight / (float) maximumHeight;
				}
			}
			scale = 1f / Math.max(scaleW, scaleH);
			this.movieWidth = (int) (movieWidth * scale);
			this.movieHeight = (int) (movieHeight * scale);
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// The three visibility callbacks all write visible, so the last event received wins.
		visible = screenState == SCREEN_STATE_ON;
		invalidateMovie();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateMovie();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateMovie();
	}

	public void setMovie(Movie movie) {
		// Each setter replaces the movie and requests layout so that scale and offsets are
		// recomputed; startTime and movieTime are kept.
		this.movie = movie;
		requestLayout();
	}

	public void setMovie(String filePath) {
		File file = new File(filePath);
		// A missing file leaves the current movie unchanged.
		if (!file.exists()) {
			return;
		}
		movie = Movie.decodeFile(filePath);
		requestLayout();
	}

	public void setMovieBytes(byte[] movieBytes, int offset, int length) {
		if (movieBytes == null)
			return;
		// An out-of-range offset falls back to 0 and an out-of-range length to the whole array;
		// for example, offset 12 in a 10-byte array becomes 0.
		if (offset < 0 || offset > movieBytes.length - 1) {
			offset = 0;
		}
		if (length < 0 || length > movieBytes.length) {
			length = movieBytes.length;
		}
		movie = Movie.decodeByteArray(movieBytes, offset, length);
		requestLayout();
	}

	public void setMovieInputStream(InputStream is) {
		if (is == null)
			return;
		movie = Movie.decodeStream(is);
		requestLayout();
	}

	public void setMovieInterval(long motionInterval) {
		if (motionInterval <= 0) {
			movieInterval = 0;
		}
		// Calling this switches on origin drawing and fill scaling, and leaves them on.
		drawAtOrigin = true;
		movieInterval = motionInterval;
	}

	public void setMovieResource(int movieResId) {
		this.movieResId = movieResId;
		InputStream is = null;
		try {
			is = getResources().openRawResource(this.movieResId);
			movie = Movie.decodeStream(is);
			is.close();
		} catch (Exception e) {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ignore) {
			}
		}
		// Layout is requested even when decoding failed.
		requestLayout();
	}

	public void setMovieTime(int movieTime) {
		// While playing, the next updateMovieTime overwrites this; it holds only while paused.
		this.movieTime = movieTime;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Resuming backdates startTime by movieTime so playback continues from the current
			// frame; for example, movieTime 300 gives startTime = now - 300.
			startTime = SystemClock.uptimeMillis() - movieTime;
		} else {
			startTime = 0;
		}
		invalidate();
	}
}
