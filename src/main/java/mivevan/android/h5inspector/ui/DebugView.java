/*
 * Draggable floating badge: an icon whose background depends on the view type, with a centred text
 * line that updateErrorText fills in. onTouchEvent consumes every touch. It animates a press on
 * down and a release on up, and it moves the view under the finger once the finger has gone more
 * than 15 pixels from the down point. It reports a click to the stored listener only when the
 * finger lifts within 15 pixels of where it went down.
 */
package mivevan.android.h5inspector.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivevan.android.h5inspector.R;

@SuppressLint("AppCompatCustomView")
public class DebugView extends RelativeLayout {

    public enum ViewType{
        H5,
        WEEX,
        FLUTTER
    }

    private View.OnClickListener clickListener;
    private TextView errorText;

    private int downX;
    private int downY;

    /**
     * Read only by initViews during construction, so the icon's background is fixed when the view
     * is built.
     */
    private ViewType viewType = ViewType.H5;

    public DebugView(Context context, ViewType viewType) {
        super(context);
        this.viewType = viewType;
        initViews();
    }

    private void initViews() {
        // These centring params apply to the error text only; the icon is added with default
        // params.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.icon);
        if(viewType == ViewType.H5){
            // H5 keeps the icon's default background
        }else if(viewType == ViewType.WEEX){
            icon.setBackgroundColor(0xffffff00);
        }else if(viewType == ViewType.FLUTTER){
            icon.setBackgroundColor(0xff00ff00);
        }else{
            icon.setBackgroundColor(0xffff0000);
        }

        // Starts empty and is added after the icon, so it draws on top of it.
        errorText = new TextView(getContext());
        errorText.setText("");
        errorText.setTextColor(0xffff0000);
        errorText.setTextSize(23);
        errorText.getPaint().setFakeBoldText(true);
        errorText.setLayoutParams(params);

        addView(icon);
        addView(errorText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                AnimatorSet set = new AnimatorSet() ;
                set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.0f,1.2f),
                        ObjectAnimator.ofFloat(this, "scaleY", 1.0f,1.2f),
                        ObjectAnimator.ofFloat(this, "alpha", 1.0f,0.5f));
                set.start();
                break;
            case MotionEvent.ACTION_MOVE :
                if(Math.abs(x - downX) > 15 || Math.abs(y - downY) > 15){
                    // Centres the view on the finger in parent coordinates. With left 100,
                    // translationX 20, width 80 and touch x 50, the finger is at 170, and
                    // setX(50+100+20-40) puts the left edge at 130 and the centre at 170.
                    setX(x + getLeft() + getTranslationX() - getWidth()/2);
                    setY(y + getTop() + getTranslationY() - getHeight()/2);
                }
                break;
            case MotionEvent.ACTION_UP :
                AnimatorSet set2 = new AnimatorSet() ;
                set2.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.2f,1.0f),
                        ObjectAnimator.ofFloat(this, "scaleY", 1.2f,1.0f),
                        ObjectAnimator.ofFloat(this, "alpha", 0.5f,1.0f));
                set2.start();
                // Only the lift point is compared with the down point, so a drag that ends near
                // its start still counts as a click.
                if(Math.abs(x - downX) < 15 && Math.abs(y - downY) < 15){
                    if(clickListener != null)clickListener.onClick(this);
                }
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming to this view after
        // DOWN.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void updateErrorText(String error){
        errorText.setText(error);
    }
}
