/*
 * Screen that hosts the seckill answer view. onCreate builds the layout, wires the back button to
 * finish, and adds the view to the container. If the launching Intent carries a SeckillQstBean
 * under SEC_KILL_ANSWER, onCreate hands it to the view. The pause, resume, stop and destroy
 * callbacks are forwarded to the view so it can follow the activity lifecycle.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.navbar.NavgationbarView;

import java.io.Serializable;

public class DetailSecKillAnswerActivity extends Activity {
    /**
     * Intent extra key. onCreate reads the same literal rather than this constant, so both must
     * change together.
     */
    public static final String SEC_KILL_ANSWER = "SEC_KILL_ANSWER";
    private NavgationbarView mTitle;
    private LinearLayout mContainerLl;
    private TaobaoDetailSeckillAnswerView mTaobaoDetailSeckillAnswerView;

    public DetailSecKillAnswerActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView, but it is added to container_ll only after the layout has
        // been inflated and the title is set up.
        this.mTaobaoDetailSeckillAnswerView = new TaobaoDetailSeckillAnswerView(this);
        this.setContentView(R.layout.seckill_answer);
        this.mTitle = (NavgationbarView) this.findViewById(R.id.seckill_answer_title);
        String titleName = this.getResources().getString(R.string.seckill_answer_title);
        this.mTitle.setTitle(titleName);
        this.mTitle.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DetailSecKillAnswerActivity.this.finish();
            }
        });
        this.mContainerLl = (LinearLayout) this.findViewById(R.id.container_ll);
        this.mContainerLl.addView(this.mTaobaoDetailSeckillAnswerView);
        if(this.getIntent() != null) {
            Serializable obj = null;

            // Any exception from reading or deserialising the extra is logged, and the view is
            // left without data instead of the activity crashing.
            try {
                obj = this.getIntent().getSerializableExtra("SEC_KILL_ANSWER");
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }

            // A missing extra, or one of another type, leaves the view uninitialised; instanceof
            // already rejects null.
            if(obj != null && obj instanceof SeckillQstBean) {
                SeckillQstBean answers = (SeckillQstBean) obj;
                this.mTaobaoDetailSeckillAnswerView.initData(this, answers);
            }
        }

    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to the answer
     * view, which is non-null once onCreate has assigned it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onDestroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onResume();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if(this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onStop();
        }

    }
}
