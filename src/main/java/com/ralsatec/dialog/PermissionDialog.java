/*
 * Shows a permission notice dialog that loads permission entries from a JSON config and lists them
 * two per row under a header. When the user taps agree, it records consent, stores the config
 * version, dismisses every stacked dialog and tells the splash listener to stop. initParams pulls
 * the activity, listener and config from the parameter map. onInit then builds the list from that
 * config. The window size is computed once from display metrics and kept in static fields, then
 * scaled by orientation in show().
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.PermissionInfo;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.widget.FancyButton;
import com.ralsatec.widget.PermissionCardView;
import com.ralsatec.widget.PermissionRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PermissionDialog
 * @Description 提供动态权限提示
 */
public class PermissionDialog extends BaseDialog
{
    private Activity activity;
    private TextView permissionTipsView;
    private JSONObject permissionConfig;
    private ISplashStopListener splashStopListener;
    /**
     * Filled by initPermissionList from the config's "permissions" array, and also the source the
     * adapter pairs into rows.
     */
    private List<PermissionInfo> permissions = new ArrayList<PermissionInfo>();

    /**
     * Reference density, where screens above it shrink the size multiplier below 1.
     */
    private static final float REFERENCE_DPI = 720.0F;
    private static final float MAX_WIDTH_DP = 360.0F;
    private static final float MAX_HEIGHT_DP = 280.0F;
    /**
     * Static, so the first computed size is reused by every later instance in the process; zero
     * means not yet computed.
     */
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    /**
     * Caches the two half-row views of one list row so recycled rows skip the findViewById
     * lookups.
     */
    public static class PermissionRowHolder
    {
        private PermissionRelativeLayout firstLayout;
        private PermissionRelativeLayout secondLayout;

        /**
         * Static accessors take the holder as an argument instead of acting on this.
         */
        public static PermissionRelativeLayout getFirstLayout(PermissionRowHolder holder) {
            return holder.firstLayout;
        }

        public static PermissionRelativeLayout setFirstLayout(PermissionRowHolder holder, PermissionRelativeLayout layout) {
            holder.firstLayout = layout;
            return layout;
        }

        public static PermissionRelativeLayout getSecondLayout(PermissionRowHolder holder) {
            return holder.secondLayout;
        }

        public static PermissionRelativeLayout setSecondLayout(PermissionRowHolder holder, PermissionRelativeLayout layout) {
            holder.secondLayout = layout;
            return layout;
        }
    }

    /**
     * Adapts the flat permission list to rows of two so each list item shows a pair side by side.
     */
    public class PermissionAdapter extends BaseAdapter
    {
        private Context context;
        private List<Pair<PermissionInfo, PermissionInfo>> rows;

        public PermissionAdapter(Context context, List<PermissionInfo> source) {
            this.context = context;
            this.rows = new ArrayList<Pair<PermissionInfo, PermissionInfo>>();
            // Steps by two. For 5 entries, rows are (0,1), (2,3), (4,null), giving a count of 3.
            // An empty source gives no rows.
            for (int i = 0; i < source.size(); i += 2) {
                final PermissionInfo first = source.get(i);
                final PermissionInfo second = i + 1 < source.size() ? source.get(i + 1) : null;
                rows.add(new Pair(first, second));
            }
        }

        public Pair<PermissionInfo, PermissionInfo> getItem(int position) {
            return rows.get(position);
        }

        public int getCount() {
            return rows.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final PermissionRowHolder holder;

            // Inflates and tags a new row only when the ListView has no view to recycle. Otherwise
            // the holder comes back from the tag.
            if (convertView == null) {
                holder = new PermissionRowHolder();

                view = View.inflate(context, ResourceUtils.getLayoutId(context, "hu_item_permission_content"), null);

                holder.firstLayout = view.findViewById(ResourceUtils.getIdRes(context, "hu_perm_layout_first"));
                holder.secondLayout = view.findViewById(ResourceUtils.getIdRes(context, "hu_perm_layout_second"));

                view.setTag(holder);
            }else {
                holder = ((PermissionRowHolder)convertView.getTag());
                view = convertView;
            }

            final Pair pair = getItem(position);

            holder.firstLayout.setPermissionInfo((PermissionInfo)pair.first);
            // On the last row of an odd-length list this passes null.
            holder.secondLayout.setPermissionInfo((PermissionInfo)pair.second);

            return view;
        }
    }

    public PermissionDialog(Activity activity)
    {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public PermissionDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    private void initPermissionList()
    {
        // A missing config or a missing "permissions" key leaves the list empty, but the header
        // and agree button are still set up.
        JSONArray jsonArray = permissionConfig != null ? permissionConfig.optJSONArray("permissions") : null;

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                try
                {
                    JSONObject value = jsonArray.getJSONObject(i);

                    // Missing keys become empty strings through optString rather than failing the
                    // entry.
                    String name = value.optString("name");
                    String icon = value.optString("icon");
                    String desc = value.optString("des");

                    permissions.add(new PermissionInfo(name, icon, desc));
                }
                catch (JSONException e1) {
                    // An element that is not a JSON object is logged and skipped, and the loop
                    // continues with the next one.
                    e1.printStackTrace();
                }
            }
        }

        final ListView listView = findViewById(ResourceUtils.getIdRes(hostActivity, "hu_list_view"));

        final View headerView = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "hu_item_permission_head"), null);
        // The header is added before the adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(new PermissionAdapter(hostActivity, permissions));

        final FancyButton btnAgree = findViewById(ResourceUtils.getIdRes(hostActivity, "hu_btn_agree"));
        btnAgree.setText(ResourceUtils.getString(hostActivity, "hu_text_sure"));
        // Consent sequence: report start, call the extension API with code 16, notify SdkContext,
        // save the config version, close every dialog, then stop the splash, and report end last.
        btnAgree.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.reportPermissionAgreeStart(hostActivity, "1");

                RalsaTec.getInstance().callExtendApi(hostActivity, 16);
                SdkContext.getInstance().onPermissionAgreed(hostActivity);
                JSONObject obj = ThreadUtils.getPermissionConfig(getActivity(PermissionDialog.this));

                if (obj != null) {
                    // A config without "version" saves an empty string.
                    String version = obj.optString("version", "");
                    ThreadUtils.savePermissionVersion(getActivity(PermissionDialog.this), version);
                }
                DialogStackManager.dismissAll(hostActivity);

                // The listener is optional; a null from the parameter map just skips the splash
                // stop.
                if (getSplashStopListener(PermissionDialog.this) != null) {
                    getSplashStopListener(PermissionDialog.this).onSplashStop();
                }
                Analytics.reportPermissionAgreeEnd(hostActivity, "1");
            }
        });

        permissionTipsView = new TextView(hostActivity);
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.setMargins(0, 0, 0, dp2px(12.0F));

        permissionTipsView.setLayoutParams(tipLayoutParams);
        permissionTipsView.setText(ResourceUtils.getString(hostActivity, "hu_text_permission_tips"));
        permissionTipsView.setTextColor(ResourceUtils.getColorValue(hostActivity, "hu_permission_tip_txt_color"));
        permissionTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);

        PermissionCardView permissionCardView = new PermissionCardView(hostActivity);

        // isLast is true only for the final entry, so the card view can treat that item
        // differently.
        for (int i = 0; i < permissions.size(); i++) {
            PermissionInfo permissionInfo = permissions.get(i);
            boolean isLast = i == permissions.size() - 1;
            permissionCardView.addItem(hostActivity, permissionInfo.getIcon(), permissionInfo.getName(), permissionInfo.getDesc(), isLast);
        }
    }

    /**
     * Static accessors let the anonymous click listener read these fields through an explicit
     * dialog reference.
     */
    public static Activity getActivity(PermissionDialog dialog)
    {
        return dialog.activity;
    }
    public static ISplashStopListener getSplashStopListener(PermissionDialog dialog) {
        return dialog.splashStopListener;
    }

    public int getLayoutId() {
        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_permission");
    }

    public void initParams(Map<String, Object> params) {
        super.initParams(params);

        // Reads the host-supplied objects stored under these keys; a missing key yields null.
        activity = ((Activity)getParam("pdg_activity"));
        splashStopListener = ((ISplashStopListener)getParam("spls_listener"));

        // onInit builds the list from this field, so it relies on initParams having run first.
        permissionConfig = ThreadUtils.getPermissionConfig(hostActivity);
    }

    public void onInit() {
        setTitle(ResourceUtils.getString(hostActivity, "hu_text_device_permission"));

        // Hides both back and close, and onBackPressed is empty, so the agree button is the path
        // out that this class provides.
        setBackVisible(false);
        setCloseVisible(false);

        initPermissionList();

        if (permissionConfig != null) {
            permissions.clear();
        }
    }

    public boolean isLoadOnCreate() {
        return true;
    }

    @Override
    public int getLayoutHeight()
    {
        // Returns the cached height once it has been set, so later display changes do not resize
        // the dialog.
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        // The multiplier is clamped to at most 1. At 480 dpi, 720/480 = 1.5 becomes 1. At 960 dpi
        // it is 0.75.
        float multiplier = REFERENCE_DPI / (float)displayMetrics.densityDpi;
        multiplier = multiplier > 1.0F ? 1.0F : multiplier;
        int metricsDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // The smaller screen side times the multiplier times 0.8, capped at 280 dp. A 1080-pixel
        // side at multiplier 1 gives 864 before the dp cap.
        cachedHeight = Math.min((int)(metricsDimension * multiplier * 0.8D), dp2px(MAX_HEIGHT_DP));
        if (cachedHeight > metricsDimension)
        {
            cachedHeight = metricsDimension;
        }
        return cachedHeight;
    }

    @Override
    public int getLayoutWidth()
    {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        float multiplier = REFERENCE_DPI / (float)displayMetrics.densityDpi;
        multiplier = multiplier > 1.0F ? 1.0F : multiplier;
        int metricsDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Same as the height with a 0.9 factor and a 360 dp cap. A 1080-pixel side at multiplier 1
        // gives 972 before the cap.
        cachedWidth = Math.min((int)(metricsDimension * multiplier * 0.9D), dp2px(MAX_WIDTH_DP));
        if (cachedWidth > metricsDimension)
        {
            cachedWidth = metricsDimension;
        }
        return cachedWidth;
    }

    @Override
    public void onClosed() {
        super.onClosed();
        Analytics.reportEvent(hostActivity, "u_limit_end");
    }

    /**
     * Left empty, so the back key does not close the dialog.
     */
    public void onBackPressed() {
    }

    public void show() {
        super.show();
        Analytics.reportEvent(hostActivity, "u_limit_start");
        // After showing, the cached size is rescaled: landscape widens it by 1.4, and portrait
        // takes 0.95 of the width and 1.15 of the height. Any other orientation keeps the size set
        // by super.show().
        int orientation = hostActivity.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout((int)(getLayoutWidth() * 1.4D), (int)(getLayoutHeight() * 1.0D));
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout((int)(getLayoutWidth() * 0.95D), (int)(getLayoutHeight() * 1.15D));
        }
    }

    public void onDetach()
    {
        super.onDetach();
    }
}
