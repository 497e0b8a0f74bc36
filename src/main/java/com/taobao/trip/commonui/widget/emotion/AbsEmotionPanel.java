/*
 * Provides a paged grid picker: a ViewPager whose pages are GridViews, with a dot indicator image
 * below it, while subclasses supply the items, column count, cell size, cell views and click
 * handlers. A subclass must call initView once its own data is ready, because initView inflates
 * chat_emotion_panel, sizes the pager from the subclass's page capacity and hooks up the
 * page-change updates. Pages are bound lazily: loadViewPagerData, or the first showPage, installs
 * the pager adapter, which builds each GridView on demand through createPagerItemView. The
 * page-change listener and showPage both write currentPage, and showCurrentPage uses it to return
 * to the last page shown.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public abstract class AbsEmotionPanel<T>  extends LinearLayout{


    private ImageView cursorView;
    /**
     * Fallback pager height; it holds a raw 180 until initView converts 180 dp to pixels.
     */
    private int defaultHeight = 180;
    /**
     * Cached pager height in pixels; it is recomputed on each call while it is zero or negative.
     */
    private int computedHeight = -1;
    private boolean fixedHeight = false;
    private int currentPage = 0;
    private EmotionViewPager viewPager;
	public AbsEmotionPanel(Context context) {
		super(context);
	}
    public AbsEmotionPanel(Context context, AttributeSet attrs) {
    	super(context,attrs);
    }
    protected abstract int getMaxPageItemNumber() ;
    protected abstract int getGridViewNumColumns() ;
    protected abstract ArrayList<T> getEmotionItems(int page) ;
    protected abstract int getPageSize();
    protected abstract AdapterView.OnItemClickListener getGridItemClickListener(int pageIndex);
    protected abstract int getGridViewColumnWidth() ;
    protected abstract int getGridViewColumnHeight() ;
    protected abstract View getGridItemView(int page,int position,int count,View convertView,T model);
    protected GridView createAEmptyGridView(){
        return new GridView(getContext());
    }
    /**
     * With fixedHeight the default height is returned; otherwise the height is rows times cell
     * height, with rows rounded up. Example: 24 items in 6 columns give 4 rows, while 25 items
     * leave a remainder of 1 and give 5 rows.
     */
    protected int getEmotionViewPagerHeight() {
    	if(fixedHeight)
    		return defaultHeight;
		if(computedHeight<=0){
			int maxPageItemNumber = getMaxPageItemNumber();
			int columnNumber = getGridViewNumColumns();
			int remain = maxPageItemNumber % columnNumber;
			int hang = maxPageItemNumber / columnNumber;
			if(remain!=0)
				hang ++;
			computedHeight = getGridViewColumnHeight() * hang;
		}
        return computedHeight;
    }
    /**
     * Each call makes a fresh grid and adapter for one page; the adapter's page field tells
     * getGridItemView which page a cell belongs to.
     */
    protected GridView createPagerItemView(int page){
		GridView view= createAEmptyGridView();
        view.setGravity(Gravity.CENTER);
        view.setColumnWidth(getGridViewColumnWidth());
        view.setNumColumns(getGridViewNumColumns());
        view.setSelected(false);
        view.setClickable(true);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        view.setScrollContainer(false);
        view.setSelector(android.R.color.transparent);
        GridViewAdapter gridViewAdapter = new GridViewAdapter(getGridViewColumnWidth(),getGridViewColumnHeight());
        gridViewAdapter.page  = page;
        gridViewAdapter.setList(getEmotionItems(page));
		view.setAdapter(gridViewAdapter);
		view.setNumColumns(getGridViewNumColumns());
        // The click listener is made per page, so positions are resolved against that page's own
        // items.
        view.setOnItemClickListener(getGridItemClickListener(page));
		return view;
    	
    }
    protected void initView(Context context) {
    	defaultHeight = UIUtils.dip2px(context, 180) ;
        setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        // Fills the height cache before inflation; the value is read again below when the pager is
        // sized.
        getEmotionViewPagerHeight();
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    	layoutInflater.inflate(R.layout.chat_emotion_panel, this);
        viewPager =  findViewById(R.id.vPager);
        // Keeps one page on each side of the current one attached, so neighbouring grids are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the dot indicator and currentPage in step with swipes; currentPage is the
                // page showCurrentPage restores.
                showNavigator(arg0);
                currentPage = arg0;
            }
        });
        // The transformer leaves pages untouched; passing one with reverseDrawingOrder set to true
        // makes ViewPager draw its children in reverse order.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
        	@Override
    		public void transformPage(View arg0, float arg1) {
    		}
        });
        cursorView = (ImageView)findViewById(R.id.cursor);
        
        LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
        int emotionViewPagerHeight = getEmotionViewPagerHeight();
        // A zero height, for example from zero page capacity, falls back to the default so the
        // pager does not collapse.
        if(emotionViewPagerHeight<=0)
        	emotionViewPagerHeight = defaultHeight;
        if(layoutParams==null)
        	layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = emotionViewPagerHeight;
        viewPager.setLayoutParams(layoutParams);
    }
    
    /**
     * Each call installs a new adapter, so pages are rebuilt from the subclass's current data and
     * the indicator resets to the first page.
     */
    public void loadViewPagerData(){
        EmotionPagerAdapter viewpagerAdapter = new EmotionPagerAdapter();
        viewPager.setAdapter(viewpagerAdapter);
        showNavigator(0);
    }

    public void setFixedHeight(boolean fixedHeight) {
		this.fixedHeight = fixedHeight;
	}
	public void showCurrentPage() {
    	// A view has a Handler only while it is attached; in that case the jump is posted 10 ms
    	// later, and when detached it happens at once.
    	Handler handler = getHandler();
    	if(handler!=null){
    		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showPage(currentPage);
				}
    		}, 10);
    	}else{
    		showPage(currentPage);
    	}
	}
    protected void showNavigator(int page) {
        if (cursorView != null) {
            // page is zero-based but the indicator takes a one-based selected index, hence page +
            // 1; the dot count is the page count.
            Bitmap bitmap = EmotionUtils.drawNavigator(getContext(), getPageSize(), page + 1,
                            R.drawable.slide_dot_unselected, R.drawable.slide_dot_selected);
            cursorView.setImageBitmap(bitmap);
        }
    }
    public void showPage(int pageIndex) {
    	if(this.currentPage!=pageIndex){
    		this.currentPage=pageIndex;
    	}
        // The pager adapter is installed lazily on the first jump.
        if(viewPager.getAdapter() == null){
            loadViewPagerData();
        }
        if(viewPager!=null)
        	viewPager.setCurrentItem(pageIndex,false);
        showNavigator(pageIndex);
    }
    public void startHidePanelAnimation() {
    	startAnimation(LWAnimationManager.getEmotionPanelHideAnimation());
	}
    public void startShowPanelAnimation() {
    	startAnimation(LWAnimationManager.getEmotionPanelShowAnimation());
    }
    /**
     * Cells get a fixed itemWidth x itemHeight. getView binds a cell on every call, passing the
     * convertView on to getGridItemView.
     */
    protected class GridViewAdapter extends ArrayListAdapter<T>{
        /**
         * Item count of this page, cached on the first getView; getGridItemView uses it to find
         * the last cell.
         */
        private int count = -1;
        private int itemWidth;
        private int itemHeight;
        /**
         * Set directly by createPagerItemView after construction.
         */
        private int page;
        public GridViewAdapter(int width,int height) {
			super(null);
			itemWidth = width;
			itemHeight = height;
		}
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			if(count<=0)
				count = getCount();
			T model = (T) mList.get(position);
			convertView = getGridItemView(page, position, count, convertView, model);
			// A new fixed-size layout is applied on each bind and replaces whatever layout params
			// the cell view carried.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
			convertView.setLayoutParams(layoutParams);
        	return convertView;
        }
	}
    protected class EmotionPagerAdapter extends PagerAdapter {
    	/**
    	 * Last view that ViewPager made primary, recorded in setPrimaryItem and read through
    	 * getmCurrentView.
    	 */
    	private View currentView;
        @Override
        public int getCount() {
            return getPageSize();
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key, because instantiateItem returns the GridView itself, so
            // matching is by identity.
            return arg1!=null&&arg1 instanceof View&&arg0==(View)arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	if(!(object instanceof View))
        		 return;
            View pagerView = (View)object;
            ((ViewPager) container).removeView(pagerView);
            // Besides removing the page, its drawing cache and children are dropped; any Throwable
            // during that cleanup is logged and ignored.
            try {
            	pagerView.destroyDrawingCache();
            	if(object instanceof ViewGroup)
            		((ViewGroup)pagerView).removeAllViews();
			} catch (Throwable e) {
				Log.w("StackTrace", e);
			}
        }
        
        @Override
        public void finishUpdate(View arg0) {
        }
        
        public View getmCurrentView(){
        	return currentView;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// A GridView with this position's tag that is still inside the pager is returned as it
        	// is, instead of a duplicate being built.
        	String tag = "page#"+position;
            GridView pagerView = (GridView) container.findViewWithTag(tag);
            if(pagerView!=null)
            	return pagerView;
            pagerView = createPagerItemView(position);
            pagerView.setTag(tag);
            ViewPager viewPager = (ViewPager) container;
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            // Pages are centred at full width with wrapped height.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            viewPager.addView(pagerView, 0,layoutParams);
            return pagerView;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        
        /**
         * No state is saved, so after a restore the pages are rebuilt from the subclass's data.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
        	super.setPrimaryItem(container, position, object);
            if((object instanceof View))
              setmCurrentView((View) object);
        }
        @Override
        public void startUpdate(View arg0) {
        }
        
        public void setmCurrentView(View view) {
            this.currentView = view;
        }
    }

}
