/*
 * Plain RecyclerView holder whose one addition shows or hides its row by swapping layout
 * parameters and visibility.
 */
package mivevan.android.launcher.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Hiding sets a 0 by 0 size as well as GONE, so the row takes no space; showing restores
     * wrap_content in both directions. Each call replaces any params set before.
     */
    public void setItemVisible(boolean isVisible) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (isVisible) {
            layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = 0;
            layoutParams.height = 0;
        }
        itemView.setLayoutParams(layoutParams);
        itemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
