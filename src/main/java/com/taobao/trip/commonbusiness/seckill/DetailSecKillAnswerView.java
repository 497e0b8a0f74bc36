/*
 * A RelativeLayout that shows a question image, a row of answer boxes, a four-column grid of
 * candidate strings, a hidden resubmit button and a centred progress bar. The constructor builds
 * these views, and initData fills them from a SeckillQstBean. Tapping a grid cell writes its
 * string into the current empty box, and once every box has text submitIfComplete joins the boxes
 * and calls Seckill.refreshStock; a result of 2 leads on to createOrder. The callbacks post
 * Messages to a main-looper Handler that toggles the progress bar, shows toasts and the resubmit
 * button, sharing the buyLock and once flags with it. Results are forwarded to the handler given
 * to setSeckillMessageHandler, and subclasses supply image loading.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonbusiness.seckill.business.RefreshStockBusiness;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailSecKillAnswerView extends RelativeLayout {
    /** 视图ID */
    private static final int LINEARLAYOUT_ID= 0x01;
    /**
     * The grid is placed above the view with this id, and submitListener only reacts to clicks
     * from a view carrying it.
     */
    private static final int SUBMIT_ANSWER_LINEARLAYOUT_ID = 0x02;
    private final int ZERO = 0x0;
    private final int LEFT_MARGIN = 0x1E;
    /**
     * A grid cell whose string already sits in a box is greyed with these two colours and
     * disabled; anwerListener restores SELECT_COLOR and SELECT_TEXT_COLOR when that box is
     * cleared.
     */
    private final int SELECTED_COLOR         = Color.rgb(0xDD, 0xDD, 0xDD);
    private final int SELECTED_TEXT_COLOR    = Color.rgb(0xBB, 0xBB, 0xBB);
    private final int SELECT_TEXT_COLOR    = Color.rgb(0x4C, 0x51, 0x5B);

    private final int SELECT_COLOR = Color.rgb(0xF4, 0xF4, 0xF4);
    /**
     * Colour of the one-density-pixel border strips drawn around each grid cell.
     */
    private final int TB_BACKGROUP_COLOR = Color.rgb(0xE4, 0xE4, 0xE4);

    /**
     * answerbord is the grey-stroked normal box background and answerbording the
     * red-orange-stroked background marking the current box; both must exist before buildLayout,
     * which uses answerbord for the image frame.
     */
    private GradientDrawable answerbord;
    private GradientDrawable answerbording;
    /**
     * Toast texts picked by the refreshStock result code in submitIfComplete.
     */
    private final String seckill_detail_stock_zero  ="该宝贝已秒完";
    private final String seckill_detail_stock_before ="秒杀尚未开始";
    private final String seckill_detail_stock_sku_zero ="该组合已秒完，请重新选择";
    private final String server_busy ="亲，系统繁忙，请稍后重试";
    private final String seckill_detail_stock_resubmit ="亲, 人多拥挤请立即秒杀";
    private final String seckill_unknown_error ="亲，系统繁忙，请稍后重试";
    private final String seckill_json_unparsed ="亲，系统繁忙，请稍后重试";
    /**
     * Monitoring failures are only logged, so an alarm commit cannot interrupt the answer flow.
     */
    private void reportAlarm(String error){
        try{
            AppMonitor.Alarm.commitSuccess("Page_Miao",error);
        }catch(Exception e){
            android.util.Log.w("StackTrace",e);
        }
    }
    /**
     * Values of Message.what handled by mHandler; TO_PLAY is also passed on to the external
     * handler as a result code.
     */
    private static final int SHOW_TOAST = 0x1;
    private static final int CLOSE_MASK = 0x2;
    private static final int SHOW_MASK = 0x3;
    public final static int TO_PLAY = 0x4;
    private static final int SHOW_SUBMIT = 0x5;
    /**
     * Set by postToast before its message is queued and cleared when the toast is shown; the -6
     * branch checks it so a second resubmit toast is not queued while one is pending.
     */
    private boolean once = false;

    /**
     * Tag placed on a filled answer box, pairing its position in answer with the grid cell whose
     * string it holds, so that tapping the box can clear it and re-enable that cell.
     */
    class SelectedAnswer {
        public View view;
        public Integer index;
    }

    public Context mContext;
    private RefreshStockBusiness mRefreshStockBusiness;
    /**
     * Boxes in display order; their texts are concatenated in this order to form the submitted
     * answer. createAnswerBoxes only appends to it and nothing clears it.
     */
    private List<EditText> answer = new ArrayList<EditText>();
    /**
     * Box that the next tapped grid cell fills; it is the one drawn with answerbording.
     */
    private int currAnswerIndex = 0;
    public View mProgressBar;
    private Seckill mSeckill;

    //屏幕宽度
    private int screenWidth;
    //dpi密度系数
    private float density;
    //主文本字体大小
    private float textSize; 
    private ImageView imageView;
    private LinearLayout answerLayout;
    private GridView selectView;
    private View.OnClickListener anwerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Boxes are only tagged once onAnswerSelected fills them, so tapping a box that was
            // never filled does nothing.
            if(v == null) return;
            Object vTag = v.getTag();
            if(vTag instanceof SelectedAnswer && v instanceof EditText) {
                SelectedAnswer ansTag = (SelectedAnswer)vTag;
                if(ansTag.index != null
                        && ansTag.index < answer.size()
                        && currAnswerIndex < answer.size()) {
                    // Un-highlights the old current box, empties the tapped one and makes it
                    // current. Its grid cell is then re-enabled with its normal colours;
                    // CompoundButton extends Button, so the text-colour branch applies to grid
                    // cells.
                    answer.get(currAnswerIndex).setBackgroundDrawable(answerbord);
                    ((EditText)v).setText(""); 
                    currAnswerIndex = ansTag.index;
                    if(null != ansTag.view){
                        ansTag.view.setBackgroundColor(SELECT_COLOR);
                        ansTag.view.setEnabled(true);
                        if(ansTag.view instanceof Button)
                            ((Button)ansTag.view).getPaint().setColor(SELECT_TEXT_COLOR);
                    }
                }
                // The highlight runs whenever the tag is a SelectedAnswer, even if the index
                // checks above failed.
                v.setBackgroundDrawable(answerbording);
            }
        }

    };

    public Button submitAnswer;

    /**
     * Runs submitIfComplete only for clicks whose view has the button row's id.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == null) return;
            switch (v.getId()) {
            case SUBMIT_ANSWER_LINEARLAYOUT_ID:
                submitIfComplete();
                break;
            }

        }

    };

    /**
     * Bound to the main looper so results from the Seckill callbacks, whatever thread they arrive
     * on, touch views on the UI thread. super.dispatchMessage runs first, then the switch acts on
     * msg.what.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case SHOW_TOAST:
                hideProgressBar();
                UIHelper.showToast(getContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                once = false;
                break;
            case CLOSE_MASK:
                hideProgressBar();
                break;
            case SHOW_MASK:
                showProgressBar();
                break;
            // Releases the submit lock before forwarding TO_PLAY.
            case TO_PLAY:
                buyLock = false;
                if(null != mSeckillMessageHandler)
                    mSeckillMessageHandler.handleMessage(TO_PLAY);
                break;
            // Reached only from the -6 refreshStock result. The button's click clears the lock,
            // hides the button and retries submitIfComplete with the boxes as they stand, so
            // buyLock does not block the retry.
            case SHOW_SUBMIT:
                submitAnswer.setVisibility(View.VISIBLE);
                submitAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyLock = false;
                        submitAnswer.setVisibility(View.INVISIBLE);
                        submitIfComplete();
                    }
                });

            }
        }

    };

    /**
     * Fills the current box only when it is empty. The grid cell's tag (its string) becomes the
     * box text, the cell is greyed and disabled, and the box is tagged with a SelectedAnswer. The
     * next empty box is then searched from the start, and submitIfComplete returns early unless
     * every box is filled. Example: four boxes with 0 and 2 filled and current 1 now filled gives
     * findNextEmptyIndex(-1) = 3, so box 3 becomes current.
     */
    private void onAnswerSelected(CompoundButton selected) {
        if(answer == null && !canClick)
            return;
        if(currAnswerIndex < 0 || currAnswerIndex >= answer.size())
            return;
        EditText selectedAnswer = answer.get(currAnswerIndex);
        if(selectedAnswer != null && selectedAnswer.getText() != null && TextUtils.isEmpty(selectedAnswer.getText().toString())) {
            selectedAnswer.setText(selected.getTag().toString());
            SelectedAnswer ans = new SelectedAnswer();
            ans.index = currAnswerIndex;
            ans.view = selected;
            selectedAnswer.setBackgroundDrawable(answerbord);
            selected.setBackgroundColor(SELECTED_COLOR);
            selected.getPaint().setColor(SELECTED_TEXT_COLOR);
            selected.setEnabled(false);
            selectedAnswer.setTag(ans);
            // With no empty box left, tmp equals answer.size() and currAnswerIndex stays on a
            // filled box, so further grid taps are ignored until a box is cleared.
            int tmp = findNextEmptyIndex(-1);
            if(tmp < answer.size()) {
                currAnswerIndex = tmp;
                answer.get(currAnswerIndex).setBackgroundDrawable(answerbording);
            }
            submitIfComplete();
        }
    }

    // 从 pre 之后查找第一个未填写的答案框下标，全部已填写时返回 answer.size()
    private int findNextEmptyIndex(int pre) {
        // Recurses once per filled box. Example with texts "A", "", "B": a call with -1 checks 0
        // (filled), then 1 (empty) and returns 1; with all three filled it returns 3.
        int next = pre + 1;
        if(next >= 0 && next < answer.size()) {
            EditText nextAns = answer.get(next);
            if(null == nextAns.getText() || TextUtils.isEmpty(nextAns.getText().toString()))
                return next;
            else
                return findNextEmptyIndex(next);
        }
        return next;
    }

    private void hideProgressBar() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses load the image at url into imageview; the only caller passes the question field
     * of the bean given to initData.
     */
    public abstract void loadImageDrawable(String url, ImageView imageview);

    private void loadQuestionImage(String url) {
        loadImageDrawable(url, imageView);
    }

    /**
     * Side of each square answer box and height of each grid row, set in the constructor.
     */
    private int answerWidth;

    /**
     * All boxes share one LayoutParams instance. The first box starts highlighted, which matches
     * the initial currAnswerIndex of 0.
     */
    private void createAnswerBoxes(int len) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(answerWidth, answerWidth);
        lp.gravity = Gravity.CENTER;
        for(int i=0; i<len; i++) {
            if(i > 0) lp.leftMargin = 30;
            // Without focus the box never takes typed input, so its text comes only from
            // onAnswerSelected, while taps still reach anwerListener.
            EditText tv = new EditText(getContext());
            //添加了这句话后edittext就不可用了
            tv.setFocusable(false);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(lp);
            tv.setBackgroundDrawable(i == 0 ? answerbording : answerbord);
            tv.setOnClickListener(anwerListener);
            tv.getPaint().setTextSize(this.textSize);
            answerLayout.addView(tv);
            answer.add(tv);
        }
    }

    /**
     * A null list gives a grid of zero cells. Each cell is a RelativeLayout whose child 0 is the
     * clickable CompoundButton and whose children 1 to 4 are the top, left, right and bottom
     * border strips; the recycled-view branch depends on that child order.
     */
    private void populateSelectGrid(List<String> selects) {
        selectView.setAdapter(
                new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return selects == null ? 0 : selects.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return selects.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        final int top_down_space = (int)Math.ceil(10f * density);

                        RelativeLayout lay;
                        CompoundButton tv;
                        View top;
                        View left;
                        View right;
                        View down;
                        if(convertView == null) {
                            lay = new RelativeLayout(getContext());
                            convertView = lay;
                            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, answerWidth));
                            // CompoundButton is abstract, so an empty anonymous subclass is
                            // created.
                            tv = new CompoundButton(getContext()) {
                            };
                            RelativeLayout.LayoutParams tv_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            tv_lp.addRule(RelativeLayout.CENTER_IN_PARENT, View.NO_ID);
                            tv.setLayoutParams(tv_lp);
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundColor(SELECT_COLOR);
                            TextPaint paint = tv.getPaint();
                            paint.setTextSize(textSize);
                            paint.setColor(SELECT_TEXT_COLOR);
                            tv.setGravity(Gravity.CENTER);
                            tv.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    CompoundButton selected = (CompoundButton) view;
                                    onAnswerSelected(selected);
                                }
                            });
                            lay.addView(tv);
                            top = new View(getContext());
                            RelativeLayout.LayoutParams top_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)density);
                            top_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, View.NO_ID);
                            top.setLayoutParams(top_lp);
                            top.setBackgroundColor(TB_BACKGROUP_COLOR);
                            lay.addView(top);
                            left = new View(getContext());
                            RelativeLayout.LayoutParams left_lp = new RelativeLayout.LayoutParams((int)density, RelativeLayout.LayoutParams.MATCH_PARENT);
                            left_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, View.NO_ID);
                            left.setLayoutParams(left_lp);
                            left.setBackgroundColor(TB_BACKGROUP_COLOR);
                            lay.addView(left);
                            right = new View(getContext());
                            RelativeLayout.LayoutParams right_lp = new RelativeLayout.LayoutParams((int)density, RelativeLayout.LayoutParams.MATCH_PARENT);
                            right_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, View.NO_ID);
                            right.setLayoutParams(right_lp);
                            right.setBackgroundColor(TB_BACKGROUP_COLOR);
                            lay.addView(right);
                            down = new View(getContext());
                            RelativeLayout.LayoutParams down_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)density);
                            down_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, View.NO_ID);
                            down.setLayoutParams(down_lp);
                            down.setBackgroundColor(TB_BACKGROUP_COLOR);
                            lay.addView(down);
                        } else {
                            lay = (RelativeLayout)convertView;
                            tv = (CompoundButton)lay.getChildAt(0);
                            top = lay.getChildAt(1);
                            left = lay.getChildAt(2);
                            right = lay.getChildAt(3);
                            down = lay.getChildAt(4);
                        }

                        // Four columns, so strips are hidden on the outer edges of the grid: top
                        // in the first row, left in the first column, right in the last column,
                        // bottom in the last row. With 10 items, position 9 keeps top and left,
                        // hides right because 10 % 4 is 2, and hides bottom because (10 - 9 - 1) /
                        // 4 is 0.
                        if(position / 4 == 0) {
                            top.setVisibility(View.GONE);
                        } else {
                            top.setVisibility(View.VISIBLE);
                        }
                        if(position % 4 == 0) {
                            left.setVisibility(View.GONE);
                        } else {
                            left.setVisibility((View.VISIBLE));
                        }
                        if((position+1) % 4 == 0) {
                            right.setVisibility(View.GONE);
                        } else {
                            right.setVisibility((View.VISIBLE));
                        }
                        // Position 5 of 10 gives (10 - 5 - 1) / 4 = 1 and keeps its bottom strip
                        // because cell 9 lies below it, while position 6 gives 0 because no cell
                        // lies below it.
                        if((getCount()-position-1) / 4 == 0) {
                            down.setVisibility(View.GONE);
                        } else {
                            down.setVisibility((View.VISIBLE));
                        }

                        // The tag holds the same string as the text; onAnswerSelected reads the
                        // tag to fill the box.
                        tv.setText(selects.get(position));
                        tv.setTag(selects.get(position));
                        return convertView;
                    }
                }
                );
    }

    /**
     * Status 5 is reported when the layout is built and status 6 on detach. The vertical main
     * column holds the image and the answer row, the button row is pinned to the bottom, and the
     * grid is aligned with the main column's left edge and placed above the button row.
     */
    private void buildLayout() {
        reportStatus(0x5);

        // 40 dp in pixels, used as the main column's padding, half of it as the answer row's top
        // margin, and twice it as the image height.
        final int seperator_len = (int)Math.ceil(40*density);
        // 主内容视图
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setId(LINEARLAYOUT_ID);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams)mainLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mainLayout.setPadding(seperator_len, seperator_len, seperator_len, seperator_len);
        this.addView(mainLayout);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setBackgroundDrawable(answerbord);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, seperator_len*2));
        mainLayout.addView(imageView);

        // 答案盒子
        answerLayout = new LinearLayout(getContext());
        answerLayout.setOrientation(LinearLayout.HORIZONTAL);
        answerLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_lp.topMargin = seperator_len/2;
        answerLayout.setLayoutParams(ll_lp);
        mainLayout.addView(answerLayout);

        //按钮
        LinearLayout buttonLinearLayout = new LinearLayout(getContext());
        buttonLinearLayout.setId(SUBMIT_ANSWER_LINEARLAYOUT_ID);
        buttonLinearLayout.setGravity(Gravity.CENTER);
        buttonLinearLayout.setBackgroundColor(SELECT_COLOR);
        RelativeLayout.LayoutParams rlp_submit = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)Math.ceil(50*density));
        // -1 is the value RelativeLayout treats as true for a boolean rule such as
        // ALIGN_PARENT_BOTTOM.
        rlp_submit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        buttonLinearLayout.setLayoutParams(rlp_submit);
        this.addView(buttonLinearLayout);

        // Must precede the addView below because it is what creates submitAnswer.
        initSubmitAnswerButton();
        buttonLinearLayout.addView(submitAnswer);

        final int top_down_space = (int)Math.ceil(10f * density);

        selectView = new GridView(getContext());
        selectView.setNumColumns(4);
        selectView.setGravity(Gravity.CENTER);
        selectView.setVerticalSpacing(0);
        selectView.setHorizontalSpacing(0);
        selectView.setCacheColorHint(0);
        selectView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        selectView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_LEFT, LINEARLAYOUT_ID);
        rlp.addRule(RelativeLayout.ABOVE, SUBMIT_ANSWER_LINEARLAYOUT_ID);
        selectView.setLayoutParams(rlp);
        this.addView(selectView);
    }

    /**
     * Sets the flag synchronously so that a -6 result arriving before the SHOW_TOAST message runs
     * skips its own toast.
     */
    private void postToast(String message) {
        once = true;
        Message msg = new Message();
        msg.what = SHOW_TOAST;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    private void postShowProgress() {
        Message msg = new Message();
        msg.what = SHOW_MASK;
        mHandler.sendMessage(msg);
    }

    private void postHideProgress() {
        Message msg = new Message();
        msg.what = CLOSE_MASK;
        mHandler.sendMessage(msg);
    }

    private void showProgressBar() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private Boolean canClick = Boolean.FALSE;
    private boolean buyLock = false;

    /**
     * Does nothing until every box has text. mContext must be an Activity because it is cast for
     * refreshStock.
     */
    private void submitIfComplete() {
        if(answer == null) return;
        String answerValue = "";
        // Example: boxes "X", "Y", "Z" produce the answer "XYZ"; one empty box returns before the
        // lock is touched.
        for(EditText box : answer){
            if(null == box.getText() || TextUtils.isEmpty(box.getText().toString()))
                return;
            answerValue += box.getText().toString();
        }
        // buyLock lets only one refreshStock run at a time. In the shown code it is cleared by
        // TO_PLAY, by tapping the resubmit button, by the createOrder callback, or when
        // refreshStock returns any result other than 2 or -6.
        if(buyLock)
            return;
        // The progress bar is shown through the handler, and the callback hides it first, whatever
        // the result.
        buyLock = true;
        postShowProgress();
        final String answerV = answerValue;
        Seckill.getInstance().refreshStock((Activity)mContext, answerValue, new SeckillMessageHandler(){
            @Override
            public void handleMessage(int what) {
                postHideProgress();
                UniApi.getLogger().d("seckill", "DetailSecKillAnswerView:handleMessage:" + what);
                // Codes -1 to -5 and -100 each show a toast, -5 also commits the AnswerWrong
                // alarm, and 2 moves on to order creation with the same answer string.
                switch (what) {
                case -1:
                    postToast(seckill_detail_stock_before);
                    break;
                case -2:
                    postToast(seckill_detail_stock_zero);
                    break;
                case -3:
                    postToast(seckill_detail_stock_sku_zero);
                    break;
                case -4:
                    postToast(seckill_unknown_error);
                    break;
                case -5:
                    postToast(server_busy);
                    reportAlarm("AnswerWrong");
                    break;
                // Returns early, so the lock stays set, the result is not forwarded and the
                // resubmit button stays visible; only that button's click clears the lock.
                case -6:
                    if(!once)
                        postToast(seckill_detail_stock_resubmit);
                    mHandler.sendEmptyMessage(SHOW_SUBMIT);
                    return;
                case -100:
                    postToast(seckill_unknown_error);
                    break;
                case 2:
                    submitOrder(answerV);
                    reportAlarm("AnswerOK");
                    break;
                }
                // The 2 branch keeps the lock until the createOrder callback clears it.
                if(what != 2)
                    buyLock = false;
                // -5 is kept from the external handler, so this view stays on screen; every other
                // result, including ones with no case above, is forwarded.
                if(what != -5){//留在答题页
                    if(null != mSeckillMessageHandler)
                        mSeckillMessageHandler.handleMessage(what); 
                }
                if(null != submitAnswer)
                    submitAnswer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The callback hides the progress bar and clears the lock before anything else; -5 shows the
     * busy toast and then falls through, so every result code, -5 included, is forwarded.
     */
    private void submitOrder(String answer) {
        Seckill.getInstance().createOrder(answer, new SeckillMessageHandler(){//提交订单

            @Override
            public void handleMessage(int what) {
                postHideProgress();
                buyLock = false;
                switch (what) {
                case -5:
                    postToast(server_busy);
                default:
                    if(null != mSeckillMessageHandler)
                        mSeckillMessageHandler.handleMessage(what); 
                    break;
                }
            }
        });
    }

    /**
     * Constructors chain down to the three-argument one, which does all setup; each level assigns
     * the same context to mContext.
     */
    public DetailSecKillAnswerView(Context context) {
        this(context, null);
        //初始化函数
        this.mContext = context;
    }

    /**
     * Call once after construction: the question field is the image URL, the length is the box
     * count and the tip list fills the grid. A second call adds more boxes after the existing
     * ones.
     */
    public void initData(SeckillQstBean seckillQstBean) {
        loadQuestionImage(seckillQstBean.getQst());
        createAnswerBoxes(seckillQstBean.getLen());
        populateSelectGrid(seckillQstBean.getTip());
    }

    public void initProgressView(){
        if(mProgressBar == null){
            mProgressBar = new ProgressBar(getContext());
        }
    }

    /**
     * Builds the button only once; it starts GONE and becomes visible only through SHOW_SUBMIT.
     */
    public void initSubmitAnswerButton() {
        if(null == submitAnswer){
            submitAnswer = new Button(getContext());
            LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams((int)Math.ceil(116 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
            btnlp.topMargin = (int)Math.ceil(5 * density);
            btnlp.bottomMargin = (int)Math.ceil(1 * density);
            submitAnswer.setLayoutParams(btnlp);
            submitAnswer.setVisibility(View.GONE);
            submitAnswer.setText("立即秒杀");
            submitAnswer.setTextColor(Color.BLACK);
            submitAnswer.setGravity(Gravity.CENTER);
            submitAnswer.getPaint().setTextSize(20f * density);
            submitAnswer.setEllipsize(TruncateAt.END);
        }
    }

    /**
     * Pairs with the status 5 reported when the layout is built.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reportStatus(0x6);
    }

    /**
     * Catches Throwable, so even errors from the monitoring library are only logged.
     */
    private void reportStatus(int status){
        try{
            MeasureValueSet measures = MeasureValueSet.create().setValue("status",status);
            AppMonitor.Stat.commit("Page_Miao","android_miao_status", null, measures);
        }catch(Throwable e){
            android.util.Log.w("StackTrace",e);
        }
    }

    /**
     * May stay null; every forwarding site checks for null.
     */
    private SeckillMessageHandler mSeckillMessageHandler;
    public void setSeckillMessageHandler(SeckillMessageHandler seckillMessageHandler){
        this.mSeckillMessageHandler = seckillMessageHandler;
    }
    public DetailSecKillAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Order matters here: density, textSize, answerWidth and both drawables must be set before
     * buildLayout uses them.
     */
    public DetailSecKillAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.setBackgroundColor(Color.rgb(0xEA, 0xEA,0xEA));

        DisplayMetrics dm = new DisplayMetrics();
        Resources rs = getResources();
        dm = rs.getDisplayMetrics();
        screenWidth =  dm.widthPixels;
        density = dm.density;
        // 24 dp converted to pixels, used for box text and grid cell text.
        textSize = 24f * density;

        // screenWidth / 4 is integer division before the 0.67 factor: a width of 1080 gives 270 *
        // 0.67 = 180.9, rounded up to 181 pixels.
        answerWidth = (int)Math.ceil(screenWidth / 4 * 0.67);

        answerbording = new GradientDrawable();
        answerbording.setColor(Color.WHITE);
        answerbording.setStroke((int)Math.ceil(density), Color.rgb(0xfb, 61, 8));
        answerbord = new GradientDrawable();
        answerbord.setColor(Color.WHITE);
        answerbord.setStroke((int)Math.ceil(density), Color.rgb(0xc1, 0xc1, 0xc1));
        buildLayout();
        initProgressView();
        if(mProgressBar != null){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mProgressBar.setLayoutParams(lp);
            mProgressBar.setVisibility(View.GONE);
        }
        // Added last, the progress bar is drawn above the other children of this layout.
        this.addView(mProgressBar);
    }
}
