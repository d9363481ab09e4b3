/*
 * Builds a VIP purchase screen in code, lets the user pick one of three plans and a payment
 * channel, and runs the purchase. Confirm sends the plan to the pay server for a pre-order, and
 * the reply reaches myHandler on the main thread, which passes the order data to the Alipay or
 * WeChat SDK. Alipay results return through PayHandler and WeChat results through an EventBus
 * event handled by payment. Either success calls checkBillState, and a confirmed bill runs
 * updateVIPInfo, which extends and persists the VIP day count.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPInfoActivity extends Activity {
    /**
     * Passed both to WXAPIFactory.createWXAPI and to registerApp in onCreate, so the same value
     * identifies the app to the WeChat SDK in both calls.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private EventBus mEventBus;
    private Dialog mCustomDialog;
    private LinearLayout parentDialogLayout;
    private LinearLayout monthLayout;
    private LinearLayout seasonLayout;
    private LinearLayout yearLayout;
    private LinearLayout wechatPayLayout;
    private LinearLayout aliPayLayout;
    private LinearLayout conformLayout;
    private TextView mTvFirst;
    /**
     * Opaque highlight colour used for the title, the selected plan box, both payment rows and the
     * confirm button; plan listeners swap a box between this and white to mark the selection.
     */
    private int mBoxColor = Color.argb(255,253,203,3);
    /**
     * Plan price sent to the pre-order endpoint, always set together with mBuyDayCnt; each value
     * is the on-screen label times 100, for example 880 with "包月 ￥8.8".
     */
    private int price;
    private TextView infoText;
    /**
     * Days bought by the selected plan (30, 90 or 365); it picks the subject text on confirm, is
     * sent to check_bill_state and is added to the VIP day count on success.
     */
    private int mBuyDayCnt;
    private String id_trade_no;
    /**
     * Set only when confirm is tapped, so wechatPay, which copies it into extData, must run after
     * a confirm click.
     */
    private String strBuyInfo;
    private String mStrDeviceID;
    private PayHandler payHandler;
    private static final String CODE_9000 = "9000";
    private static final int SDK_PAY_FLAG = 1;
    private final String ALI_PAY = "2";
    private final String WECHAT_PAY = "3";
    /**
     * Compared against ALI_PAY and WECHAT_PAY with ==, which matches because this field is only
     * ever assigned from those two constants; it starts as WeChat to match the initially visible
     * WeChat marker.
     */
    private String currentPay = WECHAT_PAY;
    //支付服务器地址，系统属性 pay.server 可指向其他服务器
    private static String getPayServer() {
        // Read on every call, so each request built in this class uses whatever the property holds
        // at that moment.
        return System.getProperty("pay.server", "http://203.0.113.10:8888");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device ID is sent as UserID when checking the bill state, letting the server tie a
        // payment to this device.
        mStrDeviceID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Created on the main thread, so the handler is bound to the main looper, and Alipay
        // results posted from the worker thread are handled where dialogs may be shown.
        payHandler = new PayHandler(this);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        // These defaults match the month plan, which initMyLayout draws as selected, so confirming
        // without tapping a plan buys 30 days.
        price = 880;
        mBuyDayCnt = 30;
        id_trade_no = "2023021820265695208894970";
        mEventBus = EventBus.getDefault();
        // Registration here is paired with unregister in onDestroy; without it the WeChat result
        // event would never reach payment.
        mEventBus.register(this);
        // Must run before setContentView because it creates parentDialogLayout, which would
        // otherwise still be null.
        initMyLayout();
        setContentView(parentDialogLayout);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering payment events to a destroyed activity.
        mEventBus.unregister(this);
    }
    //文字过长，不显示，改为自适应大小
    public static float getTextSize(TextView tv, int maxWidth,
                                    String text, Boolean able)
    {
        // Works in pixels, starting from the view's current size and shrinking one step at a time
        // until the text fits maxWidth.
        float stdTextSize;
        stdTextSize = tv.getTextSize();

        //make a rectangle
        Paint pn = tv.getPaint();
        Rect result = new Rect();
        pn.getTextBounds(text, 0, text.length(), result);

        // Example: starting at 40 with text that first fits at 32, the loop breaks at 32 and the
        // value becomes 29. If nothing fits, the loop stops when the size drops to 20 and returns
        // 20 without the extra reduction of 3.
        for (; stdTextSize > 20; stdTextSize -= 1)
        {
            pn.setTextSize(stdTextSize);
            if (pn.measureText(text) <= maxWidth)
            {
                // Leaves a margin of three size units below the first size that fits.
                stdTextSize -= 3;
                break;
            }
        }

        // When able is false, only the computed size is returned and the view keeps its setting.
        if (able)
            tv.setTextSize(stdTextSize);

        return stdTextSize;
    }
    /**
     * Builds the whole screen top to bottom into parentDialogLayout and stores the plan rows,
     * payment rows and infoText in fields, because the click listeners and updateVIPInfo change
     * them later.
     */
    public void initMyLayout(){
        parentDialogLayout = new LinearLayout(this);
        LinearLayout.LayoutParams parentDialogParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentDialogLayout.setLayoutParams(parentDialogParams);
        parentDialogLayout.setOrientation(LinearLayout.VERTICAL);
        parentDialogLayout.setBackgroundColor(Color.WHITE);
        mTvFirst = new TextView(this);
        mTvFirst.setLayoutParams(parentDialogParams);
        mTvFirst.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvFirst.setText("VIP尊享服务");
        mTvFirst.setTextColor(mBoxColor);
        mTvFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
        mTvFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        parentDialogLayout.addView(mTvFirst);
        //使用时间无限制
        parentDialogLayout.addView(getInfoLayout(1,1,"使用时间无限制", mBoxColor,25));
        //更佳的用户体验
        parentDialogLayout.addView(getInfoLayout(1,1,"更佳的用户体验", mBoxColor,25));
        //免除广告
        parentDialogLayout.addView(getInfoLayout(1,1,"免除广告", mBoxColor,25));
        //选择套餐
        parentDialogLayout.addView(getInfoLayout(0,1,"请选择套餐", Color.BLACK,15));
        //下划线1
        parentDialogLayout.addView(getInfoLayout(6,1,"下划线", Color.BLACK,35));
        //包月
        monthLayout = getInfoLayout(2,1,"包月 ￥8.8  ",Color.BLACK,25);
        // Month is the default plan, so it starts highlighted with its dot visible while season
        // and year hide their dots below.
        monthLayout.setOnClickListener(new monthLayoutOnclickListener());
        monthLayout.setBackgroundColor(mBoxColor);
        parentDialogLayout.addView(monthLayout);
        //下划线2
        parentDialogLayout.addView(getInfoLayout(6,1,"下划线", Color.BLACK,25));
        //包季
        seasonLayout = getInfoLayout(2,1,"包季 ￥18.8",Color.BLACK,25);
        seasonLayout.setOnClickListener(new seasonLayoutOnclickListener());
        // Index 1 is the dot because flag 2 adds the text first and the dot second; changing that
        // order in getInfoLayout breaks this cast.
        ImageView seasonImage = (ImageView)seasonLayout.getChildAt(1);//图片设为透明
        seasonImage.setVisibility(View.INVISIBLE);
        parentDialogLayout.addView(seasonLayout);
        //下划线3
        parentDialogLayout.addView(getInfoLayout(6,1,"下划线", Color.BLACK,35));
        //包年
        yearLayout = getInfoLayout(2,1,"包年 ￥58.8",Color.BLACK,25);
        yearLayout.setOnClickListener(new yearLayoutOnclickListener());
        ImageView yearImage = (ImageView)yearLayout.getChildAt(1);//图片设为透明
        yearImage.setVisibility(View.INVISIBLE);
        parentDialogLayout.addView(yearLayout);
        //下划线4
        parentDialogLayout.addView(getInfoLayout(6,1,"下划线", Color.BLACK,35));
        //微信支付
        wechatPayLayout = getInfoLayout(3,1,"微信支付",Color.BLACK,25);
        wechatPayLayout.setOnClickListener(new wechatPayLayoutOnclickListener());
        parentDialogLayout.addView(wechatPayLayout);
        //支付宝支付
        aliPayLayout = getInfoLayout(4,1,"支付宝    ",Color.BLACK,25);
        aliPayLayout.setOnClickListener(new aliPayLayoutOnclickListener());
        parentDialogLayout.addView(aliPayLayout);
        //确定按钮
        conformLayout = getConforLayout();
        parentDialogLayout.addView(conformLayout);
        //增加剩余日期显示
        infoText = new TextView(this);
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Indents the remaining-days text by a quarter of the display width, so it sits roughly
        // centred.
        infoTextParams.setMargins(getWindowManager().getDefaultDisplay().getWidth()/4, 50,0, 0);
        infoText.setLayoutParams(infoTextParams);
        infoText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Shows the shared static day count as it stands when the screen is built; updateVIPInfo
        // rewrites this text after a confirmed payment.
        infoText.setText("VIP有效期："+ GDTADManagerActivity.mVIPValidDayCnt +"天");
        infoText.setTextColor(Color.RED);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        infoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        parentDialogLayout.addView(infoText);
        parentDialogLayout.addView(getHelpLayout());
    }
    /**
     * Returns one horizontal row, or a bare divider strip for flag 6, indented by a fifth of the
     * display width.
     */
    private LinearLayout getInfoLayout(int flag, int autoCenterIn, String Info, int TextColor, int TextSize){
        LinearLayout returnLayout = new LinearLayout(this);
        LinearLayout.LayoutParams returnLayout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Display display = getWindowManager().getDefaultDisplay();
        // Top margin 5 applies only to dividers; every other row gets a top margin of 20 below.
        returnLayout_params.setMargins(getWindowManager().getDefaultDisplay().getWidth()/5, 5,0, 0);
        returnLayout.setLayoutParams(returnLayout_params);
        returnLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        // The divider has no children: it is half the display width and 5 pixels high, and its
        // look comes from the yellow divider drawable set to show at its end.
        if(flag == 6){//6代表分割线
            returnLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams lp = returnLayout.getLayoutParams();
            lp.width = display.getWidth()/2;
            lp.height = 5;
            returnLayout.setLayoutParams(lp);
            GradientDrawable dr = new GradientDrawable();
            dr.setColor(Color.YELLOW);
            dr.setSize(display.getWidth()/2,5);
            returnLayout.setDividerDrawable(dr);
            returnLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
            return returnLayout;
        }
        returnLayout_params.setMargins(getWindowManager().getDefaultDisplay().getWidth()/5, 20,0, 0);
        returnLayout.setLayoutParams(returnLayout_params);
        returnLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        returnLayout.setOrientation(LinearLayout.HORIZONTAL);
        //旁边有个点
        InputStream isImg = null;
        ImageView imgDot = new ImageView(this);
        // A missing asset is silently ignored, leaving the stream null, so the row is still built
        // without failing.
        try {
            isImg = getAssets().open("infoDot.png");
        } catch (Exception e) {
        }
        imgDot.setForegroundGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        imgDot.setImageBitmap(BitmapFactory.decodeStream(isImg));
        //中间的文字
        TextView infoTextView = new TextView(this);
        LinearLayout.LayoutParams infoTextViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextView.setLayoutParams(infoTextViewParam);
        infoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        infoTextView.setText(Info);
        infoTextView.setTextColor(TextColor);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,TextSize);
        infoTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Flag 1 puts the dot before the text with 20 pixels of space on its right.
        if(flag==1){//左边有个方块，方块为不透明
            LinearLayout.LayoutParams infoDotParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoDotParam.setMargins(0,0,20,0);
            imgDot.setLayoutParams(infoDotParam);
            returnLayout.addView(imgDot);
            returnLayout.addView(infoTextView);
        }
        else if(flag == 2){
            LinearLayout.LayoutParams infoDotParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoDotParam.setMargins(40,0,0,0);
            imgDot.setLayoutParams(infoDotParam);
            returnLayout.addView(infoTextView);
            returnLayout.addView(imgDot);
        }else if(flag == 0){
            returnLayout.addView(infoTextView);
        }else if(flag == 3){
            InputStream wechatPayIsImg = null;
            ImageView wechatPayImg = new ImageView(this);
            try {
                wechatPayIsImg = getAssets().open("wechatPay.png");
            } catch (Exception e) {
            }
            wechatPayImg.setForegroundGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
            wechatPayImg.setImageBitmap(BitmapFactory.decodeStream(wechatPayIsImg));

            LinearLayout.LayoutParams infoDotParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoDotParam.setMargins(40,0,0,0);
            imgDot.setLayoutParams(infoDotParam);
            returnLayout.addView(wechatPayImg);
            returnLayout.addView(infoTextView);
            returnLayout.addView(imgDot);

            returnLayout.setBackgroundColor(mBoxColor);
        }else{
            ImageView aliPayImg = new ImageView(this);
            InputStream aliPayIsImg = null;
            try {
                aliPayIsImg = getAssets().open("aliPay.png");
            } catch (Exception e) {
            }
            aliPayImg.setForegroundGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
            aliPayImg.setImageBitmap(BitmapFactory.decodeStream(aliPayIsImg));

            LinearLayout.LayoutParams infoDotParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoDotParam.setMargins(40,0,0,0);
            imgDot.setLayoutParams(infoDotParam);
            imgDot.setVisibility(View.INVISIBLE);
            returnLayout.addView(aliPayImg);
            returnLayout.addView(infoTextView);
            returnLayout.addView(imgDot);

            returnLayout.setBackgroundColor(mBoxColor);
        }
        return returnLayout;
    }
    /**
     * Draws the confirm button as a black box a quarter of the display wide with an inner coloured
     * box, so the black shows through as a thin border.
     */
    private LinearLayout getConforLayout() {
        LinearLayout returnLayout = new LinearLayout(this);
        LinearLayout.LayoutParams returnLayout_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Display display = getWindowManager().getDefaultDisplay();
        returnLayout_params.width = display.getWidth()/4 ;
        // Centres the button horizontally: on a 1080-pixel-wide display the width is 270 and the
        // left margin is 540 - 135 = 405.
        returnLayout_params.setMargins(getWindowManager().getDefaultDisplay().getWidth()/2 - returnLayout_params.width/2,60,0,0);
        returnLayout.setLayoutParams(returnLayout_params);
        returnLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        returnLayout.setBackgroundColor(Color.BLACK);
        //文字部分
        LinearLayout returnLayout2 = new LinearLayout(this);
        LinearLayout.LayoutParams returnLayout_params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        returnLayout_params2.setMargins(2,2,2,2);
        // Inner box is 2 pixels narrower than the outer box and has 2-pixel margins, which leaves
        // the black edge visible.
        returnLayout_params2.width = returnLayout_params.width - 2;
        returnLayout2.setLayoutParams(returnLayout_params2);
        returnLayout2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        returnLayout2.setBackgroundColor(mBoxColor);

        TextView detailText = new TextView(this);
        LinearLayout.LayoutParams detailTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailText.setLayoutParams(detailTextParams);
        detailText.setGravity(Gravity.CENTER_HORIZONTAL);
        detailText.setText("确定");
        detailText.setTextColor(Color.BLACK);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
        detailText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Only the text view has the listener, so only taps on the text start a purchase, not taps
        // on the border area.
        detailText.setOnClickListener(new conformOnclickListener());
        returnLayout2.addView(detailText);
        returnLayout.addView(returnLayout2);
        return returnLayout;
    }
    /**
     * Builds the bottom row with two labels spread across the full screen width.
     */
    private LinearLayout getHelpLayout() {
        LinearLayout returnLayout = new LinearLayout(this);
        LinearLayout.LayoutParams returnLayout_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        returnLayout_params.width = screenWidth;
        returnLayout_params.setMargins(0,60,0,0);
        returnLayout.setLayoutParams(returnLayout_params);
        returnLayout.setOrientation(LinearLayout.HORIZONTAL);
        //帮助
        TextView tmpTxt1 = new TextView(this);
        LinearLayout.LayoutParams tmpTxt1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tmpTxt1Params.setMargins(40,0,0,0);
        tmpTxt1.setLayoutParams(tmpTxt1Params);
        tmpTxt1.setGravity(Gravity.CENTER_HORIZONTAL);
        tmpTxt1.setText("咨询客服");
        tmpTxt1.setTextColor(Color.BLACK);
        tmpTxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        tmpTxt1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        returnLayout.addView(tmpTxt1);
        //詳細
        TextView tmpTxt2 = new TextView(this);
        LinearLayout.LayoutParams tmpTxt2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tmpTxt2.setGravity(Gravity.CENTER_HORIZONTAL);
        tmpTxt2.setText("充值说明");
        tmpTxt2.setTextColor(Color.BLACK);
        tmpTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        tmpTxt2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Pushes the second label toward the right edge by leaving 400 pixels for the first label
        // and its own width.
        tmpTxt2Params.setMargins(screenWidth - 400,0,0,0);
        tmpTxt2.setLayoutParams(tmpTxt2Params);
        // Tapping this label closes the activity directly, without the exit confirmation and
        // without the FinishCallback event that confirmAndExit posts.
        tmpTxt2.setOnClickListener(new detailTextOnclickListener());
        returnLayout.addView(tmpTxt2);
        return returnLayout;
    }
    ///////////////////////////////////////////////////////////////////////////
    class conformOnclickListener implements View.OnClickListener {//确定按钮
        @Override
        public void onClick(View view) {
            // The month subject is the fallback, so any day count other than 90 or 365 is sent as
            // a month purchase.
            strBuyInfo = "包月套餐购买";
            if(mBuyDayCnt == 90){
                strBuyInfo = "包季套餐购买";
            }else if(mBuyDayCnt == 365){
                strBuyInfo = "包年套餐购买";
            }
            // Both channels use the same request; only the endpoint differs, and the reply is
            // handled by myHandler case 0.
            if(ALI_PAY == currentPay){
                getPreOrderNo(getPayServer()+"/alipay_create_trade",strBuyInfo, price);
            }else if(WECHAT_PAY == currentPay){
                getPreOrderNo(getPayServer()+"/wechatpay_create_trade",strBuyInfo, price);
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    class detailTextOnclickListener implements View.OnClickListener {//返回按鈕
        @Override
        public void onClick(View view) {
            finish();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    class monthLayoutOnclickListener implements View.OnClickListener {//月份按鈕
        @Override
        public void onClick(View view) {
            // Each plan listener sets all three rows explicitly, highlighting the tapped one and
            // clearing the other two, so exactly one plan looks selected at a time.
            monthLayout.setBackgroundColor(mBoxColor);
            ImageView monthImage = (ImageView)monthLayout.getChildAt(1);//图片设为不透明
            monthImage.setVisibility(View.VISIBLE);
            seasonLayout.setBackgroundColor(Color.WHITE);
            ImageView seasonImage = (ImageView)seasonLayout.getChildAt(1);//图片设为透明
            seasonImage.setVisibility(View.INVISIBLE);
            yearLayout.setBackgroundColor(Color.WHITE);
            ImageView yearImage = (ImageView)yearLayout.getChildAt(1);//图片设为透明
            yearImage.setVisibility(View.INVISIBLE);
            // Price and day count are changed together so the request and the later bill check
            // always describe the same plan.
            price = 880;
            mBuyDayCnt = 30;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    class seasonLayoutOnclickListener implements View.OnClickListener {//包季按鈕
        @Override
        public void onClick(View view) {
            seasonLayout.setBackgroundColor(mBoxColor);
            ImageView seasonImage = (ImageView)seasonLayout.getChildAt(1);//图片设为不透明
            seasonImage.setVisibility(View.VISIBLE);
            monthLayout.setBackgroundColor(Color.WHITE);
            ImageView monthImage = (ImageView)monthLayout.getChildAt(1);//图片设为透明
            monthImage.setVisibility(View.INVISIBLE);
            yearLayout.setBackgroundColor(Color.WHITE);
            ImageView yearImage = (ImageView)yearLayout.getChildAt(1);//图片设为透明
            yearImage.setVisibility(View.INVISIBLE);
            price = 1880;
            mBuyDayCnt = 90;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    class yearLayoutOnclickListener implements View.OnClickListener {//包年按鈕
        @Override
        public void onClick(View view) {
            yearLayout.setBackgroundColor(mBoxColor);
            ImageView yearImage = (ImageView)yearLayout.getChildAt(1);//图片设为不透明
            yearImage.setVisibility(View.VISIBLE);
            monthLayout.setBackgroundColor(Color.WHITE);
            ImageView monthImage = (ImageView)monthLayout.getChildAt(1);//图片设为透明
            monthImage.setVisibility(View.INVISIBLE);
            seasonLayout.setBackgroundColor(Color.WHITE);
            ImageView seasonImage = (ImageView)seasonLayout.getChildAt(1);//图片设为透明
            seasonImage.setVisibility(View.INVISIBLE);
            price = 5880;
            mBuyDayCnt = 365;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    class wechatPayLayoutOnclickListener implements View.OnClickListener {//微信支付按钮
        @Override
        public void onClick(View view) {
            // Child 2 is the dot in the payment rows built with flags 3 and 4; unlike the plan
            // rows, the backgrounds are not changed here, only the markers.
            ImageView wechatPayImage = (ImageView)wechatPayLayout.getChildAt(2);//图片设为不透明
            wechatPayImage.setVisibility(View.VISIBLE);
            ImageView aliPayImage = (ImageView)aliPayLayout.getChildAt(2);//图片设为透明
            aliPayImage.setVisibility(View.INVISIBLE);
            currentPay = WECHAT_PAY;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    class aliPayLayoutOnclickListener implements View.OnClickListener {//支付宝支付按钮
        @Override
        public void onClick(View view) {
            ImageView aliPayImage = (ImageView)aliPayLayout.getChildAt(2);//图片设为不透明
            aliPayImage.setVisibility(View.VISIBLE);
            ImageView wechatPayImage = (ImageView)wechatPayLayout.getChildAt(2);//图片设为透明
            wechatPayImage.setVisibility(View.INVISIBLE);
            currentPay = ALI_PAY;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    private void updateVIPInfo(){
        // Adds the days bought to the shared count on GDTADManagerActivity, for example 5
        // remaining + 30 bought gives 35, and converts that to a duration with dayMilliSecond.
        GDTADManagerActivity.mVIPValidDayCnt = GDTADManagerActivity.mVIPValidDayCnt + mBuyDayCnt;
        long nVIPValidTime = GDTADManagerActivity.mVIPValidDayCnt * GDTADManagerActivity.dayMilliSecond;
        SharedPreferences sharePreferences = getSharedPreferences("VIPOrderInfo", 0);
        // Stores the last confirmed order number, which getPreOrderNo took from my_trade_no.
        sharePreferences.edit().putString("OrderNo", id_trade_no).commit();
        long nCurrentVIPStartTime = sharePreferences.getLong("VIPStartTime",0);
        // A stored start time of 0 is read as none, so only the first purchase records a start
        // time and later purchases extend the valid time.
        if(nCurrentVIPStartTime == 0){
            sharePreferences.edit().putLong("VIPStartTime", System.currentTimeMillis()).commit();
        }
        sharePreferences.edit().putLong("VIPValidTime", nVIPValidTime).commit();
        // Refreshes the on-screen count; this runs on the main thread because it is reached only
        // from myHandler case 10.
        infoText.setText("VIP有效期："+ GDTADManagerActivity.mVIPValidDayCnt +"天");
    }
    /**
     * Asks the server whether the current order was paid, off the main thread since OkHttp's
     * execute blocks; the answer goes to myHandler as code 10 for paid, 11 for not paid, 12 for a
     * failed request.
     */
    public void checkBillState(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the device ID, the selected day count and id_trade_no, so the plan fields
                // must not change between paying and this check.
                FormBody formBody = new FormBody.Builder().add("UserID",mStrDeviceID).add("BuyDayCnt",""+mBuyDayCnt).add("out_trade_no",id_trade_no).build(); //创建表单请求体
                Request request = new Request.Builder().url(getPayServer()+"/check_bill_state").post(formBody).build();
                OkHttpClient okHttpClient = new OkHttpClient();
                try (Response response = okHttpClient.newCall(request).execute()) {
                    String msg = response.body().string();
                    JSONObject jsonObject = new JSONObject(msg);
                    int nRet = jsonObject.getInt("code");
                    // 10代表充值成功,11代表未充值或充值不成功；12代表连接不上服务器
                    if(nRet == 10){
                        Message message=new Message();
                        message.obj= jsonObject.getString("bill_state");
                        message.what=10;
                        myHandler.sendMessage(message);
                        return;
                    }else{
                        {
                            Message message=new Message();
                            message.obj= jsonObject.getString("bill_state");
                            message.what=11;
                            myHandler.sendMessage(message);//发送订单信息给修改UI的Handler
                            return;
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // Code 12 carries no obj, so the handler's toast reads "返回结果： null" for this case.
                Message message=new Message();
                message.what=12;
                myHandler.sendMessage(message);//发送服务器连接不上信息给修改UI的Handler
            }
        }).start();
    }
    /**
     * Runs on the main looper, so background threads use it to reach the UI; every message is
     * shown as a toast first, but only codes 0 and 10 trigger further work.
     */
    Handler myHandler=new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(VIPInfoActivity.this, "返回结果： " + (String)msg.obj);
            switch (msg.what){
                // Code 0 carries the channel's order data from the pre-order reply: an Alipay
                // order string, or a JSON string for WeChat.
                case 0:
                    String out_trade_no = (String) msg.obj;
                    if(ALI_PAY == currentPay){
                        aliPay(out_trade_no);
                    }else if(WECHAT_PAY == currentPay){
                        wechatPay(out_trade_no);
                    }
                    break;
                case 10://充值成功，更改界面
                    updateVIPInfo();
                    break;
            }
        }
    };
    /**
     * Requests a pre-order from the chosen endpoint on a worker thread, posting the subject, price
     * and package name.
     */
    private void getPreOrderNo(String strBuyUrl, String subject, int price) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody formBody = new FormBody.Builder().add("subject",new String(subject.getBytes(StandardCharsets.UTF_8))).add("price",""+price).add("packageName",getPackageName()).build(); //创建表单请求体
                Request request = new Request.Builder().url(strBuyUrl).post(formBody).build();
                OkHttpClient okHttpClient = new OkHttpClient();
                try (Response response = okHttpClient.newCall(request).execute()) {
                    String msg = response.body().string();
                    JSONObject jsonObject = new JSONObject(msg);
                    int nRet = jsonObject.getInt("code");
                    if(nRet == 0){
                        Message message=new Message();
                        message.obj= jsonObject.getString("out_trade_no");
                        // Saved on the worker thread before the message is sent, so checkBillState
                        // later reports this number to the server.
                        id_trade_no = jsonObject.getString("my_trade_no");
                        message.what=0;
                        myHandler.sendMessage(message);//发送订单信息给修改UI的Handler
                    }else{
                        Message message=new Message();
                        message.obj= jsonObject.getString("message");
                        // Server errors reuse SDK_PAY_FLAG as the message code, but this goes to
                        // myHandler, which has no case for it, so only the server's text is
                        // toasted.
                        message.what=SDK_PAY_FLAG;
                        myHandler.sendMessage(message);//发送错误信息给修改UI的Handler
                    }
                    return;
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                Message message=new Message();
                // Code 2 means the request or JSON parsing failed; like other unhandled codes it
                // only produces a toast.
                message.what=2;
                myHandler.sendMessage(message);//发送请求失败信息给修改UI的Handler
            }
        }).start();
    }
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread and the result
     * map is handed to payHandler, not handled here.
     */
    private void aliPay(String bizContent){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPInfoActivity.this);
                Map<String, String> result = alipay.payV2(bizContent, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }
    /**
     * Copies the WeChat pre-order fields from the server's JSON into a PayReq and hands it to the
     * WeChat SDK; the outcome arrives later as a WXPayEntryEntity event in payment.
     */
    private void wechatPay(String bizContent){
        try {
            JSONObject json = new JSONObject(bizContent);
            PayReq req = new PayReq();
            req.appId			= json.getString("appid");
            req.partnerId		= json.getString("partnerid");
            req.prepayId		= json.getString("prepayid");
            req.nonceStr		= json.getString("noncestr");
            req.timeStamp		= json.getString("timestamp");
            req.packageValue	= json.getString("package");
            req.sign			= json.getString("sign");
            req.extData			= new String(strBuyInfo.getBytes(StandardCharsets.UTF_8));
            api.sendReq(req);
        } catch(JSONException e){
            e.printStackTrace();
            // A missing or malformed field aborts before sendReq, and the user sees the JSON error
            // message.
            showToast(VIPInfoActivity.this, "异常："+e.getMessage());
        }
    }
    /**
     * Delivered on the main thread by EventBus; status 0 means the SDK reports payment success,
     * and only then is the server asked to confirm the bill.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payment(WXPayEntryEntity result) {
        int orderStatus = result.getPayStatus();
        switch (orderStatus) {
            case -5:
                showToast(VIPInfoActivity.this, "微信不支持");
                break;
            case -4:
                showToast(VIPInfoActivity.this, "微信授权失败");
                break;
            case -3:
                showToast(VIPInfoActivity.this, "微信发送失败");
                break;
            case -2:
                showToast(VIPInfoActivity.this, "用户点击取消并返回");
                break;
            case -1:
                showToast(VIPInfoActivity.this, "订单支付失败！");
                break;
            case 0:
                // The day count is not extended here; that waits until checkBillState gets code 10
                // from the server.
                checkBillState();
                showToast(VIPInfoActivity.this, "支付成功");
                break;
            default:
                showToast(VIPInfoActivity.this, "订单支付失败！");
                break;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    private void showToast(Activity context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    private void showToast(String message) {
        Toast.makeText(VIPInfoActivity.this, message, Toast.LENGTH_LONG).show();
    }
    private void showAlert(Activity ctx, String info) {
        showAlert(ctx, info, null);
    }
    private void showAlert(Activity ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        // A null listener is passed straight through to the dialog builder when the two-argument
        // overload is used.
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton("确定", null).setOnDismissListener(onDismiss).show();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmAndExit();
        }
        return true;
    }
    /**
     * Static and holding the activity only weakly, so a pending Alipay result does not keep a
     * finished activity alive; the null checks skip handling once it is gone.
     */
    static class PayHandler extends Handler {
        private final WeakReference<VIPInfoActivity> payDialogActivityWrf;
        private PayHandler(VIPInfoActivity paySelectActivity) {
            payDialogActivityWrf = new WeakReference<>(paySelectActivity);
        }
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (SDK_PAY_FLAG == msg.what) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResultStatus();
                // Only result status "9000" counts as success; any other status shows the failure
                // alert.
                if (TextUtils.equals(resultInfo, CODE_9000)) {
                    //充值成功
                    if (payDialogActivityWrf.get() != null) {
                        // Success triggers the server-side bill check, which extends the VIP days
                        // only if the server confirms the payment.
                        payDialogActivityWrf.get().checkBillState();
                        payDialogActivityWrf.get().showAlert(payDialogActivityWrf.get(), "支付成功！");
                    }
                } else {
                    //充值失败
                    if (payDialogActivityWrf.get() != null) {
                        payDialogActivityWrf.get().showAlert(payDialogActivityWrf.get(), "支付失败！");
                    }
                }
            }
        }
    }
    /**
     * Asks before leaving; on confirmation posts FinishCallback 1 when no VIP days remain and 2
     * otherwise, so subscribers can tell the two exits apart, then finishes.
     */
    private void confirmAndExit(){
        new AlertDialog.Builder(VIPInfoActivity.this)
                .setMessage("你确定要退出？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(GDTADManagerActivity.mVIPValidDayCnt <= 0){
                            EventBus.getDefault().post(new FinishCallback(1));
                        }else{
                            EventBus.getDefault().post(new FinishCallback(2));
                        }
                        finish();
                    }
                }
        ).show();
    }
}
