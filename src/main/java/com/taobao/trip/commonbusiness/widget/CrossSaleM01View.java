/*
 * Stacks one CrossSaleM01ItemView per entry in a vertical list, with a divider above the first row
 * and between rows but none after the last. For example, three entries give divider, row, divider,
 * row, divider, row.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

import java.util.List;

/**
 * @Description 交易成功页交叉营销M01模版
 */
public class CrossSaleM01View extends LinearLayout{

    private Context context;

    public CrossSaleM01View(Context context) {
        super(context);

    }

    public CrossSaleM01View(Context paramContext, List<QueryTMSResourcesNet.CrossSaleYellowbar> list, PaySuccessClickLinstener callback){
        super(paramContext);
        this.context=paramContext;
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        // A null list leaves the view empty. An empty list adds only the top divider.
        if(list!=null){
            addView(createDivider());
            for(int i=0;i<list.size();i++){
                CrossSaleM01ItemView crossSaleM01ItemView=new CrossSaleM01ItemView(context,list.get(i),callback);
                addView(crossSaleM01ItemView);
                // Adds a divider after every row except the last, so a single entry gets only the
                // top divider.
                if(list.size()>1&&i!=list.size()-1){
                    addView(createDivider());
                }

            }
        }
    }
    /**
     * The height of 2 is in raw pixels, not dp.
     */
    private View createDivider(){
        View view=new View(context);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,2);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.commbiz_divider_color));
        return view;
    }
}
