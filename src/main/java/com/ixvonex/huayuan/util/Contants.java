/*
 * Shared app constants: a debug switch, broadcast action strings, intent and preference keys, and
 * date formats.
 */
package com.ixvonex.huayuan.util;

import java.text.SimpleDateFormat;

public class Contants {
	
	/**
	 * A compile-time constant, so any branch guarded by it is fixed when compiled.
	 */
	public final static boolean DEBUG 									= true;

	public final static String INTENT_ACTION_NEWS_PUBLISH_SUCCESS_CHANGED = "com.ixvonex.huayuan.news_publish_success";
	public final static String INTENT_ACTION_NEWS_EDITE_SUCCESS 				= "com.ixvonex.huayuan.news_edite_success";
	public final static String INTENT_ACTION_JUPUSH  = "com.ixvonex.huayuan.jupush";
	public final static String INTENT_ACTION_MINE  = "intent_action_mine";

	public final static String INTENT_MESSAGE_ENTRY  = "INTENT_message_entry";
	
	public final static String PATH_PROJECT_IMAGE = "path_project_image.jpg";
	public static final String SP_NOTICE_HINT = "sp_notice_hint";
	
	public static final String AREA_SELECT 									      = "area_select";
	public static final String ADDRESS_URL 									   = "address_url";

	public static final String SELECT_AREA_ID 									   = "select_area_id";
	public static final String AREA_SELECT_NAME 									   = "area_select_name";
	public static final String CITY_SELECT 								= "city_select";

	/**
	 * ARTI_CLEID and ARTICLEID hold the same key, so either name reads the same extra.
	 */
	public static final String ARTI_CLEID 									   = "articleId";
	public static final String ARTICLEID 									   = "articleId";
	/**日期处理与显示格式*/
	public final static SimpleDateFormat 		FORMAT_ALL_DATE 	     = new SimpleDateFormat("yyyy年MM月dd日 E");
	/**
	 * These formats are shared static instances used for parsing and display, ranging from full
	 * date-time down to the weekday name alone.
	 */
	public final static SimpleDateFormat 		FORMAT_DATE_TIME 	      = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat 		FORMAT_ALL_DATE_TIME 	  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat 		FORMAT_DISPLAY_DATE	     = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat 		FORMAT_DISPLAY_TIME	     = new SimpleDateFormat("HH:mm");
	public final static SimpleDateFormat 		FORMAT_DISPLAY_WEEK	     = new SimpleDateFormat("E");



	/**
	 * Groups the broadcast action with the extra key its payload travels under.
	 */
	public static final class BROADCAST_FILTER {
		public static final String FILTER_CODE = "broadcast_filter";
		public static final String EXTRA_CODE = "broadcast_intent";
	}

}
