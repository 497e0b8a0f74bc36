/*
 * Implements the emoji picker on top of AbsEmotionPanel. Visible EmotionIdentifier values are
 * split into pages of pageSize cells, six columns wide, where the last cell of each page is a
 * delete key and unused cells stay blank. Each constructor runs onPreInit, which reads pageSize
 * and builds the pages, before initView, because the parent sizes the pager from that data. Taps
 * go through a per-page listener that edits the attached EditText, either inserting an emotion key
 * or deleting backwards, and then notifies an optional listener.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.emotion.EmotionParser.EmotionIdentifier;

import java.util.ArrayList;

public class EmotionPanel extends AbsEmotionPanel<EmotionIdentifier> {

	/**
	 * Cell size is static, so all panels share the size computed from the first context, 48 by 52
	 * dp.
	 */
	private static int gridColumnWidth = -1;
    private static int gridColumnHeight = -1;
    private ArrayList<ArrayList<EmotionIdentifier>> emotionPages;
	private int pageSize = 24;
	private EditText editText;
	private OnEmotionItemClickListener itemClickListener;
	public EmotionPanel(Context context) {
		super(context);
		onPreInit(context,null);
		initView(context);
	}
	public EmotionPanel(Context context, AttributeSet attrs) {
        super(context,attrs);
        onPreInit(context,attrs);
		initView(context);
    }
	public EmotionPanel(Context context,int pageSize) {
		super(context);
		// Set before onPreInit, which keeps this value because there are no attrs.
		this.pageSize = pageSize;
		onPreInit(context,null);
		initView(context);
    }
	
    @Override
    protected int getGridViewColumnWidth() {
    	return gridColumnWidth;
    }
    @Override
    protected int getGridViewColumnHeight() {
    	return gridColumnHeight;
    }
	@Override
	protected int getPageSize() {
		// Zero pages are reported until buildPages has run.
		return emotionPages==null?0:emotionPages.size();
	}
	@Override
	protected ArrayList<EmotionIdentifier> getEmotionItems(int page) {
		return emotionPages!=null&&emotionPages.size()>page?
				emotionPages.get(page):null;
	}
    @Override
    protected AdapterView.OnItemClickListener getGridItemClickListener(int page){
        return new InnerOnItemClickListener(page);
    }
    @Override    
    protected View getGridItemView(int page, int position, int count,
    		View convertView, EmotionIdentifier model) {
		ImageView imageview;
		if(convertView==null)
			convertView = imageview = new ImageView(getContext());
		else
			imageview = (ImageView) convertView;
        imageview.setClickable(false);
        imageview.setFocusable(false);  
        imageview.setFocusableInTouchMode(false);
		try {
            int imageResId = R.drawable.transparent;
            boolean hasImage = false;
            // Null models are padding; only the last position on a page (position + 1 == count)
            // shows the delete icon, and the other null cells are blank without the item
            // background.
            if (model == null) {
                // the last empty cell of a page is the delete button
                if (position+1 == count) {
                    imageResId = R.drawable.emotion_delete;
                    hasImage = true;
                }
            } else {
            	imageResId = model.resid();
                hasImage = true;
            }
            imageview.setImageResource(imageResId);
            if(hasImage)
            	imageview.setBackgroundResource(R.drawable.emotion_item_background);
            else
            	imageview.setBackgroundResource(R.drawable.transparent);
		} catch (Throwable e) {
			Log.w("StackTrace", e);
		}
		return convertView;
	}
	
	private class InnerOnItemClickListener implements AdapterView.OnItemClickListener{
	    private int pageIndex;
        public InnerOnItemClickListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }
	    @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            EmotionIdentifier identifier = null;
            ArrayList<EmotionIdentifier> pageItems = emotionPages.get(pageIndex);
            identifier = pageItems.get(position);
            // The last slot of every page is the delete key, because buildPages fills at most
            // pageSize - 1 slots and pads the rest with null.
            final boolean isDelete = position + 1 == pageItems.size();
            // Blank padding cells do nothing and are not reported to the listener.
            if(identifier!=null||isDelete){
                applyEmotion(identifier,isDelete);
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(identifier, isDelete);
            }
        }
	}

    protected void onPreInit(Context context,AttributeSet attrs) {
    	if(attrs!=null){
    		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmotionPanel);
    		// The attribute defaults to 24, and buildPages replaces values of 0 or below with 24.
    		this.pageSize = typedArray.getInt(R.styleable.EmotionPanel_pageSize,24);
    		typedArray.recycle();
    	}
    	if(gridColumnWidth<=0)
    		gridColumnWidth = UIUtils.dip2px(context, 48);
    	if(gridColumnHeight<=0)
    		gridColumnHeight = UIUtils.dip2px(context, 52);
    	buildPages();
    }
    
    /**
     * Fills each page with up to pageSize - 1 visible identifiers in order, then pads it with
     * nulls to pageSize slots. Example: 50 identifiers and a pageSize of 24 give pages of 23, 23
     * and 4 identifiers, each 24 slots long.
     */
    private void buildPages() {
		if(emotionPages!=null)
			emotionPages.clear();
		else
			emotionPages = new ArrayList<ArrayList<EmotionIdentifier>>();
		int serial = 0;
		int length = EmotionIdentifier.visibleValues().length;
		int size = pageSize>0?pageSize:24;
		while(serial<length){
			ArrayList<EmotionIdentifier> list = new ArrayList<EmotionIdentifier>();
			// one slot per page is left for the delete button
			EmotionIdentifier[] pageIdentifiers = new EmotionIdentifier[size-1];
			int i = 0;
		    while(i<pageIdentifiers.length&&serial<length){
		    	pageIdentifiers[i++]=EmotionIdentifier.visibleValues()[serial++];
		    	list.add(pageIdentifiers[i-1]);
		    }
		    while(list.size()<size)
		    	list.add(null);
			emotionPages.add(list);
		}
	}
	public interface OnEmotionItemClickListener{
        void onItemClick(EmotionIdentifier identifier,boolean isDelete);
    }
    /**
     * Synchronized on the panel, so inserts and deletes started by taps do not interleave.
     */
    private synchronized void applyEmotion(EmotionIdentifier identifier,boolean isDelete) {
        if(editText==null)
            return;
        // Delete removes the character before the cursor, or the whole bracketed key when that
        // character is ']' and the text from the last '[' up to the cursor is a valid identifier.
        // Example: "ab[xx]" with the cursor at 6 has ']' at 5 and '[' at 2, so if "[xx]" is an
        // identifier characters 2 to 6 are deleted; otherwise only the ']' at 5 is.
        if(isDelete){
            Editable text = editText.getText();
            if(text == null || text.length()<=0)
                return;
            String originText = text.toString();
            char[] chars = text.toString().toCharArray();
            int selectionStart = editText.getSelectionStart();
            int pos = selectionStart-1;
            if(pos >= 0 && pos < chars.length && chars[pos]==']'){
                int startPos = originText.lastIndexOf('[', pos);
                if(startPos >= 0 && startPos < selectionStart && selectionStart <= originText.length() &&
                        EmotionParser.isEmotionIdentifier(originText.substring(startPos, selectionStart))){
                    pos = startPos;
                }
            }
            // A cursor at 0, or no cursor (-1), leaves pos negative, and nothing is deleted.
            if(pos>=0&&pos<=selectionStart)
                text.delete(pos, selectionStart);
        }else if(identifier!=null){
            int selectionStart = editText.getSelectionStart();
            Editable editableText = editText.getEditableText();
            // The key's span is worked out from the cursor before the key is inserted.
            int selectionEnd = selectionStart+identifier.key().length();
            // Inside the text the key is inserted at the cursor; at the end, or with no cursor, it
            // is appended.
            if(selectionStart>=0&&selectionStart<editableText.length())
                editableText.insert(selectionStart,identifier.key());
            else
                editableText.append(identifier.key());
            // Hands the key and its computed range to EmotionParser to link it inside the
            // EditText.
            EmotionParser.linkEmotionForEditText(getContext(),editText, identifier.key(),selectionStart,selectionEnd);
            // The cursor moves to just after the key only when that position exists in the text.
            if(selectionEnd<=editText.getEditableText().length())
                editText.setSelection(selectionEnd);
        }
   	 		
    }
    public void setEmotionPanelEditText(EditText editText){
        this.editText = editText;
    }
    public void setOnEmotionItemClickListener(OnEmotionItemClickListener listener) {
        this.itemClickListener = listener;
    }
	@Override
	protected int getMaxPageItemNumber() {
		return pageSize;
	}
	@Override
	protected int getGridViewNumColumns() {
		// Six columns, so the default pageSize of 24 gives four rows per page.
		return 6;
	}
}
