/*
 * A LinearLayout label that shows a text child and an image child, which it finds by id among its
 * own children. init styles it once, guarded by initialized. Each style sets the background, a
 * fixed dp size, which child is visible, and the text color. The style therefore has to be set
 * with setCurrentStyle before any setter runs. The setters call init and then fill in the text,
 * the image, or both.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class LabelView extends LinearLayout {
	
	private ImageView imageLabel;
	private TextView textLabel;
	
	/**
	 * When this is null at init, no style branch runs and the view keeps wrap_content layout
	 * params.
	 */
	private Style style; //标签的样式

	private int imageResId;
	private String text;
	private boolean initialized;
	private LinearLayout.LayoutParams imageLayoutParams;
	
	public enum Style{
		RED_TEXT, WHITE_TEXT, IMAGE, TEXT_IMAGE
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The children with these ids must already exist, otherwise the lookups below return null.
	 */
	public void init(){
		// Runs once; later setCurrentStyle calls update the field but do not restyle.
		if(initialized) return;
		initialized = true;
		imageLabel = (ImageView) findViewById(R.id.image_label);
		textLabel = (TextView) findViewById(R.id.text_label);
		LayoutParams p = new LayoutParams((LayoutParams.WRAP_CONTENT), LayoutParams.WRAP_CONTENT);
		imageLayoutParams = (LinearLayout.LayoutParams) imageLabel.getLayoutParams();
		if(style == Style.RED_TEXT){
			setBackgroundResource(R.drawable.btn_element_red_rect_normal);
			// The text and image styles are 46x12 dp, while TEXT_IMAGE is 58 dp wide to fit both
			// children.
			p.width = UIUtils.dip2px(getContext(), 46);
			p.height = UIUtils.dip2px(getContext(), 12);
			textLabel.setVisibility(View.VISIBLE);
			imageLabel.setVisibility(View.GONE);
			textLabel.setTextColor(Color.WHITE);
		}else if(style == Style.WHITE_TEXT){
			setBackgroundResource(R.drawable.btn_element_gray_hollow_normal);
			p.width = UIUtils.dip2px(getContext(), 46);
			p.height = UIUtils.dip2px(getContext(), 12);
			textLabel.setVisibility(View.VISIBLE);
			imageLabel.setVisibility(View.GONE);
			textLabel.setTextColor(Color.parseColor("#bbbbbb"));
		}else if(style == Style.IMAGE){
			setBackgroundResource(R.drawable.btn_element_gray_hollow_normal);
			p.width = UIUtils.dip2px(getContext(), 46);
			p.height = UIUtils.dip2px(getContext(), 12);
			textLabel.setVisibility(View.GONE);
			imageLabel.setVisibility(View.VISIBLE);
		}else if(style == Style.TEXT_IMAGE){
			setBackgroundResource(R.drawable.btn_element_red_hollow_normal);
			p.width = UIUtils.dip2px(getContext(), 58);
			p.height = UIUtils.dip2px(getContext(), 12);
			
			textLabel.setVisibility(View.VISIBLE);
			imageLabel.setVisibility(View.VISIBLE);
			textLabel.setTextColor(Color.parseColor("#FF5B45"));
		}
		// Replaces this view's own layout params, so the fixed size applies wherever the label is
		// placed.
		setLayoutParams(p);
	}
	
	public void setCurrentStyle(Style style){
		this.style = style;
		init();
	}
	
	public void setImageResId(int imageResId){
		// Each setter calls init first, so the children are looked up even if no style was set.
		init();
		this.imageResId = imageResId;
		// The image is made visible whatever the style, including text-only styles.
		imageLabel.setVisibility(View.VISIBLE);
		imageLabel.setImageResource(imageResId);
	}
	
	public void setText(String text){
		init();
		this.text = text;
		textLabel.setVisibility(View.VISIBLE);
		textLabel.setText(this.text);
	}
	
	public void setTextImage(String text, int imageResId){
		init();
		this.imageResId = imageResId;
		this.text = text;
		textLabel.setVisibility(View.VISIBLE);
		imageLabel.setVisibility(View.VISIBLE);
		textLabel.setText(this.text);
		imageLabel.setImageResource(imageResId);
		// Resets the image's layout params object, captured in init, to wrap_content in both
		// directions.
		imageLayoutParams.width = LayoutParams.WRAP_CONTENT;
		imageLayoutParams.height = LayoutParams.WRAP_CONTENT;
		Log.d("LabelView", String.valueOf(this.imageResId));
	}
}
