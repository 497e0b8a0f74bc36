/*
 * Builds a clickable vertical pair of text views, a main line and a sub line. Their titles,
 * backgrounds and text colours can come from TwoLayerButton XML attributes at construction or from
 * the setters later. The two-argument constructor inflates the layout first and then applies the
 * attributes, because the attributes are written into the views found there. The setters write
 * straight into those same views.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class TwoLayersButton extends LinearLayout {
	private TextView mainLayer;
	private TextView subLayer;
	public TwoLayersButton(Context context) {
		// Passes a null attribute set, so every attribute falls back to its default and the
		// layout's own values stay.
		this(context,null);
	}
	
	public TwoLayersButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context,attrs);
	}
	
	 private void parseAttributes(Context context,AttributeSet attrs){
		 
		 // Has to run before the attributes are read, because it looks up the views they are
		 // applied to.
		 initViews(context);
		 
		 TypedArray typeArray = context.obtainStyledAttributes(attrs,
				 R.styleable.TwoLayerButton);
		 
		 String mainTitle = typeArray.getString(R.styleable.TwoLayerButton_tlayer_main_title);
		 String subTitle = typeArray.getString(R.styleable.TwoLayerButton_tlayer_sub_title);
		 int mainLayerBg = typeArray.getResourceId(R.styleable.TwoLayerButton_tlayer_main_bg, 0);
		 int subLayerBg = typeArray.getResourceId(R.styleable.TwoLayerButton_tlayer_sub_bg, 0);
		 
		 // Opaque white (0xFFFFFFFF) doubles as "not set". Any other plain colour is applied
		 // directly. Otherwise the attribute is read as a colour state list, which covers a
		 // selector as well as an explicit white. When the attribute is absent that read returns
		 // null and the layout's colour stays.
		 int mainLayerTextColor=typeArray.getColor(R.styleable.TwoLayerButton_tlayer_main_text_color, 0xFFFFFFFF);
		 if(mainLayerTextColor!=0xFFFFFFFF){
			 mainLayer.setTextColor(mainLayerTextColor);
		 }else{
			 ColorStateList csl=typeArray.getColorStateList(R.styleable.TwoLayerButton_tlayer_main_text_color);
			 if(csl!=null){
				 mainLayer.setTextColor(csl);
			 }
		 }
		 
		 int subLayerTextColor=typeArray.getColor(R.styleable.TwoLayerButton_tlayer_sub_text_color, 0xFFFFFFFF);
		 if(subLayerTextColor!=0xFFFFFFFF){
			 subLayer.setTextColor(subLayerTextColor);
		 }else{
			 ColorStateList csl=typeArray.getColorStateList(R.styleable.TwoLayerButton_tlayer_sub_text_color);
			 if(csl!=null){
				 subLayer.setTextColor(csl);
			 }
		 }
		 
		 if(mainTitle!=null)
			 mainLayer.setText(mainTitle);
		 
		 if(subTitle!=null)
			 subLayer.setText(subTitle);
		 
		 // A resource id of 0 means the attribute is absent, so the inflated background is kept.
		 if(mainLayerBg>0)
			 mainLayer.setBackgroundResource(mainLayerBg);
		 
		 if(subLayerBg>0)
			 subLayer.setBackgroundResource(subLayerBg);
		 // Has to come after the last read from the typed array.
		 typeArray.recycle();
	}
	 
	private void initViews(Context context){
		LayoutInflater.from(context).inflate(R.layout.two_layers_button,
				this);
		setOrientation(LinearLayout.VERTICAL);
		// Makes the whole button receive clicks as a single view.
		setClickable(true); 
		mainLayer=(TextView)findViewById(R.id.two_layers_main);
		subLayer=(TextView)findViewById(R.id.two_layers_sub);
		
	}
	public void setMainLayerBg(int res){
		mainLayer.setBackgroundResource(res);
	}
	public void setMainTitle(int res){
		mainLayer.setText(res);
	}	
	public void setMainTitle(String libertineTitle){
		mainLayer.setText(libertineTitle);
	}	
	
	public void setMainTitleColor(int color){
		mainLayer.setTextColor(color);
	}
	
	/**
	 * The one-argument setTextSize treats the value as sp.
	 */
	public void setMainTitleSize(int szie){
		if(mainLayer!=null){
		    mainLayer.setTextSize(szie);
		}
	}
	/**
	 * unit is one of the TypedValue COMPLEX_UNIT constants, for example COMPLEX_UNIT_PX.
	 */
	public void setMainTitleSize(int unit,int szie){
		if(mainLayer!=null){
		    mainLayer.setTextSize(unit,szie);
		}
	}
	
	public void setSubLayerBg(int res){
		subLayer.setBackgroundResource(res);
	}
	public void setSubTitle(int res){
		subLayer.setText(res);
	}	
	public void setSubTitle(String libertineTitle){
		subLayer.setText(libertineTitle);
	}	
	
	public void setSubTitleColor(int color){
		subLayer.setTextColor(color);
	}
	
	public void setSubTitleSize(int szie){
		if(subLayer!=null){
		    subLayer.setTextSize(szie);
		}
	}
	public void setSubTitleSize(int unit,int szie){
		if(subLayer!=null){
		    subLayer.setTextSize(unit,szie);
		}
	}
}
