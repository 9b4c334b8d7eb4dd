/*
 * A FrameLayout built in code: a vertical column holds a 44dp toolbar above a frame of pages, and
 * a full-size notice TextView is layered over the column. Each createWebView call adds a
 * WebViewHolder both to the pages frame and to the stack list, and goBack and release keep the two
 * in step. The toolbar's back button, its item links and getOriginalUrl all act on the last entry
 * of stack. Share and close are handed to the BrowserActions host, which calls release when it is
 * done.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's content: a toolbar (back, the page's item links, share, close) over a stack of
 * pages, with a loading and a network-error notice on top.
 */
public class BrowserWebView extends FrameLayout {
    /**
     * The host dialog. It gets share, and it gets close both from the close button and when goBack
     * has no page left to drop.
     */
    private final BrowserActions actions;
    /**
     * Has weight 1 in the toolbar, so the item buttons fill the space between back on the left and
     * share and close on the right.
     */
    private final LinearLayout itemBar;
    /**
     * Later pages are added on top of earlier ones, so the last page added is the one on screen.
     */
    private final FrameLayout pages;
    /**
     * Added after the column and full size, so when it is visible it covers both the toolbar and
     * the pages.
     */
    private final TextView notice;
    /**
     * Kept in the same order as the children of pages; its last entry is the top page.
     */
    private final List<WebViewHolder> stack = new ArrayList<WebViewHolder>();

    public BrowserWebView(Context context, BrowserActions actions, String webId) {
        super(context);
        this.actions = actions;
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(ResourceUtils.getColorValue(context, "hu_page_line_bg_color"));
        column.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        // The order of the addView calls gives the toolbar layout: back, then the item area, then
        // share, then close.
        toolbar.addView(button("<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }));
        itemBar = new LinearLayout(context);
        toolbar.addView(itemBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        toolbar.addView(button(ResourceUtils.getString(context, "hu_text_share"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserWebView.this.actions.share();
            }
        }));
        toolbar.addView(button("×", new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserWebView.this.actions.onClose();
            }
        }));

        pages = new FrameLayout(context);
        // A height of 0 with weight 1 gives the pages all of the column's height below the
        // toolbar.
        column.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setTextColor(ResourceUtils.getColorValue(context, "hu_protocol_sub_txt_color"));
        // Starts hidden. showLoading and showNetworkError show it, and onPageStart hides it again.
        notice.setVisibility(GONE);
        addView(notice, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel. For example, 44dp at density 2.75
        // gives 121 + 0.5 = 121.5, which truncates to 121.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView button(String text, OnClickListener listener) {
        TextView textButton = new TextView(getContext());
        textButton.setText(text);
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textButton.setGravity(Gravity.CENTER);
        textButton.setPadding(dp(12), 0, dp(12), 0);
        textButton.setTextColor(ResourceUtils.getColorValue(getContext(), "hu_auth_tip_title_txt_color"));
        textButton.setOnClickListener(listener);
        // Wraps its text in width and takes the toolbar's full height, so every button has the
        // same tap height.
        textButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textButton;
    }

    /** A new page on top of the stack, with the dialog's clients. */
    public WebViewHolder createWebView(WebViewClient client, WebChromeClient chromeClient, String type) {
        // The new page goes on top of both the frame and the stack, so it is shown at once and
        // becomes the target of goBack and the item links.
        WebViewHolder page = new WebViewHolder(getContext());
        page.setWebViewClient(client);
        page.setWebChromeClient(chromeClient);
        pages.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stack.add(page);
        return page;
    }

    public void showLoading() {
        notice.setText(ResourceUtils.getString(getContext(), "hu_text_new_loading"));
        notice.setVisibility(VISIBLE);
    }

    public void showNetworkError() {
        notice.setText(ResourceUtils.getString(getContext(), "hu_text_network_not_open"));
        notice.setVisibility(VISIBLE);
    }

    /** A page started to load: the notice goes. */
    public void onPageStart() {
        notice.setVisibility(GONE);
    }

    /** A link of the page's info in the toolbar; it opens in the top page. */
    public void addItem(final BrowserUrlInfo.WebInfoItem item) {
        itemBar.addView(button(item.name, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any page exists does nothing. Otherwise the top page loads the
                // item's url, and that load joins that page's own history.
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).loadUrl(item.url);
                }
            }
        }));
    }

    /** Back in the top page's history, else drop that page, else close the browser. */
    public void goBack() {
        // Reached only when no page was ever created, or after release has cleared the stack.
        if (stack.isEmpty()) {
            actions.onClose();
            return;
        }
        WebViewHolder top = stack.get(stack.size() - 1);
        if (top.canGoBack()) {
            top.goBack();
        } else if (stack.size() > 1) {
            stack.remove(top);
            pages.removeView(top);
            top.destroy();
        } else {
            actions.onClose();
        }
    }

    public String getOriginalUrl() {
        // Returns an empty string when there is no page; otherwise the top page's original url.
        return stack.isEmpty() ? "" : stack.get(stack.size() - 1).getOriginalUrl();
    }

    public void release() {
        // Destroys every page, then empties both the list and the frame. After this, goBack closes
        // the browser and getOriginalUrl returns an empty string.
        for (WebViewHolder page : stack) {
            page.destroy();
        }
        stack.clear();
        pages.removeAllViews();
    }
}
