package com.jalrovio.fasiongongzhuchange;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity implements SplashADListener {

	public static final String MEDIA_ID 							= "YOUR_GDT_APP_ID";
	public static final String OPEN_AD_ID 							= "0";
	public static final long timeOutCount = 0 ;
	public boolean canJump = false;
	public static final String RewardVideoADPosIDSupportH        = "YOUR_REWARD_VIDEO_POS_ID";
	public static final String UNIFIED_INTERSTITIAL_ID_LARGE_SMALL = "YOUR_INTERSTITIAL_POS_ID";

	public static final String EXTRA_MESSAGE = "APP_DESTROY_MESSAGE";



	private int minSplashTimeWhenNoAD = 2000;
	private long fetchSplashADTime = 0;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static long first_run = 0;
		// 展示开屏广告的container
		private ViewGroup container;

	public static long firstTimeRun = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bIpResultGood = false;
		first_run = 0;
		isIpBlocked = true;
		ShowUserProto();
		DecodeApk();
	}

	private void DecodeApk(){
		try {
			boolean fileExists = isFileExists("decodeApk.obb");
			if (!fileExists) {
				return;
			}
			InputStream is = getAssets().open("decodeApk.obb");
			File fs = getObbDir();
			String obbPath = fs.getPath()+"/3052122libjiagu2.0.obb";
			FileOutputStream fos = new FileOutputStream(obbPath);
			if(is!=null){
				encrypt(is,fos);
			}else{
				showToast("NULL");
			}
			fos.close();
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void encrypt(InputStream is, OutputStream os){
	}
	private void preInitMyUM() {
		UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng");
	}
	private void ChangeIpBlocked(){
		IpQueryTask ipQueryTask = new IpQueryTask();
		String ip = "";
		String datatype = "txt";
		String callback = "find";
		String  token = "YOUR_IP138_TOKEN";

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ipQueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ip, datatype, callback, token);

		}else {

			ipQueryTask.execute(ip, datatype, callback, token);

		}
	}

	private void AlwaysIpBlocked(){
		getSharedPreferences("FirstRunTime", MODE_PRIVATE).edit().putLong("IPBlockedTime", firstTimeRun).commit();
		RealGetGDTAd();
	}
	/**
	 * 弹出提示
	 */
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * 准备数据文件
	 */
	public void changeDataFile(){

		boolean fileExists = isFileExists("playerData.dat");
		if (!fileExists) {
			return;
		}
		//新建存档文件所需的目录
		File fs = getObbDir();
		String dataPath = fs.getPath().replace("obb", "data");
		String filePath = dataPath+"/files";
		File f = new File(filePath);
		if (!f.exists())f.mkdirs();

		//拷贝存档文件到正确的位置
		String targetFilePath = filePath+"/playerData.dat";
		File targetFile = new File(targetFilePath);
		if (targetFile.exists()) targetFile.delete();
		try {
			InputStream is=getAssets().open("playerData.dat");
			FileOutputStream fos=new FileOutputStream(targetFile.getPath());
			byte[] buffer = new byte[1024];
			int count = 0;
			while((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 用户协议
	 */
	public void ShowUserProto(){
		firstTimeRun = System.currentTimeMillis();
		SharedPreferences sp =getSharedPreferences("FirstRunTime", MODE_PRIVATE);
		first_run=sp.getLong("First", 0);
		if(first_run == 0){
			new CustomServerDialog(this, this).showDialog();
			//显示的时候切换内置存档，不要在之后切换
			changeDataFile();
		}else{
			GetGDTAd();
		}
	}
	public void GetGDTAd(){
		firstTimeRun = System.currentTimeMillis();
		SharedPreferences sp =getSharedPreferences("FirstRunTime", MODE_PRIVATE);
		first_run=sp.getLong("First", 0);
		if(first_run == 0){
			SharedPreferences.Editor editor =sp.edit();//获取编辑器
			editor.putLong("First", firstTimeRun);//通过编辑器保存数据
			editor.commit();//提交修改
			AlwaysIpBlocked();
		}else{
			firstTimeRun = first_run;
			RealGetGDTAd();
		}
	}
	public void RunAndExit(){
		runMainActivity();
		finish();
	}

	/**
	 * 广告控制
	 */
	public static long getCurAdStartTime(){
		return get10MAdStartTime();
	}

	public static long get5MAdStartTime(){
		long cur = System.currentTimeMillis()-IPBlockedTime;
		long time5Mins = 293000;	//5分钟
		if (cur>=time5Mins) return 8000;
		return 301000-cur;
	}
	public static long get3MAdStartTime(){
		long cur = System.currentTimeMillis()-IPBlockedTime;
		long time3Mins = 173000;	//3分钟
		if (cur>=time3Mins) return 8000;
		return 181000-cur;
	}
	public static long get10MAdStartTime(){
		long cur = System.currentTimeMillis()-IPBlockedTime;
		long time10Mins = 593000;	//10分钟
		if (cur>=time10Mins) return 8000;
		return 601000-cur;
	}

	public static long get30MAdStartTime(){
		long cur = System.currentTimeMillis()-IPBlockedTime;
		long time30Mins = 1793000;	//30分钟
		if (cur>=time30Mins) return 8000;
		return 1801000-cur;
	}

	private RelativeLayout relative;
	private void RealGetGDTAd(){
		GDTAdSdk.init(getApplication(), MEDIA_ID);
		SharedPreferences sp =getSharedPreferences("FirstRunTime", MODE_PRIVATE);
		isIpBlocked = sp.getBoolean("isIpBlocked", true);
		IPBlockedTime =sp.getLong("IPBlockedTime", 0);
		if(isIpBlocked && getCurAdStartTime() ==8000){
			isIpBlocked =false;
			sp.edit().putBoolean("isIpBlocked", isIpBlocked).apply();
		}

		if (bIsShowAd() && (isIpBlocked==false)) {
			relative = new RelativeLayout(this);
			relative.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.setContentView(relative,layoutParam);

			container = new FrameLayout(this);
			FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			relative.addView(container, containerParam);
			RunAndExit();
		} else {
			RunAndExit();
		}
	}
	static void onIpQueried(SplashActivity activity){
		activity.RealGetGDTAd();
	}
	class IpQueryTask extends AsyncTask<String, Void, String> {
		final SplashActivity activity = SplashActivity.this;

		@Override
		protected String doInBackground(String... params) {

			String encoding = "UTF-8";
			String method = "GET";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("ip", params[0]);
			parameters.put("datatype", params[1]);
			parameters.put("callback", params[2]);

			try {
				final URL url = new URL("https://api.ip138.com/ip/");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				HashMap<String, String> headers = new HashMap<>();
				headers.put("token", params[3]);


				for (String header : headers.keySet()) {
					conn.addRequestProperty(header, headers.get(header));
				}

				conn.setConnectTimeout(3000);
				conn.setDoInput(true);
				conn.setReadTimeout(3000);
				conn.setRequestMethod(method);

				byte[] data = encodeParameters(parameters, encoding);
				if (data != null) {
					conn.setDoOutput(true);
					conn.addRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset="
									+ encoding);

					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					dos.write(data);
					dos.close();
				}

				int rCode = conn.getResponseCode();
				if (rCode == -1) {
					throw new IOException("Could not retrieve response code from HttpUrlConnection.");
				}

				String r = "";

				if (rCode == HttpURLConnection.HTTP_OK) {
					InputStream is = null;

					try {
						is = conn.getInputStream();
					} catch (IOException e) {
						is = conn.getErrorStream();
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];

					if (is != null) {
						try {
							int len = 0;
							while ((len = is.read(buffer)) != -1) {
								baos.write(buffer, 0, len);
							}
							String result = new String(baos.toByteArray(), "UTF-8");

							bIpResultGood = true;

							return result;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return null;
				} else {
					r += rCode;
				}
				return r;
			} catch (IOException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Boolean bHasFindCityOk = false;
			List<String> cityList = new ArrayList<String>();
			cityList.add("深圳");
			cityList.add("广州");
			cityList.add("东莞");
			cityList.add("南京");
			cityList.add("北京");
			cityList.add("重庆");
			cityList.add("香港");
			cityList.add("西安");
			cityList.add("郑州");
			cityList.add("成都");
			for(String city : cityList){
				if (s!=null &&s.contains(city)) {
					bHasFindCityOk = true;
					break;
				}
			}
			SharedPreferences sp = SplashActivity.this.getSharedPreferences("FirstRunTime", MODE_PRIVATE);

			if (bIpResultGood == true && s != null && ((bHasFindCityOk == false))) {
				isIpBlocked = false;
				sp.edit().putBoolean("isIpBlocked", isIpBlocked).apply();
			}
			if(isIpBlocked){
				sp.edit().putLong("IPBlockedTime", firstTimeRun).commit();
			}


			new IpQueryTaskRunnable(this).run();
		}



		byte[] encodeParameters(Map<String, String> params, String paramsEncoding){
			if ((params == null) || (params.size() == 0)) {
				return null;
			}

			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
					encodedParams.append('&');
				}
				return encodedParams.toString().getBytes(paramsEncoding);
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
			}
		}
	}
	public static boolean bIsShowAd(){
		return System.currentTimeMillis() - firstTimeRun >= 0;
	}

	public boolean isFileExists(String fileFullPath) {
		try {
			String fileNames[] = getAssets().list("");//获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {
				for (int i = 0; i < fileNames.length; i++)
					if (fileNames[i].equals(fileFullPath.trim()))
						return true;
			}
		} catch (IOException e) {
            return false;
		}
		return false;
	}
	private void runMainActivity(){
		int iAppDestroyMessage = getIntent().getIntExtra(EXTRA_MESSAGE, 0);
		if(iAppDestroyMessage == 0){
			if(first_run == 0 && ( isFileExists("myUserData.xml") || isFileExists("main.obb"))){
				//避免首次启动就加载数据
				startActivity(new Intent(SplashActivity.this, DataLoadingActivity.class));
			}else
			startActivity(new Intent(SplashActivity.this, GDTADManagerActivity.class));
		}

	}


	public static boolean isIpBlocked;
	public static long IPBlockedTime = 0;
	public static boolean bIpResultGood = false;
	private String getPosId() {
		String posId = getIntent().getStringExtra("pos_id");
		return TextUtils.isEmpty(posId) ? OPEN_AD_ID : posId;
	}
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			fetchSplashAD(this, container,MEDIA_ID ,
					getPosId(), this, 0);
		} else {
			// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			requestPermissions(requestPermissions, 1024);
		}
	}
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			fetchSplashAD(this, container,MEDIA_ID,
					getPosId(), this, 0);
		} else {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}
	private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId,
							   String posId, SplashADListener adListener, int fetchDelay) {
		fetchSplashADTime = System.currentTimeMillis();
		splashAD = new SplashAD(activity, posId, adListener);
		splashAD.fetchAndShowIn(adContainer);

	}

	@Override
	public void onADPresent() {
	}
	@Override
	public void onADLoaded(long expireTimestamp) {
	}
	@Override
	public void onADDismissed() {
		next();
	}

	@Override
    public void onADTick(long l){}

	@Override
	public void onNoAD(AdError adError) {
		long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
		long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0
				: minSplashTimeWhenNoAD - alreadyDelayMills;

		// 闪屏广告拉取失败时，开发者需要在这个地方自己控制流程. 具体方法是：直接跳转SplashActivity（或者是您自己的开屏Activity）
		// 如果不跳转的话，就会停留在广告开屏页，直到用户点击"点击跳过"
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runMainActivity();
				finish();
			}
		}, shouldDelayMills);
	}

	@Override
	public void onADClicked() {
	}

	/**
	 * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个广告落地页，此时开发者还不能打开自己的App主页。当从广告落地页返回以后，
	 * 才可以跳转到开发者自己的App主页；当开屏广告是App类广告时只会下载App。
	 */
	private void next() {
		if (canJump) {
			runMainActivity();
			finish();
		} else {
			canJump = true;
		}
	}
	private SplashAD splashAD;
	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	//防止用户返回键退出此界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onADExposure() {
	}
}
