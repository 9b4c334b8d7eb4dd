/*
 * Builds an update prompt entirely in code that shows HTML release notes and one progress button,
 * which either opens the download URL in a browser or runs an in-app download through the shared
 * DownloadManager. A listener registered on the manager ignores events for other URLs. It copies
 * each task status into mDownloadStatus and updates the button's progress and text. On a click,
 * that status decides whether the button starts, stops or installs the download. Dismissing the
 * dialog stops the task and unregisters the listener. When the dialog is created, a download that
 * already finished for the same URL and MD5 puts the button straight into its install state.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.widget.ProgressTextView;

import java.io.File;
import java.util.Locale;

/**
 * 普通包下载更新弹窗
 */
public class UpdateDialog extends ScaledDialog {

    private static final String TAG = "ralsatec.update";
    /**
     * When true, the button hands the URL to a browser and skips the download logic.
     */
    private boolean mByBrowser;
    /** 按钮 */
    private ProgressTextView mProgressButton;

    /**
     * Last status reported by DownloadManager for mUrl; the progress button's click handler
     * branches on it.
     */
    private int mDownloadStatus = 0;

    /**
     * Hides the close button; together with setCancelable(false), this leaves the user no way to
     * close the dialog from this screen.
     */
    private boolean mForceUpdate;

    private File mFileApk;

    /**
     * Set once the user agrees to download over a non-Wi-Fi network, so startDownload does not ask
     * again while this dialog lives.
     */
    private boolean mFlowConform;

    /**
     * Set after the install tip has been accepted once, so later install clicks go straight to
     * install.
     */
    private boolean mInstallConfirm;

    private String mUrl;
    private String mUpdateContent;
    private String mMD5;

    public UpdateDialog(Context context, boolean forceUpdate, String updateContent, String url, String md5,boolean byBrowser) {
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));

        mForceUpdate = forceUpdate;
        mUpdateContent = updateContent;
        mUrl = url;
        mMD5 = md5;
        mByBrowser = byBrowser;

        // Runs after the fields are set, because building the view and the listener reads
        // mUpdateContent, mUrl, mMD5 and the flags.
        init(context);
    }

    /**
     * The unit is chosen from totalSize, and both values are scaled by it: 5242880 of 10485760
     * gives "5.00/10.00 MB". KB needs a total above 1024, so a total of exactly 1024 prints as
     * "1024/1024 B".
     */
    private String byteToUnit(long value, long totalSize) {
        if (totalSize >= 1073741824) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f GB", value * 1.0f / 1073741824, totalSize * 1.0f / 1073741824);
        } else if (totalSize >= 1048576) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f MB", value * 1.0f / 1048576, totalSize * 1.0f / 1048576);
        } else if (totalSize > 1024) {
            return String.format(Locale.ENGLISH, "%.2f/%.2f KB", value * 1.0f / 1024, totalSize * 1.0f / 1024);
        }
        return String.format(Locale.ENGLISH, "%d/%d B", value, totalSize);
    }

    /**
     * Used both for the live success event and for a download found already finished in init.
     */
    private void downloadSuccess(DownloadInfo downloadInfo) {
        if (!downloadInfo.getUrl().equals(mUrl)) {
            return;
        }

        Log.i(TAG, "downloadSuccess");

        mDownloadStatus = downloadInfo.getStatus();
        mFileApk = downloadInfo.getFile();

        if (mProgressButton != null) {
            mProgressButton.setProgress(100);
            // The button is at 100% and now offers install; the next click reaches the install
            // branch only if the stored status is 4.
            mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_click_install"));
        }
    }

    private void init(Context context) {
        try {
            // requestFeature must come before setContentView, which initView calls, or the
            // platform throws; any failure is only logged.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // 禁止点击外部隐藏dialog
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView(context);

        initListener();

        // Checked after initView so that mProgressButton exists when downloadSuccess updates it.
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(getContext(), mUrl, mMD5);
        if (downloadInfo.isFinished()) {
            downloadSuccess(downloadInfo);
        }
    }

    private void initListener() {
        // Kept in a final local so the dismiss listener can unregister the same instance it
        // registered.
        final DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onDownloadCancel(DownloadInfo info) {
                // The manager is shared, so every callback first drops events for tasks other than
                // mUrl.
                if (!info.getUrl().equals(mUrl)) {
                    return;
                }

                Log.i(TAG, "DownloadCancel");

                mDownloadStatus = info.getStatus();

                if (mProgressButton != null) {
                    // The button label changes to offer continuing the download.
                    mProgressButton.setProgress(-1);
                    mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_continue_download"));
                }
            }

            @Override
            public void onDownloadFailed(DownloadInfo info) {
                if (!info.getUrl().equals(mUrl)) {
                    return;
                }

                mDownloadStatus = info.getStatus();

                if (mProgressButton != null) {
                    mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_go_download"));
                }

                Log.e(TAG, "DownloadFailed, errCode:" + info.getErrCode());

                // The toast depends on the cause: no storage space gives NO_MEMORY, and anything
                // else gives DOWNLOAD_FAILED.
                if (info.isNoMemorySpace()) {
                    ThreadUtils.showToast(getContext(), ErrorCode.NO_MEMORY.getCodeAndTip(mContext));
                } else {
                    ThreadUtils.showToast(getContext(), ErrorCode.DOWNLOAD_FAILED.getCodeAndTip(mContext));
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo downloadInfo) {
                downloadSuccess(downloadInfo);
            }

            @Override
            public void onDownloading(DownloadInfo info) {
                if (!info.getUrl().equals(mUrl)) {
                    return;
                }

                mDownloadStatus = info.getStatus();

                if (mProgressButton != null) {
                    // The percentage uses float division: 3000000 of 12000000 bytes gives 25. A
                    // length of 0 or less shows 0 and skips the division.
                    mProgressButton.setProgress(info.getLength() > 0
                            ? (int) (info.getDownloadedLength() * 100f / info.getLength()) : 0);
                    mProgressButton.setText(ResourceUtils.getFormattedString(mContext, "hu_text_update_downloading", byteToUnit(info.getDownloadedLength(), info.getLength())));
                }
            }

            @Override
            public void onStart(DownloadInfo info) {
                if (!info.getUrl().equals(mUrl)) {
                    return;
                }

                mDownloadStatus = info.getStatus();

                if (mProgressButton != null) {
                    // Sets the maximum to 100 so it matches the percentages sent by onDownloading.
                    mProgressButton.setMaxProgress(100);
                }
            }
        };

        DownloadManager.getInstance().registerDownloadListener(downloadListener);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog in any way stops the download for mUrl and removes the
                // listener, so no callbacks reach the closed dialog.
                DownloadManager.getInstance().stopTask(mUrl);
                DownloadManager.getInstance().unRegisterDownloadListener(downloadListener);
            }
        });
    }

    private void initView(Context context) {
        // Vertical stack, top to bottom: title row, divider, "content" heading, release notes,
        // divider, progress button.
        LinearLayout contentView = new LinearLayout(context);
        contentView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParams);

        TextView titleTextView = new TextView(context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextParams.setMargins(0, dp2px(10), 0, dp2px(10));
        titleTextView.setLayoutParams(titleTextParams);
        titleTextView.setText(ResourceUtils.getString(mContext, "hu_text_update_title"));
        titleTextView.setTextColor(Color.parseColor("#242424"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTextView.setMaxLines(1);

        ImageButton closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParams.rightMargin = dp2px(10);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        closeButton.setBackground(null);

        // The close icon is looked up by name as a mipmap in the host package, so that resource
        // must exist there.
        closeButton.setImageResource(context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName()));
        titleLayout.addView(closeButton);
        titleLayout.addView(titleTextView);

        View lineTop = new View(context);
        ViewGroup.LayoutParams lineParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        lineTop.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        lineTop.setLayoutParams(lineParams1);

        TextView contentTextView = new TextView(context);
        LinearLayout.LayoutParams contentTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTextParams.topMargin = dp2px(8);
        contentTextView.setLayoutParams(contentTextParams);
        contentTextView.setText(ResourceUtils.getString(mContext, "hu_text_update_content"));
        contentTextView.setPadding(dp2px(15), 0, dp2px(15), 0);
        contentTextView.setTextColor(Color.parseColor("#242424"));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentTextView.setMaxLines(1);

        TextView updateTextView = new TextView(context);
        LinearLayout.LayoutParams updateTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateTextParams.topMargin = dp2px(10);
        updateTextView.setLayoutParams(updateTextParams);
        updateTextView.setPadding(dp2px(15), 0, dp2px(15), dp2px(5));
        updateTextView.setTextColor(Color.parseColor("#242424"));
        updateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        updateTextView.setMaxLines(6);
        // mUpdateContent is parsed as HTML; LinkMovementMethod makes its links clickable and the
        // text is capped at six lines.
        updateTextView.setText(Html.fromHtml(mUpdateContent));
        updateTextView.setTextIsSelectable(true);
        updateTextView.setMovementMethod(LinkMovementMethod.getInstance());

        View lineBottom = new View(context);
        ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        lineBottom.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        lineBottom.setLayoutParams(lineParams);

        mProgressButton = new ProgressTextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp2px(34), dp2px(8), dp2px(34), dp2px(8));
        mProgressButton.setLayoutParams(lp);
        mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_go_download"));
        mProgressButton.setTextColor(Color.parseColor("#ffffff"));
        mProgressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mProgressButton.setMaxLines(1);
        mProgressButton.setGravity(Gravity.CENTER);
        mProgressButton.setMinWidth(dp2px(30));
        mProgressButton.setPadding(0, dp2px(6), 0, dp2px(6));

        contentView.addView(titleLayout);
        contentView.addView(lineTop);
        contentView.addView(contentTextView);
        contentView.addView(updateTextView);
        contentView.addView(lineBottom);
        contentView.addView(mProgressButton);

        setContentView(contentView);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#f6fafd"));
        gradientDrawable.setCornerRadius(dp2px(7));
        // The rounded background goes on the content view after setContentView.
        contentView.setBackground(gradientDrawable);

        // 强制更新，不允许取消下载
        if (mForceUpdate) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // In download mode the stored status picks the action: 0, 3 or 5 start the download, 4
        // installs, and 1 or 2 stop the task. Any other status does nothing.
        mProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mByBrowser) {
                    Log.i(TAG, "open url");
                    openBrowser(mContext, mUrl);
                    return;
                }

                if (mDownloadStatus == 0 || mDownloadStatus == 3
                        || mDownloadStatus == 5) {
                    startDownload();
                } else if (mDownloadStatus == 4) {
                    // On the listed manufacturers, the first install click shows a tip; after it
                    // is accepted, or on other devices, install runs directly.
                    if (!mInstallConfirm && isSpecialMANUFACTURER()) {
                        showInstallTipDialog();
                    } else {
                        install(mFileApk);
                    }
                } else if (mDownloadStatus == 2 || mDownloadStatus == 1) {
                    DownloadManager.getInstance().stopTask(mUrl);
                }
            }
        });
    }

    private void install(File file) {
        Log.i(TAG, "install");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the installer is started from the dialog's context, which is
        // not necessarily an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(getContext(), mContext.getPackageName() + ".ralsatec.provider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    private boolean isNetworkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Compares Build.MANUFACTURER, ignoring case, against four fixed names.
     */
    private boolean isSpecialMANUFACTURER() {
        String manufacturer = Build.MANUFACTURER;
        boolean special = false;
        if ("HUAWEI".equalsIgnoreCase(manufacturer) || "OPPO".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer) || "Xiaomi".equalsIgnoreCase(manufacturer)) {
            special = true;
        }
        return special;
    }

    /**
     * True only when the Wi-Fi network info exists and reports connected.
     */
    private boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private void showFlowTipDialog() {
        try {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);

            // The button labelled with the cancel text only closes the prompt. The download button
            // records consent and then starts the download.
            customAlertDialog.setTitleText("")
                    .setMessage(ResourceUtils.getString(mContext, "hu_text_update_mobile_traffic_tips"))
                    .setPositiveButton(ResourceUtils.getString(mContext, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(ResourceUtils.getString(mContext, "hu_text_update_go_download"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFlowConform = true;
                            startDownload();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void showInstallTipDialog() {
        try {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);

            customAlertDialog.setTitleText(ResourceUtils.getString(mContext, "hu_text_kind_tips"))
                    .setMessage(ResourceUtils.getString(mContext, "hu_text_update_suggest"))
                    .setSingleButton(ResourceUtils.getString(mContext, "hu_text_update_continue_install"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInstallConfirm = true;
                            dialog.dismiss();
                            install(mFileApk);
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void showUpdateDialog(final Activity activity, final int forceUpdate, final String updateContent, final String url, final String md5, final boolean byBrowser) {
        try {
            // Construction and show are posted to the UI thread, because the dialog builds views
            // and must be created there. forceUpdate == 1 means forced, and any other value means
            // optional.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ScaledDialog dialog = new UpdateDialog(activity, forceUpdate == 1,updateContent,url,md5,byBrowser);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * With no network it only shows a toast. On a non-Wi-Fi network it asks first unless consent
     * was already given. Otherwise it resets the button to 0 with the connecting text and starts
     * the task for mUrl and mMD5.
     */
    private void startDownload() {
        if (isNetworkEnable(getContext())) {
            if (!isWifi(getContext()) && !mFlowConform) {
                showFlowTipDialog();
                return;
            }
            mProgressButton.setProgress(0);
            mProgressButton.setText(ResourceUtils.getString(mContext, "hu_text_update_connecting"));
            DownloadManager.getInstance().startTask(getContext(), mUrl, mMD5);
        } else {
            ThreadUtils.showToast(getContext(), ErrorCode.NET_NOT_CONNECT.getCodeAndTip(mContext));
        }
    }

    @Override
    public int getLayoutHeight() {
        // WRAP_CONTENT lets the height follow the built content instead of a fixed size.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Exceptions, such as no app being able to handle the URL, are logged and swallowed.
     */
    public void openBrowser(Context context, String downloadAddress) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(downloadAddress);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
