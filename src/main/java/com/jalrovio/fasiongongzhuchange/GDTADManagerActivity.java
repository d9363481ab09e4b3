/*
 * Wraps the game activity with timed ads, a VIP reminder, floating utility icons, and vivo account
 * login and exit handling. onCreate starts the vivo SDK and builds three ad objects: a full-screen
 * interstitial, a small interstitial and a reward video. It then posts a repeating main-thread
 * runnable that alternates between loading the full-screen interstitial and the reward video; each
 * of these shows itself from its own load callback, and a full-screen no-fill falls back to the
 * small interstitial. getValidDayCnt works out from stored order data or the install time when to
 * open the VIP screen, and must run before createFloatingView, which reads mVIPValidDayCnt. Icon,
 * block and banner windows go straight into the WindowManager, and onDestroy cancels the pending
 * runnables it holds and removes those windows.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bearhugmedia.android_magicmermaidsalon.AppActivity;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GDTADManagerActivity extends AppActivity {
	/**
	 * The cached flag is true between onVideoCached and the next show or load; the loading flag
	 * stops showExpressRewardAd2 from starting a second load while one is running.
	 */
	private boolean mIsExpressRewardVideoCached, isExpressRewardAdLoading;
	private Handler InerAdhandler,VivoLoginHandler;
	private UnifiedInterstitialAD iadSmall;
	private UnifiedInterstitialAD iadLarge;
	private UnifiedInterstitialAD iad2;
	/**
	 * State for iad2: loading is set when a load starts and cleared by onVideoCached or onNoAD;
	 * cached is set only by onVideoCached and cleared when the ad is shown or reloaded.
	 */
	private boolean bIsIad2Loading,bIsIad2Cached;
	private Runnable runnableShowAd,runnableLoadAd,runnableVivoLogin;
	private RewardVideoAD mExpressRewardVideoAD;//激励视频
	ImageView VIPImage;//VIP图标
	ImageView privacyImage;
	ImageView feedbackImage;
	ImageView ageHintImage;
	/**
	 * Milliseconds in one day, 86,400,000, used to turn the remaining VIP time into a day count.
	 */
	public static long dayMilliSecond = 24 * 60 * 60 * 1000L;
	/**
	 * Whole VIP days left as computed by getValidDayCnt; it is static, so it outlives a single
	 * activity instance within the process, and it drops to 0 when the VIP screen opens.
	 */
	public static int mVIPValidDayCnt = 0;//有效天数
	/**
	 * Position in the load cycle of runnableLoadAd: 0 means the next tick loads the full-screen
	 * interstitial, and 1 means it loads the reward video.
	 */
	private int IADShowCount;

	Handler floatViewHandler;
	Runnable floatViewRunnable;
	Handler blockedViewHandler;
	Runnable blockedViewRunnable;
	UnifiedBannerView bv;
	WindowManager.LayoutParams bannerLayoutParams;
	/**
	 * Counts the calls to SetBlockedBannerContainer that pass its first-run check; the second such
	 * call only reloads the existing banner instead of building a new window.
	 */
	private int setBannerCnt = 0;
	/**
	 * Tracks whether bannerContainer is attached, so SetBannerContainer's listener adds it only
	 * when detached and removes it only when attached; WindowManager throws on a double add or on
	 * removing an unattached view.
	 */
	boolean mHasAddBannerLayout;
	private LinearLayout bannerContainer;

	private Runnable runnableShowVip;//显示VIP弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitVivoSDK();

		// All ad objects are created here before any scheduled load can run.
		setTimerTask();//设置计时器

		// getValidDayCnt sets mVIPValidDayCnt, which createFloatingView reads for the VIP icon's
		// starting visibility, so these two calls must stay in this order.
		getValidDayCnt();
		// createFloatingView also assigns windowManager, which createBlockFloatingView and both
		// banner methods use, so it has to run before them.
		createFloatingView();
		createBlockFloatingView();
	}

	private void InitQQStat(){
	}

	private FillRealNameCallback mFillRealNameCallback ;
	/**
	 * Initialises the vivo union SDK with privacy already accepted. It registers account callbacks
	 * that request real-name info both after a login and after a cancelled login, and it schedules
	 * the login 5 seconds later on the main looper, so the login runs after onCreate has returned.
	 */
	private void InitVivoSDK(){
		VivoConfigInfo configInfo = new VivoConfigInfo();
		//配置隐私协议
		configInfo.setPassPrivacy(true);
		//配置sdk初始化信息
		VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false, configInfo);
		VivoUnionSDK.onPrivacyAgreed(this);
		mFillRealNameCallback = new FillRealNameCallback() {
			@Override
			public void onRealNameStatus(int status) {
				// Status codes 0 to 5 each map to a long toast; any other value is ignored.
				switch (status) {
					case 0:
						Toast.makeText(GDTADManagerActivity.this, "用户已实名制", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(GDTADManagerActivity.this, "实名制成功", Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(GDTADManagerActivity.this, "实名制失败", Toast.LENGTH_LONG).show();
						break;
					case 3:
						Toast.makeText(GDTADManagerActivity.this, "实名状态未知", Toast.LENGTH_LONG).show();
						break;
					case 4:
						Toast.makeText(GDTADManagerActivity.this, "apk版本不支持，请去应用商店更新vivo服务安全插件", Toast.LENGTH_LONG).show();
						break;
					case 5:
						Toast.makeText(GDTADManagerActivity.this, "非vivo手机不支持", Toast.LENGTH_LONG).show();
						break;
				}
			}
		};
		VivoUnionSDK.registerAccountCallback(this, new VivoAccountCallback() {
			@Override
			public void onVivoAccountLogin(String openId, String authToken, final String userName) {
				VivoUnionSDK.fillRealNameInfo(GDTADManagerActivity.this,
						mFillRealNameCallback);
			}

			@Override
			public void onVivoAccountLogout(int i) {

			}

			@Override
			public void onVivoAccountLoginCancel() {
				VivoUnionSDK.fillRealNameInfo(GDTADManagerActivity.this,
						mFillRealNameCallback);
			}
		});
		// Kept in a field so that onDestroy can remove runnableVivoLogin if the activity ends
		// within the 5-second delay.
		VivoLoginHandler = new Handler(Looper.getMainLooper());
		//登陆方法调用
		runnableVivoLogin = new Runnable() {
			@Override
			public void run() {
				VivoUnionSDK.login(GDTADManagerActivity.this);
			}
		};
		VivoLoginHandler.postDelayed(runnableVivoLogin, 5000);//延迟5s后登录
	}


	/**
	 * Posts a runnable that, after l milliseconds, zeroes the VIP day count, hides the VIP icon
	 * and opens VIPStartActivity. Each call replaces runnableShowVip, so onDestroy can cancel only
	 * the most recently posted one. showViphandler must already exist, and getValidDayCnt creates
	 * it before its first call.
	 */
	private void startVipWarning(long l) {
		runnableShowVip = new Runnable() {
			@Override
			public void run() {
				mVIPValidDayCnt = 0;
				if(VIPImage!=null)
					VIPImage.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(GDTADManagerActivity.this, VIPStartActivity.class);
				startActivity(intent);
			}
		};
		showViphandler.postDelayed(runnableShowVip, l);
	}

	private Handler showViphandler;
	//消息订阅
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void ActivityFinishCallback(FinishCallback onFinishCallback) {
		// Delivered on the main thread by EventBus. Status 1 schedules the VIP screen after
		// getVIPStartTime (1 s), status 2 makes the VIP icon visible again, and any other status
		// does nothing.
		switch (onFinishCallback.getPayStatus()){
			case 1://支付成功
				startVipWarning(getVIPStartTime());
				break;
			case 2://支付失败
				//显示logo
				VIPImage.setVisibility(View.VISIBLE);
				break;
		}

	}

	/**
	 * Registers this activity with EventBus and creates showViphandler, then schedules the VIP
	 * screen and sets mVIPValidDayCnt. The first branch works from the package's first install
	 * time. The second branch reads VIPStartTime and VIPValidTime from the VIPOrderInfo
	 * preferences, and both default to 0.
	 */
	private void getValidDayCnt() {
		EventBus.getDefault().register(this);
		showViphandler = new Handler(Looper.getMainLooper());
        Long currentTime = System.currentTimeMillis();//当前时间
        int validDayCnt = 0;
        SharedPreferences settings = getSharedPreferences("VIPOrderInfo", Context.MODE_PRIVATE);
        String orderNo = settings.getString("OrderNo", "0");
        if(orderNo == "0")
        {
            PackageManager pm = getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                long installedTime = packageInfo.firstInstallTime;
                // Example: an install 300 ms ago gives a delay of 1000 - 300 = 700 ms, while 1000
                // ms or more uses getVIPStartTime, which is also 1000 ms.
                long diffTime = currentTime - installedTime;
				//如果当前时间超过安装时间1秒
                if(diffTime >= 1000){
					//显示如何获得VIP的相关信息
					startVipWarning(getVIPStartTime());
				}
                else
				{
					//显示如何获得VIP的相关信息
					startVipWarning(1000-diffTime);
				}
            }
            catch (Exception e) {
                // If reading the package info fails, no VIP screen is scheduled and
                // mVIPValidDayCnt stays 0.
                e.printStackTrace();
                showToast(e.getMessage());
            }
        }
        else
        {
            // When both preference values are missing, diffTime is the whole current time and
            // validTime is 0, so the expired branch runs.
            Long diffTime = currentTime - settings.getLong("VIPStartTime", 0);
            Long validTime = settings.getLong("VIPValidTime", 0);
            // Expired or zero validity: the day count stays 0 and the VIP screen opens after 1 s.
            if(diffTime >= validTime){
                validDayCnt = 0;
				startVipWarning(getVIPStartTime());
			}
            else
			{
				validTime = validTime - diffTime;
				// Integer division rounds down, then +1 counts a partial day. For example, 1.5
				// days left (129,600,000 ms) gives 1 + 1 = 2, and exactly one day left also gives
				// 2. The VIP screen is then scheduled for the moment the remaining time runs out.
				validDayCnt = (int)(validTime/(dayMilliSecond)+1);
				startVipWarning(validTime);
			}
        }
        mVIPValidDayCnt = validDayCnt;
	}

	private void InitMyUM(){
		UMConfigure.init(this,"YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
	}

	/**
	 * Builds a vertical column of VIP, privacy, feedback and age-hint icons from asset images. It
	 * adds the column as a non-focusable, translucent window on the right edge, centred
	 * vertically. After 60 s the privacy, feedback and age-hint icons are hidden, and the VIP icon
	 * is left as it was.
	 */
	private void createFloatingView(){
		floatViewHandler = new Handler();
		floatViewRunnable = new Runnable() {
			@Override
			public void run() {
				privacyImage.setVisibility(View.INVISIBLE);//隐藏隐私设定
				feedbackImage.setVisibility(View.INVISIBLE);//隐藏意见反馈
				ageHintImage.setVisibility(View.INVISIBLE);//隐藏年龄提示
				floatViewHandler.removeCallbacks(this);
			}
		};

		//创建不可获得焦点，透过半透明浮层设置
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Stored in the parentDialogLayout field so that onDestroy can remove this window.
		parentDialogLayout = new LinearLayout(GDTADManagerActivity.this);
		LinearLayout.LayoutParams diaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parentDialogLayout.setLayoutParams(diaParams);
		parentDialogLayout.setOrientation(LinearLayout.VERTICAL);

		VIPImage = new ImageView(GDTADManagerActivity.this);//logo
		//获取流文件
		InputStream proStream = null;
		try {
			proStream = getAssets().open("VIPIcon.png");
		} catch (Exception e) {
			showToast(e.getMessage());
		}
		VIPImage.setImageBitmap(BitmapFactory.decodeStream(proStream));
		// If the asset failed to open, proStream is still null and close throws; the empty catch
		// absorbs that exception.
		try { proStream.close(); proStream = null; } catch (Exception e) { }
		VIPImage.setOnClickListener(new VIPIconOnclickListener());
		// These params, with a 15 px top margin, are shared by the VIP, feedback and age-hint
		// icons; the privacy icon keeps its default params.
		LinearLayout.LayoutParams diaImgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		diaImgParams.setMargins(0, 15, 0, 0); //4个参数按顺序分别是左上右下（px为单位）
		VIPImage.setLayoutParams(diaImgParams);
		VIPImage.setVisibility(View.INVISIBLE);
		// The icon is visible only when getValidDayCnt found unexpired VIP time.
		if(mVIPValidDayCnt > 0)
			VIPImage.setVisibility(View.VISIBLE);
		parentDialogLayout.addView(VIPImage);

		privacyImage = new ImageView(GDTADManagerActivity.this);//隐私设定
		//获取流文件
		try {
			proStream = getAssets().open("about.png");
		} catch (Exception e) {
			showToast(e.getMessage());
		}
		privacyImage.setImageBitmap(BitmapFactory.decodeStream(proStream));
		try { proStream.close(); proStream = null; } catch (Exception e) { }
		privacyImage.setOnClickListener(new yinsiViewOnclickListener());
		parentDialogLayout.addView(privacyImage);

		feedbackImage = new ImageView(GDTADManagerActivity.this);//意见反馈
		//获取流文件
		try {
			proStream = getAssets().open("feedback.png");
		} catch (Exception e) {
			showToast(e.getMessage());
		}
		feedbackImage.setImageBitmap(BitmapFactory.decodeStream(proStream));
		try { proStream.close(); proStream = null; } catch (Exception e) { }
		feedbackImage.setOnClickListener(new feedbackViewOnclickListener());
		feedbackImage.setLayoutParams(diaImgParams);
		parentDialogLayout.addView(feedbackImage);

		ageHintImage = new ImageView(GDTADManagerActivity.this);//年龄提示
		//获取流文件
		try {
			proStream = getAssets().open("ageHint.png");
		} catch (Exception e) {
			showToast(e.getMessage());
		}
		ageHintImage.setImageBitmap(BitmapFactory.decodeStream(proStream));
		try { proStream.close(); proStream = null; } catch (Exception e) { }
		ageHintImage.setLayoutParams(diaImgParams);
		parentDialogLayout.addView(ageHintImage);

		//显示小logo
		WindowManager.LayoutParams diaWinLayoutParams = new WindowManager.LayoutParams();
		//WRAP_CONTENT 自行设置宽高
		diaWinLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// The window is not focusable and not touch-modal, so key input stays with the activity
		// and touches outside the icons reach the window below.
		diaWinLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		diaWinLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		diaWinLayoutParams.x = 0;
		diaWinLayoutParams.y = 0;
		//点击背后可以点击，因有的模拟系统对窗口大小的不一致，使得背景的透明度不一样
		diaWinLayoutParams.format = PixelFormat.TRANSLUCENT;

		diaWinLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		diaWinLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(parentDialogLayout, diaWinLayoutParams);
		//60s后隐藏图标
		floatViewHandler.postDelayed(floatViewRunnable,60*1000);
	}

	/**
	 * Adds a top-right overlay showing BlockImage.png, but only when that file sits in the asset
	 * root. The layout is kept in blockDialogLayout so that onDestroy can remove it; the field
	 * stays null when the asset is absent.
	 */
	private void createBlockFloatingView(){
		if(isFileExists("BlockImage.png") == false)
			return;
		LinearLayout parentDialogLayout = new LinearLayout(GDTADManagerActivity.this);
		LinearLayout.LayoutParams diaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		parentDialogLayout.setLayoutParams(diaParams);
		parentDialogLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView tempImage = new ImageView(GDTADManagerActivity.this);//logo
		//获取流文件
		InputStream proStream = null;
		try {
			proStream = getAssets().open("BlockImage.png");
		} catch (Exception e) {
			showToast(e.getMessage());
		}
		tempImage.setImageBitmap(BitmapFactory.decodeStream(proStream));
		try { proStream.close(); proStream = null; } catch (Exception e) { }
		parentDialogLayout.addView(tempImage);

		//显示右上Logo
		WindowManager.LayoutParams diaWinLayoutParams = new WindowManager.LayoutParams();
		//WRAP_CONTENT 自行设置宽高
		diaWinLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		diaWinLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		diaWinLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		diaWinLayoutParams.x = 0;
		diaWinLayoutParams.y = 0;
		//点击背后可以点击，因有的模拟系统对窗口大小的不一致，使得背景的透明度不一样
		diaWinLayoutParams.format = PixelFormat.TRANSLUCENT;

		diaWinLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		diaWinLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(parentDialogLayout, diaWinLayoutParams);
		blockDialogLayout = parentDialogLayout;
	}

	/**隐私设定点击事件*/
	class yinsiViewOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens CommentWebviewActivity on the bundled privacy-policy HTML asset.
			Intent intent = new Intent(GDTADManagerActivity.this,CommentWebviewActivity.class);
			intent.putExtra("title","隐私政策");
			intent.putExtra("url","file:///android_asset/privacyProtocol.html");
			startActivity(intent);
		}
	}

	/**意见反馈点击事件*/
	class feedbackViewOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The entered text is never read; the send button only shows a confirmation toast.
			final EditText edittext = new EditText(GDTADManagerActivity.this);
			AlertDialog.Builder alert = new AlertDialog.Builder(GDTADManagerActivity.this);
			alert.setTitle("意见反馈").setView(edittext).setNegativeButton("取消", null);
			alert.setPositiveButton("发送",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				}
			});
			alert.show();
		}
	}


	/**VIP点击事件*/
	class VIPIconOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(GDTADManagerActivity.this,VIPInfoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Searches only the top level of the assets folder. The argument is trimmed but entries are
	 * compared exactly, so " BlockImage.png " matches BlockImage.png, and a listing failure counts
	 * as absent.
	 */
	public boolean isFileExists(String fileName) {
		try {
			String[] name = getAssets().list("");
			for (int i = 0; i < name.length; i++)
			{
				if (name[i].equals(fileName.trim()))
				{
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Assigned in createFloatingView; every window add and remove in this class goes through it.
	 */
	private WindowManager windowManager = null;
	private LinearLayout parentDialogLayout;
	/**
	 * Null unless createBlockFloatingView found its asset; onDestroy checks it before removing the
	 * window.
	 */
	private LinearLayout blockDialogLayout;
	/**
	 * Creates a top-centred banner window that is attached only when an ad arrives and detached on
	 * no-ad or close. The whole method is skipped while SplashActivity.isIpBlocked is set. bv is
	 * loaded at the end, and the container joins the WindowManager only from onADReceive.
	 */
	private void SetBannerContainer()
	{
		if(SplashActivity.isIpBlocked)
			return;
		bannerContainer = new LinearLayout(GDTADManagerActivity.this);
		LinearLayout.LayoutParams diaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerContainer.setLayoutParams(diaParams);
		//顶部居中显示
		bannerLayoutParams = new WindowManager.LayoutParams();
		//WRAP_CONTENT 自行设置宽高
		bannerLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		bannerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		bannerLayoutParams.gravity = Gravity.CENTER | Gravity.TOP;
		bannerLayoutParams.x = 0;
		bannerLayoutParams.y = 0;
		//点击背后可以点击，因有的模拟系统对窗口大小的不一致，使得背景的透明度不一样
		bannerLayoutParams.format = PixelFormat.TRANSLUCENT;

		bannerLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		bannerLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mHasAddBannerLayout = false;
		bv = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
				if(mHasAddBannerLayout){
					windowManager.removeView(bannerContainer);
					mHasAddBannerLayout = false;
				}
			}

			@Override
			public void onADReceive() {
				if(mHasAddBannerLayout == false){
					windowManager.addView(bannerContainer, bannerLayoutParams);
					mHasAddBannerLayout = true;
				}
			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClosed() {
				if(mHasAddBannerLayout){
					windowManager.removeView(bannerContainer);
					mHasAddBannerLayout = false;
				}
			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADLeftApplication() {

			}
		});

		bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
		bv.loadAD();
	}
	/**
	 * Runs only when SplashActivity.first_run is 0. The first call builds a banner window with a
	 * dark opaque background, adds it at once whether or not an ad loads, and removes it after 180
	 * s. The second call only reloads that banner, and later calls build a new one.
	 */
	private void SetBlockedBannerContainer()
	{
		if(SplashActivity.first_run != 0)
			return;
		setBannerCnt++;

		// Relies on the first call having created bv.
		if(setBannerCnt == 2){
			bv.loadAD();
			return;
		}

		blockedViewHandler = new Handler();
		blockedViewRunnable = new Runnable() {
			@Override
			public void run() {
				// Removes whichever container bannerContainer refers to when the timer fires.
				windowManager.removeView(bannerContainer);
				blockedViewHandler.removeCallbacks(this);
			}
		};
		bannerContainer = new LinearLayout(GDTADManagerActivity.this);
		LinearLayout.LayoutParams diaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerContainer.setLayoutParams(diaParams);
		// Opaque background with RGB 66, 32, 8.
		bannerContainer.setBackgroundColor(Color.argb(255,66,32,8));
		//顶部居中显示
		bannerLayoutParams = new WindowManager.LayoutParams();
		//WRAP_CONTENT 自行设置宽高
		bannerLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		bannerLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		bannerLayoutParams.gravity = Gravity.CENTER | Gravity.TOP;
		bannerLayoutParams.x = 0;
		bannerLayoutParams.y = 0;

		bannerLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		bannerLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mHasAddBannerLayout = false;
		bv = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
			}

			@Override
			public void onADReceive() {
			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADLeftApplication() {

			}
		});

		bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
		// The banner loads an ad only while isIpBlocked is false, but the window below is added
		// either way.
		if(!SplashActivity.isIpBlocked){
			bv.loadAD();
		}
		windowManager.addView(bannerContainer, bannerLayoutParams);

		blockedViewHandler.postDelayed(blockedViewRunnable,180*1000);//180s后删除窗口
	}

	/**
	 * Full screen width by width/6.4; on a screen 1080 px wide that gives 1080 × 169 (168.75
	 * rounded).
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		int width = point.x;
		return new FrameLayout.LayoutParams(width, Math.round(width / 6.4f));
	}

	/**
	 * 65% of the screen width but the same height as the full banner: a screen 1080 px wide gives
	 * 702 × 169.
	 */
	private FrameLayout.LayoutParams getBlockedBannerLayoutParams() {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		int width = (int)(point.x * 0.65);
		return new FrameLayout.LayoutParams(width, Math.round(point.x / 6.4f));
	}

	/**
	 * Uses the shorter screen side so the banner fits in landscape: a 2340 × 1080 screen gives
	 * 1080 × 169.
	 */
	private FrameLayout.LayoutParams getMyUnifiedBannerLayoutParams() {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		int width = point.x;
		if(point.x > point.y)
			width = point.y;
		return new FrameLayout.LayoutParams(width, Math.round(width / 6.4f));
	}

	/**
	 * Muted autoplay under every network policy for the small interstitial's video, with sound on
	 * its detail page. It needs iadSmall to exist, so initInterAd calls it last.
	 */
	private void setVideoOption() {
		VideoOption videoOption = new VideoOption.Builder()
				.setAutoPlayMuted(true)
				.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
				.setDetailPageMuted(false)
				.build();
		iadSmall.setVideoOption(videoOption);
	}

	/**
	 * Builds the reward video ad without loading it; loads come from ExpressRewarAdLoad. A cached
	 * video is shown immediately, and an error starts a full-screen interstitial load instead.
	 */
	private void initExpressRewardVideo() {
		String posId ="YOUR_GDT_REWARD_VIDEO_POS_ID" ;
		mExpressRewardVideoAD = new RewardVideoAD(this, posId, new RewardVideoADListener() {

			@Override
			public void onADLoad() {
			}

			@Override
			public void onVideoCached() {
				mIsExpressRewardVideoCached = true;
				isExpressRewardAdLoading = false;
				showExpressRewardAd();//自动加载，自动展现
			}

			@Override
			public void onADShow() {
			}

			@Override
			public void onADExpose() {
			}

			@Override
			public void onReward(Map<String, Object> map) {
			}

			@Override
			public void onADClick() {

			}

			@Override
			public void onVideoComplete() {
			}

			@Override
			public void onADClose() {
			}

			@Override
			public void onError(AdError adError) {
				//错误报告，重启广告
				ErrorAndLoadAd();
				// Clearing the loading flag lets showExpressRewardAd2 start a new reward load
				// later.
				isExpressRewardAdLoading = false;
			}
		});
	}

	private void closeAndLoadAd(){
		ExpressRewarAdLoad();
	}


	private void timerRewarAdLoad(){
		ExpressRewarAdLoad();
	}

	/**
	 * Reward-video errors fall back to the full-screen interstitial.
	 */
	private void ErrorAndLoadAd(){
		InterFullScreenAdLoad();
	}

	/**
	 * The small interstitial serves as the fallback when the full-screen one has no fill. It shows
	 * itself from onRenderSuccess, and it attaches an empty media listener only for native video
	 * creatives.
	 */
	private void initInterAd() {
		String posId = "YOUR_GDT_INTERSTITIAL_POS_ID";
		iadSmall = new UnifiedInterstitialAD(this, posId, new UnifiedInterstitialADListener() {

			@Override
			public void onADReceive() {
				if (iadSmall.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
					iadSmall.setMediaListener(new UnifiedInterstitialMediaListener() {//视频广告创意回调监听
						@Override
						public void onVideoInit() {

						}

						@Override
						public void onVideoLoading() {

						}

						@Override
						public void onVideoReady(long duration) {

						}

						@Override
						public void onVideoStart() {

						}

						@Override
						public void onVideoPause() {

						}

						@Override
						public void onVideoComplete() {

						}

						@Override
						public void onVideoError(AdError adError) {

						}

						@Override
						public void onVideoPageOpen() {

						}

						@Override
						public void onVideoPageClose() {

						}

					});

				}

			}

			@Override
			public void onNoAD(AdError adError) {
				showToast(adError.getErrorMsg());
			}

			@Override
			public void onADOpened() {

			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onRenderSuccess() {
				showAD();

			}

			@Override
			public void onRenderFail() {
			}

			@Override
			public void onVideoCached() {
			}
		});
		this.setVideoOption();
	}

	/**
	 * The full-screen interstitial is the one loaded by the timer. It shows as soon as onADReceive
	 * fires, and on no fill it loads the small interstitial, whose render callback then shows that
	 * ad.
	 */
	private void initInterFullScreenAd() {
		String posId = "YOUR_GDT_FULLSCREEN_POS_ID";
		iadLarge = new UnifiedInterstitialAD(this, posId, new UnifiedInterstitialADListener() {

			@Override
			public void onADReceive() {
				showToast("onADReceive");
				iadLarge.setMediaListener(new UnifiedInterstitialMediaListener() {//视频广告创意回调监听
					@Override
					public void onVideoInit() {

					}

					@Override
					public void onVideoLoading() {

					}

					@Override
					public void onVideoReady(long duration) {

					}

					@Override
					public void onVideoStart() {

					}

					@Override
					public void onVideoPause() {

					}

					@Override
					public void onVideoComplete() {

					}

					@Override
					public void onVideoError(AdError adError) {
						showToast(adError.getErrorMsg());
					}

					@Override
					public void onVideoPageOpen() {

					}

					@Override
					public void onVideoPageClose() {

					}
				});
				showFullScreenAD();
			}

			@Override
			public void onVideoCached() {

			}

			@Override
			public void onNoAD(AdError adError) {

				String tempStr = String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
				// No fill falls back to the small interstitial.
				showToast(tempStr);
				//程序错误，加载小窗口方式
				InterAdLoad();
			}

			@Override
			public void onADOpened() {

			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onRenderSuccess() {
			}

			@Override
			public void onRenderFail() {
			}
		});
	}


	/**
	 * Applied before each full-screen load by InterFullScreenAdLoad.
	 */
	private void setLargeVideoOption() {
		VideoOption videoOption = new VideoOption.Builder()
				.setAutoPlayMuted(true)
				.build();
		iadLarge.setVideoOption(videoOption);
	}
	/**
	 * A separate full-screen ad shown on demand through showFullScreenAD2. It reloads itself after
	 * each close, so the next request can find it cached.
	 */
	private void initInterFullScreenAd2() {
		bIsIad2Cached = false;
		bIsIad2Loading = false;
		String posId = "YOUR_GDT_FULLSCREEN2_POS_ID";
		iad2 = new UnifiedInterstitialAD(this, posId, new UnifiedInterstitialADListener() {

			@Override
			public void onADReceive() {
				iad2.setMediaListener(new UnifiedInterstitialMediaListener() {//视频广告创意回调监听
					@Override
					public void onVideoInit() {

					}

					@Override
					public void onVideoLoading() {

					}

					@Override
					public void onVideoReady(long duration) {

					}

					@Override
					public void onVideoStart() {

					}

					@Override
					public void onVideoPause() {

					}

					@Override
					public void onVideoComplete() {
					}

					@Override
					public void onVideoError(AdError adError) {

					}

					@Override
					public void onVideoPageOpen() {

					}

					@Override
					public void onVideoPageClose() {

					}
				});
			}

			@Override
			public void onVideoCached() {
				bIsIad2Loading = false;
				bIsIad2Cached = true;
			}

			@Override
			public void onNoAD(AdError adError) {
				bIsIad2Loading = false;
				bIsIad2Cached = false;
			}

			@Override
			public void onADOpened() {

			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClosed() {
				InterFullScreenAdLoad2();
			}

			@Override
			public void onRenderSuccess() {
			}

			@Override
			public void onRenderFail() {
			}
		});
		VideoOption videoOption = new VideoOption.Builder()
				.setAutoPlayMuted(true)
				.build();
		iad2.setVideoOption(videoOption);
	}

	/**
	 * Returns 1 only when the ad was actually shown. It builds iad2 lazily. If nothing is cached,
	 * it asks the user to retry, starts a load unless one is running, and returns 0. A cached but
	 * invalid ad also returns 0 and keeps the cached flag set.
	 */
	private int showFullScreenAD2() {
		if(iad2==null)
			initInterFullScreenAd2();
		if(bIsIad2Cached == false){
			showToast("广告加载中，请稍后再试！");
			if(bIsIad2Loading==false)
				InterFullScreenAdLoad2();
			return 0;
		}
		else{
			if (iad2 != null && iad2.isValid()) {
				// Cleared before showing so that a second call cannot show the same ad again.
				bIsIad2Cached = false;
				iad2.showFullScreenAD(GDTADManagerActivity.this);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Does nothing when iad2 does not exist or a load is already running, so repeated calls start
	 * only one load at a time.
	 */
	private void InterFullScreenAdLoad2() {
		if (iad2 != null) {
			if(bIsIad2Loading == false){
				iad2.loadFullScreenAD();
				bIsIad2Loading = true;
				bIsIad2Cached = false;
			}
		}
	}


	/**
	 * Gap between timer ticks: 100 s.
	 */
	private long getPeriodTime(){
		return 100*1000;
	}

	/**
	 * Delay before the VIP screen opens in the expired and fresh-install cases: 1 s.
	 */
	private long getVIPStartTime(){
		return 1*1000;
	}

	/**
	 * Resets the ad state, builds all three ad objects and posts runnableLoadAd after
	 * SplashActivity.getCurAdStartTime(). The objects exist before the first post, so the
	 * runnable's load calls find them set.
	 */
	private void setTimerTask(){
		mIsExpressRewardVideoCached = false;
		isExpressRewardAdLoading = false;
		IADShowCount = 0;
		InerAdhandler = new Handler(Looper.getMainLooper());
		initInterFullScreenAd();
		initInterAd();
		initExpressRewardVideo();

		//定时任务
		//显示窗口
		runnableShowAd = new Runnable() {
			@Override
			public void run() {
				showAD();
			}
		};

		//加载窗口
		runnableLoadAd = new Runnable() {
			@Override
			public void run() {
				// Each tick clears SplashActivity.isIpBlocked, so later banner calls see it as
				// false.
				if(SplashActivity.isIpBlocked)
					SplashActivity.isIpBlocked = false;
				// Alternating cycle: a count of 0 loads the full-screen interstitial and waits 100
				// s; the next tick loads the reward video, resets the count and waits 130 s, so
				// one full cycle takes 230 s.
				if(IADShowCount == 1){
					timerRewarAdLoad();
					//重置计数器
					IADShowCount = 0;
					InerAdhandler.postDelayed(runnableLoadAd,getPeriodTime()+30*1000);
				}
				else{
					MyInterAdLoad();
					IADShowCount++;
					InerAdhandler.postDelayed(runnableLoadAd,getPeriodTime());
				}
			}
		};
		InerAdhandler.postDelayed(runnableLoadAd, SplashActivity.getCurAdStartTime());
		showToast("AdStartTime " + SplashActivity.getCurAdStartTime());


	}

	/**
	 * Marks the ad as not cached and loading; onVideoCached or onError resets these flags later.
	 */
	private void ExpressRewarAdLoad() {
		if(mExpressRewardVideoAD!=null){
			mExpressRewardVideoAD.loadAD();
			mIsExpressRewardVideoCached = false;
			isExpressRewardAdLoading = true;
		}
	}

	private void InterAdLoad() {
		if (iadSmall != null) {
			iadSmall.loadAD();
		}
	}


	private void InterFullScreenAdLoad() {
		if (iadLarge != null) {
			setLargeVideoOption();
			iadLarge.loadFullScreenAD();
		}
	}

	private void MyInterAdLoad(){
		InterFullScreenAdLoad();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Destroys the two interstitials and cancels the posted runnables this activity still
		// holds, so none fires after destruction. It then unregisters from EventBus to balance the
		// registration in getValidDayCnt, and finally removes the overlay windows.
		if (iadSmall != null) {
			iadSmall.destroy();
		}
		if(iadLarge!=null){
			iadLarge.destroy();
		}
		if(InerAdhandler!=null)
		{
			if (runnableLoadAd != null) {
				InerAdhandler.removeCallbacks(runnableLoadAd);
			}
			if (runnableShowAd != null) {
				InerAdhandler.removeCallbacks(runnableShowAd);
			}
		}
		if(floatViewHandler!=null){
			floatViewHandler.removeCallbacks(floatViewRunnable);
		}
		if(blockedViewHandler!=null){
			blockedViewHandler.removeCallbacks(blockedViewRunnable);
		}
		if(VivoLoginHandler!=null){
			VivoLoginHandler.removeCallbacks(runnableVivoLogin);
		}
		if(showViphandler!=null){
			showViphandler.removeCallbacks(runnableShowVip);
		}
		EventBus.getDefault().unregister(this);
		// The icon and block windows were added through WindowManager, so they go with the activity.
		if(parentDialogLayout!=null){
			windowManager.removeView(parentDialogLayout);
		}
		if(blockDialogLayout!=null){
			windowManager.removeView(blockDialogLayout);
		}
	}

	/**
	 * Shows the small interstitial only if it is loaded and still valid; otherwise does nothing.
	 */
	private void showAD() {
		if (iadSmall != null && iadSmall.isValid()) {
			iadSmall.show();
		}
	}

	private void showFullScreenAD() {
		showToast("showFullScreenAD1");
		// Shows only a valid loaded ad; otherwise nothing is displayed.
		if (iadLarge != null && iadLarge.isValid()) {
			showToast("showFullScreenAD2");
			iadLarge.showFullScreenAD(GDTADManagerActivity.this);
		}
	}
	/** 激励视频 展示广告 */
	private void showExpressRewardAd() {
		// Shows only a cached, valid reward video, then clears the cached flag so the same video
		// is not shown twice.
		if(mExpressRewardVideoAD!=null&&mIsExpressRewardVideoCached){
			if (mExpressRewardVideoAD!=null && mIsExpressRewardVideoCached && mExpressRewardVideoAD.isValid()) {
				mExpressRewardVideoAD.showAD(GDTADManagerActivity.this);
				mIsExpressRewardVideoCached=false;
			}
		}
	}

	public int showExpressRewardAd2() {
		// This public on-demand variant returns 0 in every case. With nothing cached, it asks the
		// user to retry and starts a load unless one is already running.
		if(mExpressRewardVideoAD!=null&&mIsExpressRewardVideoCached){
			if (mExpressRewardVideoAD!=null && mIsExpressRewardVideoCached && mExpressRewardVideoAD.isValid()) {
				mExpressRewardVideoAD.showAD(GDTADManagerActivity.this);
				mIsExpressRewardVideoCached=false;
			}
			return 0;
		}
		else{
			showToast("广告加载中，请稍后再试！");
			if(isExpressRewardAdLoading==false)
				ExpressRewarAdLoad();
			return 0;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key-up events are consumed here; Back goes to the
		// vivo exit flow.
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				VivoExit();
				break;
		}
		return true;
	}

	private void confirmAndExit() {
		// A yes/no exit dialog that finishes the activity on confirm.
		new AlertDialog.Builder(this).setMessage("你确定要退出？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).show();
	}

	private void VivoExit() {
		// The activity finishes only when the user confirms in the SDK's exit flow; cancelling
		// leaves it running.
		VivoUnionSDK.exit(this, new VivoExitCallback() {
			@Override
			public void onExitConfirm() {
				finish();
			}
			@Override
			public void onExitCancel() { }
		});
	}

	private void showToast(String msg) {
	}


}
