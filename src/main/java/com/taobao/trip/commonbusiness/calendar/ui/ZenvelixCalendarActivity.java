package com.taobao.trip.commonbusiness.calendar.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPageData;
import com.taobao.trip.commonbusiness.calendar.ui.adapter.CalendarViewPageAdapter;
import com.zenvelix.rseller2.R;

import java.util.Collections;

/**
 * The calendar screen (page "common_zenvelix_calendar"): shows the title given as
 * "calendar_title" and a ZenvelixCalendarFragment built from the intent's extras, whose picks
 * come back as this activity's result.
 */
public class ZenvelixCalendarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commbiz_calendar_activity);
        Bundle extras = getIntent().getExtras();
        TextView title = findViewById(R.id.commbiz_calendar_title);
        title.setText(extras == null ? null : extras.getString("calendar_title"));
        CalendarViewPageAdapter adapter = new CalendarViewPageAdapter(getSupportFragmentManager(), this);
        adapter.setBundle(extras);
        adapter.setData(Collections.singletonList(new CalendarPageData(null, ZenvelixCalendarFragment.class.getName())));
        ViewPager pager = findViewById(R.id.commbiz_calendar_view_pager);
        pager.setAdapter(adapter);
    }

    @Override
    public String getPageName() {
        return "common_zenvelix_calendar";
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
