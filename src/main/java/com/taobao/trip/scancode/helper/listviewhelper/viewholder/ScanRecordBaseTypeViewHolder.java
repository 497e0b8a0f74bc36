/*
 * Binds one scan-history row. The constructor looks up the icon, description, content, time and
 * time-icon views once. bindDataToView then fills them from a ScanRecordViewBean each time the row
 * is shown or reused. The display type picks a fallback drawable for the remote icon, and the
 * formatted record time decides whether the two time views appear. Any other BaseViewItemBean is
 * skipped, and exceptions during binding are logged rather than thrown.
 */
package com.taobao.trip.scancode.helper.listviewhelper.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewHolder;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

public class ScanRecordBaseTypeViewHolder extends BaseViewHolder {

    private ZenvelixImageView mScanRecordItemIcronIv ;
    
    private TextView mScanRecordItemDescTv;
    
    private TextView mScanRecordItemContentTv;
    
    private TextView mUpdateTimeTv;
    
    private ImageView mUpdateTimeIcronIv;
    
    /**
     * Resolves the child views once per row view, so binding does not search the view tree again.
     * The layout must contain all five ids, or the matching fields hold null.
     */
    public ScanRecordBaseTypeViewHolder(View itemView) {
    	
        super(itemView);
       
        mScanRecordItemIcronIv = itemView.findViewById(R.id.scan_record_item_icron_iv);
        
        mScanRecordItemDescTv = itemView.findViewById(R.id.scan_record_desc_txt_tv);
        
        mScanRecordItemContentTv = itemView.findViewById(R.id.scan_record_content_txt_tv);
        
        mUpdateTimeTv = itemView.findViewById(R.id.update_time_tv);
        
        mUpdateTimeIcronIv = itemView.findViewById(R.id.update_time_icron_iv);
        
    }


    @Override
    public void bindDataToView(BaseViewItemBean  datas, int position,String type) {
    	try{
	    	    if(datas instanceof ScanRecordViewBean){
	    	    	
	    	        ScanRecordViewBean scanRecordViewBean = (ScanRecordViewBean)  datas;
	    	    	
		    	    int recordType = scanRecordViewBean.getDisplayType();
		    	    
		    	    int defaultIcronId = R.drawable.history_default;
		    	    
		    	    // Types 1, 2 and 3 each map to their own drawable. Any other value, such as 0
		    	    // or 4, keeps history_default.
		    	    switch(recordType){
		    	    
				    	    case 1:
				    	    	defaultIcronId = R.drawable.history_trip;
				    	        break;
				    	    case 2:
				    	    	defaultIcronId = R.drawable.history_taobao;
				    	        break;
				    	    case 3:
				    	        defaultIcronId = R.drawable.history_qrcode;
				    	        break;
		    	    }
		    	    
		    	    // The fallback drawable for this row's type is set before the URL load is
		    	    // started for the row.
		    	    mScanRecordItemIcronIv.setErrorImageResId(defaultIcronId);
		    	    
		    	    mScanRecordItemIcronIv.setImageUrl(scanRecordViewBean.getIconPath());
		    	    
		    	    // A null or empty text shows as empty, which also clears a recycled row.
		    	    mScanRecordItemDescTv.setText(scanRecordViewBean.getDesCribeTxt());
		    	    
		    	    mScanRecordItemContentTv.setText(scanRecordViewBean.getScanResultContent());
		    	    
		    	    // The formatted text alone decides the time area. An empty or null result
		    	    // hides both the time text and its icon.
		    	    String timeTxt = CommonHelper.getTimeFormatText(scanRecordViewBean.getRecordTime());
		    	    
		    	    // Both branches set the visibility of both views, because a reused row may
		    	    // still carry the state of the item bound before it.
		    	    if(!TextUtils.isEmpty(timeTxt)){
		    	    	
		    	    	mUpdateTimeTv.setVisibility(View.VISIBLE);
		    	    	
		    	    	mUpdateTimeIcronIv.setVisibility(View.VISIBLE);
		    	    	
		    	        mUpdateTimeTv.setText(timeTxt);
		    	        
		    	    }else{
		    	    	mUpdateTimeTv.setVisibility(View.GONE);
		    	    	
		    	    	mUpdateTimeIcronIv.setVisibility(View.GONE);
		    	    }
	    	    }
    	    }catch(Exception e){
    	    	
    			// A failure part way through leaves the views set so far as they are. The failure
    			// is only logged, so the list keeps working.
    			UniApi.getLogger().e("ViewHolderModelChange", "###ERROR##:BaseViewItemBean can not change to ScanRecordViewBean "+e.getMessage());
    			
    	    }
    }
    
}
