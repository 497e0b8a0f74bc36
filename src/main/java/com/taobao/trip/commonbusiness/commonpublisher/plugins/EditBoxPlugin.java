/*
 * Builds a text box that is added to the given root view and configured by bindData from a
 * component's properties: length limits, default text, placeholder and a row of topic chips. Each
 * text change runs a watcher that shows a toast at the upper limit, re-scans topics through the
 * biz handler's checkTopic for the "note" and "dest" types, and tells the data listener whether
 * any text is left. Topics are written into the text as #name# at the cursor, from a chip tap or
 * from the preset topic, which must be set before bindData. getMergedString puts an outer topic in
 * front of the content. checkDataReady and getTextContent both read the trimmed text.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.adapter.TopicViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.EditBoxWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : UI for edit box
 * input text、topic
 */
public class EditBoxPlugin extends BasePlugin {
    /**
     * Link pattern for ftp, http and https addresses, with optional user info, port and path;
     * checkTopics uses it to leave link text out of the topic scan. Each character class also
     * excludes one fixed Unicode range.
     */
    public static final String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";
    private EditBoxWidget mWidget;
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    /**
     * Both limits come from bindData; a maxSymbolLimit of 0 means no upper limit for
     * checkDataReady, the length filter and the limit toast.
     */
    public int minSymbolLimit;
    public int maxSymbolLimit;
    public String defaultText;
    /**
     * Only "note" and "dest" make the text watcher run checkTopics.
     */
    private String mEditType = "";
    private String mPresetTopic;
    /**
     * Re-entry guard: checkTopics calls setText, which fires afterTextChanged again, so the flag
     * is false during a scan to stop it from recursing.
     */
    public boolean mCheckTag = true;
    /**
     * Cleared at the start of every scan and refilled by the handler's checkTopic calls.
     */
    public List<String> mTopics = new ArrayList<>();
    private OnDataChangedListener mDataChangedListener;

    public EditBoxPlugin(ViewGroup rootView, IPublisherBiz bizHandler, String type) {
        mBizHandler = bizHandler;
        this.mRootView = rootView;
        this.mEditType = type;
        mWidget = new EditBoxWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }


    @Override
    public boolean checkDataReady() {
        final String s  = mWidget.mEtEditBox.getText().toString().trim();
        // Length is counted after trimming, unlike the input filter, which counts the raw text.
        // For example, with min 5 and max 10, "  hello world " trims to 11 characters and fails.
        if (!TextUtils.isEmpty(s) && minSymbolLimit <= s.length() && (maxSymbolLimit == 0 || s.length() <= maxSymbolLimit)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The outer topic is wrapped as #topic# unless it already starts with "#". For example, "food"
     * with content "nice" gives "#food#nice". When the box is blank, the content falls back to
     * defaultText, and only the topic is kept if that is empty too.
     */
    public String getMergedString(String outerTopic) {
        String textContent = getTextContent();
        if (TextUtils.isEmpty(outerTopic)) {
            return textContent;
        }
        StringBuilder builder = new StringBuilder();
        if (!outerTopic.startsWith("#")) {
            builder.append("#").append(outerTopic).append("#");
        } else {
            builder.append(outerTopic);
        }
        if (!TextUtils.isEmpty(textContent)) {
            builder.append(textContent);
        }
        return builder.toString();
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean component) {
        super.bindData(component);

        PublisherDataBean.ComponentsBean.PropertiesBean properties = component.getProperties();
        if (properties == null) {
            return;
        }

        minSymbolLimit = properties.getMinLimit();
        maxSymbolLimit = properties.getMaxLimit();
        defaultText = properties.getDefaultText();

        // The LengthFilter caps raw input at maxLimit; with 0, no filter is installed and the
        // length is unbounded.
        if (properties.getMaxLimit() != 0) {
            InputFilter[] filters = { new InputFilter.LengthFilter(maxSymbolLimit) };
            mWidget.mEtEditBox.setFilters(filters);
        }
        mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter stops input at the limit, so this toast fires on each change that
                // leaves the text exactly full.
                if (maxSymbolLimit != 0 && s.length() >= maxSymbolLimit) {
                    mBizHandler.popToast("最多只能输入" + maxSymbolLimit + "个字哦");
                }
                if (mEditType.equals("note") || mEditType.equals("dest")) {
                    checkTopics(s.toString());
                }

                if (mDataChangedListener != null) {
                    // Whitespace-only text still counts as user data here, although checkDataReady
                    // would reject it.
                    if (!TextUtils.isEmpty(s)) {
                        mDataChangedListener.onGetUserData();
                    } else mDataChangedListener.onDataBeDeleted();
                }
            }
        });
        mWidget.mEtEditBox.setHint(properties.getPlaceHolderText());
        TopicViewAdapter mTopicAdapter = new TopicViewAdapter();
        mWidget.mRvTopicView.setAdapter(mTopicAdapter);
        mTopicAdapter.setTopicSelectListener(new OnTopicSelectListener() {
            @Override
            public void onTopicSelect(String clickedTopic, int position) {
                //在触发按钮的任意事项点前后添加#
                UniApi.getUserTracker().uploadClickProps(null, "topic", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".topic.d0");
                // The chip at position 0 is inserted into the text; any other position hands off
                // to the handler's more-topics selection.
                if (position == 0) {
                    insertTopic2EditBox(clickedTopic);
                } else {
                    if (mBizHandler != null) {
                        //跳转选话题
                        mBizHandler.goToSelectMoreTopic();
                    }
                }
            }
        });
        if (CollectionUtils.isNotEmpty(properties.getTopicList())) {
            mTopicAdapter.setData(properties.getTopicList());
            mWidget.mTopicContainer.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(mWidget.mTopicContainer, ZenvelixPublisherActivity.sSpmAB + ".topic.d0");
        } else {
            mWidget.mTopicContainer.setVisibility(View.GONE);
        }
        // Runs after the watcher is attached, so inserting the preset topic also triggers the
        // topic scan and the data listener; a null or empty preset does nothing.
        insertTopic2EditBox(mPresetTopic);
    }

    private void checkTopics(String s) {
        if (mCheckTag) {
            mCheckTag = false;
            int index = 0;
            mTopics.clear();
            SpannableString message = SpannableString.valueOf(mWidget.mEtEditBox.getText().toString());
            if (!StringUtils.isEmpty(message.toString())) {
                // 匹配链接
                Matcher href = Pattern.compile(TAG_HTTP).matcher(message.toString());
                while (href.find()) {
                    // 跳过链接，只检查链接之间的文本
                    String substring = message.toString().substring(index, href.start());
                    mBizHandler.checkTopic(mTopics, message, substring, index);
                    index = href.end();
                }
                String substring = message.toString().substring(index, s.length());
                mBizHandler.checkTopic(mTopics, message, substring, index);
            }
            // setText moves the cursor, so the position is saved and restored to keep typing where
            // the user was.
            int selection = mWidget.mEtEditBox.getSelectionStart();
            mWidget.mEtEditBox.setText(message);
            mWidget.mEtEditBox.setSelection(selection);
            mCheckTag = true;
        }

    }

    /**
     * Wraps the topic as #topic# unless it starts with "#", inserts it at the cursor and places
     * the cursor after it. For example, text "ab" with the cursor at 1 and topic "x" becomes
     * "a#x#b" with the cursor at 4.
     */
    public void insertTopic2EditBox(String clickedTopic) {
        if (mWidget.mEtEditBox == null || TextUtils.isEmpty(clickedTopic)) {
            return;
        }
        int insertLocation = mWidget.mEtEditBox.getSelectionStart();
        StringBuilder temp = new StringBuilder(mWidget.mEtEditBox.getText().toString());
        if (!clickedTopic.startsWith("#")) {
            clickedTopic = "#" + clickedTopic + "#";
        }

        temp.insert(insertLocation, clickedTopic);
        mWidget.mEtEditBox.setText(temp);
        // The clamp keeps the selection inside the text, because the length filter can shorten
        // what setText stores.
        mWidget.mEtEditBox.setSelection(Math.min(insertLocation + clickedTopic.length(), mWidget.mEtEditBox.getText().length()));
    }

    /**
     * Returns the trimmed text, or defaultText (which may be null) when the box is blank.
     */
    public String getTextContent() {
        String text;
        if (mWidget.mEtEditBox.getText().toString() != null && !TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())) {
            text = mWidget.mEtEditBox.getText().toString().trim();
        } else {
            text = defaultText;
        }
        return text;
    }

    public void setPresetTopic(String presetTopic) {
        mPresetTopic = presetTopic;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }
}
