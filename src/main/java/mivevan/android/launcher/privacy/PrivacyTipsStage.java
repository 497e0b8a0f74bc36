/*
 * Shows the privacy agreement as one stage driven by a PrivacyStageCenter. It inflates a layout
 * and fills a text view with HTML agreement text, restyling the links and routing their taps. It
 * also wires two buttons to the center's approve and deny calls. The center is expected to call
 * back into the Stage methods: rising installs this view as the center's content, approval agrees
 * and dismisses, and denial asks the center for stage 1. Link taps notify the center through
 * other() before the link opens in a viewing activity.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.launcher.R;

public class PrivacyTipsStage extends FrameLayout implements Stage {

    /**
     * Only the constructor that takes a center sets this. The click handlers read it when clicked,
     * so assigning it after initView() in that constructor still reaches them.
     */
    private PrivacyStageCenter stageCenter;

    public PrivacyTipsStage(@NonNull Context context) {
        super(context);
        initView();
    }

    public PrivacyTipsStage(@NonNull Context context, @NonNull PrivacyStageCenter center) {
        this(context);
        stageCenter = center;
    }

    public PrivacyTipsStage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrivacyTipsStage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true adds layout e to this frame and returns this view as
        // root, so the lookups below search the inflated children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.e, this, true);
        bindAgreementText(root);
        setBehaviors(root);
    }

    private void setBehaviors(View root) {
        // Button c approves and button b denies; each handler only forwards to the center.
        root.findViewById(R.id.c).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stageCenter.approve();
            }
        });
        root.findViewById(R.id.b).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stageCenter.deny();
            }
        });
    }

    @Override
    public void onFall() {

    }

    @Override
    public void onRise() {
        stageCenter.setContentView(this);
    }

    @Override
    public void onApproval() {
        stageCenter.agreeAndDismiss();
    }

    @Override
    public void onDenial() {
        stageCenter.showStage(1);
    }

    @Override
    public void onOther() {

    }

    private void bindAgreementText(View root) {
        TextView textView = (TextView) root.findViewById(R.id.C);
        textView.setText(Html.fromHtml("【审慎阅读】在使用“示例应用”软件（软件名称以实际展示为准，以下称许可软件）之前，请您认真阅读并同意<a href=\"https://terms.example/legal/license.html\">《软件许可使用协议》</a>以及<a href=\"https://terms.example/legal/privacy.html\">《示例应用隐私政策》</a>，这是我们向您提供许可软件及许可软件相关服务的前提。<br>我们特别在此提示您注意阅读免除或者限制责任的条款、法律适用和争议解决条款，相关条款将以粗体标识。如您对协议有任何疑问，可向客服咨询。如果您完全同意并接受《软件许可使用协议》，您可下载安装或开始使用许可软件。<br><br>点击“同意”则视为您同意并接受《软件许可使用协议》以及《示例应用隐私政策》的条款。<br>"));
        // Setting the movement method makes links respond to taps and leaves the TextView holding
        // its text as a Spannable, which the cast below relies on.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // 拦截超链接
        Spannable spannable = (Spannable) textView.getText();
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // Copies the text and drops every span, so the original URL spans can no longer fire; only
        // the ranges re-added below keep link behavior and styling.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(spannable);
        spannableBuilder.clearSpans();
        for (URLSpan span : spans) {
            spannableBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tells the center first, then opens the span's URL with ACTION_VIEW.
                    stageCenter.other();
                    Uri uri = Uri.parse(span.getURL());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 设置文字颜色
                    ds.setColor(Color.parseColor("#FF7300"));
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableBuilder);
    }

    /**
     * Lets the center create this stage through createStage, with the center already attached.
     */
    public static class PrivacyTipsStageBuilder extends StageBuilder {

        @Override
        public Stage createStage(Context context, PrivacyStageCenter center) {
            return new PrivacyTipsStage(context, center);
        }
    }
}
