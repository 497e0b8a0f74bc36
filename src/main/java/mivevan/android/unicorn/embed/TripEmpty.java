package mivevan.android.unicorn.embed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TripEmpty extends TripBaseEmbedView {

    @Override
    protected View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(-7829368);
        textView.setText("Empty View");
        textView.setTextColor(-65536);
        textView.setTextSize(30);
        textView.setGravity(17);
        return textView;
    }

    @Override
    protected String getEmbedType() {
        return "empty";
    }
}
