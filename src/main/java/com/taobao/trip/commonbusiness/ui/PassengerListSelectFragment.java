/*
 * Shows a searchable single-choice list of countries (also used for the certificate type),
 * provinces, schools of one province, or train discount cities, and returns the chosen entry to
 * the caller as a fragment result. onCreate reads the type, the province name and an optional from
 * tag from the arguments. onActivityCreated then builds the navigation bar search field and starts
 * one DBManager query for that type; the query's callback creates the adapter and the click
 * handler. Each change of the search text goes through afterTextChanged to a per-type update
 * method: empty text restores the cached full list, and any other text runs a search whose result
 * replaces the adapter contents. Schools fall back to an MTOP request when the DB has none for the
 * province, and the fetched schools are then stored in the DB; isFromMTOPRequest decides whether
 * later school searches filter in memory or query the DB.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import mivevan.android.navbar.components.IZenvelixSearchComponent;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.netrequest.TrainSchoolSuggestNet.TrainSchoolSuggestData;
import com.taobao.trip.commonbusiness.netrequest.TrainSchoolSuggestNet.TrainSchoolSuggestRequest;
import com.taobao.trip.commonbusiness.netrequest.TrainSchoolSuggestNet.TrainSchoolSuggestResponse;
import com.taobao.trip.commonbusiness.utils.SpmCntHelper;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripProvinceUniversity;
import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import mivevan.android.uikit.OnSingleClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;
import mivevan.android.navbar.NavgationbarView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the search bar listener so that text changes, edit-enable changes and editor actions
 * on the navigation bar search field arrive here; onActivityCreated registers it.
 */
public class PassengerListSelectFragment extends TripBaseFragment implements
        ZenvelixSearchBar.SearchBarDataChangedListener {
    /**
     * Argument keys: type picks which list to show, and select carries a province name that only
     * the school paths use.
     */
    public static final String KEY_REQUEST_TYPE = "type";
    public static final String KEY_REQUEST_SELECT = "select";
    /**
     * Result extra keys: value holds the code-like field of the chosen item (country code,
     * province code, the school's province or the station telecode), and desc holds its display
     * name.
     */
    public static final String KEY_RESULT_VALUE = "value";
    public static final String KEY_RESULT_DESC = "desc";

    /**
     * 所属国家
     */
    public static final String TYPE_COUNTRY = "country";

    /**
     * 省份
     */
    public static final String TYPE_PROVINCE = "province";

    /**
     * 证件
     */
    public static final String TYPE_CERTIFICATE = "certificate";

    /**
     * 学校
     */
    public static final String TYPE_SCHOOL = "school";

    /**
     * 火车优惠城市
     */
    public static final String TYPE_TRAIN_PRIVILEGE_CITY = "train_privilege_city";
    /**
     * 学校数据是否来自MTOP请求
     */
    private boolean isFromMTOPRequest = false;
    /**
     * 省份名字
     */
    private String mProvinceName;
    /**
     * Set once from the arguments in onCreate; the type branches compare it against the TYPE_
     * constants, and a null or unmatched value means no list is loaded and searches do nothing.
     */
    private String mType; // 请求哪种地点类类别

    /**
     * 列表
     */
    private ListView listView;
    /**
     * mtop
     */
    private FusionBus mFusionBus;
    /**
     * 数据库接口管理
     */
    private DBManager mDBManager;
    /**
     * 布局Item
     */
    private int layoutId;

    /* 国家 */
    private List<TripGlobalCountry> mCountryList;
    /**
     * Created only when the initial country query returns a non-null list, so every search
     * callback checks it for null before replacing items.
     */
    private QuickAdapter<TripGlobalCountry> mCountryAdapter;

    /* 省份 */
    private List<DivisionProvince> mProvinceList;
    /**
     * Like the country adapter, it exists only after a non-null province result has arrived.
     */
    private QuickAdapter<DivisionProvince> mProvinceAdapter;
    /*高校*/
    private List<TripProvinceUniversity> mUniversityList;
    /**
     * Rebuilt by handleUniversityAdapter for both DB and MTOP school data; the in-memory school
     * filter writes its matches into it.
     */
    private QuickAdapter<TripProvinceUniversity> mUniversityAdapter;
    /* 火车优惠城市 */
    private List<TripTrainPrivilegeCity> mTrainPrivilegeCityList;
    private QuickAdapter<TripTrainPrivilegeCity> mTrainPrivilegeCityAdapter;

    private NavgationbarView mNavgationbarView;
    private IZenvelixSearchComponent mSearchComponent;
    /**
     * Optional from argument, defaulting to empty. The value train switches the initial country
     * query to the train country list, and the value is also passed as a param to the country
     * search.
     */
    private String from = "";

    /**
     * 根据类别显示搜索栏提示文字
     */
    private String getHintTextByType(String type) {
        // A null or unknown type falls through to an empty hint.
        String text = "";
        if (TYPE_COUNTRY.equals(type) || TYPE_CERTIFICATE.equals(type) || TYPE_PROVINCE.equals(type)) {
            text = "中文/拼音/首字母";
        } else if (TYPE_SCHOOL.equals(type) || TYPE_TRAIN_PRIVILEGE_CITY.equals(type)) {
            text = "中文/简拼/首字母";
        }
        return text;
    }

    /**
     * Shared by every item click handler: wraps the bundle in an Intent, reports RESULT_OK through
     * setFragmentResult, then pops this fragment so the caller receives the choice.
     */
    private void returnResult(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setFragmentResult(Activity.RESULT_OK, intent);
        popToBack();
    }

    @Override
    protected String getPageName() {
        // For example, type school gives passenger_list_select_school; a null or empty type gives
        // the bare prefix.
        if (!TextUtils.isEmpty(mType)) {
            return "passenger_list_select_" + mType;
        } else {
            return "passenger_list_select";
        }
    }

    @Override
    protected String getPageSpmCnt() {
        // Each known type maps to its own fixed id, which is passed to SpmCntHelper.getFullCnt;
        // any other type keeps the base class value.
        if (TYPE_TRAIN_PRIVILEGE_CITY.equals(mType)) {
            return SpmCntHelper.getFullCnt("8948828");
        } else if (TYPE_SCHOOL.equals(mType)) {
            return SpmCntHelper.getFullCnt("8948823");
        } else if (TYPE_CERTIFICATE.equals(mType)) {
            return SpmCntHelper.getFullCnt("8948817");
        } else if (TYPE_COUNTRY.equals(mType)) {
            return SpmCntHelper.getFullCnt("8948811");
        } else if (TYPE_PROVINCE.equals(mType)) {
            return SpmCntHelper.getFullCnt("8948798");
        }
        return super.getPageSpmCnt();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate has set mType, mDBManager and mFusionBus, which the list loaders
        // below rely on.
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        mNavgationbarView = view.findViewById(R.id.commbiz_passenger_list_nav_bar);
        mNavgationbarView.setBackgroundType(NavgationbarView.BackgroundType.WHITE);

        // The search component has to exist before the hint, the animation and the listener are
        // set on it below.
        mSearchComponent = mNavgationbarView.setSearchComponent();
        String hintText = getHintTextByType(mType);
        mSearchComponent.setSearchHintText(hintText);
        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                popToBack();
            }
        });
        // The right item labelled cancel only calls requestSearchEditUnFouced; it neither clears
        // the text nor leaves the page.
        mNavgationbarView.setRightItem("取消");
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mSearchComponent.requestSearchEditUnFouced();
            }
        });
        mSearchComponent.enableSearchLeftRightAnim(true);
        // Registering this fragment makes afterTextChanged drive all filtering.
        mSearchComponent.setSearchBarDataChangedListener(this);

        listView = (ListView) view.findViewById(R.id.lv_selection_list);
        // Every list type renders through this one item layout and writes its text into the same
        // name view.
        layoutId = R.layout.commbiz_city_selection_item_view;

        // Certificate shares the country list, and with it the country code and name result.
        if (TYPE_COUNTRY.equals(mType) || TYPE_CERTIFICATE.equals(mType)) { // 国家
            initCountryListView();
        } else if (TYPE_PROVINCE.equals(mType)) { // 省份
            initProvinceListView();
        } else if (TYPE_SCHOOL.equals(mType)) { // 学校
            // Schools are scoped to the province name received under KEY_REQUEST_SELECT.
            initUniversityListView(mProvinceName);
        } else if (TYPE_TRAIN_PRIVILEGE_CITY.equals(mType)) { // 火车优惠城市
            initTrainPrivilegeCityListView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent; mType then stays null and onActivityCreated loads no list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(KEY_REQUEST_TYPE);
            mProvinceName = bundle.getString(KEY_REQUEST_SELECT);
            from = bundle.getString("from", "");
        }
        // The DB and bus singletons are fetched here so that they exist before onActivityCreated
        // triggers queries.
        Context applicationContext = StaticContext.context();
        mDBManager = DBManager.getInstance();
        mFusionBus = FusionBus.getInstance(applicationContext);
    }

    /**
     * Searches countries by key, with from sent as well. The callback replaces the adapter items
     * only when both the result and the adapter exist, so a search made before the initial load
     * has built the adapter changes nothing.
     */
    private void getCountryListBySearchKey(String key) {
        // 通过searchKey查询
        FusionMessage message = new FusionMessage();
        message.setParam("searchKey", key);
        message.setParam("from", from);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                List<TripGlobalCountry> list = (List<TripGlobalCountry>) message.getResponseData();
                if (list != null && mCountryAdapter != null) {
                    mCountryAdapter.replaceAll(list);
                }
            }
        });
        mDBManager.selectTripGlobalCountryListBySearchKey(message);
    }

    /**
     * Builds the row label. For example, name France and code FR give France(FR); only the name
     * gives France; only the code gives (FR); both empty give an empty string.
     */
    private String convertDescriptionByNameAndCode(String name, String code) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        }
        if (!TextUtils.isEmpty(code)) {
            builder.append("(").append(code).append(")");
        }
        return builder.toString();
    }

    /**
     * Loads the full country list. The adapter and the click handler are built inside the
     * callback, so they exist only once data has arrived. The list is kept in mCountryList so it
     * can be restored when the search text is cleared.
     */
    private void initCountryListView() {
        FusionMessage message = new FusionMessage();
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mCountryList = (List<TripGlobalCountry>) message.getResponseData();
                if (mCountryList != null) {
                    mCountryAdapter = new QuickAdapter<TripGlobalCountry>(getActivity(), layoutId, mCountryList) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, TripGlobalCountry item, int position) {
                            String countryName = item.getCountryName();
                            String countryCode = item.getCountryCode();
                            String description = convertDescriptionByNameAndCode(countryName, countryCode);
                            helper.setText(R.id.commbiz_city_selection_city_name, description);
                        }
                    };
                    listView.setAdapter(mCountryAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The item is read from the adapter, not from mCountryList, because
                            // search results may have replaced the adapter contents and the
                            // position then refers to the filtered rows.
                            TripGlobalCountry item = (TripGlobalCountry) adapterView.getAdapter().getItem(position);
                            if (item != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString(KEY_RESULT_VALUE, item.getCountryCode());
                                bundle.putString(KEY_RESULT_DESC, item.getCountryName());
                                returnResult(bundle);
                            }
                        }
                    });
                }
            }
        });
        // The train caller gets the train-specific country list; all other callers get every
        // country.
        if ("train".equals(from)) {
            mDBManager.selectTrainTripGlobalCountryList(message);
        } else {
            mDBManager.selectAllTripGlobalCountryList(message);
        }

    }

    /**
     * Works like the country search but sends only the key; the result is dropped while the
     * province adapter is still null.
     */
    private void getProvinceListBySearchKey(String key) {
        // 通过searchKey查询
        FusionMessage message = new FusionMessage();
        message.setParam("searchKey", key);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                List<DivisionProvince> list = (List<DivisionProvince>) message.getResponseData();
                if (list != null && mProvinceAdapter != null) {
                    mProvinceAdapter.replaceAll(list);
                }
            }
        });
        mDBManager.selectProvinceListBySearchKey(message);
    }

    /**
     * Same shape as the country loader. A null result returns early and leaves no adapter, so
     * later searches change nothing.
     */
    private void initProvinceListView() {
        // 获取省份的数据
        FusionMessage message = new FusionMessage();
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mProvinceList = (List<DivisionProvince>) message.getResponseData();
                if (mProvinceList == null) {
                    return;
                }
                mProvinceAdapter = new QuickAdapter<DivisionProvince>(getActivity(), layoutId, mProvinceList) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, DivisionProvince item, int position) {
                        helper.setText(R.id.commbiz_city_selection_city_name, item.getmProvinceName());
                    }
                };
                listView.setAdapter(mProvinceAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        QuickAdapter adapter = (QuickAdapter) adapterView.getAdapter();
                        if (adapter != null) {
                            // The position is resolved through the adapter, so it stays correct
                            // after a search has replaced the rows.
                            DivisionProvince item = (DivisionProvince) adapter.getItem(position);
                            if (item != null) {
                                // Result value is the province code and desc is the province name.
                                bundle.putString(KEY_RESULT_VALUE, item.getmProvinceCode());
                                bundle.putString(KEY_RESULT_DESC, item.getmProvinceName());
                                returnResult(bundle);
                            }
                        }
                    }
                });
            }
        });
        mDBManager.selectAllProvinceList(message);
    }

    /**
     * 获取省份的学校列表
     */
    private void initUniversityListView(String provinceName) {
        // 1.先从数据库查询学校数据
        // 2.数据库中没有时再通过网络请求学校数据
        FusionMessage message = new FusionMessage();
        // The DB is queried first. A null or empty result counts as no data and triggers the
        // network fallback, which also sets isFromMTOPRequest so that searches filter in memory.
        message.setParam("province", provinceName);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mUniversityList = (List<TripProvinceUniversity>) message.getResponseData();
                if (mUniversityList != null && !mUniversityList.isEmpty()) {
                    Log.i("trip", "~~从DB数据库中获取学校数据");
                    // Marks the data as DB-backed, so later non-empty searches call
                    // selectUniversityListBySearchKey.
                    isFromMTOPRequest = false;
                    handleUniversityAdapter(mUniversityList);
                } else {
                    Log.i("trip", "~~~开始MOTP请求学校数据");
                    isFromMTOPRequest = true;
                    initUniversityListFromMTOP(provinceName);
                }
            }
        });
        mDBManager.selectUniversityListByProvince(message);

    }

    /**
     * 处理学校的Adapter
     */
    private void handleUniversityAdapter(List<TripProvinceUniversity> list) {
        // Called with either DB or MTOP data; each call replaces any earlier adapter and click
        // listener.
        mUniversityAdapter = new QuickAdapter<TripProvinceUniversity>(getActivity(), layoutId, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, TripProvinceUniversity item, int position) {
                helper.setText(R.id.commbiz_city_selection_city_name, item.schoolName);
            }
        };
        listView.setAdapter(mUniversityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                TripProvinceUniversity item = (TripProvinceUniversity) adapterView.getAdapter().getItem(position);
                if (item != null) {
                    // The returned value is the school's province field rather than a school
                    // identifier; desc is the school name.
                    bundle.putString(KEY_RESULT_VALUE, item.province);
                    bundle.putString(KEY_RESULT_DESC, item.schoolName);
                    returnResult(bundle);
                }

            }
        });
    }

    /**
     * MTOP请求学校数据
     */
    private void initUniversityListFromMTOP(String provinceName) {

        TrainSchoolSuggestRequest request = new TrainSchoolSuggestRequest();
        // The province name is sent as the keyword for the school suggestions.
        request.keyword = provinceName;

        // convertToNeedObject unwraps the response to its data object; anything else becomes null,
        // and onFinish then returns without showing anything.
        FusionMessage schoolMTopMessage = new MTopNetTaskMessage<TrainSchoolSuggestRequest>(request, TrainSchoolSuggestResponse.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object object) {
                if (object instanceof TrainSchoolSuggestResponse) {
                    return ((TrainSchoolSuggestResponse) object).getData();
                }
                return null;
            }
        };

        schoolMTopMessage.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                // The progress dialog opened in onStart is closed on both failure and finish. The
                // error text is shown as a toast only when one is present.
                dismissProgressDialog();
                if (message != null && message.getErrorMsg() != null) {
                    toast(message.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                dismissProgressDialog();
                TrainSchoolSuggestData data = (TrainSchoolSuggestData) message.getResponseData();
                if (data == null)
                    return;
                List<TripProvinceUniversity> schoolSuggest = data.schoolSuggest;
                // A null or empty suggestion list neither builds an adapter nor stores anything,
                // so the page stays empty and searches find no adapter to fill.
                if (schoolSuggest != null && !schoolSuggest.isEmpty()) {
                    // The network list becomes the source for in-memory filtering and for
                    // restoring the list when the search is cleared.
                    mUniversityList = schoolSuggest;
                    handleUniversityAdapter(schoolSuggest);
                    // 将学校数据存入DB层
                    saveUnivercityListToDB(schoolSuggest);
                }
            }

            @Override
            public void onStart() {
                // Shows the dialog before the base start handling runs.
                showProgressDialog();
                super.onStart();
            }
        });

        mFusionBus.sendMessage(schoolMTopMessage);
    }

    /**
     * 将MTOP请求到的学校数据存储在DB
     */
    private void saveUnivercityListToDB(List<TripProvinceUniversity> schoolSuggest) {
        // Inserts the fetched schools for later visits. A Boolean true result flips
        // isFromMTOPRequest to false, so later searches go to the DB; failure, null or false keeps
        // in-memory filtering.
        FusionMessage message = new FusionMessage();
        message.setParam("list", schoolSuggest);
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage message) {

                super.onFailed(message);
                isFromMTOPRequest = true;
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                Boolean isSuccess = (Boolean) message.getResponseData();
                if (isSuccess != null && isSuccess) {
                    isFromMTOPRequest = false;
                } else {
                    isFromMTOPRequest = true;
                }
            }

        });
        mDBManager.batchInsertUniversityList(message);
    }

    /**
     * 初始化火车优惠城市列表
     */
    private void initTrainPrivilegeCityListView() {
        // Loads every train discount city once. A null result returns early, so no adapter exists
        // and searches change nothing.
        FusionMessage message = new FusionMessage();
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                mTrainPrivilegeCityList = (List<TripTrainPrivilegeCity>) message.getResponseData();
                if (mTrainPrivilegeCityList == null) {
                    return;
                }
                mTrainPrivilegeCityAdapter = new QuickAdapter<TripTrainPrivilegeCity>(getActivity(), layoutId, mTrainPrivilegeCityList) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, TripTrainPrivilegeCity item, int position) {
                        helper.setText(R.id.commbiz_city_selection_city_name, item.cityName);
                    }
                };
                listView.setAdapter(mTrainPrivilegeCityAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        QuickAdapter adapter = (QuickAdapter) adapterView.getAdapter();
                        if (adapter != null) {
                            // The item comes from the adapter, so its position refers to the
                            // filtered rows after a search.
                            TripTrainPrivilegeCity item = (TripTrainPrivilegeCity) adapter.getItem(position);
                            if (item != null) {
                                // Value is the station telecode and desc is the city name.
                                bundle.putString(KEY_RESULT_VALUE, item.stationTelecode);
                                bundle.putString(KEY_RESULT_DESC, item.cityName);
                                returnResult(bundle);
                            }
                        }
                    }
                });
            }
        });
        mDBManager.selectAllTrainPrivilegeCityList(message);
    }

    /**
     * Searches train discount cities by key; the callback replaces the adapter rows only when both
     * the result and the adapter exist.
     */
    private void getTrainPrivilegeCityBySearchKey(String searchKey) {
        FusionMessage message = new FusionMessage();
        message.setParam("searchKey", searchKey);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                List<TripTrainPrivilegeCity> list = (List<TripTrainPrivilegeCity>) message.getResponseData();
                if (list != null && mTrainPrivilegeCityAdapter != null) {
                    mTrainPrivilegeCityAdapter.replaceAll(list);
                }
            }
        });
        mDBManager.selectTrainPrivilegeCityListBySearchKey(message);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are looked up later in
        // onActivityCreated.
        return inflater.inflate(R.layout.passenger_list_select_fragment, container, false);
    }

    @Override
    public void afterTextChanged(String text) {
        // Uses the same type dispatch as onActivityCreated, so each search goes to the list that
        // was loaded.
        if (TYPE_COUNTRY.equals(mType) || TYPE_CERTIFICATE.equals(mType)) {
            updateCountryListBySearchKey(text);
        } else if (TYPE_PROVINCE.equals(mType)) {
            updateProvinceListBySearchKey(text);
        } else if (TYPE_SCHOOL.equals(mType)) {
            updateUniversityListBySearchKey(text);
        } else if (TYPE_TRAIN_PRIVILEGE_CITY.equals(mType)) {
            updateTrainPrivilegeCityBySearchKey(text);
        }
    }

    @Override
    public void onEditEnableChange(boolean enable) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 点击键盘的上搜索按钮走的逻辑
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            return true;
        }
        return false;
    }

    /**
     * Empty text (null or "") restores the full list cached from the initial load without
     * querying; any other text runs the DB search.
     */
    protected void updateCountryListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mCountryList != null && mCountryAdapter != null) {
                mCountryAdapter.replaceAll(mCountryList);
            }
        } else {
            getCountryListBySearchKey(searchKey);
        }
    }

    /**
     * Same pattern for provinces: clearing the text restores mProvinceList, while other text
     * queries the DB.
     */
    protected void updateProvinceListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mProvinceList != null && mProvinceAdapter != null) {
                mProvinceAdapter.replaceAll(mProvinceList);
            }
        } else {
            getProvinceListBySearchKey(searchKey);
        }
    }

    /**
     * Empty text restores the province's school list, whichever source that list came from.
     */
    protected void updateUniversityListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mUniversityList != null && mUniversityAdapter != null) {
                mUniversityAdapter.replaceAll(mUniversityList);
            }
        } else {
            getUniversityListBySearchKey(searchKey);
        }
    }

    private void getUniversityListBySearchKey(String key) {
        // For MTOP data, the key is lowercased with the default locale. It matches when it appears
        // in the school name unchanged or in the lowercased schoolNameCode, and null fields count
        // as empty. For example, key AB becomes ab and matches a code ABC, which is lowered to
        // abc.
        if (isFromMTOPRequest) {// 学校数据为MOTP请求得来，需要手动过滤
            if (mUniversityList != null && mUniversityAdapter != null) {
                List<TripProvinceUniversity> list = new ArrayList<TripProvinceUniversity>();
                for (TripProvinceUniversity university : mUniversityList) {
                    String schoolName = university.schoolName != null ? university.schoolName : "";
                    String spellName = university.schoolNameCode != null ? university.schoolNameCode.toLowerCase(Locale.getDefault()) : "";
                    String queryKey = key.toLowerCase(Locale.getDefault());
                    if ((schoolName).contains(queryKey) || spellName.contains(queryKey)) {
                        list.add(university);
                    }
                }
                mUniversityAdapter.replaceAll(list);
            }
        } else {//从DB里请求,不需要手动过滤
            // 通过searchKey查询
            FusionMessage message = new FusionMessage();
            // The DB search is limited to the same province, which is passed next to the key.
            message.setParam("searchKey", key);
            message.setParam("province", mProvinceName);
            message.setFusionCallBack(new FusionCallBack(this) {
                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    List<TripProvinceUniversity> list = (List<TripProvinceUniversity>) message.getResponseData();
                    if (list != null && mUniversityAdapter != null) {
                        mUniversityAdapter.replaceAll(list);
                    }
                }
            });
            mDBManager.selectUniversityListBySearchKey(message);
        }
    }

    /**
     * Same pattern for train discount cities: empty text restores the cached list, and other text
     * queries the DB.
     */
    private void updateTrainPrivilegeCityBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            if (mTrainPrivilegeCityList != null && mTrainPrivilegeCityAdapter != null) {
                mTrainPrivilegeCityAdapter.replaceAll(mTrainPrivilegeCityList);
            }
        } else {
            getTrainPrivilegeCityBySearchKey(searchKey);
        }
    }
}
