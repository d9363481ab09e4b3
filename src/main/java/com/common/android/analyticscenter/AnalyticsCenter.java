/*
 * Forwards app events, screen views and session starts and ends to several analytics SDKs through
 * one shared instance. startSession takes a bitmask of SDK flags and starts each selected SDK
 * once. It sets that SDK's flag and records it in mInitedSDKList, and the send methods then call
 * only SDKs whose flag is set. In debug mode every send goes to DebugUtil, with the list of
 * started SDKs, and reaches no SDK. endSession stops Quantcast and AnySDK and clears the
 * Analytics, Quantcast, AnySDK and comScore flags, so a later startSession starts them again.
 * Activity resume and pause callbacks drive comScore's foreground state.
 */
package com.common.android.analyticscenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.anysdk.framework.java.AnySDKAnalytics;
import com.common.android.analytics.Analytics;
import com.common.android.analytics.AnalyticsUtils;
import com.common.android.analyticscenter.utils.AndriodUUIDHelper;
import com.common.android.analyticscenter.utils.AndroidUUIDListener;
import com.common.android.analyticscenter.utils.DebugUtil;
import com.common.android.analyticscenter.utils.Util;
import com.comscore.analytics.comScore;
import com.quantcast.measurement.service.QuantcastClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnalyticsCenter implements AndroidUUIDListener, Application.ActivityLifecycleCallbacks {
	private static final String TAG = "AnalyticsCenter";
	/**
	 * Each flag is a distinct power of two, so flags combine with OR into the analyticsType mask;
	 * for example FLURRY | ANALYTICS = 0x3 selects two SDKs.
	 */
	private static final int ANYSDK = 0x10;
	protected static final int COMSCORE = 0x20;
	public static final int FLURRY = 0x1;
	public static final int ANALYTICS = 0x2;
	public static final int GOOGLE = 0x4;
	public static final int QUANTCAST = 0x8;

	/**
	 * Manifest metadata names, read with Util.getMetaData.
	 */
	public static final String FLURRY_KEY = "Analytics Platform1";
	public static final String GOOGLEANALYTICS_TRACKERID = "Analytics Platform2";
	public static final String FIREBASE_KEY = "Analytics Platform3";
	public static final String QUANTCAST_API_KEY = "Analytics Platform4";

	/**
	 * Metadata names for the comScore C2 value and publisher secret, read when comScore is
	 * started.
	 */
	public static final String C2_VALUE = "Comscore_c2_value";
	public static final String PUBLISHER_SECRET = "Comscore_publisher_secret";

	/**
	 * Category names; CATEGORY_USER below also replaces a null or empty category in sendEvent.
	 */
	public static final String CATEGORY_ADS = "ads";
	public static final String CATEGORY_APP = "App";
	public static final String CATEGORY_SESSION = "session";
	public static final String CATEGORY_IAP = "IAP";
	public static final String CATEGORY_MODULE = "module";
	public static final String CATEGORY_CROSS = "CrossPromotion";
	protected static final String CATEGORY_USER = "UserEvent";

    protected static final String CATEGORY_DEFAULT = "Default";

    /**
     * Current Version
     */
	public static final String VESION = "analytics_sdk-android-lib-v1.0.11";
	protected static final String GOOGLEANALYTICS_VERSION_KEY = "com.google.android.gms.version";
	
	/**
	 * Set only by the first session start that finds it null and never replaced afterwards; every
	 * later SDK call uses it.
	 */
	protected Context mContext;
	
	protected static AnalyticsCenter mInstance;
	
	/**
	 * Per-SDK flags, set by startSession and checked by each send method; they also keep
	 * startSession from starting the same SDK twice.
	 */
	protected boolean mIsFlurryInited = false;
	protected boolean mIsAnalyticsInited = false;
	protected boolean mIsGoogleInited = false;
	protected boolean mIsComScoreInit = false;
	protected boolean mIsDubug = false;
	protected boolean mIsQuantcastInited = false;
	protected boolean mIsAnySDKInited = false;
	protected boolean mIsDeviceIdInited = false;
	
	/**
	 * Platform code passed to Analytics.setup, which runs only when Analytics is started, so
	 * setPlateform must come before that start to take effect.
	 */
	protected int mPlateform = COMSCORE;
	/**
	 * Flags of the SDKs started in this session, in start order; passed to DebugUtil and emptied
	 * by endSession.
	 */
	private List<Integer> mInitedSDKList = new ArrayList<Integer>();
	
	protected AnalyticsCenter() 
	{	
	}
	
	/**
	 * Creates the shared instance lazily on the first call; later calls return that same object.
	 */
	public static AnalyticsCenter getInstace()
	{
		if ( null == mInstance )
			mInstance = new AnalyticsCenter();
		
		return mInstance;
	}
	
	//only ComScore alone or ComScore together with the Flurry bit is accepted
	public void setPlateform(int platform){
		// Only COMSCORE (0x20) or COMSCORE | FLURRY (0x21) is accepted. Any other value leaves the
		// current setting, which starts as COMSCORE.
		if(platform==COMSCORE||platform==(COMSCORE | FLURRY))
			this.mPlateform = platform;
	}
    
    /**
     * The mask is 0xF, but startSession acts only on the ANALYTICS, QUANTCAST, ANYSDK and COMSCORE
     * bits, so this starts Analytics and Quantcast plus the device-ID lookup.
     */
    public void startAllSession(Context context) {
    	if(mContext == null){
    		mContext = context; 	
    	}
    	startSession(mContext, FLURRY | ANALYTICS | GOOGLE | QUANTCAST);	
	}
    
    /**
     * A null category becomes CATEGORY_USER, and value -1 means no value is attached.
     */
    public void sendEvent(String eventName, String eventValue) {
        sendEvent(null, eventName, eventValue, -1L);
	}
	
	/**
	 * Flattens params into a single label for Analytics and Quantcast, while AnySDK and comScore
	 * receive the map itself; an empty map sends nothing outside debug mode.
	 */
	public void sendEvent(String eventName, HashMap<String, String> params)
	{
		if(mIsDubug){
			DebugUtil.logEvent(mContext,  getSdkIndexs(), true, eventName, params);
		}else{
			if(!params.isEmpty()){
				if(mIsFlurryInited){
				}
				
				// Builds "key:val|" pairs in HashMap iteration order; for example {a=1} gives
				// "a:1|", with a trailing bar.
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); 
				StringBuilder labelValue = new StringBuilder();
				while (iter.hasNext()) { 
						Map.Entry<String, String> entry = iter.next(); 
						String key = entry.getKey(); 
						String val = entry.getValue();
						labelValue.append(key).append(":").append(val).append("|");
				}
				if(mIsGoogleInited)
				{
				}
				
				if(mIsAnalyticsInited)
				{
                    Analytics.getInstance(mContext).doAnalytics(CATEGORY_USER, eventName, labelValue.toString(), -1L);
				}
				
				if(mIsQuantcastInited)
				{
                    QuantcastClient.logEvent(eventName, labelValue.toString());
				}

				if(mIsAnySDKInited)
				{	
					AnySDKAnalytics.getInstance().logEvent(eventName,params); 
				}
				
				if(mIsComScoreInit)
				{
					comScore.aggregate(params);
				}	
			}
		}
	}
	
	/**
	 * The event is still sent when the action is null or empty, after logging an error.
	 */
	public void sendEvent(String category, String action, String eventLabel, long value) {
		if (mIsDubug) {
			DebugUtil.logEvent(mContext, getSdkIndexs(), true, category, action, eventLabel, value);
		} else {
			if (null == category || category.length() < 1)
				category = CATEGORY_USER;

			if (null == action || action.length() < 1) {
				Log.e(TAG, "sendEvent error action can not be null or be \"\" ");
			}

			// From here on the label is never null, so the checks below only need to test its
			// length.
			if (eventLabel == null)
				eventLabel = "";

			if (mIsFlurryInited) {
				if (eventLabel != null && eventLabel.length() > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("label", eventLabel);

					if (value >= 0) {
						map.put("value", value + "");
					}
				}
			}
			
			if(mIsGoogleInited && CATEGORY_SESSION.equals(category)
					&& ("pause".equals(action) || "end".equals(action) || "resume".equals(action)) && (value < 0)){
			}

			if (mIsAnalyticsInited) {
				//app retention events are not forwarded
				if(!("app".equals(category) && "retention".equals(action)))
					Analytics.getInstance(mContext).doAnalytics(category, action, eventLabel, value);
			}

			// Quantcast gets "category_action" as the name and the label, only when both action
			// and label are non-empty; for example ("IAP","buy","gold",3) gives
			// logEvent("IAP_buy","gold") and the value is dropped.
			if(mIsQuantcastInited && action != null && action.length() > 0){
				if(eventLabel != null && eventLabel.length()> 0)
					QuantcastClient.logEvent(category+"_"+action,eventLabel);
			}
			
			// A negative value is left out of the map; with an empty label only the joined name is
			// logged.
			if(mIsAnySDKInited){
				if (eventLabel != null && eventLabel.length() > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("label", eventLabel);

					if (value >= 0) {
						map.put("value", value + "");
					}
					AnySDKAnalytics.getInstance().logEvent(category + "_" + action, map);
				} else {
					AnySDKAnalytics.getInstance().logEvent(category + "_" + action);
				}
			}
		
			// The comScore map always has category and action, while label and value are added
			// only when the label is non-empty and the value is 0 or more.
			if(mIsComScoreInit){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("category", category);
				map.put("action", action);
				if(eventLabel != null && eventLabel.length()>0){
					map.put("label", eventLabel);
				}
				if(value >= 0){
					map.put("value", ""+value);
				}
				
				comScore.aggregate(map);
			}
		}
	}
	/**
	 * Analytics receives the screen name as the action under CATEGORY_USER with no label and value
	 * -1, and comScore receives it as a view keyed "screen".
	 */
	public void sendScreenEvent(String screenName) {
		if(mIsDubug){
			DebugUtil.logScreenEvent(mContext, getSdkIndexs(), true, screenName);
		}else{
			if(mIsFlurryInited){
				
			}
			
			if(mIsAnalyticsInited){
				Analytics.getInstance(mContext).doAnalytics(CATEGORY_USER, screenName, null, -1L);
			}
			
			if(mIsQuantcastInited){
				QuantcastClient.logEvent(screenName);
			}
			
			if(mIsAnySDKInited){
				AnySDKAnalytics.getInstance().logEvent(screenName);
			}
			
			if(mIsComScoreInit){
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("screen",screenName);
				comScore.view(map);
			}
		}
	}
	
	/**
	 * The stop calls come before the flags are cleared because each call is guarded by its flag;
	 * the Flurry, Google and device-ID flags are left unchanged.
	 */
	public void endSession()
	{
		if(mIsQuantcastInited)
			QuantcastClient.activityStop();
		if(mIsAnySDKInited)
			AnySDKAnalytics.getInstance().stopSession();
		mIsAnalyticsInited = false;
		mIsQuantcastInited = false;
		mIsAnySDKInited = false;
		mIsComScoreInit = false;
		mInitedSDKList.clear();
	}

	/**
	 * Each selected bit starts its SDK only if not yet started; for example 0x22 starts Analytics
	 * with mPlateform and then comScore. initDeviceID runs on every call but acts only once.
	 */
	public void startSession(Context context, int analyticsType) {
		if(mContext == null){
			mContext = context;
		}
		if((analyticsType & ANALYTICS) != 0 && !mIsAnalyticsInited){
			Analytics.getInstance(mContext).setup(mPlateform, VESION);
			mIsAnalyticsInited = true;
			mInitedSDKList.add(ANALYTICS);
		}
		if((analyticsType & QUANTCAST) != 0 && !mIsQuantcastInited){
			QuantcastClient.activityStart(mContext, Util.getMetaData(mContext, QUANTCAST_API_KEY));
			mIsQuantcastInited = true;
			mInitedSDKList.add(QUANTCAST);
		}
		if((analyticsType & ANYSDK) != 0 && !mIsAnySDKInited){
			AnySDKAnalytics.getInstance().startSession();
			mIsAnySDKInited = true;
			mInitedSDKList.add(ANYSDK);
		}
		// comScore needs its context, C2 and secret before any aggregate or view call.
		if((analyticsType & COMSCORE) != 0 && !mIsComScoreInit){
			comScore.setAppContext(mContext);
			comScore.setCustomerC2(Util.getMetaData(mContext, C2_VALUE));
			comScore.setPublisherSecret(Util.getMetaData(mContext, PUBLISHER_SECRET));
			mIsComScoreInit = true;
			mInitedSDKList.add(COMSCORE);
		}
		initDeviceID();
	}

	/**
	 * The first cdsAnalyticsTest call only sets up Analytics with a test address and COMSCORE;
	 * each later call sends one event whose names end in i and whose value is i.
	 */
	boolean bTest = false;
	//just for test
	public void cdsAnalyticsTest(int i){
		String ct ;
		String ac ;
		String lb;
		long value ;
		if(!bTest){
			AnalyticsUtils.setTestUrl("http://203.0.113.2:6699/cds/1x1.png?");
			Analytics.getInstance(mContext).setup(COMSCORE, VESION);
			bTest =true;
		}else{
			ct = "SSC_Category_AT&T"+i;
			ac = "SSC_Action_"+i;
			lb = "SSC_label_"+i;
			value = i;
			Analytics.getInstance(mContext).doAnalytics(ct, ac, lb, value);
		}
	}

	/**
	 * While true, every send goes to DebugUtil and none reaches an SDK.
	 */
	public void setDebugMode(boolean isDebug)
	{
		mIsDubug = isDebug;
	}
	
	public boolean getDebugMode() {
		return mIsDubug;
	}
	
	public void endGoogleSession() { 
		if(mIsGoogleInited){
		}
	}
	
	/**
	 * Produces "AnalyticsSDK:<VESION>|GA:<metadata value>", reading metadata through mContext,
	 * which is set by the first session start.
	 */
	public String getVersion() {
		StringBuilder sb = new StringBuilder();
		sb.append("AnalyticsSDK:").append(VESION);
		sb.append("|GA:").append(Util.getMetaData(mContext, GOOGLEANALYTICS_VERSION_KEY));
		return sb.toString();
	}

	/**
	 * Returns the live list itself, which endSession clears.
	 */
	private List<Integer> getSdkIndexs() {
		return mInitedSDKList;
	}

	// from AndroidUUIDListener
	@Override
	public void onGetGAIDFinish(String uuid) {
		// Called back by AndriodUUIDHelper after initDeviceID; Analytics ids are reset only if
		// Analytics has been started.
		if(mIsAnalyticsInited)
			Analytics.getInstance(mContext).resetUniqueIds(uuid);
		
		sendGACustomDimension(uuid);
	}
	
	/**
	 * The listener is set before the lookup starts so the result reaches onGetGAIDFinish; the flag
	 * limits this to once per instance, even across endSession.
	 */
	private void initDeviceID() {
		if(!mIsDeviceIdInited){
			AndriodUUIDHelper.setListener(this);
			AndriodUUIDHelper.initGPAdverstingId(mContext);
			mIsDeviceIdInited = true;
		}
	}

    /**
     * Returns at once in debug mode or when the Google flag is unset; otherwise it logs a non-null
     * id.
     */
    private void sendGACustomDimension(String uuid) {
			if (mIsDubug || !mIsGoogleInited)
				return;
			
		if (uuid != null) {
			Log.d(TAG, "----Device id md5 = " + uuid);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	/**
	 * comScore's foreground state is updated on resume and pause only after comScore has been
	 * started.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		if (mIsComScoreInit){
			comScore.onEnterForeground();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (mIsComScoreInit){
			comScore.onExitForeground();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) { 
	}
}
