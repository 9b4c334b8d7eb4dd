/*
 * Shows a modal loading dialog with a message line and an icon that spins on a loop. Construction
 * sets up the window and fills the message. show() starts a 300 ms delayed task that begins the
 * rotation. dismiss() stops the animation and cancels that task if it has not yet run. A null or
 * empty message always falls back to a string resource.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.utils.ResourceUtils;

/**
 * @ClassName LoadingDialog
 * @Description 提供一个进度对话框
 */
public class LoadingDialog extends ScaledDialog {
    private TextView messageText;
    private ImageView loadingIcon;
    private Context context;
    /**
     * With no Looper argument, the Handler posts to the looper of the thread that constructs the
     * dialog, so rotateTask runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Posted by show() and removed by dismiss(), so a dismiss within 300 ms of showing means the
     * rotation never starts.
     */
    private final Runnable rotateTask = new Runnable()
    {
        public void run()
        {
            LoadingDialog.this.startRotation();
        }
    };

    /**
     * 使用 loading_dialog_hu 样式
     */
    public LoadingDialog(Context context) {
        // Uses the named style from resources, while the message constructor keeps the default
        // dialog theme.
        super(context, ResourceUtils.getStyleId(context, "loading_dialog_hu"));
        initViews(context, null);
    }

    /**
     * @param context
     * @param msg 内容文本
     */
    public LoadingDialog(Context context, CharSequence msg) {
        super(context);
        initViews(context, msg);
    }
    /**
     * 停止旋转动画
     */
    private void stopRotation() {
        if (this.loadingIcon != null) {
            this.loadingIcon.clearAnimation();
        }
    }

    private void initViews(Context context, CharSequence msg) {
        this.context = context;
        // Android only accepts requestFeature before content is added, so this must stay ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResourceUtils.getLayoutId(context, "hu_rotate_dialog"));
        setCanceledOnTouchOutside(false);
        this.messageText = findViewById(ResourceUtils.getIdRes(context, "txtContent"));
        this.loadingIcon = findViewById(ResourceUtils.getIdRes(this.context, "iv_loading_hu"));
        // Only a non-empty message forces the text view visible; otherwise the view keeps its
        // layout visibility and just gets the default loading text.
        if (!TextUtils.isEmpty(msg))
        {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(msg);
        }
        else
        {
            this.messageText.setText(ResourceUtils.getString(context, "hu_text_new_loading"));
        }
    }

    /**
     * 开始旋转，之后图片就会无限旋转
     */
    public void startRotation() {
        // A 0.5 pivot relative to the icon turns it about its centre.
        // The icon makes one full turn every 2000 ms, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(2000L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The icon lookup can return null if the layout lacks that id, so the animation is
        // silently skipped.
        if (this.loadingIcon != null) {
            this.loadingIcon.startAnimation(rotateAnimation);
        }
    }

    public void dismiss()
    {
        super.dismiss();
        // Clearing the animation and removing the pending task covers both cases: the rotation
        // already running, or not yet started.
        stopRotation();
        this.handler.removeCallbacks(this.rotateTask);
    }

    /**
     * Overrides the dialog title to write into the message view instead, with the same
     * empty-to-default fallback as construction.
     */
    public void setTitle(CharSequence msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(msg);
        }
        else
        {
            this.messageText.setText(ResourceUtils.getString(this.context, "hu_text_new_loading"));
        }
    }

    public void show()
    {
        super.show();
        // The rotation starts 300 ms after the window is shown rather than at once.
        this.handler.postDelayed(this.rotateTask, 300L);
    }
}
