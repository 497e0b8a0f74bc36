/*
 * Plays an animated GIF by decoding it into an android.graphics.Movie and painting frames in
 * onDraw on a software layer. The movie comes from a styled gif resource attribute at construction
 * or from one of the setters, which decode bytes, a stream, a file or a resource and then request
 * layout. onMeasure scales the movie to the available space and drawFrame paints the frame at
 * movieTime. While the view is unpaused, onDraw advances movieTime from the uptime clock and
 * invalidates itself to keep animating. After three loops, a positive interval pauses playback and
 * posts a resume on a main-thread handler; attaching to the window re-posts that resume and
 * detaching cancels it.
 */
package com.zenvelix.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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

public class ZenvelixGifView extends View {
	
    private Movie movie;

    /**
     * Uptime in ms from which elapsed playback is measured; 0 means unset, and the next advance
     * starts timing from the current time.
     */
    private long movieStart;//开始播放时间

    /**
     * Kept within [0, duration) by updateMovieTime; setPaused(false) uses it to continue from the
     * held frame.
     */
    private int movieTime=0;//时间记录

    /**
     * When true, onDraw paints the frame at movieTime once, without advancing it or scheduling
     * another draw.
     */
    private volatile boolean paused = false;

    /**
     * Set by the latest visibility or screen-state signal; invalidateIfVisible schedules another
     * frame only while it is true, which stops the animation loop when the view is hidden.
     */
    private boolean visible = true;

    /**
     * Set in onMeasure: the factor applied to the canvas when drawing, with the measured size that
     * results from it.
     */
    private float scale;

    private int scaledWidth;

    private int scaledHeight;

    /**
     * Centring offsets computed in onLayout; drawFrame uses them only when fillView is false.
     */
    private float offsetX;

    private float offsetY;

    /**
     * Pause in ms between bursts of three loops; a value that is not positive means no pause.
     */
    private long interval;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The scheduled resume, kept so setPaused and detaching can cancel it and attaching can post
     * it again.
     */
    private Runnable pendingResume;
    
    private int gifResId;

    /** 是否全屏填充*/
    private boolean fillView = true;

    public ZenvelixGifView(Context context) {
        this(context,null);
    }

    public ZenvelixGifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
	}

	public ZenvelixGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @SuppressLint({ "NewApi", "InlinedApi" }) 
	private void init(Context context, AttributeSet attrs, int defStyle) {
        //屏蔽硬件加速，兼容各版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Reads the gif resource and initial paused flag; -1 is the default used when no gif
        // attribute is given.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.GifMoviewView,defStyle,R.style.Widget_GifMoviewView);
        gifResId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
        paused = array.getBoolean(R.styleable.GifMoviewView_paused, false);

        array.recycle();

        // If opening or decoding fails, movie stays null, so the view draws nothing and measures
        // to its suggested minimum.
        if (gifResId != -1) {
            InputStream is = null;
            try {
                final Resources r = getResources();
                is = r.openRawResource(gifResId);
                movie = Movie.decodeStream(is);

            } catch (final Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    public Movie getMovie() {
        return movie;
    }

    public boolean isPaused() {
        return this.paused;
    }

    @SuppressLint("NewApi") 
    @Override
    protected void onDraw(Canvas canvas) {
        // Each unpaused draw advances time, paints and calls invalidateIfVisible, so frames chain
        // for as long as the view stays visible.
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Centres the scaled movie in the size the parent finally assigned, using scaledWidth and
        // scaledHeight from the preceding onMeasure.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;

        visible = getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each factor is movie size divided by the available size, and the larger factor wins so
        // that both dimensions fit. With fillView true, a smaller movie is scaled up too: a 100x50
        // movie in a 300x300 spec gives factors 1/3 and 1/6, so scale is 3 and the view is
        // 300x150. An UNSPECIFIED axis keeps factor 1.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleW = 1;
            float scaleH = 1;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth || fillView) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight || fillView) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }

            }
            scale = 1f / Math.max(scaleW, scaleH);
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        }
    }

    
    @Override
	@SuppressLint({ "NewApi", "InlinedApi" }) 
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off clears visible and ends the frame chain; screen on restarts it through
        // invalidateIfVisible.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint({ "NewApi", "InlinedApi" }) 
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility callback overwrites visible with its own signal and, when visible,
        // restarts the frame chain.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // Requests layout so onMeasure recomputes the scale for the new movie's size.
        requestLayout();
    }

    public void setMovieBytes(byte[] bytes, int offset, int size) {
        if (null != bytes) {
            // An out-of-range offset falls back to 0 and an out-of-range size to the whole array;
            // for example, offset 10 with a 10-byte array becomes 0.
            final int safeOffset = (offset < 0 || offset > bytes.length - 1) ? 0 : offset;
            final int safeSize = (size < 0 || size > bytes.length) ? bytes.length : size;

            movie = Movie.decodeByteArray(bytes, safeOffset, safeSize);
            requestLayout();
        }
    }

    public void setMovieInputStream(InputStream is) {
        if (null != is) {
            // The caller keeps the stream; it is not closed here.
            movie = Movie.decodeStream(is);
            requestLayout();
        }
    }

    public void setMovieInterval(long movie_interval) {
        // updateMovieTime pauses only when interval is greater than 0, so any value that is not
        // positive disables the pause.
        if (movie_interval <= 0) {
            interval = 0;
        }
        // Also switches fillView on, so the movie is scaled to fill.
        this.fillView = true;
        this.interval = movie_interval;
    }

    public void setMovie(String fileName) {
        final File file = new File(fileName);

        // A missing file leaves the current movie in place, and no layout is requested.
        if (file.exists()) {
            movie = Movie.decodeFile(fileName);
            requestLayout();
        }
    }

    public void setMovieResource(int movieResourceId) {
        gifResId = movieResourceId;

        InputStream is = null;
        // If opening the resource throws, the previous movie stays; layout is requested either
        // way.
        try {
            final Resources r = getResources();
            is = r.openRawResource(gifResId);
            movie = Movie.decodeStream(is);
        } catch (final Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
        requestLayout();
    }

    public void setMovieTime(int time) {
        // Mostly useful while paused, because each unpaused draw recomputes movieTime from
        // movieStart.
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean p) {
        // Cancels any scheduled resume first, so a direct call takes over from the interval cycle.
        if (pendingResume != null) {
            handler.removeCallbacks(pendingResume);
            pendingResume = null;
        }
        paused = p;
        if (!p) {
            // Backdates the start by the held position so playback continues from it: a frame held
            // at 400ms and resumed at uptime 10000 gives movieStart 9600.
            movieStart = SystemClock.uptimeMillis() - movieTime;
        }else {
            movieStart =  0;
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingResume != null) {
            // Re-posts the resume that was cancelled on detach, again waiting the full interval.
            handler.postDelayed(pendingResume, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pendingResume != null) {
            handler.removeCallbacks(pendingResume);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps visible in step when visibility is set directly; this path does not trigger a
        // redraw.
        visible = visibility == VISIBLE;
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        // The canvas is scaled, so the offsets are divided by scale to stay in view pixels; save
        // and restore keep the scale from reaching later drawing.
        canvas.scale(scale, scale);
        if (fillView) {
            movie.draw(canvas, 0f, 0f);
        } else {
            movie.draw(canvas, offsetX / scale, offsetY / scale);
        }
        canvas.restore();
    }

    @SuppressLint({ "NewApi", "InlinedApi" })
	private void invalidateIfVisible() {
    	if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                invalidate();
            }

            // Besides redrawing, asks the parent to lay out again on every frame.
            if (getParent() != null) {
                getParent().requestLayout();
            }
        }
    }

    /**
     * movieTime is elapsed time modulo duration, with 1000ms used when the movie reports duration
     * 0. After three full durations, timing resets: with duration 500, at 1500ms elapsed both
     * movieTime and movieStart go to 0. With a positive interval, playback then pauses and a
     * resume is posted after interval ms, giving three loops, a pause, then three more.
     */
    private void updateMovieTime() {
        final long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        movieTime = (int) ((now - movieStart) % duration);
        movieTime=Math.abs(movieTime);
        if ((now - movieStart) >= duration * 3) {
            movieTime = 0;
            movieStart = 0;

            if (interval > 0 && !paused) {
                setPaused(true);

                final Runnable proc = new Runnable() {
                    @Override
                    public void run() {
                        setPaused(false);
                    }
                };

                pendingResume = proc;
                handler.postDelayed(proc, interval);
            }
        }
    }
    
}
