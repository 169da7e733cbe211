/*
 * Builds a title bar from the app_title_bar layout, picking at inflation time from CusTitleBar
 * attributes which left block (single icon or alternate block) and which right layout (one slot
 * with nothing, text or an image, or two image buttons plus a title icon) is visible. All click
 * handling is wired once in initView, while the listener fields set later through the setters are
 * read only when a click happens, so listeners can be assigned or replaced at any time after
 * construction. A set two-button listener takes over both left blocks; otherwise they finish the
 * hosting Activity or call the left listener. rightEnableBoolean is shared by the right-slot click
 * check and the right text color.
 */
package com.dalvobex.business.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.util.Tool;

/**
 * title的bar
 */

public class AppTitleBar extends LinearLayout {
    private setOnTitleBarRightClickListener rightClick;     //右边的事件的接口
    private setOnTitleBarLeftClickListener leftClick;       //左边的事件的接口
    private setOnRightImomClickListener rightImomClick;     //有两个右边按钮的事件的接口
    private TextView titleTv, rightTv;                //title文字和右边文字
    private ImageView titleIv;     //title右边的按钮
    private ImageView rightImomLIv;   //有两个右边按钮的时候，右边左边的按钮
    private ImageView rightimomRIv;   //有两个右边按钮的时候，右边右边的按钮
    /**
     * Read from attribute index 9 (default true) and replaced by setRightEnable; while false, the
     * single right slot ignores clicks and its text is drawn in tv_color.
     */
    private boolean rightEnableBoolean;              //是否有色彩  右边

    /**
     * Both constructors take an AttributeSet, so the bar is built from XML, where its CusTitleBar
     * attributes come from.
     */
    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AppTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /***
     * 初始化，找到各个控件
     * @param context
     * @param attrs
     */
    private void initView(final Context context, AttributeSet attrs) {
        // Passing this with attach true makes the layout a child of the bar and returns the bar
        // itself, so the lookups below search its new children.
        final View view = LayoutInflater.from(context).inflate(R.layout.app_title_bar, this, true);
        LinearLayout title_ll = (LinearLayout) view.findViewById(R.id.title_ll);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleIv = (ImageView) view.findViewById(R.id.title_iv);
        LinearLayout leftLl = (LinearLayout) view.findViewById(R.id.left_ll);
        LinearLayout leftImomLl = (LinearLayout) view.findViewById(R.id.left_imom_ll);
        ImageView leftIv = (ImageView) view.findViewById(R.id.left_iv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
        LinearLayout rightLl = (LinearLayout) view.findViewById(R.id.right_ll);
        FrameLayout rightImomLl = (FrameLayout) view.findViewById(R.id.right_imom_ll);
        rightImomLIv = (ImageView) view.findViewById(R.id.right_imom_iv);
        rightimomRIv = (ImageView) view.findViewById(R.id.right_imom_menu_iv);
        ImageView rightIv = (ImageView) view.findViewById(R.id.right_iv);
        rightTv = (TextView) view.findViewById(R.id.right_tv);

        /**
         * 将参数和已有的控件进行有效的结合
         */
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CusTitleBar);
        // Attributes are read by position in the CusTitleBar styleable array, so these indices
        // must match that styleable's entry order; reading index 9 before 6 changes nothing.
        String titleStr = array.getString(0);   //title的名字
        final boolean leftClickBoolean = array.getBoolean(1, false); //左边按钮是否有点击事件
        boolean leftTypeBoolean = array.getBoolean(2, false); //左边图片是否为两个图片
        int leftIvImg = array.getResourceId(3, 0);      //左边图片的id 仅限于一个图片的时候使用
        // With no attributes set, the left shows the single fanhui icon, the single right slot is
        // used, and right type 0 leaves it empty.
        boolean rightLlType = array.getBoolean(4, true);  //右边是否为一个位置，否的话显示两个按钮
        int rightType = array.getInteger(5, 0);      //右边显示的类型，是图片还是文字
        rightEnableBoolean = array.getBoolean(9, true);  //右边按钮是否有色彩
        int rightIvImg = array.getResourceId(6, 0);      //右边图片的id 仅限于一个图片的时候使用
        String rightTvStr = array.getString(7);     //右边文字
        int rightTvColor = array.getResourceId(8, 0); //右边文字的色彩
        titleTv.setText(titleStr);
        /**
         * 判断左边
         */
        if (leftTypeBoolean) {
            leftLl.setVisibility(GONE);
            leftImomLl.setVisibility(VISIBLE);
        } else {
            leftLl.setVisibility(VISIBLE);
            leftImomLl.setVisibility(GONE);
            // A resource id of 0 means the attribute was absent, so the fanhui mipmap becomes the
            // icon.
            if (leftIvImg == 0) {
                leftIvImg = R.mipmap.fanhui;
            }
            leftIv.setImageResource(leftIvImg);
        }
        /**
         * 判断右边的显示类型
         */
        if (rightLlType) {
            // The title icon is visible only in two-button mode; setTitleImgState can hide it
            // later.
            rightLl.setVisibility(VISIBLE);
            rightImomLl.setVisibility(GONE);
            titleIv.setVisibility(GONE);
        } else {
            rightLl.setVisibility(GONE);
            rightImomLl.setVisibility(VISIBLE);
            titleIv.setVisibility(VISIBLE);
        }

        /**
         * 显示右边控件类型 并进行相应的设置
         */
        if (rightType == 0) {  //不显示
            // Type 0 hides both views; values other than 0, 1 and 2 match no branch and keep the
            // visibility set in the layout.
            rightIv.setVisibility(GONE);
            rightTv.setVisibility(GONE);
        } else if (rightType == 1) { //显示文字
            rightIv.setVisibility(GONE);
            rightTv.setVisibility(VISIBLE);
            // Null or empty text falls back to a fixed placeholder string; appending "" leaves a
            // non-null string unchanged.
            rightTv.setText(Tool.isEmptyStr(rightTvStr) ? "参数未配置" : rightTvStr + "");
            // This color is overwritten by the enable-dependent line after the branches, which
            // decides the final color.
            rightTv.setTextColor(rightTvColor == 0 ? getResources().getColor(R.color.tv_color) : getResources().getColor(rightTvColor));
        } else if (rightType == 2) {   //显示图片
            rightIv.setVisibility(VISIBLE);
            rightTv.setVisibility(GONE);
            if (rightIvImg == 0) {
                rightIvImg = R.mipmap.ic_launcher;
            }
            rightIv.setImageResource(rightIvImg);
        }

        /**
         * 右边文字的色彩显示
         */
        rightTv.setTextColor(rightEnableBoolean ? getResources().getColor(rightTvColor == 0 ? R.color.tv_color : rightTvColor) : getResources().getColor(R.color.tv_color));

        /**
         * 左边的点击事件
         */
        leftLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set two-button listener wins; otherwise leftClickBoolean false finishes the
                // context, which the cast needs to be an Activity, and true forwards to leftClick
                // only when one is set.
                if (rightImomClick == null) {
                    if (!leftClickBoolean) {
                        ((Activity) getContext()).finish();
                    } else {
                        if (leftClick != null) {
                            leftClick.setLeftClick();
                        }
                    }
                } else {
                    rightImomClick.setLeftClick();
                }
            }
        });
        /**
         * 左边的点击事件
         */
        leftImomLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision as the single left block, so both left blocks behave alike.
                if (rightImomClick == null) {
                    if (!leftClickBoolean) {
                        ((Activity) getContext()).finish();
                    } else {
                        if (leftClick != null) {
                            leftClick.setLeftClick();
                        }
                    }
                } else {
                    rightImomClick.setLeftClick();
                }
            }
        });
        /**
         * 右边一个按钮的点击事件
         */
        rightLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while the right side is disabled or no right listener has
                // been set.
                if (rightEnableBoolean && rightClick != null) {
                    rightClick.setRightClick();
                }
            }
        });
        /**
         * 右边两个按钮左边控件的点击事件
         */
        rightImomLIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two right buttons and the title row report only to the two-button listener
                // and do nothing without it.
                if (rightImomClick != null) {
                    rightImomClick.setRightLClick();
                }
            }
        });
        /**
         * 右边两个按钮右边控件的点击事件
         */
        rightimomRIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightImomClick != null) {
                    rightImomClick.setRightRClick();
                }
            }
        });
        /***
         * title文字的点击事件
         */
        title_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightImomClick != null) {
                    rightImomClick.setTitleClick();
                }
            }
        });

        // Recycled after every read; the listeners above captured plain values such as
        // leftClickBoolean, not the array.
        array.recycle();
    }

    /***
     * title图标隐藏
     */
    public void setTitleImgState(){
        // Hides the title icon whatever mode was chosen at inflation; nothing in this class shows
        // it again.
        titleIv.setVisibility(GONE);
    }
    /**
     * 对右边图标进行赋值
     *
     * @param rIvId 左边的图片
     * @param lIvId 右边的图片
     */
    public void setRightImom(Bitmap rIvId, Bitmap lIvId) {
        // A null bitmap is skipped and that button keeps its image; the first argument sets the
        // left button of the pair, the second the right one.
        if (rIvId != null)
            rightImomLIv.setImageBitmap(rIvId);
        if (lIvId != null)
            rightimomRIv.setImageBitmap(lIvId);
    }

    /**
     * 设置title文字
     *
     * @param text 文字
     */
    public void setTitle(String text) {
        titleTv.setText(text);
    }

    public void setRightEnable(Boolean isEnable) {
        // Unlike initView, an enabled state here colors the text with colorAccent rather than the
        // attribute color; the new state also gates right-slot clicks from now on.
        this.rightEnableBoolean = isEnable;
        rightTv.setTextColor(rightEnableBoolean ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.tv_color));
    }

    //左边按钮的点击事件
    public void seTitletLeftClick(setOnTitleBarLeftClickListener setLeftClick) {
        // Consulted only when the left-click attribute is true and no two-button listener is set.
        this.leftClick = setLeftClick;
    }

    //右边按钮的点击事件
    public void setTitleRightClick(setOnTitleBarRightClickListener setRightClick) {
        this.rightClick = setRightClick;
    }

    //右边有两个按钮时的点击事件
    public void setRightImomClick(setOnRightImomClickListener rightImomClick) {
        // Once set, both left blocks call its setLeftClick instead of finishing or using the left
        // listener.
        this.rightImomClick = rightImomClick;
    }

    public interface setOnTitleBarLeftClickListener {
        void setLeftClick();
    }

    public interface setOnTitleBarRightClickListener {
        void setRightClick();
    }

    /**
     * Receives clicks from both left blocks, the two right buttons and the title row.
     */
    public interface setOnRightImomClickListener {
        void setLeftClick();

        void setRightLClick();

        void setRightRClick();

        void setTitleClick();
    }

}
