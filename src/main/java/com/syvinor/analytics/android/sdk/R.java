package com.syvinor.analytics.android.sdk;

public final class R {
    private R(){}
    public final static class id {
        private id(){}

        public final static int analytics_tag_view_activity = 0x7f090245;
        public final static int analytics_tag_view_fragment_name = 0x7f090246;
        public final static int analytics_tag_view_fragment_name2 = 0x7f090241;
        public final static int analytics_tag_view_id = 0x7f090240;
        public final static int analytics_tag_view_ignored = 0x7f09023e;
        public final static int analytics_tag_view_onclick_timestamp = 0x7f090243;
        public final static int analytics_tag_view_properties = 0x7f090244;
        public final static int analytics_tag_view_tree_observer_listeners = 0x7f090248;
        public final static int analytics_tag_view_value = 0x7f090247;
        public final static int analytics_tag_view_webview = 0x7f090242;
        public final static int analytics_tag_view_webview_visual = 0x7f09023f;
    }
}
