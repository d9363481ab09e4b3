/*
 * Shows a spinning image and a bold message in a separate floating window, then on a background
 * thread loads SharedPreferences from a bundled XML asset and copies a bundled OBB file into the
 * app's OBB directory. After that it opens GDTADManagerActivity and finishes. The order is fixed:
 * onCreate builds the window first, and the worker runs CopyMyAppData, then copyFassetsToSd. Only
 * after both return does runMainActivity run on the UI thread. Both copy steps return early when
 * their asset is absent, and the OBB copy also returns early when its target already exists, so
 * later launches pass through quickly.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataLoadingActivity extends Activity {
    ImageView loadingImage;
    /**
     * Kept so onDestroy can remove the floating layout through the same manager that added it.
     */
    private WindowManager windowManager = null;
    /**
     * Set before the image asset is opened, so if InitImageLayout fails later this is non-null but
     * has no parent, which is why onDestroy checks getParent before removing it.
     */
    private LinearLayout parentDialogLayout;
    private TextView mTvWenxXin;
    private RelativeLayout relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the UI thread before the worker starts, so the spinner is already showing while
        // files are copied.
        InitImageLayout();
         new Thread(new Runnable() {
             @Override
             public void run() {
                 // The preferences load and the OBB copy run one after the other on this thread,
                 // so a slow copy delays the switch to the next activity.
                 CopyMyAppData();
                 copyFassetsToSd();
                 // The switch happens even when a copy failed, because each copy reports its
                 // errors by toast and returns normally.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         runMainActivity();
                     }
                 });
             }
         }).start();
    }

    //Method for intent of next activity
    private void runMainActivity() {
        Intent intent = new Intent(this, GDTADManagerActivity.class);
        this.startActivity(intent);
        // Finishing takes the loading screen off the back stack, so pressing Back in the next
        // activity does not return here.
        this.finish();
    }

    void InitImageLayout()
    {
        try {
            // The content view is only an empty transparent layout; the visible spinner and text
            // live in a separate window added at the end of this method.
            relative = new RelativeLayout(this);
            relative.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.setContentView(relative, layoutParams);
            windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
            parentDialogLayout = new LinearLayout(this);
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentDialogLayout.setLayoutParams(parentParams);
            parentDialogLayout.setOrientation(LinearLayout.VERTICAL);
            loadingImage = new ImageView(this);
            // Any exception from here on, such as a missing image asset or an addView error, lands
            // in the catch, which shows a toast and leaves the screen without the spinner window;
            // onCreate still starts the worker afterwards.
            InputStream is = getAssets().open("loadingCircle.png");
            Bitmap bmLoadingImage = BitmapFactory.decodeStream(is);
            is.close();
            loadingImage.setImageBitmap(bmLoadingImage);
            // Pivot 0.5/0.5 of its own size spins the image about its centre. Repeating
            // without end, it turns once every 5000 ms until the view goes away.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            loadingImage.startAnimation(rotateAnimation);
            parentDialogLayout.addView(loadingImage);

            mTvWenxXin = new TextView(this);
            mTvWenxXin.setText("首次启动需要加载资源，请稍后。");
            mTvWenxXin.setTextColor(Color.WHITE);
            mTvWenxXin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
            mTvWenxXin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            parentDialogLayout.addView(mTvWenxXin);

            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Not focusable and not touch-modal, so key presses still reach this activity's
            // onKeyDown, and touches outside the small window pass to the windows behind it.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            // Centred with zero offsets and wrap-content size, so the window is only as large as
            // the image plus the text below it.
            wmParams.gravity = Gravity.CENTER;
            wmParams.x = 0;
            wmParams.y = 0;
            wmParams.format = PixelFormat.TRANSLUCENT;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(parentDialogLayout, wmParams);
        }catch(Exception ex)
        {
            Toast.makeText(this, "DataLoadingActivity.InitImageLayout() Exception:"+ex.getMessage(), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Check whether a file in assets is exist
     */
    public boolean isFileExists(String filename) {
        // Only the top level of the assets folder is listed, so a name that includes a subfolder
        // path never matches. The argument is trimmed but the listed names are not. An IOException
        // from list is swallowed and read as false.
        String[] list = null;
        try {
            AssetManager am = this.getAssets();
            list = am.list("");
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(filename.trim()))
                    return true;
            }
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Returns this package's versionCode, or 0 when the package manager cannot find it.
     * copyFassetsToSd puts this number in the OBB file name, so a new version code leads to a
     * fresh copy.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Loads the values from assets/myUserData.xml into the "<package>.v2.playerprefs" SharedPreferences.
     */
    protected void CopyMyAppData()
    {
        try {
            // Without the asset nothing is written, and preferences already stored stay as they
            // are.
            if(!isFileExists("myUserData.xml"))
                return;
            // Every entry from the XML goes into this one preferences file, overwriting any
            // existing key of the same name.
            String preferenceName=getPackageName()+".v2.playerprefs";
            SharedPreferences sharedPreferences = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEdit = sharedPreferences.edit();
            InputStream is = getAssets().open("myUserData.xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            org.w3c.dom.Document document = builder.parse(is);
            is.close();
            Element rootElement = document.getDocumentElement();
            // getElementsByTagName searches all descendants of the root, not only its direct
            // children, and returns them in document order.
            NodeList node = rootElement.getElementsByTagName("int");
            int len = node.getLength();
            for (int i = 0; i < len; ++i) {
                Element elt = (Element) node.item(i);
                String name = elt.getAttribute("name");
                String value = elt.getAttribute("value");
                // A missing value attribute yields an empty string, which parseInt rejects. The
                // exception ends the whole load at that point, but entries already committed stay
                // saved, because each put is committed on its own.
                localEdit.putInt(name, Integer.parseInt(value));
                localEdit.commit();
            }
            node = rootElement.getElementsByTagName("float");
            len = node.getLength();
            for (int i = 0; i < len; ++i) {
                Element elt = (Element) node.item(i);
                String name = elt.getAttribute("name");
                String value = elt.getAttribute("value");
                // For example, value="1.5" stores 1.5f; text that is not a number throws and stops
                // the load the same way as a bad int.
                float v = Float.parseFloat(value);
                localEdit.putFloat(name, v);
                localEdit.commit();
            }
            node = rootElement.getElementsByTagName("string");
            len = node.getLength();
            for (int i = 0; i < len; ++i) {
                Element elt = (Element) node.item(i);
                String name = elt.getAttribute("name");
                // Strings take the element's text rather than a value attribute, so <string
                // name="k">abc</string> stores "abc".
                String value = elt.getTextContent();
                localEdit.putString(name, value);
                localEdit.commit();
            }
            node = rootElement.getElementsByTagName("boolean");
            len = node.getLength();
            for (int i = 0; i < len; ++i) {
                Element elt = (Element) node.item(i);
                String name = elt.getAttribute("name");
                String value = elt.getAttribute("value");
                // parseBoolean returns true only for "true", ignoring case; any other text,
                // including a missing attribute, stores false.
                localEdit.putBoolean(name, Boolean.parseBoolean(value));
                localEdit.commit();
            }
        }
        catch (final Exception ex)
        {
            // Called from a worker thread, so the toast has to be shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DataLoadingActivity.this, ex.getMessage(), Toast.LENGTH_LONG ).show();
                }
            });
        }
    }

    /**
     * XORs the first end bytes of source in place with the bytes of a fixed key string, reusing
     * the key cyclically. With a key of length n, byte n uses key byte 0 again. The returned array
     * is source itself, so the caller's read buffer is changed.
     */
    private byte[] encodeByte(byte[] source, int end) {
        byte pwd[] = "1633948827918".getBytes();
        // The key index starts from 0 on every call, so the key restarts with each chunk passed in
        // rather than following the position in the whole file.
        for (int i = 0; i < end; i++) {
            source[i] = (byte) (source[i] ^ pwd[i % pwd.length]);
        }
        return source;
    }

    /**
     * Copies assets/main.obb into the OBB directory, XOR-decoding it when the marker asset is present.
     */
    protected void copyFassetsToSd()
    {
        if(!isFileExists("main.obb"))
            return;
       // Decoding is switched on by the mere presence of the marker asset; its contents are never
       // read.
       boolean IsEncodeFile=false;
       if(isFileExists("158935762include.obb"))
       {
           IsEncodeFile=true;
       }
       // For example, version code 3 of package com.example.app gives main.3.com.example.app.obb.
       String obbName="main." + getLocalVersion(this) + "." + getPackageName() + ".obb";
        File externalFilesDir = getObbDir();
        File tempIsExistFile=new File(externalFilesDir.getPath()+"/"+obbName);
       // Any existing file with that name skips the copy, whatever its contents.
       if(tempIsExistFile.exists())
       {
           return;
       }

        // The result of mkdirs is not checked; if the directory still cannot be created, opening
        // the output stream throws and the catch reports it.
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        // try-with-resources closes both streams, even when a read or write throws partway
        // through.
        try (InputStream is = getAssets().open("main.obb");
             FileOutputStream fos = new FileOutputStream(tempIsExistFile)) {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                if (IsEncodeFile) {
                    // Only the count bytes actually read are decoded and written, so a short final
                    // chunk does not carry over stale buffer bytes.
                    fos.write(encodeByte(buffer, count), 0, count);
                } else {
                    fos.write(buffer, 0, count);
                }
            }
            fos.flush();
        } catch (final IOException e) {
            // A partial copy would pass the exists check above, so it is removed.
            tempIsExistFile.delete();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DataLoadingActivity.this, e.getMessage(), Toast.LENGTH_LONG ).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner window was added through WindowManager, so it goes with the activity.
        if (parentDialogLayout != null && parentDialogLayout.getParent() != null)
            windowManager.removeView(parentDialogLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the key, so Back cannot leave the loading screen while the
        // copies run; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


}
