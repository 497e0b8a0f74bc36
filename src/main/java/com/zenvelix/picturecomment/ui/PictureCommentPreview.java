/*
 * Pages through pictures held in MediaUtils' static lists, lets the user select or deselect the
 * picture on screen, and returns the selection when leaving. onCreateView inflates the layout and
 * builds the horizontal thumbnail list and its adapter. onActivityCreated uses that adapter, so it
 * must run later; it reads the arguments, picks the pager data by preview mode (0 uses
 * selectMediaInfos, any other value uses allMediaInfos), wires the check tag, the done button and
 * the pager, then calls updatePercent. MediaUtils.selectMediaInfos and listDeleteNum are shared
 * state that this fragment reads and changes in place.
 */
package com.zenvelix.picturecomment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.photoselect.ui.PhotoPreviewFragment;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.ZenvelixGalleryAdapter;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;
import com.zenvelix.rseller2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持的参数数据如下：
 * 			"isShowMode"boolean类型  //是否是展示模式 不能删除图片
 *			"isPreviewMode"int类型  //预览的模式
 * 			"max_select"int 类型  //还可选择的张数
 * 			"position" int类型  //跳转的第几张图片
 * 			界面回传数据：
 * 			"mediaInfos"ArrayList<MediaInfo>类型  //图片数据
 */
public class PictureCommentPreview extends PhotoPreviewFragment {
	/**
	 * Clone of the selected list, taken only when the arguments contain "mediaInfos"; while it is
	 * non-null, the back key passes data back instead of using the default handling.
	 */
	private ArrayList<MediaInfo>mediaInfos_bak = null;
    private TextView tv_title_right;//右侧的完成按钮
	private TextView iv_check_tag;//选择框
	/**
	 * Compared with the selected-list size before each add: with max_select 3 and 3 already
	 * selected, the add is refused with a toast. A missing key gives 0, so every add is refused.
	 */
	private int mSelectNum = 0;//最大可选择的张数

    private ArrayList<String>tagIds = new ArrayList<String>();
    private ArrayList<TextView> tagViews = new ArrayList<TextView>();

    private boolean isMutipleChoice = false;// default is false
	private boolean isShowMode = false; //是否是展示模式 不能删除
	/**
	 * 0 pages over the selected list and only marks deselections as pending in listDeleteNum; any
	 * other value pages over all pictures and removes a deselected picture at once.
	 */
	private int previewMode = 0; //预览的模式
    private boolean isHideTag = false; //是否展示需要拍照tag
    private boolean isShowCount = false; //是否需要展示预览张数
	private boolean isChangeSize = false; //是否需要调整字体大小

    private RecyclerView mRecyclerView;
    private Context mContext;
    private ZenvelixGalleryAdapter mAdapter;
    /**
     * Points at one of MediaUtils' lists rather than holding a copy, so getCount follows changes
     * made through MediaUtils.
     */
    private ArrayList<MediaInfo>mediaPagerData;
    /**
     * Set by updatePercent to the item on the current page; the check tag handler acts on it, so
     * updatePercent must have run for a page before its tag is clicked.
     */
    private MediaInfo mediaInfo;//当前展示数据的MediaInfo

    /**
     * 是否在onCreate的时候就把MediaUtils中的缓冲数据清空
     */
    public static final String CLEAR_WHEN_CREATE = "clear_when_create";
    /**
     * Default used when the arguments lack CLEAR_WHEN_CREATE, so the cache is cleared unless the
     * caller passes false; with no arguments at all, nothing is cleared.
     */
    private boolean mIsClearWhenCreate = true;

    /*
     * 获取传递的参数，初始化界面
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		Bundle bundle =	getArguments();
		if (bundle != null) {
            if (null != mPhotoPaths) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setUrl(mPhotoPaths.get(i));
                }
            }
			try {
                // Any failure while cloning, for example a null selected list, pops the fragment
                // instead of continuing with half-read arguments.
                if (bundle.containsKey("mediaInfos")) {
					mediaInfos_bak = (ArrayList<MediaInfo>) MediaUtils.selectMediaInfos.clone();
                }
			} catch (Throwable e1) {
				popToBack();
			}
			// Bundle.getInt and getBoolean return 0 or false for missing keys, so defaults are
			// page 0, preview mode 0 and all flags off.
			current = bundle.getInt("position");
			mSelectNum = bundle.getInt("max_select");
			isShowMode = bundle.getBoolean("isShowMode");
			previewMode = bundle.getInt("isPreviewMode");
            isHideTag = bundle.getBoolean("hideTag",false);
            isShowCount = bundle.getBoolean("showCount",false);
			isChangeSize = bundle.getBoolean("changeSize",false);
		}
        // mAdapter already exists here because onCreateView created it.
        mAdapter.setShowMode(previewMode);
		if (previewMode == 0) {
            mediaPagerData = MediaUtils.selectMediaInfos;
            initPicturePhotoes();
		} else {
            mediaPagerData = MediaUtils.allMediaInfos;
        }

		if (isChangeSize) {
			tvPercent.setTextSize(18);
		}

		// The same listener also serves the done button, so both commit the selection the same
		// way.
		photoItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDataAndPopback();
            }
        };

		tv_title_right = (TextView) mView.findViewById(R.id.tv_title_right);
        tv_title_right.setOnClickListener(photoItemClickListener);
		if(isShowCount) {
			tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count),
					MediaUtils.selectMediaInfos.size()));
		}

		//右上角选中标签
		iv_check_tag = (TextView) mView.findViewById(R.id.iv_check_tag);
		iv_check_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                if (null == MediaUtils.selectMediaInfos) {
                    return;
                }
                if (MediaUtils.selectMediaInfos.contains(mediaInfo)) {//图片已经选择，从选择集合里面删除该照片
                    // The order is reset before either branch; the branches then compute or clear
                    // the number shown.
                    mediaInfo.order = -1;
					if(previewMode == 0) {//放在本地已经选择的图片集合中
                        // Deselection is deferred: the page index as a string is toggled in
                        // listDeleteNum. Clicking page 2 once adds "2" and blanks the tag;
                        // clicking again removes "2" and shows the order again. Pending indices
                        // are handed to MediaUtils.popDeleteData when leaving.
                        if (MediaUtils.listDeleteNum.contains(String.valueOf(current))) {
                            MediaUtils.listDeleteNum.remove(String.valueOf(current));
                            int order = MediaUtils.sortPreviewOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                            iv_check_tag.setText(String.valueOf(order));
                        } else {
                            MediaUtils.listDeleteNum.add(String.valueOf(current));
                            int order = MediaUtils.sortPreviewOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                            iv_check_tag.setText("");
                        }
                        setPreViewDataSize();
					} else {//放在本地所有图片集合中
						MediaUtils.removePhoto(mediaInfo);
						mAdapter.notifyDataSetChanged();
						iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
						iv_check_tag.setText("");
					}
                } else {//图片未选择，添加到选择的集合中
					// Checked only when adding, so deselecting is always allowed, even at the
					// limit.
					if (MediaUtils.selectMediaInfos.size() >= mSelectNum) {
						toast("你本次最多选择" + mSelectNum + "张图片",Toast.LENGTH_SHORT);
						return;
					}
					if(previewMode == 1) {
					}
                    // addMedia replaces this pager index with the one-based selection position,
                    // and the tag shows that number.
                    mediaInfo.order = current;
                    MediaUtils.addMedia(mediaInfo);

                    mAdapter.notifyDataSetChanged();
                    iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                    iv_check_tag.setText(String.valueOf(mediaInfo.order));
                }

                // Refreshes the done button count after either branch when the count display is
                // on.
                if (isShowCount) {
					if (null != MediaUtils.selectMediaInfos) {
						setPreViewDataSize();
					}
				}
            }
        });

		//设置pager适配器
		mPagerAdapter = new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				// With no data list the pager shows no pages.
				return mediaPagerData != null ? mediaPagerData.size() :0;
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				PictureCommentUtils.log("instantiateItem");
				PhotoPreview photoPreview = new PhotoPreview(mAct);
				((ViewPager) container).addView(photoPreview);
				// Falls back to the path list when the data list or its entry is null.
				if(null != mediaPagerData && null != mediaPagerData.get(position)) {
					photoPreview.loadImage(mediaPagerData.get(position).getUrl());
				} else if (mPhotoPaths != null){
					photoPreview.loadImage(mPhotoPaths.get(position));
				}
				return photoPreview;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Identity comparison works because instantiateItem returns the added view itself
				// as the key.
				return arg0 == arg1;
			}
		};

        if (isHideTag) {
            // With hideTag, the pager gets a bottom margin of the zenvelix_hide_tag_gaps
            // dimension; the cast needs the pager's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
			int window_padding = mAct.getResources().getDimensionPixelSize(R.dimen.zenvelix_hide_tag_gaps);
			params.setMargins(0,0,0,window_padding);
			mViewPager.setLayoutParams(params);
        }

		// The thumbnail adapter is given the pager before bindData and initFirstPage; any
		// exception from the first update pops the fragment.
		mAdapter.setViewPager(mViewPager);
		bindData();//设置下面的图片列表
		try {
			updatePercent();
            mAdapter.initFirstPage(current);
		} catch (Throwable e) {
			popToBack();
		}

		// Show mode hides both controls, so the selection cannot change and leaving goes through
		// the back button or back key.
		if (isShowMode) {
			iv_check_tag.setVisibility(View.GONE);
			tv_title_right.setVisibility(View.GONE);
		}
	}

    /**
     * Rebuilds mPhotoPaths in place from the URLs of the selected list, keeping the two in the
     * same order; it does nothing when mPhotoPaths is null.
     */
    private void initPicturePhotoes() {
        if (null == mPhotoPaths) {
            return;
        }
        mPhotoPaths.clear();
        for (int i = 0;i < MediaUtils.selectMediaInfos.size();i++) {
            mPhotoPaths.add(MediaUtils.selectMediaInfos.get(i).getUrl());
        }
        mPagerAdapter.notifyDataSetChanged();
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_back_app:
				passDataAndPopback();
				break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is cleared only when arguments exist and the flag, defaulting to true, is set.
        if (null != getArguments() && getArguments().getBoolean(CLEAR_WHEN_CREATE,mIsClearWhenCreate)) {
            MediaUtils.clearCache();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_photopreview_comment, null);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.id_recyclerview_horizontal);
        mContext = inflater.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ZenvelixGalleryAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        return mView;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 跳转到上一层界面，需要回传的要把数据放到字段里，之后由BACK KEY和点击按钮调用
	 * */
	private void passDataAndPopback() {
        // In mode 0 the pending deletions go to popDeleteData; other modes never add pending
        // entries that need keeping, so the list is just cleared.
        if (previewMode == 0){
            MediaUtils.popDeleteData();
        } else {
            MediaUtils.listDeleteNum.clear();
        }
		// A result is set only when the selected list exists, but the fragment pops in every case.
		if(null != MediaUtils.selectMediaInfos) {
		    Intent data = new Intent();
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("mediaInfos",MediaUtils.selectMediaInfos);
			// mediaInfoMapping runs after the list is put in the bundle and before the result is
			// set.
			MediaUtils.mediaInfoMapping();

		    data.putExtras(bundle);
		    setFragmentResult(Activity.RESULT_OK,data);
		}
		popToBack();
	}

	/**
	 * 处理返回键
   */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Data is passed back only when the arguments held "mediaInfos" and the backup was
			// taken; otherwise back is left to the default handling.
			if (null != mediaInfos_bak) {
				passDataAndPopback();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setMultipleChoice(boolean chioce){
        this.isMutipleChoice = chioce;
    }

	/**
	 * 更新当前页码和右上角的选中标签
	 * */
	@Override
	protected void updatePercent() {
		// The label is one-based: current 0 of 5 items shows "1/5". The bounds check keeps
		// get(current) from failing after the list shrinks.
		if (mediaPagerData != null && current < mediaPagerData.size()) {
			tvPercent.setText(current+1 + "/" + mediaPagerData.size());
			mediaInfo = mediaPagerData.get(current);

			int order = 0;
			if(previewMode == 0) {//本地选中集合
				order = MediaUtils.sortPreviewOrder(mediaInfo);
			} else {//本地全部图片集合
				order = sortZenvelixPhotoesOrder(mediaInfo);
			}
			// A positive order means selected; in mode 0 an index pending deletion still shows a
			// blank tag even though its order is positive.
			if (order > 0){
                if (previewMode == 0){
                    if (MediaUtils.listDeleteNum.contains(String.valueOf(current))) {
                        iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                        iv_check_tag.setText("");
                    } else {
                        iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                        iv_check_tag.setText(String.valueOf(order));
                    }
                } else {
                    iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                    iv_check_tag.setText(String.valueOf(order));
                }
            } else {
                iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                iv_check_tag.setText("");
            }
            setPreViewDataSize();
		} else {
            // Without usable data the label counts paths instead; with neither, the fragment pops.
            if (null != mPhotoPaths) {
                tvPercent.setText(current+1 + "/" + mPhotoPaths.size());
            } else {
                popToBack();
            }
		}
	}

	/**
	 * getExtraInfo 以Json的方式返回tagIds
	 */
	public String getExtraInfo(ArrayList<String> ids) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tagIds", getTagString(ids));
		return JSON.toJSONString(map);
	}

	/**
	 * Joins with commas and no trailing comma: ["a","b","c"] gives "a,b,c"; an empty list gives
	 * "".
	 */
	public String getTagString(ArrayList<String> ids) {
		String result = "";
		for(int i=0; i<ids.size(); i++) {
			result += ids.get(i);
			if (i != ids.size() - 1) {
				result += ",";
			}
		}
		return result;
	}

    /**
     * Same joining as getTagString with any separator; the last element is appended without one,
     * and an empty list gives "".
     */
    public String listToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if(i == list.size() - 1){
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i)).append(separator);
            }
        }
        return sb.toString();
    }

    class ViewHolder {
        PhotoPreview preView;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947318.0.0";
    }

    /**
     * Fills the done button's format string with MediaUtils.getPreViewSize; it is called after
     * toggles and on each page update.
     */
    private void setPreViewDataSize() {
        tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count),
			MediaUtils.getPreViewSize()));
    }

	/**
	 * Also refreshes the thumbnail adapter with the selected list, so this runs on every page
	 * update outside mode 0.
	 */
	private int sortZenvelixPhotoesOrder(MediaInfo mediaInfo) {
		int result = MediaUtils.sortZenvelixPhotoesOrder(mediaInfo);
		mAdapter.refreshData(MediaUtils.selectMediaInfos);
		return result;
	}
}
