/*
 * Shows the user's browse history in a right-side drawer and, on a tap, hands the chosen record
 * back to the caller as a fragment result before leaving. onCreate reads the current record's id
 * and business type from the arguments or the saved state, and onActivityCreated builds a
 * six-layout list adapter, loads every stored record from DBManager asynchronously, and opens the
 * drawer after a short delay. Each row is bound by its business type through getItemViewType and
 * convert into the fillDataTo* methods. A tap goes through handleItemClickEvent, which picks a
 * result code from the current type, the tapped type and the static rootPageName, writes the
 * record back to the database, then closes the drawer (whose close listener pops the fragment) or
 * pops directly.
 */
package com.taobao.trip.commonbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.config.BrowseHistoryUtils;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.OnSingleItemClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowseHistoryFragment extends TripBaseFragment {
    private static final String TAG = "BrowseHistoryFragment";
    private DrawerLayout mDrawerLayout;
    private ListView listView;
    private QuickAdapter<BrowseHistoryBean> mQuickAdapter;
    private String mId;
    private String mBizType;
    private DBManager mDBManager;
    /**
     * Static, so the root page name outlives this fragment and is shared by every instance;
     * handleItemClickEvent sets and compares it.
     */
    public static String rootPageName;
    /**
     * Created in onCreate and cleared in onDestroy; it only carries the delayed drawer-open task.
     */
    private Handler mHandler;

    /**
     * Joins score and star with a slash only when both exist, e.g. score "4.8" and star "A" give
     * "4.8分/A"; a star alone gives just the star; neither gives "".
     */
    private String convertHotelInfo(BrowseHistoryBean bean) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.score)) {
            builder.append(bean.score).append("分");
            if (!TextUtils.isEmpty(bean.star)) {
                builder.append("/");
            }
        }

        if (!TextUtils.isEmpty(bean.star)) {
            builder.append(bean.star);
        }
        return builder.toString();
    }

    /**
     * Prices are stored in fen, so they are divided by 100 and truncated to whole yuan, e.g.
     * "6599" gives "￥ 65". The " 起" suffix is added only when a high price is present, is not "0"
     * and is at least 1 yuan after truncation: high "9900" gives "￥ 65 起", while high "50" gives 0
     * and no suffix. With no low price the text stays empty, and the high price is ignored.
     */
    private SpannableStringBuilder convertPriceText(String low_price, String high_price) {
        String formatLowPrice = "";
        StringBuilder builder = new StringBuilder();
        //1、处理低价
        if (!TextUtils.isEmpty(low_price)) {
            //原始价格单位分
            float parseFloat = parseStringToFloat(low_price);
            // Float division followed by an int cast drops the fraction instead of rounding.
            int minPrice = (int) (parseFloat / 100);
            //格式化结果； ￥ 65
            builder.append("￥ ").append(minPrice);
            formatLowPrice = builder.toString();

            //2.1、如果没有高价；不显示起 // 2.2、如果没有高价；此时低价即使最高价
            if (!TextUtils.isEmpty(high_price)) {
                if (!"0".equals(high_price)) {
                    float maxFloat = parseStringToFloat(high_price);
                    int maxPrice = (int) (maxFloat / 100);
                    if (maxPrice != 0) {
                        builder.append(" ").append("起");
                    }
                }

            }
        }

        int highLightColor = Color.parseColor("#ff5b45");
        // Only the "￥ N" part is colored; the " 起" suffix keeps the default color.
        return getHighLightText(builder.toString(), formatLowPrice, highLightColor);
    }

    /**
     * The highlight text is compiled as a regular expression, and every match in content gets its
     * own foreground color span.
     */
    private SpannableStringBuilder getHighLightText(String content, String highlightText, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        Pattern p = Pattern.compile(highlightText);
        Matcher m = p.matcher(content);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ssb.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }


    /**
     * Shared bottom part of most rows: the title is hidden when empty, and the price comes from
     * low_price and high_price.
     */
    private void fillDataToBottomView(BaseAdapterHelper helper, BrowseHistoryBean bean) {
        helper.setText(R.id.tv_browse_history_title, bean.title);
        helper.setVisible(R.id.tv_browse_history_title, !TextUtils.isEmpty(bean.title));

        SpannableStringBuilder builder = convertPriceText(bean.low_price, bean.high_price);
        helper.setText(R.id.tv_browse_history_price, builder);
    }

    /**
     * Maps a business type to the page name used for comparison with rootPageName; unknown or null
     * types give "".
     */
    private String getPageNameFromBizType(String bizType) {
        if ("flight_single".equals(bizType)) {
            return "flight_ota_list";
        } else if ("flight_round".equals(bizType)) {
            return "flight_round_list";
        } else if ("train".equals(bizType)) {
            return "train_no_detail";
        } else if ("hotel".equals(bizType)) {
            return "hotel_detail";
        } else if ("vacation".equals(bizType)) {
            return "vacation_detail";
        } else if ("ticket_scenic".equals(bizType)) {
            return "ticket_detail";
        }
        return "";
    }

    /**
     * Sets the result code in one of four ways. If the current type is flight_single, the flight
     * handler does everything. If the tapped record has the current type, code -1 carries the
     * record as "data", but only when it is a different record; tapping the current one returns 0
     * with no data. With no current type, a tap on row 0 returns 0. Any other tap returns code 3,
     * 4 or 5 together with the record's url.
     */
    private void handleItemClickEvent(AdapterView<?> parent, int position) {
        BrowseHistoryBean bean = (BrowseHistoryBean) parent.getAdapter().getItem(position);

        int resultCode = 0;
        Intent intent = new Intent();
        // A null item reaches neither the result nor the navigation, so the fragment stays open.
        if (bean != null) {
            // The match ignores case here, while the later type checks are exact.
            if ("flight_single".equalsIgnoreCase(mBizType)) {
                handleItemClickFromFlight(bean);
                return;
            } else if (TextUtils.equals(mBizType, bean.bizType)) {
                if (!TextUtils.equals(mId, bean.id)) {
                    String redBtnSpma = CT.Button + "-" + bean.bizType;
                    UniApi.getUserTracker().trackClick(getPageName(), null, redBtnSpma, null);
                    resultCode = -1;
                    intent.putExtra("data", bean);
                    handleSaveHistoryItem(bean);
                }
            } else if (TextUtils.isEmpty(mBizType) && position == 0) {
                // nothing to open for the top item without a current biz type
            } else {
                String redBtnSpma = CT.Button + "-" + bean.bizType;
                UniApi.getUserTracker().trackClick(getPageName(), null, redBtnSpma, null);

                UniApi.getUserTracker().setSubTriggerName("History_" + bean.bizType);

                resultCode = 3;
                handleSaveHistoryItem(bean);
                BrowseHistoryBean topBean = (BrowseHistoryBean) parent.getAdapter().getItem(0);
                // With no current record id, the top row is taken as the current record, so its
                // type becomes the root page source and is also what onSaveInstanceState stores.
                if (TextUtils.isEmpty(mId)) {
                    mId = topBean.id;
                    mBizType = topBean.bizType;
                }
                String rootPageUrl = getPageNameFromBizType(mBizType);
                String currentPageUrl = getPageNameFromBizType(bean.bizType);
                // When no root page is stored, or findPage does not report the stored one, the
                // root is reset to the current type's page and the code stays 3. Otherwise: the
                // tapped page equals the root gives 5, the root differs from the current type's
                // page gives 4, else 3. For example, with current "hotel", tapped "train" and root
                // "train_no_detail", the tapped page matches the root, so 5.
                if (TextUtils.isEmpty(rootPageName)) {
                    rootPageName = rootPageUrl;
                } else if (!findPage(rootPageName)) {
                    rootPageName = rootPageUrl;
                } else {
                    // result code depends on which page is the root page
                    if (currentPageUrl.equals(rootPageName)) {
                        resultCode = 5;
                    } else if (!rootPageUrl.equals(rootPageName)) {
                        resultCode = 4;
                    } else {
                        resultCode = 3;
                    }
                }

                intent.putExtra("key_item_url", bean.url);
            }

            // The result is set before leaving so it is delivered when the fragment goes away. An
            // open drawer is only closed here, because its close listener calls popToBack; popping
            // here too would pop twice.
            setFragmentResult(resultCode, intent);
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                popToBack();
            }
        }
    }


    /**
     * From a flight_single page, a tap on another type returns 6 and a tap on the same type
     * returns 3; both carry the record's url and always record the click and the save.
     */
    private void handleItemClickFromFlight(BrowseHistoryBean bean) {
        String redBtnSpma = CT.Button + "-" + bean.bizType;
        UniApi.getUserTracker().trackClick(getPageName(), null, redBtnSpma, null);
        int resultCode = 0;
        if (!TextUtils.equals(mBizType, bean.bizType)) {
            UniApi.getUserTracker().setSubTriggerName("History_" + bean.bizType);
            resultCode = 6;
        } else {
            resultCode = 3;
        }
        handleSaveHistoryItem(bean);
        Intent intent = new Intent();
        intent.putExtra("key_item_url", bean.url);
        setFragmentResult(resultCode, intent);
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            popToBack();
        }
    }

    /**
     * The record is serialized to JSON and passed as the message params; DBManager adds it or
     * updates the stored copy.
     */
    private void handleSaveHistoryItem(BrowseHistoryBean bean) {
        FusionMessage fusionMessage = new FusionMessage();
        String param = JSON.toJSONString(bean);
        fusionMessage.setParams(param);
        mDBManager.addOrUpdateBrowseHistoryBean(fusionMessage);
    }

    /**
     * Returns 0 for null, empty or unparseable text and logs the parse error instead of throwing,
     * so a bad price is shown as "￥ 0".
     */
    private float parseStringToFloat(String strValue) {
        float price = 0.0f;
        if (!TextUtils.isEmpty(strValue)) {
            try {
                price = Float.parseFloat(strValue);
            } catch (NumberFormatException e) {
                Log.w("StackTrace", e);
            }
        }
        return price;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_browse_history, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        mDrawerLayout = root.findViewById(R.id.browse_history_drawer_layout);
        listView = root.findViewById(R.id.lv_browse_history_list);
        // Closing the drawer by any means ends the fragment through onDrawerClosed.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                popToBack();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mQuickAdapter = createQuickAdapter(getActivity(), R.layout.item_browse_history_bottom_child);
        // Item layouts listed in the same order as the view-type numbers 0 to 5 returned by
        // getItemViewType.
        mQuickAdapter.setLayoutList(new int[]{
                R.layout.item_browse_history_flight_single,
                R.layout.item_browse_history_flight_round,
                R.layout.item_browse_history_train,
                R.layout.item_browse_history_hotel,
                R.layout.item_browse_history_vacation,
                R.layout.item_browse_history_ticket_scenic

        });
        listView.setAdapter(mQuickAdapter);
        listView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClickEvent(parent, position);
            }
        });
        // Runs after the adapter is attached, since the async callback writes into mQuickAdapter.
        queryBrowseHistoryBeanData();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // The drawer opens 200 ms later instead of right away; onDestroy removes this task if the
        // fragment goes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }, 200);

        // A tap outside the drawer removes the drawer listener before closing, so onDrawerClosed
        // cannot call popToBack a second time after this popToBack.
        root.findViewById(R.id.content_frame).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.setDrawerListener(null);
                    mDrawerLayout.closeDrawers();
                }
                popToBack();
            }
        });

    }

    /**
     * Round-trip rows take the outbound (_go) fields for the top card and the return (_back)
     * prices for the price line. Both time labels are hidden, and the title is set here instead of
     * through fillDataToBottomView.
     */
    public void fillDataToFlightRound(BaseAdapterHelper helper, BrowseHistoryBean bean) {

        Drawable drawable = getResources().getDrawable(R.drawable.bg_browse_history_filght);
        helper.setBackground(R.id.ll_browse_history_top_card, drawable);
        // Plain concatenation, e.g. airline "AB" and number "123" give "AB123"; a null part
        // becomes the text "null".
        String browse_history_top_no = bean.airline_go + bean.No_go;
        helper.setText(R.id.tv_browse_history_top_no, browse_history_top_no);

        helper.setText(R.id.tv_browse_history_top_time, BrowseHistoryUtils.getMMddWeek(bean.start_time_go));

        helper.setText(R.id.tv_browse_history_left_name, bean.start_city_go);
        helper.setVisible(R.id.tv_browse_history_left_time, false);

        helper.setImageResource(R.id.iv_browse_middle_icon, R.drawable.ic_browse_history_round);
        helper.setText(R.id.tv_browse_history_right_name, bean.end_city_go);
        helper.setVisible(R.id.tv_browse_history_right_time, false);


        helper.setText(R.id.tv_browse_history_title, bean.title);
        helper.setVisible(R.id.tv_browse_history_title, !TextUtils.isEmpty(bean.title));
        SpannableStringBuilder builder = convertPriceText(bean.low_price_back, bean.high_price_back);
        helper.setText(R.id.tv_browse_history_price, builder);


    }

    /**
     * One-way flight rows show the date, both cities and both times, and mark both time views
     * visible.
     */
    public void fillDataToFlightSingle(BaseAdapterHelper helper, BrowseHistoryBean bean) {

        Drawable drawable = getResources().getDrawable(R.drawable.bg_browse_history_filght);
        helper.setBackground(R.id.ll_browse_history_top_card, drawable);
        String browse_history_top_no = bean.airline + bean.No;
        helper.setText(R.id.tv_browse_history_top_no, browse_history_top_no);

        helper.setText(R.id.tv_browse_history_top_time, BrowseHistoryUtils.getMMddWeek(bean.start_time));

        helper.setText(R.id.tv_browse_history_left_name, bean.start_city);
        helper.setText(R.id.tv_browse_history_left_time, BrowseHistoryUtils.getHHMM(bean.start_time));
        helper.setVisible(R.id.tv_browse_history_left_time, true);

        helper.setImageResource(R.id.iv_browse_middle_icon, R.drawable.ic_browse_history_single);
        helper.setText(R.id.tv_browse_history_right_name, bean.end_city);
        helper.setText(R.id.tv_browse_history_right_time, BrowseHistoryUtils.getHHMM(bean.end_time));
        helper.setVisible(R.id.tv_browse_history_right_time, true);

        fillDataToBottomView(helper, bean);
    }

    /**
     * Train rows use the station names instead of cities and leave the time views' visibility to
     * the layout.
     */
    public void fillDataToTrain(BaseAdapterHelper helper, BrowseHistoryBean bean) {

        Drawable drawable = getResources().getDrawable(R.drawable.bg_browse_history_train);
        helper.setBackground(R.id.ll_browse_history_top_card, drawable);

        helper.setText(R.id.tv_browse_history_top_no, bean.No);

        helper.setText(R.id.tv_browse_history_top_time, BrowseHistoryUtils.getMMddWeek(bean.start_time));

        helper.setText(R.id.tv_browse_history_left_name, bean.start_station);
        helper.setText(R.id.tv_browse_history_left_time, BrowseHistoryUtils.getHHMM(bean.start_time));

        helper.setImageResource(R.id.iv_browse_middle_icon, R.drawable.ic_browse_history_single);
        helper.setText(R.id.tv_browse_history_right_name, bean.end_station);
        helper.setText(R.id.tv_browse_history_right_time, BrowseHistoryUtils.getHHMM(bean.end_time));
        fillDataToBottomView(helper, bean);
    }

    /**
     * Hotel rows reuse the shared bottom fill, then add the score/star line and show the
     * background image and info view.
     */
    public void fillDataToHotel(BaseAdapterHelper helper, BrowseHistoryBean bean) {
        fillDataToTicketScenic(helper, bean);
        helper.setText(R.id.tv_browse_history_hotel_info, convertHotelInfo(bean));

        helper.setVisible(R.id.iv_browse_history_bg, true);
        helper.setVisible(R.id.tv_browse_history_hotel_info, true);
    }

    public void fillDataToVacation(BaseAdapterHelper helper, BrowseHistoryBean bean) {
        fillDataToTicketScenic(helper, bean);
    }

    public void fillDataToTicketScenic(BaseAdapterHelper helper, BrowseHistoryBean bean) {
        fillDataToBottomView(helper, bean);
    }

    /**
     * Each row's view type chooses both its layout from the list set in onActivityCreated and the
     * fill method run in convert.
     */
    private QuickAdapter<BrowseHistoryBean> createQuickAdapter(Context context, int layoutId) {
        return new QuickAdapter<BrowseHistoryBean>(context, layoutId) {
            @Override
            public int getItemViewType(int position) {
                BrowseHistoryBean item = getItem(position);
                int viewType = 0;
                // A null item or an unknown type falls back to type 0, the one-way flight layout.
                if (item == null) {
                    return viewType;
                }
                if ("flight_single".equals(item.bizType)) {
                    viewType = 0;
                } else if ("flight_round".equals(item.bizType)) {
                    viewType = 1;
                } else if ("train".equals(item.bizType)) {
                    viewType = 2;
                } else if ("hotel".equals(item.bizType)) {
                    viewType = 3;
                } else if ("vacation".equals(item.bizType)) {
                    viewType = 4;
                } else if ("ticket_scenic".equals(item.bizType)) {
                    viewType = 5;
                }
                return viewType;
            }

            @Override
            protected void convert(BaseAdapterHelper helper, BrowseHistoryBean item, int viewType) {
                switch (viewType) {
                    case 0: {
                        fillDataToFlightSingle(helper, item);
                        break;
                    }
                    case 1: {
                        fillDataToFlightRound(helper, item);
                        break;
                    }
                    case 2: {
                        fillDataToTrain(helper, item);
                        break;
                    }
                    case 3: {
                        fillDataToHotel(helper, item);
                        break;
                    }
                    case 4: {
                        fillDataToVacation(helper, item);
                        break;
                    }
                    case 5: {
                        fillDataToTicketScenic(helper, item);
                        break;
                    }
                    // Types other than 0 to 5 leave the row unbound.
                    default: {
                        break;
                    }
                }

            }
        };
    }

    @SuppressWarnings("unchecked")
    private void queryBrowseHistoryBeanData() {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object object = fusionMessage.getResponseData();
                if (object != null) {
                    List<BrowseHistoryBean> data = (List<BrowseHistoryBean>) object;
                    mQuickAdapter.replaceAll(data);
                }
            }
        });
        mDBManager.getAllBrowseHistoryBean(fusionMessage);
    }

    @Override
    protected String getPageName() {
        return "Browse_History";
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8972932.0.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come first; the saved state is read only when the arguments gave no business
        // type.
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString("id");
            mBizType = args.getString("bizType");
        }
        if (TextUtils.isEmpty(mBizType)) {
            //来自恢复场景
            if (savedInstanceState != null) {
                mId = savedInstanceState.getString("id");
                mBizType = savedInstanceState.getString("bizType");
            }
        }

        StaticContext.getContext();
        mDBManager = DBManager.getInstance();
        // Must exist before onActivityCreated, which posts the drawer-open task to it.
        mHandler = new Handler();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes the pending drawer-open task so it cannot run on a destroyed view, then
            // drops the handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the drawer open only closes the drawer and consumes the key; the drawer
        // listener then pops the fragment.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current id and type, which may by now come from the top row set in
        // handleItemClickEvent; onCreate restores them when the arguments lack a type.
        outState.putString("id", mId);
        outState.putString("bizType", mBizType);
    }
}
