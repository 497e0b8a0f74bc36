/*
 * A view that plays an animated GIF through android.graphics.Movie. It loads a default loading
 * resource, or the resource named by the gif attribute. onMeasure scales the movie down to fit the
 * offered size, onLayout centers it, and onDraw picks the frame from elapsed uptime. onDraw then
 * posts another redraw while the view is visible and playing, so the animation loops without a
 * timer. The visibility, window and screen-state callbacks update the flag that gates this loop,
 * and setPaused keeps the frame position so playback resumes where it stopped.
 */
package com.taobao.trip.common.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.rseller2.R;

import java.io.InputStream;

public class BaseLoadingView extends View {
    private Movie movie;
    private int movieWidth;
    private int movieHeight;
    /**
     * Current frame position in milliseconds, always below the movie's duration after
     * updateMovieTime.
     */
    private int movieTime = 0;
    private float offsetX;
    private float offsetY;
    /**
     * Shrink factor computed in onMeasure, never above 1; drawMovie scales the canvas by it.
     */
    private float scale;
    private volatile boolean paused = false;
    private boolean visible = true;
    private int gifResId;
    /**
     * Uptime in milliseconds that frame 0 maps to; 0 means not started, so the next draw starts
     * the clock.
     */
    private long startTime;

    public BaseLoadingView(Context context) {
        this(context, null);
        setMovieResource(R.drawable.loading_large_thin_74x74);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMovieResource(R.drawable.loading_large_thin_74x74);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Returns null when the resource cannot be opened or decoded; errors are swallowed, and the
     * stream is closed whenever it was opened.
     */
    private Movie loadMovie(int resId) {

        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            return Movie.decodeStream(in);
        } catch (Throwable e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {

                }
            }
        }
        return null;
    }
    /**
     * Scaling the canvas also scales the draw position, so the offsets are divided by scale. For
     * example, scale 0.5 with offsetX 20 draws at 40 scaled units, which lands 20 pixels in.
     */
    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    /**
     * postInvalidateOnAnimation waits for the next display frame on API 16 and later. While the
     * view is hidden no redraw is requested, which ends the loop until a callback sets visible
     * again.
     */
    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // The gif resource id defaults to -1, so the movie is replaced only when the attribute
        // names a resource; otherwise the default loaded in the constructor stays.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);

        gifResId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
        paused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
        array.recycle();
        if (gifResId > 0) {
            movie = loadMovie(gifResId);
        }
    }

    /**
     * Elapsed time wraps modulo the duration, so the animation loops, and a zero duration is
     * treated as 1000 ms. For example, a duration of 800 ms with 1900 ms since start gives frame
     * time 300.
     */
    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();

        if (startTime == 0) {
            startTime = now;
        }

        int duration = movie.duration();

        if (duration == 0) {
            duration = 1000;
        }

        movieTime = (int) ((now - startTime) % duration);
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
            // A paused draw shows the frame at the held movieTime and requests no further frames.
            if (!paused) {
                updateMovieTime();
                drawMovie(canvas);

                invalidateIfVisible();
            } else {
                drawMovie(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled movie using the size stored by the last onMeasure; for example, a 200
        // px wide view with a 74 px movie gives offsetX 63.
        offsetX = (getWidth() - movieWidth) / 2.0f;
        offsetY = (getHeight() - movieHeight) / 2.0f;

        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The movie is never scaled up. Each bounded axis gives a ratio above 1 only when the
        // movie is larger, and the larger ratio wins, which keeps the aspect ratio. For example, a
        // 200x100 movie under 100x100 limits gives scaleW 2, scale 0.5, and a measured size of
        // 100x50.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleH = 1f;
            float scaleW = 1f;

            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / maximumWidth;
                }
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);

                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / maximumHeight;
                }
            }
            scale = 1f / Math.max(scaleW, scaleH);

            movieWidth = (int) (movieWidth * scale);
            movieHeight = (int) (movieHeight * scale);
            this.movieWidth = movieWidth;
            this.movieHeight = movieHeight;
            // The view takes the scaled movie size even under an EXACTLY spec that is larger than
            // the movie.
            setMeasuredDimension(movieWidth, movieHeight);
        } else {
            // Without a movie the view falls back to its suggested minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off stops the redraw loop, and turning it back on restarts it.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden view stops requesting frames, and becoming visible posts a redraw that resumes
        // the loop.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility overwrites the same flag, so whichever of these callbacks ran last
        // decides.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    /**
     * startTime is not reset, so a new movie continues from the elapsed time taken modulo its own
     * duration.
     */
    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    /**
     * Non-positive ids are ignored. A resource that fails to decode leaves the movie null, and the
     * view then draws nothing.
     */
    public void setMovieResource(int movieResId) {
        if (movieResId > 0) {
            this.gifResId = movieResId;
            movie = loadMovie(gifResId);
            requestLayout();
        }
    }

    /**
     * While the view is playing, the next draw recomputes the time from startTime, so a value set
     * here only holds while paused.
     */
    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;

        if (!paused) {
            // Moves the start back by the current position so playback resumes at the same frame;
            // for example, movieTime 300 at uptime 5000 gives startTime 4700.
            startTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }
}
