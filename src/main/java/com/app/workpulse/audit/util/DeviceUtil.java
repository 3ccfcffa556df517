/*
 * Inspects the device and screen to choose layout sizes: the device id, a readable model name,
 * grid column counts, and widths in pixels for fragments, signature areas and tooltips. Widths are
 * a percentage of the current window width, picked from orientation and the isTablet and isPhablet
 * resource flags. getScreenDiagonalInches separates large tablets (over 9 inches) from smaller
 * ones. Most of the width helpers cast the Context to Activity, so callers must pass an Activity.
 */
package com.app.workpulse.audit.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.app.workpulse.audit.R;

public class DeviceUtil {
    private static String TAG = "DeviceUtil";

    /**
     * Returns "" when the settings lookup throws. A null ANDROID_ID becomes the text "null"
     * through the concatenation.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            deviceId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "Device Id  " + e.getMessage());
        }

        return deviceId;
    }

    /**
     * Avoids repeating the maker's name. Maker "acme" with model "acme X1" gives "Acme X1", and
     * maker "acme" with model "X1" gives "Acme X1" as well.
     */
    public static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased and the rest is left unchanged. Null or empty input
     * gives "".
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }

        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Landscape gives 3 columns on a tablet over 9 inches and 2 otherwise. Portrait gives 2 on a
     * tablet over 9 inches and 1 otherwise. A null context gives 1. A non-Activity context
     * measures 0 inches, so it never counts as a large tablet.
     */
    public static int getNoOfColumn(Context context) {
        int noOfColumn = 1;

        if (context != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (context.getResources().getBoolean(R.bool.isTablet)
                        && getScreenDiagonalInches(context) > 9.0) {
                    noOfColumn = 3;
                } else {
                    noOfColumn = 2;
                }
            } else {
                if (context.getResources().getBoolean(R.bool.isTablet)
                        && getScreenDiagonalInches(context) > 9.0) {
                    noOfColumn = 2;
                }
            }
        }
        return noOfColumn;
    }

    public static void setFragmentWidth(Context context, FrameLayout container) {
        int width = DeviceUtil.getFragmentWidth(context);
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // getFragmentWidth returns 1 to mean "no percentage applies", which becomes MATCH_PARENT
        // here. Any other value is a pixel width.
        if (width == 1)
            container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        else
            container.getLayoutParams().width = width;
        // requestLayout makes the changed layout params take effect.
        container.requestLayout();
    }

    public static void setActivityUI(Activity activity) {
        // Phones fill the whole window. Tablets get a centred window sized as a percentage of the
        // display.
        if (!activity.getResources().getBoolean(R.bool.isTablet)) {

            Window window = activity.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            float size_width = activity.getResources().getInteger(R.integer.ratio_width);
            float size_height = activity.getResources().getInteger(R.integer.ratio_height);
            // The ratio resources are percentages; dividing by 100 as floats keeps fractions. For
            // example, 60 on a 1600-pixel-wide display gives 960 pixels.
            float login_width_ratio = size_width / 100;
            float login_height_ratio = size_height / 100;

            Window window = activity.getWindow();
            Point size = new Point();

            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;

            int width = (int) (screenWidth * login_width_ratio);
            int height = (int) (screenHeight * login_height_ratio);

            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Returns the screen diagonal in inches, or 0 if context is not an Activity or the lookup
     * throws.
     */
    public static double getScreenDiagonalInches(Context context) {
        double diagonalInches = 0;

        try {
            // Lets calculate the physical size of device
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            int heightPixels = dm.heightPixels;
            int widthPixels = dm.widthPixels;
            int densityDpi = dm.densityDpi;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;

            Log.i(TAG, "widthPixels  = " + widthPixels);
            Log.i(TAG, "heightPixels = " + heightPixels);
            Log.i(TAG, "densityDpi   = " + densityDpi);
            Log.i(TAG, "xdpi         = " + xdpi);
            Log.i(TAG, "ydpi         = " + ydpi);

            // Physical size in inches is pixels divided by dots per inch. For 1080x2340 pixels at
            // 400 dpi: x = 2.7, y = 5.85, and the diagonal is sqrt(7.29 + 34.22), about 6.44
            // inches.
            float x = widthPixels / xdpi; // Compute for width
            float y = heightPixels / ydpi; // Compute for height

            diagonalInches = Math.sqrt(x * x + y * y); // Pythagoras law, used to calculate the
            // screen size
            Log.i(TAG, "Diagonal Device Inches  :" + diagonalInches);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return diagonalInches;
    }

    public static int getFragmentWidth(Context context) {

        // 1 means no percentage was chosen. That holds in portrait and for landscape devices that
        // are neither phablet nor tablet, and the method then returns 1 rather than a pixel count.
        int per = 1;

        // Landscape
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The phablet flag is checked first, so a device with both flags set gets 80%.
            if (context.getResources().getBoolean(R.bool.isPhablet)) {
                per = 80;
            }
            else if (context.getResources().getBoolean(R.bool.isTablet)) {

                per = 70;

                //More than 9
                if (DeviceUtil.getScreenDiagonalInches(context) > 9.0) {
                    per = 60;
                }
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        if (per != 1)
            screenWidth = screenWidth * per / 100;
        else
            screenWidth = 1;

        return screenWidth;
    }

    public static int getSignWidth(Context context) {

        // Stays 1 only when the orientation is neither landscape nor portrait, and then the method
        // returns 1.
        int per = 1;

        // Landscape
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // In landscape: phablet 50%, tablet 60%, anything else 50%.
            if (context.getResources().getBoolean(R.bool.isPhablet)) {
                per = 50;
            }
            else if (context.getResources().getBoolean(R.bool.isPhablet) == false
                    && context.getResources().getBoolean(R.bool.isTablet)) {
                per = 60;
            } else {
                per = 50;
            }
        }

        // Portrait
        else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // In portrait: phablet 85%, tablet 70%, anything else 85%. A 1080-pixel width at 85
            // gives 918.
            if (context.getResources().getBoolean(R.bool.isPhablet)) {
                per = 85;
            }
            else if (context.getResources().getBoolean(R.bool.isPhablet) == false
                    && context.getResources().getBoolean(R.bool.isTablet)) {
                per = 70;
            } else {
                per = 85;
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        if (per != 1)
            screenWidth = screenWidth * per / 100;
        else
            screenWidth = 1;

        return screenWidth;
    }

    public static int getToolTipWidth(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A third of the window width, truncated: 1080 gives 356.
        int screenWidth = metrics.widthPixels * 33 / 100;

        return screenWidth;
    }

}
