/*
 * Builds the random sign and its keyed MD5 used for ticket requests, and collects static helpers
 * for the UI. These cover VIP icon lookup, date formatting, phone number checks, package and
 * version queries, network state, saving a bitmap to external storage with a media scan, and
 * inflating the empty view. Only the sign methods and their random helpers are instance methods;
 * the static helpers keep no state.
 */
package com.fenvenix.howmuch.Common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.emoji.EmojiSource;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtil {
    /**
     * Returns the MD5 of a random string of 6 to 32 characters as 32 hex digits. It returns null
     * only if the MD5 algorithm is unavailable.
     */
    public String generateSign() {
        String sign = null;
        try {
            sign = Md5.md5(randomString(randomLength()), true);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }

    public String signString(String sign) {
        String result = null;
        try {
            // The result is the MD5 of the sign with AppConfig.signKey appended, as 32 lowercase
            // hex digits.
            result = Md5.md5(sign + AppConfig.signKey, true);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int randomLength() {
        // nextInt(27) yields 0 to 26, so lengths run from 6 to 32 inclusive.
        return new SecureRandom().nextInt(27) + 6;
    }

    private String randomString(Integer length) {
        StringBuilder sbuf = new StringBuilder();
        Random rand = new SecureRandom();

        for (int i = 0; i < length; ++i) {
            boolean flag = rand.nextBoolean();
            if (flag) {
                // With even odds, each character is an uppercase letter (65 is 'A', plus 0 to 25)
                // or a digit from 0 to 9. A length of 6 could give, for example, 4QX07B.
                sbuf.append((char) (65 + rand.nextInt(26)));
            } else {
                sbuf.append(String.valueOf(rand.nextInt(10)));
            }
        }

        return sbuf.toString();
    }

    /**
     * Chooses how saveBitmap announces the new file to the gallery: RECEIVER sends a scan
     * broadcast, and MEDIA calls MediaScannerConnection.
     */
    public enum ScanType {
        RECEIVER, MEDIA
    }

    /**
     * Maps VIP levels 1 to 9 and the special level 99 to their icons. Any other level, including
     * 0, returns 0, which is not a valid resource id.
     */
    public static int getVipIcon(int vip) {
        int iconId = 0;
        switch (vip) {
            case 1:
                iconId = R.mipmap.vip1;
                break;
            case 2:
                iconId = R.mipmap.vip2;
                break;
            case 3:
                iconId = R.mipmap.vip3;
                break;
            case 4:
                iconId = R.mipmap.vip4;
                break;
            case 5:
                iconId = R.mipmap.vip5;
                break;
            case 6:
                iconId = R.mipmap.vip6;
                break;
            case 7:
                iconId = R.mipmap.vip7;
                break;
            case 8:
                iconId = R.mipmap.vip8;
                break;
            case 9:
                iconId = R.mipmap.vip9;
                break;
            case 99:
                iconId = R.mipmap.vip;
                break;
        }
        return iconId;
    }

    public static String getCurrentDateTime() {
        // Uses a 24-hour clock in the default locale. A new formatter is made per call, so no
        // SimpleDateFormat is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(new Date());
    }

    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(new Date());
    }

    public static String formatDate(Date date) {
        // A null date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(date);
    }

    /**
     * 11 digits starting with 1, as mainland mobile numbers are.
     */
    public static boolean isPhoneNumber(String text) {
        // A null text gives false. matches() must cover the whole string, so spaces or a leading
        // country code make it fail.
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A package the manager does not know raises NameNotFoundException, which is turned
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0, or to an empty name below, if the app's own package cannot be
            // looked up.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /*返回数量，超过999显示1000+*/
    public static String formatCount(int count) {
        String result = String.valueOf(count);
        // Negative counts and counts up to 999 pass through unchanged.
        if (count > 999) {
            result = "1000+";
        }
        return result;
    }

    /*设置emoji文本*/
    public static void setEmojiText(TextView textView, String text, Context context) {
        EmojiSource.setText(textView, text, context);
    }

    public static void setEmojiTextRes(TextView textView, int start, String text, Context context) {
        EmojiSource.setTextRes(textView, start, text, context);
    }

    /**
     * 跳转到登录界面
     *
     * @param context
     */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("insideLogin", true);
        context.startActivity(intent);
    }


    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false; otherwise the active network's
        // isAvailable() decides.
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
        }
        return false;
    }

    /***
     * 判断是否有wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active network of type Wi-Fi counts; no active network gives false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        else
            return false;
    }

    /**
     * 保存图片至SD卡
     */
    public static void saveBitmap(Context ctx, Bitmap bmp, ScanType scanType) {
        // Files go to an AppImages folder under the external storage root and are named after the
        // current time in milliseconds.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "AppImages");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The image is written as JPEG at quality 100, the least lossy setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (scanType == ScanType.RECEIVER) {
                broadcastMediaScan(ctx, file.getAbsolutePath());
            } else if (scanType == ScanType.MEDIA) {
                mediaScanFile(ctx, file.getAbsolutePath());
            }
            // Toast needs a thread with a Looper, so this method is called from the UI thread.
            Toast.makeText(ctx, "图片已保存", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "图片保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // The bitmap is recycled whether or not saving worked, so callers must not draw or
            // reuse it after this call.
            if (!bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
        }
    }

    /**
     * 图片保存至相册广播
     */
    private static void broadcastMediaScan(Context ctx, String path) {
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));
        Log.v("TAG", "receiver scanner completed");
    }

    /**
     * 图片保存至相册
     */
    private static void mediaScanFile(Context ctx, String path) {
        MediaScannerConnection.scanFile(ctx, new String[]{path},
                null, null);
        Log.v("TAG", "media scanner completed");
    }

    /**
     * 获取空白页
     *
     * @param ctx
     * @return
     */
    public static View getEmptyView(Context ctx) {
        // The view is inflated without a parent, so the caller attaches it, for example as a
        // list's empty view.
        return LayoutInflater.from(ctx).inflate(R.layout.app_empty, null);
    }


}
