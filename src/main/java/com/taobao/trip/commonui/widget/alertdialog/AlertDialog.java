/*
 * Wraps an Android Dialog in a chained builder for a themed alert with a title, a message, up to
 * two buttons, optional two-line buttons, a close icon and an alternate three-line "flight"
 * message block. Call order matters: builder() inflates the layout and creates the Dialog, then
 * setters store text and listeners and raise has* flags, and show() turns those flags into
 * visibility through updateButtons() before displaying. Every button listener installed here
 * dismisses the dialog after running the caller's listener. The instance keeps its views and flags
 * for its whole life, so a later show() reuses earlier settings.
 */
package com.taobao.trip.commonui.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class AlertDialog {

    private Context context;
    /**
     * Created in builder(); it stays null until then, so every method that dereferences it needs
     * builder() to have run first.
     */
    private Dialog dialog;
    private RelativeLayout backgroundLayout;
    private TextView titleText;
    private TextView msgText;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView dividerLine;
    private LinearLayout negativeLayout;
    private LinearLayout positiveLayout;
    private TextView leftTopText;
    private TextView leftBottomText;
    private TextView rightTopText;
    private TextView rightBottomText;
    private ImageView closeButton;

    private RelativeLayout topContent;
    private LinearLayout flightContent;
    private TextView flightFirstText;
    private TextView flightSecondText;
    private TextView flightThirdText;

    /**
     * Captured once in the constructor and read only by builder() to size the dialog width.
     */
    private Display display;
    /**
     * These flags are set by the setters and read only by updateButtons() when show() runs;
     * nothing resets them, so once raised they stay true for this instance.
     */
    private boolean hasTitle = false;
    private boolean hasMsg = false;
    private boolean hasPositiveButton = false;
    private boolean hasNegativeButton = false;
    private boolean hasTwoLinePositiveButton = false;
    private boolean hasTwoLineNegativeButton = false;
    private boolean hasFlightMsg = false;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Works out final visibility from the flags, since builder() hides every optional view. When
     * the flight message is set, the title and message views stay hidden even if setTitle or
     * setMsg was called.
     */
    private void updateButtons() {
        // With no title, message or flight message, the title view gets fallback text so the
        // dialog is never blank.
        if (!hasTitle && !hasMsg && !hasFlightMsg) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle && !hasFlightMsg) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasMsg && !hasFlightMsg) {
            msgText.setVisibility(View.VISIBLE);
        }
        // When no button of any kind was configured, the positive button gets default text, the
        // single-button background and a listener that only dismisses.
        if (!hasPositiveButton && !hasNegativeButton && !hasTwoLineNegativeButton && !hasTwoLinePositiveButton) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Two ordinary buttons sit as negative on the left and positive on the right, with the
        // divider between them.
        if (hasPositiveButton && hasNegativeButton) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            dividerLine.setVisibility(View.VISIBLE);
        }
        if (hasPositiveButton && !hasNegativeButton) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!hasPositiveButton && hasNegativeButton) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton
                    .setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // The two-line layouts always get the left and right backgrounds, even when only one of
        // them is shown; the divider appears only when both are present.
        if (hasTwoLineNegativeButton) {
            negativeLayout.setVisibility(View.VISIBLE);
            negativeLayout.setBackgroundResource(R.drawable.alertdialog_left_selector);
        }
        if (hasTwoLinePositiveButton) {
            positiveLayout.setVisibility(View.VISIBLE);
            positiveLayout.setBackgroundResource(R.drawable.alertdialog_right_selector);
        }
        if (hasTwoLineNegativeButton && hasTwoLinePositiveButton) {
            dividerLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must be called before any setter, show() or showCloseButton(), since all of them use the
     * views and dialog assigned here. Optional views are hidden now so that updateButtons()
     * decides what shows.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        backgroundLayout = (RelativeLayout) view.findViewById(R.id.rLayout_bg);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        msgText = (TextView) view.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerLine = (ImageView) view.findViewById(R.id.img_line);
        dividerLine.setVisibility(View.GONE);
        negativeLayout = (LinearLayout) view.findViewById(R.id.ll_neg);
        negativeLayout.setVisibility(View.GONE);
        positiveLayout = (LinearLayout) view.findViewById(R.id.ll_pos);
        positiveLayout.setVisibility(View.GONE);

        leftTopText = (TextView) view.findViewById(R.id.tv_left_top_msg);
        leftBottomText = (TextView) view.findViewById(R.id.tv_left_bottom_msg);
        rightTopText = (TextView) view.findViewById(R.id.tv_right_top_msg);
        rightBottomText = (TextView) view.findViewById(R.id.tv_right_bottom_msg);

        closeButton = (ImageView) view.findViewById(R.id.iv_dialog_close);
        closeButton.setVisibility(View.GONE);

        topContent = (RelativeLayout) view.findViewById(R.id.ll_top_content);
        flightContent = (LinearLayout) view.findViewById(R.id.ll_top_content_flight);
        flightFirstText = (TextView) view.findViewById(R.id.tv_flight_first);
        flightSecondText = (TextView) view.findViewById(R.id.tv_flight_second);
        flightThirdText = (TextView) view.findViewById(R.id.tv_flight_third);

        // The content view is set on the dialog before the background is resized, so the new
        // layout params apply to the inflated root.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The dialog is 85% of the display width, truncated to int; on a 1080 px wide display that
        // gives (int) 918.0 = 918 px, with height wrapping the content.
        backgroundLayout
                .setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Can be called before builder(): the dialog is still null then and nothing happens.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * An empty string is replaced by placeholder text, while null goes straight to setText. The
     * message only becomes visible at show() and only if no flight message was set.
     */
    public AlertDialog setMsg(String msg) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * Color is any string accepted by Color.parseColor, such as "#FF0000"; an unparseable value
     * throws IllegalArgumentException, and null or empty leaves the button's current text color.
     */
    public AlertDialog setNegativeButton(String text,
                                         boolean isBoldTypeFace,
                                         String color,
                                         final View.OnClickListener listener) {
        hasNegativeButton = true;

        negativeButton.setTypeface(Typeface.defaultFromStyle(isBoldTypeFace ? Typeface.BOLD : Typeface.NORMAL));

        // Only the empty string gets the default label; null is passed through to setText.
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        if (!TextUtils.isEmpty(color))
            negativeButton.setTextColor(Color.parseColor(color));
        // The caller's listener runs first, then the dialog is dismissed; with a null listener the
        // click only dismisses.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * A null listener is ignored, so any key listener set earlier stays in place.
     */
    public AlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if(listener != null) {
            dialog.setOnKeyListener(listener);
        }
        return this;
    }

    /**
     * Mirrors setNegativeButton for the right-hand button, with the same empty-text default rule,
     * color parsing and listener-then-dismiss order.
     */
    public AlertDialog setPositiveButton(String text,
                                         boolean isBoldTypeFace,
                                         String color,
                                         final View.OnClickListener listener) {
        hasPositiveButton = true;

        positiveButton.setTypeface(Typeface.defaultFromStyle(isBoldTypeFace ? Typeface.BOLD : Typeface.NORMAL));

        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        if (!TextUtils.isEmpty(color))
            positiveButton.setTextColor(Color.parseColor(color));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * An empty title becomes placeholder text; the title view is revealed at show() unless the
     * flight message is set.
     */
    public AlertDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }


    /**
     * Unlike setNegativeButton, this uses TextUtils.isEmpty, so both null and empty top text get
     * the default label. The bottom line is set as given, null included.
     */
    public AlertDialog setTwoLineNegativeButton(String topMsg, String bottomMsg, final View.OnClickListener listener) {
        hasTwoLineNegativeButton = true;
        if (TextUtils.isEmpty(topMsg)) {
            leftTopText.setText("取消");
        } else {
            leftTopText.setText(topMsg);
        }
        leftBottomText.setText(bottomMsg);


        negativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Right-hand counterpart of setTwoLineNegativeButton, with the same defaulting of the top line
     * and the same listener-then-dismiss order.
     */
    public AlertDialog setTwoLinePositiveButton(String topMsg, String bottomMsg, final View.OnClickListener listener) {
        hasTwoLinePositiveButton = true;

        if (TextUtils.isEmpty(topMsg)) {
            rightTopText.setText("确定");
        } else {
            rightTopText.setText(topMsg);
        }
        rightBottomText.setText(bottomMsg);


        positiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }


    /**
     * Visibility is computed from the flags at this moment, so setters called after show() change
     * text and listeners but not visibility until show() is called again.
     */
    public void show() {
        updateButtons();
        dialog.show();
    }

    public AlertDialog showCloseButton() {
        return showCloseButton(null);
    }

    /**
     * Also turns off cancel-on-outside-touch. A supplied listener replaces the default dismiss
     * handler, so that listener must dismiss the dialog itself if closing is wanted.
     */
    public AlertDialog showCloseButton(View.OnClickListener listener) {
        if(closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            if(listener == null){
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }else{
                closeButton.setOnClickListener(listener);
            }

        }
        return this;
    }

    /**
     * Swaps the normal title and message area for the flight block. Setting this flag also keeps
     * updateButtons() from revealing the title and message views. A null pair, or an empty third
     * string, leaves that line as the layout defines it.
     */
    public AlertDialog setMsg(Pair<String, Boolean> flightFirst, Pair<String, Boolean> flightSecond, String flightThird) {
        hasFlightMsg = true;
        topContent.setVisibility(View.GONE);
        flightContent.setVisibility(View.VISIBLE);
        if (flightFirst != null) {
            flightFirstText.setVisibility(View.VISIBLE);
            flightFirstText.setText(flightFirst.first);
            // The Boolean picks the icon: true selects the "right" drawable and false the "close"
            // one.
            int drawableId = flightFirst.second ?
                    R.drawable.ic_element_load_right
                    : R.drawable.ic_element_load_close;
            Drawable drawable = context.getResources().getDrawable(drawableId);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size here; without this the icon would have empty bounds and not draw.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            flightFirstText.setCompoundDrawables(drawable, null, null, null);
        }
        if (flightSecond != null) {
            flightSecondText.setVisibility(View.VISIBLE);
            flightSecondText.setText(flightSecond.first);
            int drawableId = flightSecond.second ?
                    R.drawable.ic_element_load_right
                    : R.drawable.ic_element_load_close;
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            flightSecondText.setCompoundDrawables(drawable, null, null, null);
        }
        if (!TextUtils.isEmpty(flightThird)) {
            flightThirdText.setVisibility(View.VISIBLE);
            flightThirdText.setText(flightThird);
        }

        return this;
    }

    /**
     * The shorter overloads below fill in bold text and an empty color, which keeps the current
     * text color.
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return setNegativeButton(text,true,"",listener);
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        return setPositiveButton(text,true,"",listener);
    }

    public AlertDialog setNegativeButton(String text,String color,final View.OnClickListener listener) {
        return setNegativeButton(text,true,color,listener);
    }

    public AlertDialog setPositiveButton(String text, boolean isBoldTypeFace, final View.OnClickListener listener) {
        return setPositiveButton(text,isBoldTypeFace,"",listener);
    }

    public AlertDialog setNegativeButton(String text, boolean isBoldTypeFace, final View.OnClickListener listener) {
        return setNegativeButton(text,isBoldTypeFace,"",listener);
    }

    public AlertDialog setPositiveButton(String text, String color, final View.OnClickListener listener) {
        return setPositiveButton(text,true,color,listener);
    }
}
