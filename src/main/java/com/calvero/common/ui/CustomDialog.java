/*
 * Builds a centered dialog. The Builder collects the content view, size, theme and outside-touch
 * behaviour, and create() copies them into the dialog. The dialog applies them in onCreate: it
 * sets the inflated view and the outside-touch flag, then writes width and height into the window
 * attributes with centre gravity. Sizes are plain pixel values or MATCH_PARENT. If no size setter
 * is called, both stay 0 and are written to the window as 0.
 */
package com.calvero.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calvero.common.utils.DeviceUtils;

/*java代码设置dialog样式*/
public class CustomDialog extends Dialog {
	private Context context;
	private int height, width;
	private boolean cancelOnTouchOutside;
	private View contentView;

	/**
	 * Used when a theme resource was set on the Builder; otherwise the single-argument constructor
	 * keeps the platform's default dialog theme.
	 */
	private CustomDialog(Builder builder, int themeStyle) {
		super(builder.context, themeStyle);
		this.context = builder.context;
		this.width = builder.width;
		this.height = builder.height;
		this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
		this.contentView = builder.contentView;
	}

	private CustomDialog(Builder builder) {
		super(builder.context);
		this.context = builder.context;
		this.height = builder.height;
		this.width = builder.width;
		this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
		this.contentView = builder.contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contentView comes only from Builder.setContentView.
		setContentView(contentView);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		// Window attributes are changed after setContentView, so the size applies to a dialog that
		// already has its content; with no window the size step is skipped.
		Window window = getWindow();
		if (window == null) {
			return;
		}
		try {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;
			wl.height = height;
			wl.width = width;
			window.setAttributes(wl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final class Builder {
		private int height, width;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnKeyListener keyListener;
		/**
		 * -1 marks that no theme was chosen, and create() tests for it to pick the constructor.
		 */
		private int themeResId = -1;
		private boolean cancelOnTouchOutside;
		private View contentView;
		private Context context;
		private float density;

		public Builder(Context mContext) {
			this.context = mContext;
			// The context must be an Activity: the cast throws ClassCastException for any other
			// Context, such as an application context.
			this.density = DeviceUtils.getDensity((Activity) mContext);
		}

		public CustomDialog create() {
			if (themeResId != -1) {
				return new CustomDialog(this, themeResId);
			}
			return new CustomDialog(this);
		}

		public Builder setCancelOnTouchOutside(boolean isCancleTouchOut) {
			this.cancelOnTouchOutside = isCancleTouchOut;
			return this;
		}

		public Builder setHeightDimen(int dimensId) {
			// Takes the resource's pixel offset, multiplies it by the screen density and rounds
			// half up; e.g. 100 px at density 2.0 gives 100*2.0+0.5 = 200.5, stored as 200.
			this.height = (int) (context.getResources().getDimensionPixelOffset(dimensId) * density + 0.5f);
			return this;
		}

		public Builder setHeightPercent(double persent) {
			// Fraction of the display height, truncated; e.g. 1920 px at 0.5 gives 960. Fractions
			// above 1 give sizes larger than the display.
			this.height = (int) ((DeviceUtils.getDisplayHeight(context)) * persent);
			return this;
		}

		public Builder setHeightMatchParent() {
			this.height = ViewGroup.LayoutParams.MATCH_PARENT;
			return this;
		}

		public Builder setHeight(int mHeight) {
			this.height = mHeight;
			return this;
		}

		public Builder setNegativeListener(DialogInterface.OnClickListener onNegativeListener) {
			this.negativeListener = onNegativeListener;
			return this;
		}

		public Builder setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.keyListener = onKeyListener;
			return this;
		}

		public Builder setPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
			this.positiveListener = onPositiveListener;
			return this;
		}

		public Builder setThemeResId(int resStyle) {
			themeResId = resStyle;
			return this;
		}

		public Builder setContentView(int layoutId) {
			// Inflated with no parent, so layout params on the layout's root element are not
			// applied; calling this again replaces the earlier view.
			contentView = LayoutInflater.from(context).inflate(layoutId, null);
			return this;
		}

		public Builder setWidthDimen(int dimensId) {
			this.width = (int) (context.getResources().getDimensionPixelOffset(dimensId) * density + 0.5f);
			return this;
		}

		public Builder setWidthPercent(double persent) {
			// Same rule as setHeightPercent, but using the display width.
			this.width = (int) ((DeviceUtils.getDisplayWidth(context)) * persent);
			return this;
		}

		public Builder setWidthMatchParent() {
			this.width = ViewGroup.LayoutParams.MATCH_PARENT;
			return this;
		}

		public Builder setWidth(int mWidth) {
			this.width = mWidth;
			return this;
		}
	}

}
