/*
 * Drives the multi-line text field of a publisher form: it builds the widget inside the given
 * root, reads length limits and preset content from a component bean, and keeps mTopics, the
 * topics found in the text. The TextWatcher added in bindData routes each edit: a '#' typed at the
 * end asks the biz handler for a topic picker, a one-character delete goes to deleteTopicAtCursor,
 * and any other change reparses topics and notifies the data listener. Focus scrolls the root so
 * the field is at the top, and a layout listener scrolls it back once the keyboard closes.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnDataChangedListener;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.CustomizationEditBoxWidget;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomizationEditBoxPlugin extends BasePlugin {
    // 链接匹配正则，链接中的内容不做话题解析
    public final static String TAG_HTTP = "((ftp|http|https):\\/\\/([\\w&&[^\\u2E80-\\u9FFF]]+:{0,1}[\\w&&[^\\u2E80-\\u9FFF]]*@)?([\\S&&[^\\u2E80-\\u9FFF]]+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/&&[^\\u2E80-\\u9FFF]]+))?)";

    private CustomizationEditBoxWidget mWidget;
    private ViewGroup mRootView;
    private NewIPublisherBiz mBizHandler;

    public int minSymbolLimit;
    public int maxSymbolLimit;
    /**
     * Re-entry guard: false while this class rewrites the field itself, so the setText calls it
     * makes do not start another topic parse.
     */
    public boolean mCheckTag = true;
    public String previousText = "";

    public List<String> mTopics = new ArrayList<>();

    /**
     * Topic name to id, filled only by insertTag2EditBox(TagBean) and read by getPostTopics.
     */
    public HashMap<String, String> mTopicMap = new HashMap<>();

    public List<CustomizationPublisherPostBean.TagBean> mPostTopics = new ArrayList<>();

    private OnDataChangedListener mDataChangedListener;
    private boolean mIsDelete;//是否正处于删除tag 处于删除状态时 不会做tag查找
    private int mEditScrollInstance;
    private boolean mHasEditScrollTop;
    private String mPresetTag;
    public String defaultText;

    public CustomizationEditBoxPlugin(ViewGroup root,NewIPublisherBiz bizHandler) {
        this.mBizHandler = bizHandler;
        this.mRootView = root;
        mWidget = new CustomizationEditBoxWidget(mRootView.getContext());
        mWidget.mEtEditBox.setHintTextColor(Color.parseColor("#919499"));
        mRootView.addView(mWidget);

        addKeyboardListener();
        bindFocusScroll();
    }

    /**
     * 解析话题
     */
    private void parseTopics(final String text) {
        // The flag is cleared first because setText below fires the TextWatcher again, which would
        // otherwise call back into this method.
        if (mCheckTag) {
            mCheckTag = false;
            mTopics.clear();
            int lastEnd = 0;
            // mTopics is cleared and then passed to every checkTopic call, together with this copy
            // of the text, one segment and that segment's start offset.
            SpannableString ss = SpannableString.valueOf(mWidget.mEtEditBox.getText().toString());
            if (!StringUtils.isEmpty(ss.toString())) {
                Pattern pattern_link = Pattern.compile(TAG_HTTP);
                Matcher matcher_link = pattern_link.matcher(ss.toString());
                while (matcher_link.find()) {
                    String tempLinkStr = ss.toString().substring(lastEnd, matcher_link.start());
                    mBizHandler.checkTopic(mTopics, ss, tempLinkStr, lastEnd);
                    lastEnd = matcher_link.end();
                }
                String endStr = ss.toString().substring(lastEnd, text.length());
                mBizHandler.checkTopic(mTopics, ss, endStr, lastEnd);
            }
            int lastSelectionLen = mWidget.mEtEditBox.getSelectionStart();
            mWidget.mEtEditBox.setText(ss);
            mWidget.mEtEditBox.setSelection(lastSelectionLen);
            mCheckTag = true;
        }
    }

    /**
     * 让文本框获得焦点时 自动滚动到顶部
     */
    private void bindFocusScroll() {
        try {
            mWidget.mEtEditBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Scrolls the root by the widget's top so the field lands at the top, and
                    // records that distance for resetEditView.
                    if (hasFocus && mRootView != null) {
                        mEditScrollInstance = mWidget.getTop();
                        mRootView.scrollBy(0, mEditScrollInstance);
                        mHasEditScrollTop = true;
                    }
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 检查删除点 弹出话题的逻辑
     **/
    private void deleteTopicAtCursor() {
        try {
            if (TextUtils.isEmpty(previousText)) {
                return;
            }
            int selectionStart = mWidget.mEtEditBox.getSelectionStart();
            int start = selectionStart;
            // Walks topics from last to first; each lastIndexOf search starts at or before the
            // previous match, so the searches move toward the start of the text.
            for (int i = mTopics.size() - 1; i >= 0; i--) {
                String tag = mTopics.get(i);
                start = previousText.lastIndexOf(tag, start);
                if (start != -1) {
                    // 光标位于该话题内时，删除该话题及其后的内容
                    if (selectionStart != 0 && selectionStart > start && selectionStart < start + tag.length()) {
                        String text = previousText;
                        // Flag cleared around setText and setSelection so the watcher does not
                        // parse mid-change; parseTopics then rebuilds mTopics from the shortened
                        // text.
                        mCheckTag = false;
                        mWidget.mEtEditBox.setText(text.substring(0, start));

                        mTopics.remove(i);//删除话题
                        mWidget.mEtEditBox.setSelection(start);
                        mCheckTag = true;
                        parseTopics(mWidget.mEtEditBox.getText().toString());
                        break;
                    }
                } else {
                    // A miss leaves start at -1, so the next search begins at one less than the
                    // length of '#', the topic and a space.
                    start += ("#" + mTopics.get(i) + " ").length();
                }
            }

        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * 更新字数显示
     */
    private void updateLimitCount(String text) {
        // Counts untrimmed text, while the readiness checks trim; with max 10, eleven characters
        // including spaces turn the counter red.
        mWidget.mLimitCount.setText(String.valueOf(text.length()));
        if (text.length() > maxSymbolLimit)//字数超出限制时颜色变红
        {
            mWidget.mLimitCount.setTextColor(Color.parseColor("#ff0000"));
        } else {
            mWidget.mLimitCount.setTextColor(Color.parseColor("#919499"));
        }
    }

    /**
     * 检测键盘收起
     */
    private void addKeyboardListener() {
        mWidget.mEtEditBox.getViewTreeObserver().
                addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                mRootView.getWindowVisibleDisplayFrame(r);
                                float screenHeight = UIUtils.getScreenHeight(mRootView.getContext());
                                float keypadHeight = screenHeight - r.bottom;
                                // The keyboard counts as closed when the strip below the visible
                                // frame is at most a quarter of the screen: on a 2000-pixel screen
                                // r.bottom 1900 gives 100, which resets, while r.bottom 1200 gives
                                // 800, which does not. resetEditView acts only after a focus
                                // scroll, so repeated layouts do nothing more.
                                if (keypadHeight <= (screenHeight / 4.0f)) {
                                    resetEditView();
                                }
                            }
                        });
    }

    /**
     * 绑定组件数据
     */
    @Override
    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean bean) {
        super.bindData(bean);
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text, so a
            // missing min becomes 0 and a missing max 2000.
            minSymbolLimit = Integer.valueOf(bean.getMin());
        } catch (NumberFormatException e) {
            minSymbolLimit = 0;
        }
        try {
            maxSymbolLimit = Integer.valueOf(bean.getMax());
        } catch (NumberFormatException e) {
            maxSymbolLimit = 2000;
        }
        mWidget.mLimitMaxCount.setText(String.valueOf(maxSymbolLimit));
        mWidget.mEtEditBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();	//保存变化前的字符串
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //监听到点的是删除键
                if (previousText.length() - s.length() == 1) {
                    mIsDelete = true;
                } else {//否则检查字符串是否匹配一个话题
                    // The slice runs from the edit start to the end of the text, so it equals "#"
                    // only for a '#' typed last: "abc" plus "#" gives start 3 and slice "#", while
                    // a '#' typed mid-text carries the rest along and opens no picker.
                    CharSequence input = s.subSequence(start, s.length());
                    String inputString = input.toString();
                    if ("#".equals(inputString)) {//输入#时弹出话题选择
                        mBizHandler.goToSelectTag();
                    }
                    updateLimitCount(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single-character delete returns here after deleteTopicAtCursor, with no
                // parseTopics and no listener call.
                if (mIsDelete) {
                    mIsDelete = false;
                    deleteTopicAtCursor();//处理退格删除的监听事件
                    return;
                }
                parseTopics(s.toString());
                if (mDataChangedListener != null) {
                    if (!TextUtils.isEmpty(s)) {
                        mDataChangedListener.onGetUserData();
                    } else {
                        mDataChangedListener.onDataBeDeleted();
                    }
                }
            }
        });
        mWidget.mEtEditBox.setHint(bean.getPlaceholder());
        // Set after the watcher is attached, so preset content is parsed and counted like typed
        // text; a non-String content value is logged rather than thrown.
        if (bean.getValue() != null) {
            try {
                String text = (String) bean.getValue().get("content");
                mWidget.mEtEditBox.setText(text);
            } catch (Exception e) {
                UniApi.getLogger().warn("CustomizationEditBoxPlugin bindData error", e);
            }

        }

        // Only the exact string "false" blocks focus; null or any other value leaves the field
        // editable.
        if(bean.getEditable() != null && bean.getEditable().equals("false"))
            mWidget.mEtEditBox.setFocusable(false);
        mWidget.mTopicContainer.setVisibility(View.GONE);
        mWidget.mLimitCountll.setVisibility(View.VISIBLE);
        insertTag2EditBox(mPresetTag);
    }

    /**
     * Checks only the upper bound on trimmed text; empty text passes here, unlike in
     * checkDataReady.
     */
    public boolean checkContentLength() {
        String text = mWidget.mEtEditBox.getText().toString().trim();
        return TextUtils.isEmpty(text) || text.length() <= maxSymbolLimit;
    }

    /**
     * 检查数据
     */
    @Override
    public boolean checkDataReady() {
        String text = mWidget.mEtEditBox.getText().toString().trim();
        // Ready only when trimmed text is non-empty and its length lies within [minSymbolLimit,
        // maxSymbolLimit]; with min 5, "  abc  " trims to 3 and fails.
        return !(TextUtils.isEmpty(text) || minSymbolLimit > text.length() || text.length() > maxSymbolLimit);
    }

    @Override
    public String dataNoReadyReason() {
        String text = mWidget.mEtEditBox.getText().toString().trim();
        // Reports the first failing rule in the same order as checkDataReady; when all pass, the
        // parent returns null because checkDataReady is then true.
        if (TextUtils.isEmpty(text)) {
            return "内容不能为空";
        } else if (text.length() < minSymbolLimit) {
            return "内容至少需要" + minSymbolLimit + "个字哦";
        } else if (text.length() > maxSymbolLimit) {
            return "文字长度太长，最多为" + maxSymbolLimit + "个字哦";
        } else {
            return super.dataNoReadyReason();
        }
    }

    public String getMergedString(String topic) {
        String originalContent = getTextContent();
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(topic)) {
            return originalContent;
        }
        // A topic without a leading '#' is wrapped on both sides and placed before the content, so
        // "trip" and "hello" give "#trip#hello"; a topic starting with '#' is used as is.
        if (!topic.startsWith("#")) {
            sb.append("#").append(topic).append("#");
        } else {
            sb.append(topic);
        }

        if (!TextUtils.isEmpty(originalContent)) {
            sb.append(originalContent);
        }
        return sb.toString();

    }

    public List<CustomizationPublisherPostBean.TagBean> getPostTopics() {
        // Rebuilt on every call: each topic is trimmed and loses its first character, so " #food "
        // posts as "food" with its id from mTopicMap when one was recorded; a topic of one
        // character or less still adds an empty TagBean.
        mPostTopics.clear();
        for (String str : mTopics) {
            CustomizationPublisherPostBean.TagBean bean = new CustomizationPublisherPostBean.TagBean();
            if (str.trim().length() > 1) {
                str = str.trim().substring(1);
                bean.tagName = str;
                if (mTopicMap.containsKey(str)) {
                    bean.tagId = mTopicMap.get(str);
                }
            }
            mPostTopics.add(bean);
        }
        return mPostTopics;

    }

    public String getTextContent() {
        // Whitespace-only text counts as empty and yields defaultText; otherwise the untrimmed
        // text is returned.
        if (mWidget.mEtEditBox.getText().toString() != null && !TextUtils.isEmpty(mWidget.mEtEditBox.getText().toString().trim())) {
            return mWidget.mEtEditBox.getText().toString();
        }
        return defaultText;
    }

    public void insertTag2EditBox(CustomizationPublisherPostBean.TagBean tag) {
        insertTag2EditBox(tag.tagName);
        mTopicMap.put(tag.tagName, tag.tagId);
    }

    /**
     * 重置输入框UI
     */
    public void resetEditView() {
        // Undoes only a scroll made by the focus listener, and clearing the flag stops the same
        // distance from being reversed twice.
        if (mRootView != null && mHasEditScrollTop) {
            mRootView.scrollBy(0, -mEditScrollInstance);
            mWidget.mEtEditBox.clearFocus();
            mHasEditScrollTop = false;
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mDataChangedListener = listener;
    }

    public void setPresetTag(String tag) {
        mPresetTag = tag;
    }

    /**
     * 插入话题
     */
    public void insertTag2EditBox(String topic) {
        if (mWidget.mEtEditBox != null && !TextUtils.isEmpty(topic)) {
            int selectionStart = mWidget.mEtEditBox.getSelectionStart();
            StringBuilder sb = new StringBuilder(mWidget.mEtEditBox.getText().toString());

            // A trailing space is added when missing and the cursor moves past the insert: "ab"
            // with the cursor at 2 and "#x" gives "ab#x " with the cursor at 5.
            if (!topic.endsWith(" ")) {
                topic = topic + " ";
            }
            sb.insert(selectionStart, topic);
            mWidget.mEtEditBox.setText(sb);
            mWidget.mEtEditBox.setSelection(selectionStart + topic.length());
            parseTopics(sb.toString());
        }
    }

}
