/*
 * Renders a rating survey: a title, a row of numbered score cells from 0 to a configured maximum,
 * a tip that depends on the score, a grid of reason tags, and a feedback box with a submit button.
 * setData parses the survey JSON into NpsData and sets the title. It then builds the score row on
 * a posted runnable, sizing the cells from the width captured in onMeasure. Clicking a score
 * stores selectedScore, highlights that cell, and loads the tip and tag list whose inclusive score
 * range contains it. Submitting packs the answers into commitRequest and hands them to
 * NPSViewCallback; sendCommitRequest can only send after that click.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixNPSView extends LinearLayout {

    /**
     * Middle segment of every spm string built here, as "181.<spmSecond>.<suffix>". setSpmb
     * replaces it, so it should be called before any clicks are reported.
     */
    private String                    spmSecond         = "999999";
    private TextView                  titleView;
    private LinearLayout              scoreContainer;
    private String                    orderId;
    private NpsData                   npsData;
    private TextView                  tipView;
    private ExpandGridView            scoreGrid;
    /**
     * Currently chosen score, or -1 before any score cell is clicked. It doubles as the child
     * index of the highlighted cell in scoreContainer.
     */
    private int                       selectedScore     = -1;
    private ScoreGridAdapter          scoreAdapter;
    private View                      inputLayout;
    private EditText                  feedbackInput;
    private TextView                  inputLengthView;
    private View                      commitButton;
    /**
     * Pixel width available to the score row, captured in onMeasure. It stays 0 until the first
     * measure pass.
     */
    private int                       availableWidth;
    private NPSViewCallback           callback;
    /**
     * Built only by the submit click. sendCommitRequest refuses to send while it is still null.
     */
    private NpsCommitRequest          commitRequest;
    private Context                   mContext;
    /**
     * Highest score shown; the row holds maxScore + 1 cells. The default of 10 is replaced by the
     * parsed score field when data arrives.
     */
    private int                       maxScore          = 10;
    /**
     * Package-visible handler that the score cells call. It does the work of applying a new score.
     */
    OnItemSelectListener              listener;

    public ZenvelixNPSView(Context context) {
        this(context, null);
    }

    public ZenvelixNPSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixNPSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);
        initViews();
        listener = new OnItemSelectListener() {
            @Override
            public void onItemSelected(final int score) {
                // Only a change of score rebuilds the tip and tags, so clicking the same cell
                // twice keeps the chosen reason tag.
                if (selectedScore != score) {
                    selectedScore = score;
                    updateSelection();
                    tipView.setVisibility(VISIBLE);
                    scoreGrid.setVisibility(VISIBLE);
                    // Registers an exposure on the tag grid each time the score changes. The spm
                    // is built from the current spmSecond.
                    Map<String, String> expoExtargs = new HashMap();
                    String spmb = "181." + spmSecond + "." + "nps.optimization";
                    expoExtargs.put("spm", spmb);
                    UTAnalytics.getInstance().getDefaultTracker().setExposureTag(scoreGrid, "nps.optimization", "nps.optimization", expoExtargs);
                    // The submit button becomes visible only after a score is chosen. It still
                    // needs a tag before the commit goes through.
                    commitButton.setVisibility(VISIBLE);
                    updateSubQuestionTip();
                    // Replaces the tag list with fresh unselected pairs for the new score's range.
                    // Any previously ticked reason is dropped.
                    updateTags();
                }
            }
        };
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 9dp at density 2.75
     * gives 24.75 + 0.5 = 25.25, which becomes 25.
     */
    private int dipToPx(float dip) {
        return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inflates the layout into this view and rebinds every child field. setData calls it again
     * after removeAllViews, so all field references are replaced on a reload.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_zenvelix_nps_view, this);
        titleView = (TextView) findViewById(R.id.tv_zenvelix_nps_title);
        tipView = (TextView) findViewById(R.id.tv_zenvelix_nps_tip);
        scoreContainer = (LinearLayout) findViewById(R.id.ll_zenvelix_view_field_container);
        scoreGrid = (ExpandGridView) findViewById(R.id.gv_zenvelix_nps_grid_view);

        // Three stretched columns with 9dp gaps, used for the reason tags.
        scoreGrid.setNumColumns(3);
        scoreGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        scoreGrid.setHorizontalSpacing(dipToPx(9));
        scoreGrid.setVerticalSpacing(dipToPx(9));
        // Starts empty; updateTags fills it once a score is picked.
        scoreAdapter = new ScoreGridAdapter(null);

        scoreGrid.setAdapter(scoreAdapter);
        inputLayout = findViewById(R.id.rl_zenvelix_nps_input);
        feedbackInput = (EditText) findViewById(R.id.et_zenvelix_nps_input);
        // Keeps the counter below the box in step with the typed length. The denominator is fixed
        // text, not a limit enforced here.
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s != null ? s.length() : 0;
                inputLengthView.setText(Html.fromHtml("<font color='#F6A200'>" + length + "</font>/300"));
            }
        });
        // Assigned after the watcher is added but before any text can change, so afterTextChanged
        // always finds it set.
        inputLengthView = (TextView) findViewById(R.id.tv_zenvelix_nps_input_length);
        inputLengthView.setText(Html.fromHtml("<font color='#F6A200'>0</font>/300"));
        commitButton = findViewById(R.id.btn_zenvelix_nps_commit);
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host callback or parsed data there is nowhere to report to, so the
                // click is ignored.
                if (callback == null || npsData == null) {
                    return;
                }
                // Joins the texts of all ticked tags with "|" and strips the trailing separator.
                // For example, ticked A and B give "A|B". A tag click clears the others, so
                // normally a single text results.
                StringBuilder builder = new StringBuilder();
                if (scoreAdapter.items != null) {
                    for (Pair<String, Boolean> item : scoreAdapter.items) {
                        if (item.second) {
                            builder.append(item.first).append("|");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
                String str = builder.toString();
                // No ticked reason means no submission: a toast is shown and commitRequest keeps
                // its previous value.
                if (TextUtils.isEmpty(str)) {
                    UIHelper.showToast(mContext, "请勾选您选择此分数的原因", Toast.LENGTH_SHORT);
                    return;
                }

                commitRequest = new NpsCommitRequest();
                commitRequest.setOrderId(orderId);
                commitRequest.setSceneId(npsData.sceneId);
                commitRequest.setScore(selectedScore);
                // The feedback is trimmed, so whitespace-only input is sent as an empty string.
                commitRequest.setFeedback(feedbackInput.getText().toString().trim());
                commitRequest.setTags(builder.toString());

                // The host gets the same values stored in commitRequest. It can later call
                // sendCommitRequest to send them.
                callback.onCommitClick(commitRequest.getOrderId(), commitRequest.getSceneId(), commitRequest.getScore(), commitRequest.getFeedback(), commitRequest.getTags(), v);
                UniApi.getUserTracker().uploadClickProps(v, "nps.submit", null, getSpm("nps.submit"));
            }
        });
        // Everything below the score row starts hidden. A score click reveals the tip, grid and
        // button; a tag click reveals the input box.
        tipView.setVisibility(GONE);
        scoreGrid.setVisibility(GONE);
        inputLayout.setVisibility(GONE);
        commitButton.setVisibility(GONE);
    }

    /**
     * Wraps the request from the last submit click in an MTop message typed to NpsCommitResponse.
     * It attaches the caller's FusionCallBack, posts it on the FusionBus and returns it. Before
     * any submit click it shows a toast and returns null.
     */
    public MTopNetTaskMessage sendCommitRequest(FusionCallBack callback) {
        if (commitRequest == null) {
            UIHelper.showToast(mContext, "没有点提交按钮，不应该调用此方法", Toast.LENGTH_LONG);
            return null;
        }

        MTopNetTaskMessage commitMtopMessage = new MTopNetTaskMessage<NpsCommitRequest>(commitRequest, NpsCommitResponse.class);
        commitMtopMessage.setFusionCallBack(callback);

        FusionBus fusionBus = FusionBus.getInstance(null);
        // 发送
        fusionBus.sendMessage(commitMtopMessage);

        return commitMtopMessage;
    }

    /**
     * Picks the first TagsMap whose inclusive [minScore, maxScore] range contains selectedScore.
     * With ranges 0-6, 7-8 and 9-10, score 7 picks the second. Null entries, which come from
     * failed parses, are skipped. A matching range with no tags still ends the search but leaves
     * the old grid data in place.
     */
    private void updateTags() {
        if (npsData == null || npsData.tagsMap == null) {
            return;
        }
        if (npsData.tagsMap != null && npsData.tagsMap.length > 0) {
            for (TagsMap tag : npsData.tagsMap) {
                if (tag != null && (selectedScore >= tag.minScore && selectedScore <= tag.maxScore)) {
                    if (tag.tags != null && tag.tags.length > 0) {
                        ArrayList<Pair<String, Boolean>> list = new ArrayList<Pair<String, Boolean>>();
                        for (int i = 0; i < tag.tags.length; i++) {
                            list.add(new Pair<String, Boolean>(tag.tags[i], false));
                        }
                        scoreAdapter.setData(list);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds one square cell per score from 0 to maxScore, separated by 3dp right margins, with
     * none after the last cell. Example: availableWidth 340px at density 2 gives gap 6 and size
     * (340 - 60) / 11 = 25. If width or maxScore is not yet positive, size stays 0.
     */
    private void rebuildScoreViews() {
        scoreContainer.removeAllViews();
        int gap = dipToPx(3);
        int size = 0;
        if (maxScore > 0 && availableWidth > 0) {
            size = (availableWidth - 10 * gap) / (maxScore + 1);
        }

        for (int i = 0; i <= maxScore; i++) {
            // Copies the loop index so each click listener reports its own score.
            final int finalScore = i;
            TextView scoreView = new TextView(getContext());
            scoreView.setGravity(Gravity.CENTER);
            scoreView.setText(String.valueOf(i));
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            scoreView.setTextColor(ContextCompat.getColorStateList(mContext, R.color.text_zenvelix_nps_score_color));
            scoreView.setBackgroundResource(R.drawable.bg_zenvelix_nps_score);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, 0, i == maxScore ? 0 : gap, 0);
            scoreView.setLayoutParams(params);
            scoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before data has loaded are ignored entirely, including tracking.
                    if (npsData == null) {
                        return;
                    }
                    UniApi.getUserTracker().uploadClickProps(v, "nps.score_" + finalScore, null, getSpm("nps.score_" + finalScore));
                    if (listener != null) {
                        listener.onItemSelected(finalScore);
                    }
                    // The host is notified on every score click, even when the score did not
                    // change.
                    if (callback != null) {
                        callback.onScoreSelected(ZenvelixNPSView.this);
                    }
                }
            });
            scoreContainer.addView(scoreView);
        }
    }

    private void updateSubQuestionTip() {
        if (npsData == null) {
            return;
        }
        if (npsData.subQuestion != null && npsData.subQuestion.length > 0) {
            for (SubQuestion subQuestion : npsData.subQuestion) {
                if (subQuestion != null && (selectedScore >= subQuestion.minScore && selectedScore <= subQuestion.maxScore)) {
                    setTip(subQuestion.tags);
                    break;
                }
            }
        }
    }

    /**
     * Relies on the cells having been added in order, so child index i shows score i. Every cell
     * other than selectedScore is cleared.
     */
    private void updateSelection() {
        for (int i = 0; i < scoreContainer.getChildCount(); i++) {
            if (scoreContainer.getChildAt(i) != null && scoreContainer.getChildAt(i) instanceof TextView) {
                if (i == selectedScore) {
                    scoreContainer.getChildAt(i).setSelected(true);
                } else {
                    scoreContainer.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    private void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
        rebuildScoreViews();
    }

    private void setTip(String tip) {
        tipView.setText(tip);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Builds the click spm from the current spmSecond. For example, "nps.submit" becomes
     * "181.<spmSecond>.nps.submit".
     */
    public String getSpm(String str) {
        return "181." + spmSecond + "." + str;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the container's measured width minus 10dp. Only rebuildScoreViews reads it, so a
        // later size change does not resize cells until the next rebuild.
        availableWidth = scoreContainer.getMeasuredWidth() - dipToPx(10);
    }

    /**
     * Loads a survey for the given order. A second call re-inflates the layout so the old cells
     * and tags are discarded. If the JSON fails to parse, npsData becomes null and the title and
     * score row stay empty.
     */
    public void setData(String tradeId, String data) {
        if (npsData != null) {
            removeAllViews();
            initViews();
        }
        this.orderId = tradeId;
        npsData = NpsData.fromJson(data);
        if (npsData != null) {
            setTitle(npsData.question);
            // Deferred with post so the rebuild runs after the current message. By then a measure
            // pass may have set availableWidth; otherwise the cells get size 0.
            post(new Runnable() {
                @Override
                public void run() {
                    setMaxScore(npsData.score);
                }
            });
        }
    }

    public void setNPSViewCallback(NPSViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Besides changing the spm segment, registers an exposure on the score row under the new spm.
     */
    public void setSpmb(String spmb) {
        this.spmSecond = spmb;
        Map<String, String> expoExtargs = new HashMap();
        String spmInfo = "181." + spmSecond + "." + "nps.header";
        expoExtargs.put("spm", spmInfo);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(scoreContainer, "nps.header", "nps.header", expoExtargs);
    }


    /**
     * Backs the reason-tag grid with mutable pairs of tag text and ticked flag. A tag click flips
     * the flag in place and notifies the grid; the submit click reads the flags.
     */
    private class ScoreGridAdapter extends BaseAdapter {
        private ArrayList<Pair<String, Boolean>> items = new ArrayList<Pair<String, Boolean>>();

        public ScoreGridAdapter(ArrayList<Pair<String, Boolean>> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Pair<String, Boolean> getItem(int position) {
            // Returns null for positions past the end instead of throwing. clearSelection depends
            // on this when it calls getItem.
            return items.size() > position ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent. The ViewHolder is stored as the view's tag so
                // recycled views skip the findViewById calls.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvelix_nps_score_item, null);
                holder = new ViewHolder();
                holder.descView = (TextView) convertView.findViewById(R.id.tv_zenvelix_score_desc);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_zenvelix_score_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Pair<String, Boolean> pair = getItem(position);
            holder.descView.setText(pair.first);
            if (pair.second) {
                holder.descView.setTextColor(0xFF292C33);
                holder.iconView.setVisibility(VISIBLE);
                convertView.setBackgroundResource(R.drawable.bg_zenvelix_nps_tag_selected);
            } else {
                holder.descView.setTextColor(0xFF5C5F66);
                holder.iconView.setVisibility(GONE);
                convertView.setBackgroundResource(R.drawable.bg_zenvelix_nps_tag);
            }

            // Rebound on every getView so the listener captures the pair at this view's current
            // position, even when the view is recycled.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    inputLayout.setVisibility(VISIBLE);
                    // Unticks every tag before ticking the clicked one, so at most one reason is
                    // ticked. Clicking a ticked tag leaves it ticked.
                    clearSelection();
                    pair.second = true;
                    ScoreGridAdapter.this.notifyDataSetChanged();

                    HashMap<String, String> trackParams = new HashMap<String, String>();
                    // The "select" value is always "true" here, because the flag was just set.
                    trackParams.put("select", String.valueOf(pair.second));
                    trackParams.put("text", pair.first);
                    trackParams.put("orderId", orderId);
                    if (npsData != null) {
                        trackParams.put("sceneId", npsData.sceneId);
                    }
                    UniApi.getUserTracker().uploadClickProps(v, "nps.question", trackParams, getSpm("nps.question"));
                }
            });

            return convertView;
        }

        private void clearSelection() {
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                Pair<String, Boolean> item = getItem(i);
                if (item != null) {
                    item.second = false;
                }
            }
        }

        /**
         * A null list keeps the current items but still refreshes the grid.
         */
        public void setData(ArrayList<Pair<String, Boolean>> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            private TextView  descView;
            private ImageView iconView;
        }
    }

    /**
     * Mutable pair: the adapter changes second in place to record which tag is ticked.
     */
    public class Pair<F, S> {
        public F first;
        public S second;

        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    private static class NpsData {
        public String      question;
        public int         score;
        public String      sceneId;
        public SubQuestion subQuestion[];
        public TagsMap     tagsMap[];

        /**
         * Any failure, including a missing "score" whose null Integer fails to unbox, makes the
         * whole result null. Sub-entries that fail their own parse are stored as null, and the
         * lookups skip them. Missing or empty arrays leave the field null.
         */
        public static NpsData fromJson(String json) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                NpsData npsData = new NpsData();
                npsData.question = jsonObject.getString("question");
                npsData.score = jsonObject.getInteger("score");
                npsData.sceneId = jsonObject.getString("sceneId");

                JSONArray subQuestionJsonArray = jsonObject.getJSONArray("subQuestion");
                if (subQuestionJsonArray != null && subQuestionJsonArray.size() > 0) {
                    npsData.subQuestion = new SubQuestion[subQuestionJsonArray.size()];
                    for (int i = 0; i < subQuestionJsonArray.size(); i++) {
                        npsData.subQuestion[i] = SubQuestion.fromJson(subQuestionJsonArray.getString(i));
                    }
                }

                JSONArray tagsMapJsonArray = jsonObject.getJSONArray("tagsMap");
                if (tagsMapJsonArray != null && tagsMapJsonArray.size() > 0) {
                    npsData.tagsMap = new TagsMap[tagsMapJsonArray.size()];
                    for (int i = 0; i < tagsMapJsonArray.size(); i++) {
                        npsData.tagsMap[i] = TagsMap.fromJson(tagsMapJsonArray.getString(i));
                    }
                }
                return npsData;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static class SubQuestion {
        public int    minScore;
        public int    maxScore;
        public String tags;

        /**
         * The minScore and maxScore bounds are inclusive when matched against selectedScore. Both
         * are required: a missing one fails to unbox and this returns null.
         */
        public static SubQuestion fromJson(String json) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                SubQuestion subQuestion = new SubQuestion();
                subQuestion.minScore = jsonObject.getInteger("minScore");
                subQuestion.maxScore = jsonObject.getInteger("maxScore");
                subQuestion.tags = jsonObject.getString("tags");
                return subQuestion;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private static class TagsMap {
        public int      minScore;
        public int      maxScore;
        public String[] tags;

        /**
         * A missing "tags" array throws while sizing the result, so that entry becomes null rather
         * than an empty tag list.
         */
        public static TagsMap fromJson(String json) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                TagsMap tagsMap = new TagsMap();
                tagsMap.minScore = jsonObject.getInteger("minScore");
                tagsMap.maxScore = jsonObject.getInteger("maxScore");
                JSONArray jsonArray = jsonObject.getJSONArray("tags");
                tagsMap.tags = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    tagsMap.tags[i] = jsonArray.getString(i);
                }
                return tagsMap;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Request object for the MTop call. It carries the API name and version as public fields
     * alongside the values set by the submit click.
     */
    public static class NpsCommitRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.nps.add";
        public String VERSION = "1.0";
        private String orderId;
        private String sceneId;
        private String feedback;
        private int score;
        private String tags;
        private String trackArgs;

        public String getFeedback() {
            return feedback;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public int getScore() {
            return score;
        }

        public String getTags() {
            return tags;
        }

        public String getTrackArgs() {
            return trackArgs;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTrackArgs(String trackArgs) {
            this.trackArgs = trackArgs;
        }
    }

    /**
     * Response type passed to the MTop message; its payload is kept as an untyped Object.
     */
    public static class NpsCommitResponse extends BaseOutDo {
        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Implemented by the host. onCommitClick receives the submitted values and the clicked button;
     * onScoreSelected receives this view after each score click.
     */
    public interface NPSViewCallback {
        void onCommitClick(String orderId, String sceneId, int score, String feedback, String tags, View v);

        void onScoreSelected(View v);
    }

    public static class ExpandGridView extends GridView {
        public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public ExpandGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ExpandGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with a very large AT_MOST height so the grid takes the full height of all
            // its rows instead of scrolling inside a bounded one. The shift keeps the size within
            // the bits MeasureSpec allows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    /**
     * Internal hook between the score cells and the selection logic. It is set once in the
     * constructor.
     */
    private interface OnItemSelectListener {
        void onItemSelected(int selectedScore);
    }
}
