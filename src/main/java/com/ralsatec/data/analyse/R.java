package com.ralsatec.data.analyse;

public final class R {
	private R() {}

	public static final class id {
		private id() {}

		public static final int analytics_tag_view_activity = 2131296837;
		public static final int analytics_tag_view_fragment_name = 2131296838;
		public static final int analytics_tag_view_fragment_name2 = 2131296833;
		public static final int analytics_tag_view_id = 2131296832;
		public static final int analytics_tag_view_ignored = 2131296830;
		public static final int analytics_tag_view_onclick_timestamp = 2131296835;
		public static final int analytics_tag_view_properties = 2131296836;
		public static final int analytics_tag_view_tree_observer_listeners = 2131296840;
		public static final int analytics_tag_view_value = 2131296839;
		public static final int analytics_tag_view_webview = 2131296834;
		public static final int analytics_tag_view_webview_visual = 2131296831;
	}
}
