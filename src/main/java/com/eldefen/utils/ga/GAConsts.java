/*
 * Groups analytics constants into nested classes: Actions, Names, Labels and Categories hold
 * strings, and Dimensions and Metric hold ints. BannerView passes Actions.Click as the action to
 * GAHelper.sendEvent.
 */
package com.eldefen.utils.ga;

public class GAConsts {

	public class Actions{
		public static final String Click = "Click";
		public static final String Loading = "Loading";
		public static final String Login = "Login";
	}
	
	public class Names{
		public static final String Loading = "Click";
	}
	
	public class Labels{
		public static final String Click = "Click";
	}
	
	public class Categories{
		public static final String ui_action = "ui_action";
		public static final String app_flow = "app_flow";
	}
	
	public class Dimensions{
		public static final int test = 1;
	}
	
	public class Metric{
		public static final int test = 1;
	}
	
}
