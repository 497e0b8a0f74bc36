/*
 * Minimal embed view for the type "empty": it shows a centered red "Empty View" label on a gray
 * background and implements only the two abstract methods of the base class.
 */
package mivevan.android.unicorn.embed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TripEmpty extends TripBaseEmbedView {

    @Override
    protected View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.GRAY);
        textView.setText("Empty View");
        textView.setTextColor(Color.RED);
        textView.setTextSize(30);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected String getEmbedType() {
        return "empty";
    }
}
