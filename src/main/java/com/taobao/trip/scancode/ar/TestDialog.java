/*
 * Shows a bitmap in a title-less dialog docked full-width at the bottom of the screen, with the
 * layout's test_img view holding the image. setBitmap only stores the bitmap; show() applies it to
 * the view before displaying, so setBitmap must come first.
 */
package com.taobao.trip.scancode.ar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taobao.trip.scancode.R;

public class TestDialog<T> extends Dialog {
	private Bitmap mBitmap;
	private ImageView mImgView;
	private View mView;

	public TestDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context mContext) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_dialog);
		Window dialogWindow = getWindow();
		if (dialogWindow == null) {
			return;
		}
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		// The colour 0xffffff has a zero alpha byte, so the window background is transparent.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		mView = getWindow().getDecorView();
		mImgView = (ImageView) mView.findViewById(R.id.test_img);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public void show() {
		mImgView.setImageBitmap(mBitmap);
		super.show();
	}
}
