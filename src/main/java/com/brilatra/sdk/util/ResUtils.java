/*
 * Looks up resource identifiers by name and type in the package of GlobalContext's context, and
 * reads strings, colors and dimensions through them. getResources caches the first Resources
 * object it obtains in a static field. It also fills GlobalContext when that has no context,
 * preferring a passed context over the current activity. The id helpers call it with null before
 * reading the package name. getIdentifier returns 0 for unknown names.
 */
package com.brilatra.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.brilatra.sdk.core.GlobalContext;

public class ResUtils {
    private static Resources resources = null;

    public ResUtils() {
    }

    public static int getResId(String resId) {
        // Expects a dotted name whose second part is the type and whose third part is the name:
        // "R.drawable.icon" looks up "icon" of type "drawable". Fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        return getResources(null).getIdentifier(resId.split("\\.")[2], resId.split("\\.")[1], GlobalContext.getContext().getPackageName());
    }

    private static Context resolveContext(Context context) {
        return context == null?GlobalContext.getContext():context;
    }

    public static Resources getResources(Context context) {
        if(GlobalContext.getContext() == null) {
            if(context != null) {
                GlobalContext.setContext(context);
            } else if(GlobalContext.getCurrentActivity() != null) {
                GlobalContext.setContext(GlobalContext.getCurrentActivity());
            }
        }

        // Sources are tried in order: the cache, the passed context, the current activity, then
        // GlobalContext. The last one is not cached, so it is read again on every call until one
        // of the others fills the cache. Once the cache is set, any context passed later is
        // ignored.
        return resources != null?resources:(context != null?(resources = context.getResources()):(GlobalContext.getCurrentActivity() != null?(resources = GlobalContext.getCurrentActivity().getResources()):GlobalContext.getContext().getResources()));
    }

    public static int getIdId(String resId) {
        return getResources(null).getIdentifier(resId, "id", GlobalContext.getContext().getPackageName());
    }

    public static int getDrawableId(String resId) {
        return getResources(null).getIdentifier(resId, "drawable", GlobalContext.getContext().getPackageName());
    }



    public static int getDimenPixelSize(Context context,String resId) {
        // The context only matters if the cache is still empty; the id always comes from
        // GlobalContext's package.
        return ResUtils.getResources(context).getDimensionPixelSize(ResUtils.getDimenId(resId));
    }

    public static int getDimenId(String resId) {
        return getResources(null).getIdentifier(resId, "dimen", GlobalContext.getContext().getPackageName());
    }

    public static int getResIdByName(String resId) {
        return getResources(null).getIdentifier(resId, "", GlobalContext.getContext().getPackageName());
    }

    public static int getLayoutId(String resId) {
        return getResources(null).getIdentifier(resId, "layout", GlobalContext.getContext().getPackageName());
    }

    public static int getLayoutId(Context context, String resId) {
        // The context is used only to obtain Resources; the package name still comes from
        // GlobalContext.
        return getResources(context).getIdentifier(resId, "layout", GlobalContext.getContext().getPackageName());
    }

    public static int getStyleId(String resId) {
        return getResources(null).getIdentifier(resId, "style", GlobalContext.getContext().getPackageName());
    }

    public static int getStringId(String resId) {
        return getResources(null).getIdentifier(resId, "string", GlobalContext.getContext().getPackageName());
    }

    public static int getColorId(String resId) {
        return getResources(null).getIdentifier(resId, "color", GlobalContext.getContext().getPackageName());
    }

    public static int getColor(Context context,String colorKey) {
        Context mContext = resolveContext(context);
        int colorId = getColorId(colorKey);
        // Context.getColor exists from API 23; older versions go through Resources.getColor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mContext.getColor(colorId) : mContext.getResources().getColor(colorId);
    }

    public static String getString(String stringKey) {
        return getResources(null).getString(getStringId(stringKey));
    }

    public static String getFormattedString(String stringKey, Object... formatArgs) {
        String str = getResources(null).getString(getStringId(stringKey));
        // String.format uses the default locale, so a resource "Level %d" with the argument 3
        // gives "Level 3".
        return String.format(str, formatArgs);
    }
}
