/*
 * Adds a numeric cost field. bindData sets the title and the hint and, when properties exist, an
 * input filter that rejects any edit that would push the number above the configured maximum. A
 * text watcher then shows or hides the currency symbol, copies the parsed number into cost and
 * strips a leading zero. The field counts as ready when it holds non-blank text.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.widget.ConsumeWidget;

public class ConsumePlugin extends BasePlugin {
    private ViewGroup mRootView;
    private IPublisherBiz mBizHandler;
    private ConsumeWidget mWidget;
    /**
     * Updated on each text change that parses as an int; text that does not parse leaves the
     * earlier value.
     */
    public int cost;
    /**
     * Re-entry guard: replacing text inside afterTextChanged fires the watcher again, and this
     * flag makes that nested call return before it can edit again.
     */
    private boolean isInputZero;
    private boolean isTooMax;

    public ConsumePlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        mRootView = rootView;
        mBizHandler = bizHandler;
        mWidget = new ConsumeWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);
       final float max;
        if(!TextUtils.isEmpty(componentsBean.getName())){
            mWidget.mTvTitle.setText(componentsBean.getName());
            mWidget.mTvTitle.setVisibility(View.VISIBLE);
        }else{
            mWidget.mTvTitle.setVisibility(View.INVISIBLE);
        }
        PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = componentsBean.getProperties();
        if(propertiesBean != null){
            // Read from the properties once per bind and captured by the filter; with no
            // properties no filter is installed and any number is accepted.
            max   = propertiesBean.getMaxCost();
            if(!TextUtils.isEmpty(propertiesBean.getPlaceHolderText())){
                mWidget.mEtConsumeNum.setHint(propertiesBean.getPlaceHolderText());
            }
            mWidget.mEtConsumeNum.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    try {
                        // Builds the would-be text by inserting the typed characters at the
                        // cursor. Example with max 500: field "50", typing "1" gives 501, which
                        // shows a toast with max printed as a float (500.0) and returns "" so the
                        // key is dropped.
                        StringBuilder builder = new StringBuilder(dest);
                        builder.insert(dstart, source);
                        int readyNum = Integer.parseInt(builder.toString());
                        if (readyNum > max) {
                            mBizHandler.popToast("最多只可输入"+max+"哦");
                            return "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning null keeps the edit as typed; text that fails to parse as an int,
                    // and so lands in the catch, is accepted the same way.
                    return null;
                }
            }});

        }

        mWidget.mEtConsumeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sql = s.toString();
                if (!TextUtils.isEmpty(sql)) {
                    mWidget.mDollar.setVisibility(View.VISIBLE);
                } else {
                    mWidget.mDollar.setVisibility(View.INVISIBLE);
                }

                try {
                    cost = Integer.parseInt(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isInputZero) {
                    return;
                }
                isInputZero = true;
                if (sql.startsWith("0")) {
                    // Trace: "07" becomes "7", while "007" becomes "07" because the nested call is
                    // skipped, so only one zero goes per edit; a lone "0" empties the field.
                    s.replace(0, s.length(), s.subSequence(1, s.length()));
                }
                isInputZero = false;
            }
        });

    }

    @Override
    public boolean checkDataReady() {
        return !TextUtils.isEmpty(mWidget.mEtConsumeNum.getText().toString().trim());
    }
}
