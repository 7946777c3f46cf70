/*
 * Shows a two-button dialog. Its nested Builder collects the title, message, optional center view,
 * button labels, colors, listeners and style bits before display. Builder writes straight into the
 * WidgetDialog it created, and create returns that same instance, so values must be set before the
 * dialog is first created. onCreate inflates DialogCommontWidgetBinding, makes the dialog
 * non-cancelable and calls initView. initView first applies the style bits through initStyle and
 * then copies the stored values onto the views. Both buttons dismiss the dialog before calling the
 * caller's listener.
 */
package com.torrolix.guides.widget.widgetdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrolix.guides.databinding.DialogCommontWidgetBinding;
import com.torrolix.guides.util.SizeUtils;

public class WidgetDialog extends Dialog {
    private WidgetDialog.Builder builder;
    private String title;
    /**
     * Color fields hold color resource ids resolved through getResourcesColor; 0 means unset and
     * leaves the layout's own color.
     */
    private int titleColor;
    private String message;
    private int messageColor;

    private String leftBtnMsg;
    private View.OnClickListener leftBtnListener;
    private int leftBtnMsgColor;
    private int leftBtnBgColor;
    /**
     * When set, it is applied after any background color and so replaces it.
     */
    private Drawable leftBtnBgDrawable;

    //处理右侧按钮需要的参数
    private String rightBtnMsg;
    private View.OnClickListener rightBtnListener;
    private int rightBtnMsgColor;
    private int rightBtnBgColor;
    /**
     * Same rule as on the left: a drawable applied after the color wins over it.
     */
    private Drawable rightBtnBgDrawable;

    /**
     * When non-null it replaces the message text: initView hides dialogMsg and adds this view to
     * centerLayout.
     */
    private View centerView;
    private View topView;
    private View bottomView;
    /**
     * Each flag is one bit, values 2 through 128 being bits 1 to 7, while bit 0 (value 1) is never
     * checked. Flags combine with |, e.g. NO_TITLE | NO_RIGHT_BUTTON = 10.
     */
    public static final int NO_TITLE = 2;
    public static final int NO_MESSAGE = 4;
    public static final int NO_RIGHT_BUTTON = 8;
    public static final int NO_LEFT_BUTTON = 16;
    public static final int NO_CANCEL_TOUCH_OUTSIDE = 32;
    public static final int TEXT_GRAVITY_CENTER = 64;
    public static final int NO_CONTENT = 128;

    //DialogStyle  后面新增风格按照2的N次方倍递增
    private int styleCode;
    /**
     * Null until onCreate runs, so outside code may only touch it after the dialog has been
     * created.
     */
    public DialogCommontWidgetBinding  binding;




    public WidgetDialog(@NonNull Context context) {
        super(context);
    }

    public WidgetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only subclasses, the same package or the nested Builder can pass cancelable here, and
     * onCreate later calls setCancelable(false) regardless.
     */
    protected WidgetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommontWidgetBinding.inflate(getLayoutInflater());
        // Replaces any cancelable value given to the three-argument constructor.
        setCancelable(false);
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // initView reads binding, so it runs only after the content view is set.
        initView();
    }


    // getStyle takes the bit position: 1 = NO_TITLE, 2 = NO_MESSAGE, ... 7 = NO_CONTENT
    private void initStyle() {
        // Example: styleCode 10 passes the checks for bits 1 and 3 only, hiding the title and the
        // right button, and setting the message to 16.
        if (getStyle(1)) {
            binding.dialogTitle.setVisibility(View.GONE);
            // TextView.setTextSize with one argument takes scaled pixels (sp).
            binding.dialogMsg.setTextSize(16);
        }
        if (getStyle(2)) {
            binding.dialogMsg.setVisibility(View.GONE);
        }
        if (getStyle(3)) {
            binding.rightBtn.setVisibility(View.GONE);
            // Either button flag also hides verticalLineV.
            binding.verticalLineV.setVisibility(View.GONE);
        }
        if (getStyle(4)) {
            binding.leftBtn.setVisibility(View.GONE);
            binding.verticalLineV.setVisibility(View.GONE);
        }
        if (getStyle(5)) {
            setCanceledOnTouchOutside(false);
        }
        if (getStyle(6)) {
            binding.dialogMsg.setGravity(Gravity.CENTER);
        }
        if (getStyle(7)) {
            // The cast assumes horizontalLineV's layout params are LinearLayout.LayoutParams. The
            // margin value comes from SizeUtils.dp2px(20).
            binding.maxHeightView.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)binding.horizontalLineV.getLayoutParams();
            linearLayoutParams.topMargin = SizeUtils.dp2px(20);
            // Setting the params again makes the view lay out with the edited margin.
            binding.horizontalLineV.setLayoutParams(linearLayoutParams);
        }
    }

    private boolean getStyle(int i) {
        // Shift binds tighter than &, so this is (styleCode >> i) & 1; e.g. styleCode 64 with i =
        // 6 gives 1, so TEXT_GRAVITY_CENTER is on.
        return (styleCode >> i & 1) == 1;
    }

    private void initView() {
        initStyle();

        // A missing title keeps the layout's text; with NO_TITLE the text is still set but the
        // view stays hidden.
        if (isUseful(title)) {
            binding.dialogTitle.setText(title);
        }
        if (titleColor != 0) {
            binding.dialogTitle.setTextColor(getResourcesColor(titleColor));
        }
        // A center view takes priority: message and messageColor are then ignored and dialogMsg is
        // hidden even without NO_MESSAGE. The view must not already have a parent, or addView
        // throws.
        if (centerView != null) {
            binding.dialogMsg.setVisibility(View.GONE);
            binding.centerLayout.addView(centerView);
        } else {

            if (isUseful(message)) {
                binding.dialogMsg.setText(message);
            }
            if (messageColor != 0) {
                binding.dialogMsg.setTextColor(getResourcesColor(messageColor));
            }

        }

        if (isUseful(leftBtnMsg)) {
            binding.leftBtn.setText(leftBtnMsg);
        }
        if (leftBtnMsgColor != 0) {
            binding.leftBtn.setTextColor(getResourcesColor(leftBtnMsgColor));
        }
        if (leftBtnBgColor != 0) {
            binding.leftBtn.setBackgroundColor(getResourcesColor(leftBtnBgColor));
        }
        if (leftBtnBgDrawable != null) {
            // Runs after setBackgroundColor, so a drawable wins when both are set.
            binding.leftBtn.setBackgroundDrawable(leftBtnBgDrawable);
        }
        // Installed even without a caller listener, so a tap always dismisses; the caller's
        // listener then runs and receives the button as its view.
        binding.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetDialog.this.dismiss();
                if (leftBtnListener != null) {
                    leftBtnListener.onClick(view);
                }

            }
        });


        if (isUseful(rightBtnMsg)) {
            binding.rightBtn.setText(rightBtnMsg);
        }
        if (rightBtnMsgColor != 0) {
            binding.rightBtn.setTextColor(getResourcesColor(rightBtnMsgColor));
        }
        if (rightBtnBgColor != 0) {
            binding.rightBtn.setBackgroundColor(getResourcesColor(rightBtnBgColor));
        }
        if (rightBtnBgDrawable != null) {
            binding.rightBtn.setBackgroundDrawable(rightBtnBgDrawable);
        }
        // Same order as the left button: dismiss first, then the optional caller listener.
        binding.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetDialog.this.dismiss();
                if (rightBtnListener != null) {
                    rightBtnListener.onClick(view);
                }
            }
        });
    }

    private boolean isUseful(String msg) {
        // Null and zero-length strings both count as not set.
        return msg != null && msg.length() != 0;
    }

    private int getResourcesColor(int color) {
        // Resources.getColor(int) expects a color resource id, so color fields must hold R.color
        // ids, not ARGB values.
        return getContext().getResources().getColor(color);
    }


    /**
     * Each setter writes straight into the one WidgetDialog made by the constructor and returns
     * this for chaining; a repeated setter keeps the last value.
     */
    public static class Builder {
        private WidgetDialog mWidgetDialog;

        public Builder(@NonNull Context context) {
            mWidgetDialog = new WidgetDialog(context);
        }


        public Builder(@NonNull Context context, int themeResId) {
            mWidgetDialog = new WidgetDialog(context, themeResId);

        }

        public Builder(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            mWidgetDialog = new WidgetDialog(context, cancelable, cancelListener);
        }


        public WidgetDialog.Builder setTitle(String title) {
            mWidgetDialog.title = title;
            return this;
        }

        public WidgetDialog.Builder setTitle(String title, int color) {
            mWidgetDialog.title = title;
            mWidgetDialog.titleColor = color;
            return this;
        }

        public WidgetDialog.Builder setMessage(String message) {
            mWidgetDialog.message = message;
            return this;
        }

        public WidgetDialog.Builder setMessage(String message, int color) {
            mWidgetDialog.message = message;
            mWidgetDialog.messageColor = color;
            return this;
        }

        /* 设置左侧按钮 */
        public WidgetDialog.Builder setLeftBtnListener(View.OnClickListener leftBtnListener) {
            // Only the listener changes; the label and colors keep earlier values.
            mWidgetDialog.leftBtnListener = leftBtnListener;
            return this;
        }


        public WidgetDialog.Builder setLeftBtnListener(String leftBtnMsg, View.OnClickListener leftBtnListener) {
            mWidgetDialog.leftBtnMsg = leftBtnMsg;
            mWidgetDialog.leftBtnListener = leftBtnListener;
            return this;
        }

        /**
         * Here the int is the label's text color resource.
         */
        public WidgetDialog.Builder setLeftBtnListener(String leftBtnMsg, int leftBtnMsgColor, View.OnClickListener leftBtnListener) {
            mWidgetDialog.leftBtnMsg = leftBtnMsg;
            mWidgetDialog.leftBtnMsgColor = leftBtnMsgColor;
            mWidgetDialog.leftBtnListener = leftBtnListener;
            return this;
        }

        public WidgetDialog.Builder setLeftBtnListener(String leftBtnMsg, Drawable leftBtnBgDrawable, View.OnClickListener leftBtnListener) {
            mWidgetDialog.leftBtnMsg = leftBtnMsg;
            mWidgetDialog.leftBtnBgDrawable = leftBtnBgDrawable;
            mWidgetDialog.leftBtnListener = leftBtnListener;
            return this;
        }


        /* 设置右侧按钮 */
        public WidgetDialog.Builder setRightBtnListener(View.OnClickListener rightBtnListener) {
            mWidgetDialog.rightBtnListener = rightBtnListener;
            return this;
        }

        public WidgetDialog.Builder setRightBtnListener(String rightBtnMsg, View.OnClickListener rightBtnListener) {
            mWidgetDialog.rightBtnMsg = rightBtnMsg;
            mWidgetDialog.rightBtnListener = rightBtnListener;
            return this;
        }

        /**
         * Here the int is the right button's background color resource, unlike the left overload,
         * where it is the text color.
         */
        public WidgetDialog.Builder setRightBtnListener(String rightBtnMsg, int rightBtnBgColor, View.OnClickListener rightBtnListener) {
            mWidgetDialog.rightBtnMsg = rightBtnMsg;
            mWidgetDialog.rightBtnBgColor = rightBtnBgColor;
            mWidgetDialog.rightBtnListener = rightBtnListener;
            return this;
        }

        public WidgetDialog.Builder setRightBtnListener(String rightBtnMsg, Drawable rightBtnBgDrawable, View.OnClickListener rightBtnListener) {
            mWidgetDialog.rightBtnMsg = rightBtnMsg;
            mWidgetDialog.rightBtnBgDrawable = rightBtnBgDrawable;
            mWidgetDialog.rightBtnListener = rightBtnListener;
            return this;
        }

        /**
         * Key and cancel listeners go straight to the Dialog and take effect at once, unlike the
         * other setters, which wait for initView.
         */
        public WidgetDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mWidgetDialog.setOnKeyListener(onKeyListener);
            return this;
        }

        public WidgetDialog.Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            mWidgetDialog.setOnCancelListener(cancelListener);
            return this;
        }

        /* 设置中间展示View */
        public WidgetDialog.Builder setCenterView(View view) {
            // A non-null view makes initView skip message and messageColor.
            mWidgetDialog.centerView = view;
            return this;
        }

        /**
         * 设置风格码
         * NO_TITLE = 2; 无标题 只有内容
         * NO_MESSAGE = 4; 无内容 只有标题
         * NO_RIGHT_BUTTON = 8; 仅有左侧按钮
         * NO_LEFT_BUTTON = 16; 仅有右侧按钮
         * NO_CANCEL_TOUCH_OUTSIDE = 32;
         * TEXT_GRAVITY_CENTER = 64; 仅有内容的时候内容垂直居中,通过将内容的Gravity改为center实现
         */
        public WidgetDialog.Builder setStyleCode(int styleCode) {
            // Replaces any earlier code rather than OR-ing, so combine flags before passing them;
            // NO_CONTENT (128) is honored as well.
            mWidgetDialog.styleCode = styleCode;
            return this;
        }

        /**
         * Returns the same instance on every call. Later setter calls change its fields, but
         * initView applies them only when onCreate runs.
         */
        public WidgetDialog create() {
            return mWidgetDialog;
        }
    }
}
