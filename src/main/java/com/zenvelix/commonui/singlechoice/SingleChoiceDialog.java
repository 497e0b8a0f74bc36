/*
 * A bottom-anchored, full-width dialog that lists items of type T and marks the current choice.
 * The chained setters only store settings; show() reads them, builds a new adapter and sets the
 * list height cap. The adapter pads short lists with blank rows up to minLineNum. A row counts as
 * chosen when its display text equals curChose or its index equals curChoseIndex. Tapping a real
 * row reports the index and item to the listener and dismisses the dialog.
 */
package com.zenvelix.commonui.singlechoice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.List;

public class SingleChoiceDialog<T> extends Dialog{

	private View decorView;
	private Context context;
	/**
	 * -1 means no choice by index. The text match via curChose is checked as well.
	 */
	private int curChoseIndex = -1;
	private String curChose; //当前选中的文字
	private List<T> data; //列表选项数据
	private OnItemSelectedListener itemSelectedListener;
	private GetNameStringMethod nameStringMethod;
	/**
	 * -1 keeps MaxHeightView's own default cap.
	 */
	private int maxHeight = -1;
	/**
	 * Short lists are padded with blank rows to this count.
	 */
	private int minLineNum = 3; //最小条目数目

	public SingleChoiceDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		initWindow(context);
	}

	/**
	 * The content view must be set before the window attributes are changed, and the window is
	 * stretched to full width and pinned to the bottom.
	 */
	private void initWindow(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zenvelix_single_choice_dialog);
		Window window = getWindow();
		if (window == null) {
			return;
		}

		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(0xffffff));
		this.context = context;
		// show() looks up the list and its height container through this decor view.
		this.decorView = getWindow().getDecorView();
	}

	/**
	 * 设置最后一次选择
	 */
	public SingleChoiceDialog setCurChose(String curChose){
		this.curChose = curChose;
		return this;
	}

	/**
	 * 用TextView的文字设置当前选择
	 */
	public SingleChoiceDialog setCurChose(TextView textView){
		// Null text is stored as null, so no row matches by text unless its display text is also
		// null.
		this.curChose = textView.getText() == null ? null : textView.getText().toString();
		return this;
	}
	/**
	 * 设置上次选择的item的index
	 */
	public SingleChoiceDialog setCurChose(int curChoseIndex){
		this.curChoseIndex = curChoseIndex;
		return this;
	}
	/**
	 * 设置数据
	 */
	public SingleChoiceDialog<T> setData(List<T> data){
		this.data = data;
		return this;
	}
	/**
	 * 设置item函数的回调函数
	 */
	public SingleChoiceDialog setGetNameStringMethod(GetNameStringMethod nameStringMethod){
		this.nameStringMethod = nameStringMethod;
		return this;
	}
	/**
	 * 设置dialog 的最大高度
	 */
	public SingleChoiceDialog setMaxHeight(int maxHeight){
		this.maxHeight = maxHeight;
		return this;
	}
	/**
	 * 设置dialog的默认最小条目, -1则保持不变
	 */
	public SingleChoiceDialog setMinLineNum(int minLineNum){
		// -1 leaves the current value, 3 by default.
		if(minLineNum != -1){
			this.minLineNum = minLineNum;
		}
		return this;
	}
	public SingleChoiceDialog setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener){
		this.itemSelectedListener = itemSelectedListener;
		return this;
	}

	@Override
	public void show() {
		// super.show() comes first so the views exist. A new adapter is built on every show, so
		// setters called before it take effect.
		super.show();
		Animation animation=AnimationUtils.loadAnimation(getContext(),R.anim.push_in_down);
		final ListView listView = (ListView)decorView.findViewById(R.id.common_single_choose_ll);
		MaxHeightView view = (MaxHeightView) decorView.findViewById(R.id.common_single_choose_mhv);
		// Only a value other than -1 overrides the container's cap.
		if(maxHeight != -1){
			view.setMaxHeight(maxHeight); //设置最大高度
		}
		listView.setAdapter(new SingleChoiceAdapter(context, data));
		view.startAnimation(animation);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Padding rows are ignored. For example, with 2 items and minLineNum 3, tapping
				// the third row does nothing and the dialog stays open. Without a listener, no row
				// tap dismisses it.
				if(itemSelectedListener != null && position < data.size()){
					itemSelectedListener.onItemSelected(position, data.get(position));
					dismiss();
				}
			}
		});
	}

	class SingleChoiceAdapter<T> extends BaseAdapter {

		private Context context;
		private List<T> data;

		public SingleChoiceAdapter(Context context, List<T> data){
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			if(data == null) return 0;

			// Example: 2 items with minLineNum 3 gives 3 rows; 5 items gives 5; an empty list
			// gives 3 blank rows.
			return data.size() < minLineNum ? minLineNum : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SingleChoiceViewHolder singleChoiceViewHolder = null;
			// A recycled row reuses the holder kept in its tag.
			if(convertView == null){ //创建默认view
				convertView = LayoutInflater.from(context).inflate(R.layout.zenvelix_single_choice_item_view, parent, false);
				singleChoiceViewHolder = new SingleChoiceViewHolder();
				convertView.setTag(singleChoiceViewHolder);
				singleChoiceViewHolder.choiceIv = (IconFontTextView) convertView.findViewById(R.id.common_single_choice_iv);
				singleChoiceViewHolder.choiceTv = (TextView)convertView.findViewById(R.id.common_single_choice_tv);
				singleChoiceViewHolder.underLine = convertView.findViewById(R.id.common_single_choice_underline_v);
			}else{
				singleChoiceViewHolder = (SingleChoiceViewHolder)convertView.getTag();
			}

			// A padding row: because rows are recycled, its text, check icon and underline are all
			// reset here.
			if(position >= data.size()){
				singleChoiceViewHolder.choiceTv.setText("");
				singleChoiceViewHolder.choiceIv.setVisibility(View.GONE);
				singleChoiceViewHolder.underLine.setVisibility(View.GONE);
			}else{ //满行数据
				String choiceStr = "";
				// Without nameStringMethod, the item's toString() is shown and compared.
				if(nameStringMethod == null){
					choiceStr = data.get(position).toString();
				}else{
					choiceStr = nameStringMethod.getNameString(data.get(position)); //获取显示文字
				}
				singleChoiceViewHolder.choiceTv.setText(choiceStr);
				// Either a text match or an index match marks the row. The selected state is
				// cleared otherwise so recycled rows lose old marks.
				if(TextUtils.equals(curChose, choiceStr) || curChoseIndex == position){
					singleChoiceViewHolder.choiceIv.setVisibility(View.VISIBLE);
					singleChoiceViewHolder.choiceTv.setSelected(true);
				}else{
					singleChoiceViewHolder.choiceIv.setVisibility(View.GONE);
					singleChoiceViewHolder.choiceTv.setSelected(false);
				}
				// Restored here because a recycled padding row may have hidden it.
				singleChoiceViewHolder.underLine.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private final class SingleChoiceViewHolder{
			IconFontTextView choiceIv;
			TextView choiceTv;
			View underLine;
		}
	}


	/**
	 * Turns an item into the text shown in its row and compared with curChose.
	 */
	public interface GetNameStringMethod<T>{
		String getNameString(T t);
	}
	/**
	 * Receives the tapped row's index and item, and is called before the dialog dismisses.
	 */
	public interface OnItemSelectedListener<T> {
		void onItemSelected(int index, T t);
	}

}
