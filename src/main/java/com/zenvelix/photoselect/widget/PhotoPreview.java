package com.zenvelix.photoselect.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.zenvelix.photoselect.polites.GestureImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhotoPreview extends LinearLayout implements View.OnClickListener {

    private GestureImageView imageView;
    private ProgressBar progressBar;
    private Activity activity;
    private View.OnClickListener clickListener;

    public PhotoPreview(Activity context, AttributeSet attrs) {
        this(context);
        if (attrs != null) {
            Log.w("StackTrace", attrs.toString());
        }
    }

    public PhotoPreview(Activity context) {
        super(context);
        activity = context;
        // Registering this view as the image's click listener routes image taps to onClick below.
        LayoutInflater.from(context).inflate(R.layout.view_photopreview, this,true );
        progressBar = (ProgressBar) this.findViewById(R.id.pb_loading_vpp);
        imageView = (GestureImageView)this.findViewById(R.id.iv_content_vpp);
        imageView.setOnClickListener(this);

    }

    public PhotoPreview(Activity context, AttributeSet attrs, int defStyle) {
        this(context);
        if (attrs != null) {
            Log.w("StackTrace", attrs.toString());
        }
        Log.w("StackTrace", "" + defStyle);
    }

    void Debug(String message) {
    }

    public void loadImage(PhotoModel pm){
        loadImage(pm.getOriginalPath());
    }

    public void loadImage(String path){
        if(TextUtils.isEmpty(path)){
            return;
        }
        if(!TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://") )){
            loadImageNetwork(path);
        } else {
            loadImageLocal(path);
        }
    }

    /**
     * 以网络图片作为展示对象
     *
     * @param path 网络图片地址
     */
    public void loadImageNetwork(String path) {
        progressBar.setVisibility(VISIBLE);
                // The placeholder shows until the image arrives; on success the delivered
                // drawable's bitmap replaces it, and both success and failure hide the progress
                // bar.
                Phenix.instance().load(path).placeholder(R.drawable.ic_element_default).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event != null && event.getDrawable() != null) {
                            imageView.setImageBitmap(event.getDrawable().getBitmap());
                        }
                        progressBar.setVisibility(GONE);
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent event) {
                                progressBar.setVisibility(GONE);
                                return true;
                            }
                        }).fetch();
    }

    public void loadImageLocal(String path){
        if(TextUtils.isEmpty(path)){
            return;
        }
        // The task needs the activity to read screen size and open content URIs, plus the image
        // view and progress bar it updates.
        new LoadLocalImageAsyncTask(activity,imageView,progressBar).execute(path);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_content_vpp){
            if(null != clickListener){
                clickListener.onClick(imageView);
            }
        }
    }

    /**
     * A listener given to this view is not registered on the view itself but receives taps on the
     * image, with the image view as its argument.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }
}
