/*
 * Shows an error or empty state as an image, a title, a subtitle and up to two buttons, all
 * inflated from one layout into this FrameLayout. Every constructor runs initViews, which binds
 * the child views and then reads the XML attributes. That step picks the image, hides any text or
 * button whose attribute is empty, and finally scales sizes to the design width. The setters
 * change single children afterwards, and setDesignWidth and setType re-run the scaling and the
 * image choice.
 */
package mivevan.android.uikit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zenvelix.rseller2.R;

/**
 * 异常状态通用view，包括图片、标题、副标题、按钮展示
 * 默认是375宽的设计稿，需要适配屏幕用setDesignWidth
 */
public class ZenvelixErrorView extends FrameLayout {
    /**
     * Same value as Type.Default's code, and used as the fallback when the fev_type attribute is
     * absent.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * In pixels. Zero or less means no scaling. Writing the field directly does not rescale; only
     * setDesignWidth and attribute parsing call applyDesignScale.
     */
    public float designWidth = 0;
    private float scale = 1;
    public Type type = Type.Default;
    public ImageView ivBg;
    public TextView tvTitle;
    public TextView tvSubtitle;
    public LinearLayout llBtnContainer;
    public SuperTextView btn1;
    public SuperTextView btn2;

    /**
     * Views created in code get null attrs, so applyAttributes does nothing: no type image is set,
     * nothing is hidden and no scaling runs.
     */
    public ZenvelixErrorView(Context context) {
        super(context);
        initViews(null);
    }

    public ZenvelixErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ZenvelixErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public ZenvelixErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    /**
     * The codes match the integers accepted by the fev_type XML attribute.
     */
    public enum Type {
        Default(0),
        BizEmpty(1),
        NetworkError(2),
        NoResult(3);
        public int code;

        Type(int code) {
            this.code = code;
        }

        /**
         * Searches the values linearly. Any unknown code, for example 7, falls back to Default
         * instead of throwing.
         */
        public static Type valueOf(int code) {
            for (Type type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return Default;
        }
    }

    /**
     * 如果传入了设计稿的宽度则适配，以375dp对应的像素长度为基准进行缩放
     */
    public void setDesignWidth(float width) {
        // Rescales at once. A width of zero or less leaves every size as it was.
        this.designWidth = width;
        applyDesignScale();
    }

    /**
     * 自定义图标，如果不传则会根据type取默认图标
     */
    public void setImage(Drawable drawable) {
        // Replaces the type's default image. A later setType call puts the type image back and
        // discards this one.
        ivBg.setImageDrawable(drawable);
    }

    public void setImage(int drawableId) {
        ivBg.setImageResource(drawableId);
    }

    public void setTitle(String title) {
        // Only sets the text. A title hidden at inflation because its attribute was empty keeps
        // its GONE visibility, and the button setters behave the same way.
        tvTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        tvSubtitle.setText(subtitle);
    }

    public void setBtn1Text(String btn1Text) {
        btn1.setText(btn1Text);
    }

    public void setBtn2Text(String btn2Text) {
        btn2.setText(btn2Text);
    }

    /**
     * 设置展示类型，不同type默认展示不同的图片，详见{@link Type}，通过styleable已有对应数字配置
     */
    public void setType(Type type) {
        // The type image replaces whatever image is showing, including one set through setImage.
        this.type = type;
        ivBg.setImageDrawable(getTypeDrawable(type));
    }

    /**
     * 设置按钮点击回调
     */
    public void setOnBtn1ClickListener(OnClickListener btn1ClickListener) {
        btn1.setOnClickListener(btn1ClickListener);
    }

    public void setOnBtn2ClickListener(OnClickListener btn2ClickListener) {
        btn2.setOnClickListener(btn2ClickListener);
    }

    /**
     * Multiplies fixed dp sizes by designWidth / 375dp. For example, at density 2 with designWidth
     * 1500, scale = 1500 / 750.5 ≈ 1.9987, and the image width becomes (int) (566.5 * 1.9987) =
     * 1132.
     */
    private void applyDesignScale() {
        // 设计稿宽度有效,开始适配图片大小
        if (designWidth > 0) {
            scale = designWidth / dpToPx(375);
            // The scale is positive whenever designWidth is positive. Text sizes go through
            // setTextSize(float), so they are sp values scaled by the same factor.
            if (scale > 0) {
                // 图片
                ivBg.getLayoutParams().width = (int) (dpToPx(283) * scale);
                ivBg.getLayoutParams().height = (int) (dpToPx(186) * scale);
                ivBg.requestLayout();
                // 标题
                tvTitle.setTextSize(15 * scale);
                ((MarginLayoutParams) tvTitle.getLayoutParams()).topMargin = (int) (dpToPx(12) * scale);
                tvTitle.requestLayout();
                // 副标题
                tvSubtitle.setTextSize(12 * scale);
                ((MarginLayoutParams) tvSubtitle.getLayoutParams()).topMargin = (int) (dpToPx(6) * scale);
                tvSubtitle.requestLayout();
                // 副标题大小
                tvSubtitle.setTextSize(12 * scale);
                ((MarginLayoutParams) tvSubtitle.getLayoutParams()).topMargin = (int) (dpToPx(6) * scale);
                tvSubtitle.requestLayout();
                // 按钮容器
                llBtnContainer.getLayoutParams().height = (int) (dpToPx(30) * scale);
                ((MarginLayoutParams) llBtnContainer.getLayoutParams()).topMargin = (int) (dpToPx(12) * scale);
                llBtnContainer.requestLayout();
                // 按钮1
                btn1.getLayoutParams().width = (int) (dpToPx(92) * scale);
                btn1.setTextSize(14 * scale);
                btn1.setCorner(dpToPx(20) * scale);
                btn1.requestLayout();
                // 按钮2
                btn2.getLayoutParams().width = (int) (dpToPx(92) * scale);
                btn2.setTextSize(14 * scale);
                btn2.setCorner(dpToPx(20) * scale);
                ((MarginLayoutParams) btn2.getLayoutParams()).leftMargin = (int) (dpToPx(12) * scale);
                btn2.requestLayout();
            }
        }
    }

    /**
     * Uses the system display density, not this view's resources. The +0.5 bias is kept in the
     * float: at density 2, 12dp gives 24.5.
     */
    private float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    /**
     * 获取type对应的默认图片
     */
    private Drawable getTypeDrawable(Type type) {
        // Starts from the generic error image, which stays for Default and for any type not
        // matched below.
        Drawable drawable = getResources().getDrawable(R.drawable.erpic_error);
        if (type == Type.BizEmpty) {
            drawable = getResources().getDrawable(R.drawable.erpic_nodata);
        } else if (type == Type.NetworkError) {
            drawable = getResources().getDrawable(R.drawable.erpic_nonetwork);
        } else if (type == Type.NoResult) {
            drawable = getResources().getDrawable(R.drawable.erpic_noresult);
        }
        return drawable;
    }

    private void initViews(AttributeSet attrs) {
        // Attaching to this lets findViewById find the children, and every id below must exist in
        // that layout.
        inflate(getContext(), R.layout.zenvelix_error_view_layout, this);
        ivBg = (ImageView) findViewById(R.id.bg);
        tvTitle = (TextView) findViewById(R.id.title);
        tvSubtitle = (TextView) findViewById(R.id.subtitle);
        llBtnContainer = (LinearLayout) findViewById(R.id.btn_container);
        btn1 = (SuperTextView) findViewById(R.id.btn_1);
        btn2 = (SuperTextView) findViewById(R.id.btn_2);
        // Runs last because it writes into the child views bound above.
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Recycled at the end, after the final read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvelixErrorView);
            // 设计稿尺寸，不传的话采用默认配置，传了会适配图片、标题等ui元素大小
            designWidth = a.getDimension(R.styleable.ZenvelixErrorView_fev_designWidth, 0);
            // 展示类型，Default:0, BizEmpty:1, NetworkError:2, NoResult:3 默认展示Default类型
            type = Type.valueOf(a.getInteger(R.styleable.ZenvelixErrorView_fev_type, DEFAULT_TYPE));
            // 底图
            Drawable img = a.getDrawable(R.styleable.ZenvelixErrorView_fev_img);
            // An explicit fev_img wins, otherwise the type's default image is used.
            if (img == null) img = getTypeDrawable(type);
            if (img != null) ivBg.setImageDrawable(img);
            // 标题
            String title = a.getString(R.styleable.ZenvelixErrorView_fev_title);
            // An empty or absent title hides the view. The text is still applied.
            if (TextUtils.isEmpty(title)) tvTitle.setVisibility(GONE);
            tvTitle.setText(title);
            // 副标题
            String subtitle = a.getString(R.styleable.ZenvelixErrorView_fev_subtitle);
            if (TextUtils.isEmpty(subtitle)) tvSubtitle.setVisibility(GONE);
            tvSubtitle.setText(subtitle);
            // 按键文字
            String btn1Text = a.getString(R.styleable.ZenvelixErrorView_fev_btn1Text);
            btn1.setText(btn1Text);
            // Hidden buttons keep their slot, so a later setBtn1Text does not show them again.
            if (TextUtils.isEmpty(btn1Text)) btn1.setVisibility(GONE);
            String btn2Text = a.getString(R.styleable.ZenvelixErrorView_fev_btn2Text);
            btn2.setText(btn2Text);
            if (TextUtils.isEmpty(btn2Text)) btn2.setVisibility(GONE);
            // 都为空的时候，隐藏整个container
            if (btn1.getVisibility() == GONE && btn2.getVisibility() == GONE) {
                llBtnContainer.setVisibility(GONE);
            }
            // 等所有元素属性确定后，进行大小适配
            applyDesignScale();
            // Comes after the scaling, so every attribute read is finished before the array is
            // released.
            a.recycle();
        }
    }

}
