/*
 * Drives a membership sign-up page: an intro where the user drags a scroll view to activate, a
 * loading animation, login and membership checks over the network, and a real-name form that
 * submits activation. Two Handlers run every animation as self-rescheduling message loops keyed by
 * msg.what, while java.util.Timer tasks compute scroll steps on their own thread and post view
 * changes back. The path runs: indicator pulse (messages 0 and 1) until sv2 is released past tag2,
 * then frame loop 3. After frame 30 come the login and network checks and getTripMemberInfo, which
 * leads either to the success page or to zhifubaoIdCheck, openNameCheckPage, checkName and
 * activeMember. Leaving through the close dialog fades the view with message 4, and onDestroy
 * clears the timer and the pending messages of both handlers.
 */
package com.taobao.trip.commonbusiness.member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvelix.rseller2.R;
import com.nineoldandroids.view.ViewHelper;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a click listener only in openNameCheckPage, for the name tip icon and the protocol
 * link; onClick tells them apart by view id.
 */
public class MemberADFragment extends TripBaseFragment implements View.OnClickListener{
	private View mView;
	private View topLl;
	private Context ctx;
	private ImageView tail;
	private ImageView bg,endIV;
	private ImageView head;
	private ScrollView sv1;
	private MyScrollView sv2;
	private ScrollView sv3;
	private RelativeLayout rl;
	private View tag1View;
	private View tag2View;
	private View tag3View;
	private View inds;
	private View[] views;
	private Timer timer;
	private View cover2,endLl,p1ll;
	private TextView loadTV,loadTV1,member_load_tv1_error,member_load_tv1_login;
	private Button member_load_error,member_load_login;
	private View bottomTV;
	/**
	 * Each array holds an [x, y] window position filled on the first touch of sv2, and only index
	 * 1, the y value, is read. initLocations and tag4 both receive head's starting position, so
	 * tag4[1] marks where head rests before any drag.
	 */
	private int[] initLocations = new int[]{0,0};
	private int[] tag1 = new int[]{0,0};
	private int[] tag2 = new int[]{0,0};
	private int[] tag3 = new int[]{0,0};
	private int[] tag4 = new int[]{0,0};
	/**
	 * Set on the first sv2 touch, so the tag positions are captured once and then reused for every
	 * later drag.
	 */
	boolean measured = false;
	/**
	 * The Timer tasks use period time4anim / frameNum, which is integer division: 200 / 200 = 1
	 * ms. They stop after frameNum = 200 ticks, so changing either value changes both the step
	 * count and the period.
	 */
	private int time4anim = 200;
	private int frameNum = 200;
	/**
	 * Counts the 25 ms steps of the close fade (message 4); the page pops when it reaches 20.
	 */
	private int closeAnimNum = 0;
	/**
	 * Step of the indicator pulse, advanced by message 0 from 0 to 17 and reset to 0 by message 1.
	 */
	private int lightStateNum = 0;
	/**
	 * Tick count of the message 3 loop, incremented after each 50 ms tick and not reset anywhere
	 * in this class, so a restarted loop resumes where it stopped.
	 */
	private int frameIndex = 0;
	/**
	 * Frames for endIV. Message 3 reads only the even indices 0 to 16, and every entry is the same
	 * drawable.
	 */
	private int[] animPicIDs = new int[]{
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1,
			R.drawable.bg_vip_main_ani1};
	boolean[] rotateState = new boolean[]{true,true};
	/**
	 * One-shot flag: the checks after frame 30 run only while it is true, and it is cleared before
	 * they start, so later restarts of the loop skip them.
	 */
	boolean isReqLogin = true;
	boolean isInit = false;
	/**
	 * Counts keyboard-hide events that did not animate. Once it is above zero, a hide that follows
	 * a show turns isInit on and animates.
	 */
	int hideNum = 0;
	int height = 0;
	/**
	 * Name from the zhifubaoIdCheck response, later overwritten by an entry that passes checkName.
	 * activeMember sends it, and a non-empty value pre-fills the form and sets isInit.
	 */
	String zhifubaoName = "";
	int index = 1;
	boolean isShowKeyBoard = false;
	int animationIndex = 0;
	Scroller mScroller;
	private Login mLoginManager;
    private int LOGIN_REQUEST_FLAG = 101;
    /**
     * Latest text of the name field, kept by the TextWatcher and validated by checkName.
     */
    String userName = "";
    private SharedPreferences preferences;
    public static final String KEY_GO_ORDER_DETAIL = "key_go_order_detail";
    public static final String KEY_GO_HOTEL_ORDER_DETAIL = "key_go_hotel_order_detail";
    public static final String KEY_GO_FLIGHT_SUCCESS = "key_go_flight_success";
    public static final String KEY_GO_HISTORY_ORDER = "key_go_history_order";
    public static final int GO_SURE_FLAG = 102;
    public static final int BACK_FROM_SURE_FLAG = 103;
    private  float screen_density;
    private Handler nameCheckHandler;
    /**
     * Read once the frame loop passes frame 30. If isCheckedBefore is set, the membership request
     * is skipped and isJoinedBefore alone picks between the success page and the name lookup.
     */
    public static boolean isCheckedBefore;
    public static boolean isJoinedBefore;
    private View confirmTv;
    private KeyboardListenRelativeLayout nameCheckPage;
    private TextView hintTV;
    private int toXDelta;
	/**
	 * Message codes: 0 steps the indicator pulse, 1 resets it, 3 is the 50 ms loading and login
	 * loop, 4 is the close fade, 6 sizes the images once endLl is laid out, and 5 does nothing. An
	 * exception in a tick is logged and skips that tick's reschedule, which ends its loop.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler(){
		// Lights one indicator. While init[start] is set, the view keeps alphas[0] until
		// lightStateNum reaches start; then it gets alphas[1] and the flag clears. After that it
		// reads alphas[index + 1 - start], so view i lags view 0 by i steps. Example: start 3 and
		// lightStateNum 5 give alphas[3].
		private void setViewAlpha(View view,int start,int index){
			if(init[start]){
				if(index == start){
					init[start] = false;
					ViewHelper.setAlpha(view, alphas[1]);
				}else{
					return;
				}
			}else{
				ViewHelper.setAlpha(view, alphas[index+1-start]);
			}
		}
		public void handleMessage(android.os.Message msg) {
			try{
				if(msg.what == 0){
					// Every view is first reset to alphas[0], so views whose turn has not come
					// stay dim; setViewAlpha then overrides the ones already lit.
					for(int i =0;i < views.length;i++){
						ViewHelper.setAlpha(views[i], alphas[0]);
						setViewAlpha(views[i], i, lightStateNum);
					}
					// Step 17 ends a sweep: the step is not advanced, message 1 resets everything
					// at 100 ms, and the next sweep starts at 300 ms. Every other step advances by
					// one per 100 ms, so a sweep lasts about 1.8 s.
					if( lightStateNum % 18 == 17){
						messageHandler.sendEmptyMessageDelayed(1, 100);
						messageHandler.sendEmptyMessageDelayed(0, 300);
					}else{
						lightStateNum++;
						messageHandler.sendEmptyMessageDelayed(0, 100);
					}
				}else if(msg.what == 1){
					// Clears the step and every init flag so that in the next sweep all views wait
					// their turn again; init has 10 flags for the 9 views.
					lightStateNum = 0;
					for(int i =0;i < init.length;i++){
						init[i] = true;
					}
					for(int i =0;i < views.length;i++){
						ViewHelper.setAlpha(views[i], alphas[0]);
					}
				}else if(msg.what == 3 ){//p6开始(辅助动画部分开始)
					endIV.setVisibility(View.VISIBLE);
					// Frames 0 to 17 play endIV and slide the top and end blocks; from frame 18
					// on, the intro views are gone and the loading dots animate.
					if(frameIndex < 18){
						if(frameIndex%2 == 0){
							endIV.setImageResource( animPicIDs[frameIndex]);
						}
						if(frameIndex < 7){
							// Top padding grows by the same amount that bottom padding shrinks, so
							// the total padding stays zero. Example: frame 6 gives 4.285714 × 6 /
							// 10 ≈ 2.57 times text_10 for topLl and 11.428572 × 6 / 10 ≈ 6.86
							// times for endLl. Frames 7 to 17 keep the frame 6 values.
							topLl.setPadding(0, (int)(4.285714f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.text_10)), 0, -(int)(4.285714f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.text_10)));
							endLl.setPadding(0,(int)(11.428572f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.text_10)), 0,   -(int)(11.428572f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.text_10)));
						}
					}else{
						// The removal runs only at exactly frame 18; from then on bg, sv1, sv2,
						// sv3 and inds are detached from mView.
						if(frameIndex == 18){
							((ViewGroup)mView).removeView(bg);
							((ViewGroup)mView).removeView(sv2);
							((ViewGroup)mView).removeView(sv3);
							((ViewGroup)mView).removeView(sv1);
							((ViewGroup)mView).removeView(inds);
						}
						loadTV.setVisibility(View.VISIBLE);
						loadTV1.setVisibility(View.VISIBLE);
						// The dots cycle every 24 frames (1.2 s): one dot at remainder 0, two at 7
						// and three at 15, while other remainders keep the current text.
						switch (frameIndex%24){
						case 0:
							loadTV.setText(".  ");
							break;
						case 7:
							loadTV.setText(".. ");
							break;
						case 15:
							loadTV.setText("...");
							break;
						}
					}
					// Frames 8 to 13 fade in the middle block with alpha (frame − 7) / 7. Example:
					// frame 10 gives 3/7 ≈ 0.43, and frame 13 gives 6/7, which later frames leave
					// in place.
					if(frameIndex > 7 && frameIndex < 14){
						View contentIV = mView.findViewById(R.id.member_middleiv_ll);
						contentIV.setVisibility(View.VISIBLE);
						ViewHelper.setAlpha( contentIV,1f*(frameIndex-7)/7);
					}
					// First runs at frame 31, about 1.5 s into the loop. The loop is stopped
					// first; the branches that return end it, and the others fall through to the
					// reschedule below.
					if(isReqLogin && frameIndex >30){
						isReqLogin = false;
						messageHandler.removeMessages(3);
						// If a login was started, the loop stays stopped, and onLoginSuccess or
						// onLoginFail takes over under LOGIN_REQUEST_FLAG.
						if(toLoginPage()){ /*need to login*/
							return;
						}else{
							// When EnvironUtils.isNetworkConnected returns false, the loop stops and the retry
							// button is shown. The retry restarts both the request and the frame
							// loop.
							if(!EnvironUtils.isNetworkConnected(mAct)){
								toast("您当前的网络不可用！", Toast.LENGTH_SHORT);
								messageHandler.removeMessages(3);
								loadTV.setVisibility(View.INVISIBLE);
								loadTV1.setVisibility(View.INVISIBLE);
								member_load_tv1_error.setVisibility(View.VISIBLE);
								member_load_error.setVisibility(View.VISIBLE);
								member_load_error.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										loadTV.setVisibility(View.VISIBLE);
										loadTV1.setVisibility(View.VISIBLE);
										member_load_tv1_error.setVisibility(View.INVISIBLE);
										member_load_error.setVisibility(View.INVISIBLE);
										getTripMemberInfo();
										messageHandler.sendEmptyMessage(3);

									}
								});
								return;
							}
							// Without an earlier result, the membership request decides the next
							// step. Otherwise isJoinedBefore leads to the success page, and its
							// absence goes straight to the name lookup.
							if(!isCheckedBefore){
								getTripMemberInfo();
							}else{
								if(isJoinedBefore){
									((ViewGroup)p1ll.getParent()).removeView(p1ll);
									messageHandler.removeMessages(3);
									Bundle bundle = new Bundle();
									bundle.putBoolean("direct", true);
									bundle.putBoolean("isFromHomeToMember", getArguments().getBoolean("isFromHome"));
									bundle.putBoolean("isFromHomeToMemberToSuccess", getArguments().getBoolean("isFromHome"));
									sendMemberAcitiveResultBroadCast(true);
									popToBack();
									openPage("commbiz_member_confirm_success", bundle,null);
								}else{
									zhifubaoIdCheck();
								}
							}
						}
					}

					// The self-reschedule keeps one tick per 50 ms while requests are in flight.
					messageHandler.sendEmptyMessageDelayed(3, 50);
					frameIndex++;
				}else if(msg.what == 4){
					//close-anim
					Utils.hideKeyboard(mAct);
					messageHandler.removeMessages(0);
					messageHandler.removeMessages(1);
					messageHandler.removeMessages(3);
					if(timer != null)
						timer.cancel();
					closeAnimNum++;
					ViewHelper.setAlpha(mView, 1-1.f*closeAnimNum/(20));
					if(closeAnimNum== (20)){
						popToBack();
					}else{
						messageHandler.sendEmptyMessageDelayed(4, 25);
					}
				}else if(msg.what== 5){

				}else if(msg.what== 6){
					// Polls every 100 ms until endLl has a width, then scales paddings and image
					// bounds by endLl's height divided by 568. Example: a height of 1136 gives 2,
					// so head_iv_ll gets 510 top and 456 bottom padding and head is held at 241 ×
					// 200 px.
					int phoneHeight = endLl.getHeight();
					if(endLl.getWidth() != 0){
						float density = phoneHeight/568f;
						View memberView9 = rl.findViewById(R.id.member_head_iv_ll);
						memberView9.setPadding(0, (int)(255*density), 0, (int)(228*density));
						memberView9 = rl.findViewById(R.id.member_tail_ll);
						memberView9.setPadding(0, (int)(255*density), 0, (int)(228*density));
						memberView9 = rl.findViewById(R.id.member_user_bg_ll);
						memberView9.setPadding(0, (int)(272*density), 0, (int)(228*density));
						head.setMaxHeight((int)(241/2.0*density));
						head.setMaxWidth((int)(200/2f*density));
						head.setMinimumHeight((int)(241/2.0*density));
						head.setMinimumWidth((int)(200/2f*density));
						tail.setMaxHeight((int)(241/2.0*density));
						tail.setMaxWidth((int)(200/2f*density));
						tail.setMinimumHeight((int)(241/2.0*density));
						tail.setMinimumWidth((int)(200/2f*density));
						ImageView iv = (ImageView) rl.findViewById(R.id.member_user_bg);
						iv.setMaxHeight((int)(190/2f*density));
						iv.setMaxWidth((int)(190/2f*density));
						iv.setMinimumHeight((int)(190/2f*density)); 
						iv.setMinimumWidth((int)(190/2f*density));
					}else{
						messageHandler.sendEmptyMessageDelayed(6, 100);
					}
				}
			}catch (Exception e) {
				Log.w("StackTrace",e);
			}
		};
	};
	float pi = 1.5707964F;
	/**
	 * Pulse brightness table. Entries 0 to 7 rise from about 0.42 to 1.2 as the sine term falls to
	 * zero. Entries 8 to 11 fall back through 0.89, 0.63 and 0.46 to 0.42, and the rest stay at
	 * about 0.42. The highest index read is 18.
	 */
	private float[] alphas = new float[]{
			(float) (1-0.8*Math.sin( pi*(8-1)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-2)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-3)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-4)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-5)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-6)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(8-8)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(2)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(4)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(6)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2),
			(float) (1-0.8*Math.sin( pi*(7)/8)+0.2)
	};

	/**
	 * One flag per indicator position, set while that view still waits for its turn in the current
	 * sweep.
	 */
	private boolean[] init = new boolean[]{true,true,true,true,true,true,true,true,true,true};


	public MemberADFragment() {

	}

    /**
     * Loads the preferences later reset by resetActive2DefalultValues, inflates the page and fades
     * it in over 500 ms; fillAfter keeps it at full opacity afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(mAct);
    	mView = inflater.inflate(R.layout.member_add_anim, container,false);
		final AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(500);
		mView.setAnimation(alpha);
		alpha.setFillAfter(true);
		alpha.startNow();
    	return mView;
    }

    /**
     * Stops the timer and drops the pending messages of both handlers so that no loop touches
     * views after destruction; nameCheckHandler is nulled once cleared.
     */
    @Override
    public void onDestroy() {
    	if(timer != null)
    	 timer.cancel();
    	messageHandler.removeMessages(0);
    	messageHandler.removeMessages(1);
    	messageHandler.removeMessages(3);
		if(nameCheckHandler!=null){
			nameCheckHandler.removeMessages(0);
			nameCheckHandler.removeMessages(1);
			nameCheckHandler.removeMessages(2);
			nameCheckHandler.removeMessages(3);
			nameCheckHandler.removeMessages(4);
			nameCheckHandler.removeMessages(5);
			nameCheckHandler= null;
		}
		  messageHandler.removeMessages(4);
		  messageHandler.removeMessages(5);
		  messageHandler.removeMessages(6);
		super.onDestroy();
    }

    /**
     * Binds views, starts the sizing poll (message 6) and the pulse (message 0), and installs the
     * sv2 drag handling that decides between springing back and activating.
     */
    @SuppressLint("ClickableViewAccessibility") @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		Display display = ((WindowManager)mAct.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screen_density = dm.density;
		ctx = StaticContext.getContext();
		mLoginManager = UniApi.getLogin();
		rl = (RelativeLayout) view.findViewById(R.id.member_rl);
		// Empty listeners make these layouts consume taps, so taps don't reach the views
		// underneath.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		LinearLayout llcover = (LinearLayout) view.findViewById(R.id.member_ll_cover);
		llcover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		cover2 = view.findViewById(R.id.member_ll_cover2);
		sv2 = (MyScrollView) view.findViewById(R.id.member_sv2);
		sv3 = (ScrollView) view.findViewById(R.id.member_sv3);
		tail = (ImageView) view.findViewById(R.id.member_tail);
		bg = (ImageView) view.findViewById(R.id.member_bg_iv);
		head = (ImageView) view.findViewById(R.id.member_head_iv);
		sv1 = (ScrollView) view.findViewById(R.id.member_sv1);
		tag1View = view.findViewById(R.id.memeber_tag1);
		tag2View = view.findViewById(R.id.memeber_tag2);
		tag3View = view.findViewById(R.id.memeber_tag3);
		inds = view.findViewById(R.id.member_inds);
		// views[0] is ind9, so with the lag in setViewAlpha the pulse runs from ind9 down to ind1.
		views = new View[]{
				                view.findViewById(R.id.member_ind9),
                                view.findViewById(R.id.member_ind8),
                                view.findViewById(R.id.member_ind7),
                                view.findViewById(R.id.member_ind6),
                                view.findViewById(R.id.member_ind5),
			                    view.findViewById(R.id.member_ind4),
                                view.findViewById(R.id.member_ind3),
                                view.findViewById(R.id.member_ind2),
                                view.findViewById(R.id.member_ind1)
		                     };

		endIV = (ImageView) view.findViewById(R.id.member_end_iv);
		bottomTV = view.findViewById(R.id.member_bottom_tv);
		p1ll = view.findViewById(R.id.member_p1_ll);

		View topcloseTV = view.findViewById(R.id.member_top_close_tv);
		topcloseTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UniApi.getUserTracker().uploadClickProps(v, "BonusActive_Close", null,
						"181.9498089.6859206.100");
				showCloseDialog();
			}
		});
		loadTV = (TextView) view.findViewById(R.id.member_load_tv2);
		loadTV1 = (TextView) view.findViewById(R.id.member_load_tv1);
		member_load_tv1_error = (TextView) view.findViewById(R.id.member_load_tv1_error);
		member_load_error = (Button) view.findViewById(R.id.member_load_error);
		member_load_login = (Button) view.findViewById(R.id.member_load_login);
		member_load_tv1_login = (TextView) view.findViewById(R.id.member_load_tv1_login);
		endLl = view.findViewById(R.id.member_endiv_ll);
		topLl = view.findViewById(R.id.member_topiv_ll);
		messageHandler.sendEmptyMessageDelayed(6, 100);

		sv2.setAnotherSV(sv1,sv3);
		sv2.setOnTouchListener(new View.OnTouchListener() {
			private int frame;
			private int[] location2s;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only on the first touch: captures the head and tag positions that every later
				// comparison uses.
				if(!measured){
					measured = true;
					head.getLocationInWindow(initLocations);
					tag1View.getLocationInWindow(tag1);
					tag2View.getLocationInWindow(tag2);
					tag3View.getLocationInWindow(tag3);
					head.getLocationInWindow(tag4);
				}
				// Any touch stops and resets the pulse; only a finished spring-back restarts it.
				messageHandler.removeMessages(0);
				messageHandler.sendEmptyMessage(1);
				if(event.getAction() == MotionEvent.ACTION_MOVE ){
					location2s = new int[]{0,0};
					head.getLocationInWindow(location2s);
					// Once head is dragged above tag2, the background switches and the indicators
					// hide; passing tag3 likewise reveals the tail.
					if(location2s[1] < tag2[1]){
						bg.setImageResource(R.drawable.bg_vip_main_bg3);
						inds.setVisibility(View.GONE);
					}else{
						inds.setVisibility(View.VISIBLE);
						bg.setImageResource(R.drawable.bg_vip_main_bg2);
					}
					if(location2s[1] < tag3[1]){
						tail.setVisibility(View.VISIBLE);
					}else{
						tail.setVisibility(View.INVISIBLE);
					}
					// bottomTV fades in proportion to head's distance below tag2, relative to its
					// resting distance, and the value is clamped at 0. Example: tag2 at y 400,
					// resting y 800 and head at 600 give 0.5.
					float alpha = (location2s[1] - tag2[1]) * 1f / ((tag4[1] - tag2[1]) * 1f);
					alpha = alpha < 0 ? 0 : alpha;
					ViewHelper.setAlpha( bottomTV,alpha);
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL ||event.getAction() ==MotionEvent.ACTION_UP ){
					// cover2 is shown with a no-op listener so that it swallows taps until the
					// scroll animation ends.
					cover2.setVisibility(View.VISIBLE);
					cover2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					location2s = new int[]{0,0};
					head.getLocationInWindow(location2s);
					// Released before reaching tag2: a Timer scrolls sv2 back over 200 ticks, then
					// hides cover2 and restarts the pulse.
					if(location2s[1] > tag2[1]){
						frame = 0;
						timer = new Timer();
						inds.setVisibility(View.VISIBLE);

						// The TimerTask runs on the Timer's own thread, so every view change is
						// posted to messageHandler.
						timer.scheduleAtFixedRate(new TimerTask() {
							private float alpha;
							@Override
							public void run() {
								// After frameNum ticks the task cancels its own timer, so each
								// release runs one animation.
								if(frame == frameNum){
									messageHandler.post(new Runnable() {
										@Override
										public void run() {
											cover2.setVisibility(View.INVISIBLE);
											cover2.setOnClickListener(null);
										}
									});
									timer.cancel();
									messageHandler.sendEmptyMessage(0);
								}else{
									frame++;
									head.getLocationInWindow(location2s);
									alpha = (location2s[1] - tag2[1]) * 1f / ((tag4[1] - tag2[1]) * 1f);
									alpha = alpha < 0 ? 0 : alpha;
									messageHandler.post(new Runnable() {
										@Override
										public void run() {
											ViewHelper.setAlpha(bottomTV, alpha);
										}
									});
									messageHandler.post(new Runnable() {
										@Override
										public void run() {
											// The target is d − d × frame / 200, with d =
											// initLocations[1] − location2s[1] read at this tick,
											// and it reaches 0 at frame 200. Example: d = −100 at
											// frame 100 gives −50.
											sv2.scrollTo(0, initLocations[1]-location2s[1]+(-initLocations[1]+location2s[1])*frame/(frameNum));
										}
									});

								}
							}
						}, 0,time4anim/frameNum);
					}else {
						// Released past tag2, which means activation: the click is tracked, the
						// indicators and bottom text are hidden, and sv2 scrolls toward tag1. When
						// the scroll is done, message 3 starts the loading loop.
						bg.setImageResource(R.drawable.bg_vip_main_bg3);
						frame = 0;
						UniApi.getUserTracker().uploadClickProps(v, "BonusActivePage_Active", null,
								"181.9498089.9498089.100");
						timer = new Timer();
						inds.setVisibility(View.GONE);
						bottomTV.setVisibility(View.INVISIBLE);
						timer.scheduleAtFixedRate(new TimerTask() {
							@Override
							public void run() {
								if(frame == frameNum){
									timer.cancel();
									messageHandler.sendEmptyMessage(3);
								}else{
									frame++;
									head.getLocationInWindow(location2s);
									if(location2s[1] < tag3[1]){
										messageHandler.post(new Runnable() {
											@Override
											public void run() {
												tail.setVisibility(View.VISIBLE);
											}
										});
									}
									messageHandler.post(new Runnable() {
										@Override
										public void run() {
											// At frame 200 this reduces to tag1[1], so the scroll
											// ends at tag1's captured y; at frame 0 it equals the
											// current drag offset.
											sv2.scrollTo(0, initLocations[1]-location2s[1]+(tag1[1]-initLocations[1]+location2s[1])*frame/(frameNum));
										}
									});
								}
							}
						}, 0,time4anim/frameNum);

					}
				}
				// Returning false leaves the touch to the ScrollView, so the drag itself still
				// scrolls.
				return false;
			}
		});
		//start anim
		messageHandler.sendEmptyMessage(0);

	}
    @Override
	protected String getPageSpmCnt() {
		return "181.9498089.0.0";
	}

    /**
     * Back is always consumed, so this page is not popped here. It still broadcasts success=true
     * and hides the keyboard if it is marked shown.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			sendMemberAcitiveResultBroadCast(true);
			if(isShowKeyBoard)
				Utils.hideKeyboard(mAct);
		       return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * Shows the name form after 500 ms. Message 2 focuses the field, 3 and 4 animate its top
     * padding with mScroller, and 5 places the confirm block once it is laid out. Always returns
     * true.
     */
    @SuppressLint("HandlerLeak")
	boolean openNameCheckPage(){
    	// A pre-fetched name turns on isInit, which lets the very first keyboard show and hide
    	// animate.
    	final boolean hasName = !TextUtils.isEmpty(zhifubaoName);
    	if(hasName)
    		isInit = true;
		nameCheckPage = (KeyboardListenRelativeLayout)rl.findViewById(R.id.check_page_rl);
		nameCheckPage.setVisibility(View.VISIBLE);
		final View nameCheckLL = nameCheckPage.findViewById(R.id.name_check_ll);
		nameCheckLL.setVisibility(View.INVISIBLE);
		final EditText nameEdit = (EditText) nameCheckPage.findViewById(R.id.member_name_et);
		confirmTv = nameCheckPage.findViewById(R.id.confirm_tv);
		final View confirmLL = nameCheckPage.findViewById(R.id.confirm_ll);
		// Tapping the name area refocuses the field and opens the keyboard 10 ms later.
		nameCheckPage.findViewById(R.id.name_check_ll_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameCheckHandler.sendEmptyMessageDelayed(2, 10);
			}
		});
		nameCheckPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(mAct);
			}
		});
		hintTV = (TextView) nameCheckPage.findViewById(R.id.member_name_hint) ;
		nameCheckPage.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// On show, padding animates from 30 dp to 0 (message 4) and the text grows to 22.
				if(state == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW){
					if(isInit && !isShowKeyBoard){
						mScroller = new Scroller(mAct,new OvershootInterpolator());
						mScroller.startScroll(0, (int) (screen_density*30), 0, -(int) (screen_density*30), 500);
						nameCheckHandler.sendEmptyMessage(4);
						nameEdit.setTextSize(22);
						nameEdit.setPadding(0, 0, 0, 0);
					}
					nameEdit.setCursorVisible(true);
					isShowKeyBoard = true;
				}else{
					// A hide after a show animates the padding from 0 back to 30 dp (90 px at
					// density 3). Names longer than 8 characters shrink to size 17 with 4 dp
					// bottom padding.
					if(isInit && isShowKeyBoard){
						nameCheckHandler.sendEmptyMessage(3);
						mScroller = new Scroller(mAct,new OvershootInterpolator());
						mScroller.startScroll(0, 0, 0, (int) (screen_density*30), 500);
						if(nameEdit.getText().length()>8){
							nameEdit.setTextSize(17);
							nameEdit.setPadding(0, 0, 0, (int)(screen_density*4));
						}
					}else if(hideNum > 0 && isShowKeyBoard ){
						// Without a pre-filled name, the first hide only bumps hideNum. A later
						// hide after a show turns isInit on, so every show and hide after it
						// animates.
						isInit = true;
						mScroller = new Scroller(mAct,new OvershootInterpolator());
						mScroller.startScroll(0, 0, 0, (int) (screen_density*30), 500);
						nameCheckHandler.sendEmptyMessage(3);
						if(nameEdit.getText().length()>8){
							nameEdit.setTextSize(17);
							nameEdit.setPadding(0, 0, 0, (int) (screen_density*4));
						}
					}else{
						hideNum++;
					}
					isShowKeyBoard = false;
					nameEdit.setCursorVisible(false);
				}
			}
		});
    	nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// The hint text tracks whether the field is empty. Its color is the same in both
				// cases and replaces the red that checkName sets on failure.
				userName = s.toString();
				if(TextUtils.isEmpty(userName)){
				    hintTV.setTextColor(0xFF2B577A);
					hintTV.setText("请输入");
				}else{
					hintTV.setTextColor(0xFF2B577A);
					hintTV.setText("您的真实姓名");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});
    	nameCheckPage.findViewById(R.id.member_iv_name_tip).setOnClickListener(this);
    	//protocol
    	TextView tv = (TextView)nameCheckPage.findViewById(R.id.member_protocal_id);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
    	tv.setOnClickListener(this);
    	CheckBox checkBox = (CheckBox)nameCheckPage.findViewById(R.id.member_checkbox_id);
		// Confirm stays enabled only while the checkbox is checked.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					enableConfirmTV();
				else
					disableConfirmTv();
			}
		});
    	// Activation is sent only when checkName passes, which also copies the entry into
    	// zhifubaoName.
    	confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkName()){
					UniApi.getUserTracker().uploadClickProps(v, "BonusActive_Active", null,
							"181.9498089.6859311.100");
					activeMember();
				}
			}
		});
       // Entry animation for the form: it scales from half size about its center over 1 s with
       // overshoot.
       final ScaleAnimation sa = new ScaleAnimation(0.5f, 1, 0.5f, 1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
       sa.setFillAfter(true);
       sa.setDuration(1000);
       sa.setInterpolator(new OvershootInterpolator());
		// Each call builds a new handler bound to this call's nameEdit, nameCheckLL and confirmLL.
		nameCheckHandler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
	          if(msg.what == 2){
	        	  rl.requestLayout();
	        	  nameCheckPage.requestLayout();
	        	nameEdit.setFocusable(true);
	        	nameEdit.setFocusableInTouchMode(true);
	        	nameEdit.requestFocus();
	        	nameEdit.requestFocusFromTouch();
	        	nameEdit.findFocus();
	        	Utils.showKeyboard(nameEdit, mAct);
	          }else if(msg.what == 3){
	        	  // Steps mScroller every 10 ms and applies its current y as top padding until it
	        	  // finishes; codes 3 and 4 differ only in the direction in which mScroller was
	        	  // started.
	        	  if(!mScroller.isFinished()){
	        		  mScroller.computeScrollOffset();
						nameCheckLL.setPadding(0,  mScroller.getCurrY(), 0, 0);
						sendEmptyMessageDelayed(3, 10);
					}else{
						removeMessages(3);
					}
	          }else if(msg.what == 4){
	        		  if(!mScroller.isFinished()){
	        		  mScroller.computeScrollOffset();
	        		  nameCheckLL.setPadding(0,  mScroller.getCurrY(), 0, 0);
	        		  sendEmptyMessageDelayed(4, 10);
	        	  }else{
	        		  removeMessages(4);
	        	  }
	          }else if(msg.what== 5){
	        	  // Waits for layout, then sets confirmLL's top padding to rl's height minus 160
	        	  // dp. Example: a height of 1920 at density 3 gives 1440.
	        	  if(nameCheckLL.getWidth() == 0){
	        		  sendEmptyMessageDelayed(5, 10);
	        	  }else{
	        		  height = rl.getHeight();
	        		  confirmLL.setPadding(0, (int)(height-160*screen_density), 0, 0);
	        	  }
	          }
	        };
	    };
	    // Runs after 500 ms, as the p1 slide from startP1EndAnim ends, then removes p1ll and
	    // reveals the form.
	    nameCheckHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((ViewGroup)mView).removeView(p1ll);
				nameCheckLL.setVisibility(View.VISIBLE);
				nameCheckLL.setAnimation(sa);
				nameEdit.requestFocus();
				nameCheckHandler.sendEmptyMessageDelayed(5,10);
				// With no name, the keyboard opens for typing. With a name, the field is filled
				// and the padding set to 30 dp, the closed-keyboard position.
				if(!hasName){
					nameCheckHandler.sendEmptyMessageDelayed(2, 10);
				}else{
					nameEdit.setText(zhifubaoName);
					nameCheckLL.setPadding(0,  (int)(screen_density*30), 0, 0);
				}
			}
		}, 500);

		return true;
	};

	/**
	 * The tip icon opens a full-screen dialog; the protocol link opens a bundled HTML page in the
	 * web view page.
	 */
	@Override
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		if(v.getId() == R.id.member_iv_name_tip){
			 LayoutInflater inflater = LayoutInflater.from(mAct);
			 showTipsDialog(inflater.inflate(R.layout.trip_name_tip, null));
		}else if(v.getId() == R.id.member_protocal_id){
			Bundle bundle = new Bundle();
			bundle.putString("url", "file:///android_asset/lengend_rule.html");
			bundle.putString("title", "星途奖励计划");
			bundle.putInt("left_btn_type", 1);
			openPage(true,"act_webview", bundle,Anim.present);
		}

	}

	/**
	 * Submits activation with zhifubaoName, which checkName has just set; a progress dialog covers
	 * the request.
	 */
	private void activeMember(){
		final MemberActivivateNet.Request request = new MemberActivivateNet.Request();
        request.name = zhifubaoName;
        MTopNetTaskMessage<MemberActivivateNet.Request> message = new MTopNetTaskMessage<MemberActivivateNet.Request>(
                request, MemberActivivateNet.Response.class);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
            	showProgressDialog("");
            }

            @Override
            public void onCancel() {
            	dismissProgressDialog();
            }

            @Override
            public void onFailed(FusionMessage message) {
            	super.onFailed(message);
            	dismissProgressDialog();
            	// Error text prefers getErrorDesp, falls back to getErrorMsg, and nothing is shown
            	// if both are empty.
            	if (!TextUtils.isEmpty(message.getErrorDesp())) {
            		toast(message.getErrorDesp(), Toast.LENGTH_SHORT );
				}else if (!TextUtils.isEmpty(message.getErrorMsg())) {
					toast(message.getErrorMsg(), Toast.LENGTH_SHORT );
				}
            }

            @Override
            public void onFinish(FusionMessage message) {
            	super.onFinish(message);
            	dismissProgressDialog();
            	MemberActivivateNet.MemberActivateResponse data = ((MemberActivivateNet.Response) message.getResponseData()).getData();
            	// Only isSuccess == 1 counts as activated. Otherwise the name page stays for another try.
            	if(data.isSuccess == 1){
            		((ViewGroup)nameCheckPage.getParent()).removeView(nameCheckPage);
            		Bundle bundle = new Bundle();
            		bundle.putBoolean("isFromHomeToMemberToSuccess", getArguments().getBoolean("isFromHomeToMember"));
            		sendMemberAcitiveResultBroadCast(true);
            		popToBack();
            		openPage("commbiz_member_confirm_success", bundle, Anim.present);
				}else{
					if(!TextUtils.isEmpty(data.desc)){
						toast(data.desc, Toast.LENGTH_SHORT);
					}
				}
            }
        });
        FusionBus.getInstance(ctx).sendMessage(message);

	}

	/**
	 * Passes only when CheckService returns no tip and the name is at most 27 characters; a longer
	 * name fails without a toast. On failure the hint turns red and the field is refocused.
	 */
	private boolean checkName(){
		boolean checkResult = false;
		//请输入正确真实姓名
		String tip = CheckService.checkName(userName);
		if (!TextUtils.isEmpty(tip)) {
    		toast(tip, Toast.LENGTH_SHORT);
		}else{
			checkResult = true;
		}
		if(userName.length() > 27){
			checkResult = false;
		}
		if(checkResult)
			zhifubaoName = userName;
		else{
			if(!TextUtils.isEmpty(userName)){
				hintTV.setTextColor(0xFFFF5B45);
				hintTV.setText("姓名输入有误，请检查");
			}else{
				hintTV.setTextColor(0xFFFF5B45);
				hintTV.setText("请输入");
			}
			nameCheckHandler.sendEmptyMessageDelayed(2, 10);
		}
		return checkResult;
	}

	private void enableConfirmTV(){
		confirmTv.setEnabled(true);
		confirmTv.setBackgroundResource(R.drawable.btn_element_small2_blue);
		confirmTv.setClickable(true);
	}

	private void disableConfirmTv(){
		confirmTv.setEnabled(false);
		confirmTv.setBackgroundResource(R.drawable.btn_element_big_pray_disable);
		confirmTv.setClickable(false);
	}

	/**
	 * Returns false if the user is already logged in. Otherwise it starts a login and returns
	 * true, and the result arrives through onLoginSuccess, onLoginFail or onLoginCancel with
	 * LOGIN_REQUEST_FLAG.
	 */
	private boolean toLoginPage(){
		if(mLoginManager.hasLogin())
    		return false;
    	mLoginManager.login(true, null, LOGIN_REQUEST_FLAG);
    	return true;
	}

	/**
	 * Requests the membership state with the detail and point flags set to "0". A failure stops
	 * the loading loop and shows a retry that resends this request and restarts the loop.
	 */
	private void getTripMemberInfo(){
		final CheckMemberNet.Request request  = new CheckMemberNet.Request();
		request.setHasDetail("0");
		request.setHasPoint("0");
		MTopNetTaskMessage<CheckMemberNet.Request> message = new MTopNetTaskMessage<CheckMemberNet.Request>(
                request, CheckMemberNet.Response.class);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
            	showProgressDialog("");
            }

            @Override
            public void onCancel() {
            	dismissProgressDialog();
            }

            @Override
            public void onFailed(FusionMessage message) {
            	super.onFailed(message);
            	dismissProgressDialog();
            	if (!TextUtils.isEmpty(message.getErrorDesp())) {
            		toast(message.getErrorDesp(), Toast.LENGTH_SHORT );
				}else if (!TextUtils.isEmpty(message.getErrorMsg())) {
					toast(message.getErrorMsg(), Toast.LENGTH_SHORT);
				}
				messageHandler.removeMessages(3);
				loadTV.setVisibility(View.INVISIBLE);
				loadTV1.setVisibility(View.INVISIBLE);
				member_load_tv1_error.setVisibility(View.VISIBLE);
				member_load_error.setVisibility(View.VISIBLE);
				member_load_error.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadTV.setVisibility(View.VISIBLE);
						loadTV1.setVisibility(View.VISIBLE);
						member_load_tv1_error.setVisibility(View.INVISIBLE);
						member_load_error.setVisibility(View.INVISIBLE);
						getTripMemberInfo();
						messageHandler.sendEmptyMessage(3);

					}
				});
            }

            @Override
            public void onFinish(FusionMessage message) {
            	super.onFinish(message);
            	dismissProgressDialog();
            	// isActive 0 leads to the name lookup and the form. Any other value opens the
            	// success page and passes isFromHome in both flags.
            	if(((CheckMemberNet.Response) message.getResponseData()).getData().isActive == 0){
            		zhifubaoIdCheck();
            	}else{
            		((ViewGroup)p1ll.getParent()).removeView(p1ll);
            		messageHandler.removeMessages(3);
            		Bundle bundle = new Bundle();
					bundle.putBoolean("direct", true);
					bundle.putBoolean("isFromHomeToMember", getArguments().getBoolean("isFromHome"));
					bundle.putBoolean("isFromHomeToMemberToSuccess", getArguments().getBoolean("isFromHome"));
					sendMemberAcitiveResultBroadCast(true);
					openPage(true, "commbiz_member_confirm_success", bundle,null);
					popToBack();
            	}
            }
        });
        FusionBus.getInstance(ctx).sendMessage(message);
	}
	/**
	 * Fetches a name for pre-filling. On a response it starts the p1 slide and opens the form
	 * whether or not a name came back.
	 */
	private void zhifubaoIdCheck(){
		ZhifubaoCheckNet.Request request  = new ZhifubaoCheckNet.Request();
		MTopNetTaskMessage<ZhifubaoCheckNet.Request> message = new MTopNetTaskMessage<ZhifubaoCheckNet.Request>(
                request, ZhifubaoCheckNet.Response.class);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onStart() {
            	showProgressDialog("");
            }
            @Override
            public void onCancel() {
            	dismissProgressDialog();
            }
            @Override
            public void onFailed(FusionMessage message) {
            	super.onFailed(message);
            	dismissProgressDialog();
				if (!TextUtils.isEmpty(message.getErrorDesp())) {
					toast(message.getErrorDesp(), Toast.LENGTH_SHORT );
				}else if (!TextUtils.isEmpty(message.getErrorMsg())) {
					toast(message.getErrorMsg(), Toast.LENGTH_SHORT);
				}
				messageHandler.removeMessages(3);
				loadTV.setVisibility(View.INVISIBLE);
				loadTV1.setVisibility(View.INVISIBLE);
				member_load_tv1_error.setVisibility(View.VISIBLE);
				member_load_error.setVisibility(View.VISIBLE);
				member_load_error.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadTV.setVisibility(View.VISIBLE);
						loadTV1.setVisibility(View.VISIBLE);
						member_load_tv1_error.setVisibility(View.INVISIBLE);
						member_load_error.setVisibility(View.INVISIBLE);
						// A retry starts again from the membership request, not from this lookup.
						getTripMemberInfo();
						messageHandler.sendEmptyMessage(3);
					}
				});
            }
            @Override
            public void onFinish(FusionMessage message) {
            	super.onFinish(message);
            	dismissProgressDialog();
            	ZhifubaoCheckNet.ZhiFuBaoCheckResponse zhifuBao = ((ZhifubaoCheckNet.Response) message.getResponseData()).getData();
            	if(zhifuBao != null){
            		String str = zhifuBao.name;
            		if(!TextUtils.isEmpty(str)){
            			zhifubaoName = str;
            		}
            	}
            	// The slide starts first; openNameCheckPage reveals the form after 500 ms, when
            	// the 500 ms slide ends.
            	startP1EndAnim();
            	openNameCheckPage();
            }
        });
        FusionBus.getInstance(ctx).sendMessage(message);

	}

	/**
	 * Sends a local broadcast with the success flag; every call in this class passes true,
	 * including the back key.
	 */
	private void sendMemberAcitiveResultBroadCast(boolean success)
    {
        Intent localIntent = new Intent();
        localIntent.setAction("com.taobao.trip.MEMBER_ACTIVE_RESULT");
        localIntent.putExtra("success", success);
        LocalBroadcastManager.getInstance(mAct.getApplicationContext()).sendBroadcast(localIntent);
    }
	/**
	 * Hides the name form while the tip is up. The dialog can't be cancelled, so the only way out
	 * is a tap on its root, which fades the dialog and brings the form back.
	 */
	private void showTipsDialog(final View v){
		Utils.hideKeyboard(mAct);
		nameCheckPage.setVisibility(View.INVISIBLE);
		final Dialog dialog = new Dialog(mAct,
	             android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(false);
		final Animation showAnim = AnimationUtils.loadAnimation(mAct, R.anim.commonbiz_alpha_in);
		v.startAnimation(showAnim);
		dialog.setContentView(v);
		View root = dialog.findViewById(R.id.trip_root);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the listener keeps a second tap from starting another fade while this
				// one runs.
				v.setOnClickListener(null);
				Animation animationOut = AnimationUtils.loadAnimation(mAct, R.anim.commonbiz_alpha_out);
				v.startAnimation(animationOut);
				animationOut.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						dialog.dismiss();
						nameCheckPage.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		dialog.show();
	}
	/**
	 * Hides the login prompt, resumes the frame loop and requests membership directly, because
	 * isReqLogin is already false and the frame 30 check won't run again.
	 */
	@Override
	protected void onLoginSuccess(int requestCode) {
		if (requestCode == LOGIN_REQUEST_FLAG) {
			loadTV.setVisibility(View.VISIBLE);
			loadTV1.setVisibility(View.VISIBLE);
			member_load_tv1_login.setVisibility(View.INVISIBLE);
			member_load_login.setVisibility(View.INVISIBLE);
			messageHandler.sendEmptyMessage(3);
			getTripMemberInfo();
		}
	}
	/**
	 * Stops the loop and shows a login button that retries with the same request code; a cancelled
	 * login lands here too.
	 */
	@Override
	protected void onLoginFail(int requestCode) {
		if (requestCode == LOGIN_REQUEST_FLAG) {
			messageHandler.removeMessages(3);
			loadTV.setVisibility(View.INVISIBLE);
			loadTV1.setVisibility(View.INVISIBLE);
			member_load_tv1_login.setVisibility(View.VISIBLE);
			member_load_login.setVisibility(View.VISIBLE);
			member_load_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLoginManager.login(true,null,LOGIN_REQUEST_FLAG);
				}
			});
		}
	}



	@Override
	protected void onLoginCancel(int requestCode) {
		onLoginFail(requestCode);
	}
    /**
     * Slides p1ll left by topLl's width over 500 ms, then hides it so it doesn't snap back to its
     * start position.
     */
    private void startP1EndAnim(){
		toXDelta = topLl.getWidth();
		TranslateAnimation tanim = new TranslateAnimation(0,   -toXDelta, 0, 0);
		tanim.setDuration(500);
		p1ll.setAnimation(tanim);
		tanim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						p1ll.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
		tanim.startNow();
	}
    /**
     * Cancel only closes the dialog; confirm resets the stored navigation flags and starts the
     * close fade.
     */
    private void showCloseDialog(){
		showAlertDialog(
				null,
				"亲，您尚未加入星途会员，确定放弃吗？",
				"取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which)
					{
						dialog.dismiss();
					}
				}, "确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which)
					{
						resetActive2DefalultValues();
						messageHandler.sendEmptyMessage(4);
					}
				 });
   }
    /**
     * Puts the four keys back to their defaults: -1 for the order key and false for the others.
     * commit writes them synchronously.
     */
    private void resetActive2DefalultValues()
    {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_GO_ORDER_DETAIL, -1);
        edit.putBoolean(KEY_GO_HOTEL_ORDER_DETAIL, false);
        edit.putBoolean(KEY_GO_FLIGHT_SUCCESS, false);
        edit.putBoolean(KEY_GO_HISTORY_ORDER, false);
        edit.commit();
    }
}
