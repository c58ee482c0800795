/*
 * Builds ACTION_SEND intents that share a JPEG Uri, either with one installed app (by package or
 * by explicit component) or through a system chooser. createShareIntent maps a numeric target type
 * to a package or component. It returns null when the target app is not installed or the type is
 * unknown, since both builders first check installation with PackageManager.getPackageInfo.
 * joinIds turns the kinds of an array of FilterItem into a space-separated string.
 */
package app.filter.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import colory.halloween.selfie.live.camera.R;

import app.base.lang.strings.StringUtils;

public class ShareIntents
{
    /**
     * Types 1 to 12 target a single app, 0 opens a chooser over every app that can take the share,
     * and any other value gives null. For example, type 3 with its package not installed gets null
     * back from createPackageShareIntent and returns null.
     */
    public static Intent createShareIntent(Context context, int type, Uri uri)
    {
        switch (type) {
            case 1:
                return createPackageShareIntent(context, uri, "com.facebook.katana");

            case 2:
                return createPackageShareIntent(context, uri, "com.instagram.android");

            case 3:
                return createPackageShareIntent(context, uri, "com.whatsapp");

            case 4:
                return createPackageShareIntent(context, uri, "com.facebook.orca");

            case 5:
                return createComponentShareIntent(context, uri, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

            case 6:
                return createComponentShareIntent(context, uri, "com.tencent.qqlite", "com.tencent.mobileqq.activity.JumpActivity");

            case 7:
                return createComponentShareIntent(context, uri, "com.tencent.mobileqqi", "com.tencent.mobileqq.activity.SplashActivity");

            case 8:
                return createPackageShareIntent(context, uri, "com.qzone");

            case 9:
                return createPackageShareIntent(context, uri, "com.snapchat.android");

            case 10:
                return createPackageShareIntent(context, uri, "jp.naver.line.android");

            case 11:
                return createPackageShareIntent(context, uri, "com.kakao.talk");

            case 12:
            {
                // This package-limited intent is also the query used to list candidate activities
                // below.
                Intent intent = createPackageShareIntent(context, uri, "com.twitter.android");
                if (intent == null)
                {
                    return null;
                }
                boolean flag = false;
                // prefer the activity that belongs to the twitter app itself
                for (ResolveInfo resolveinfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
                {
                    // Matches on the activity class name, case-sensitively. MATCH_DEFAULT_ONLY in
                    // the query lists only the activities accepting CATEGORY_DEFAULT.
                    if (resolveinfo.activityInfo.name.contains("twitter"))
                    {
                        ActivityInfo activityinfo = resolveinfo.activityInfo;
                        intent.setClassName(activityinfo.packageName, activityinfo.name);
                        flag = true;
                        break;
                    }
                }
                // If no matching activity's class name contains the substring, the intent (still
                // limited to the package by setPackage) is wrapped in a chooser. Its title is a
                // fixed literal, not a string resource.
                if (!flag)
                {
                    return Intent.createChooser(intent, "Choose one");
                }
                return intent;
            }

            case 0:
            {
                // A null package skips the install check and leaves the intent implicit, so any
                // app handling SEND for image/jpeg can receive it.
                Intent intent = createPackageShareIntent(context, uri, null);
                if (intent == null)
                {
                    return null;
                }
                return Intent.createChooser(intent, context.getString(R.string.share_as_photo));
            }

            default:
                return null;
        }
    }

    public static Intent createPackageShareIntent(Context context, Uri uri, String packageName)
    {
        if (packageName != null)
        {
            PackageManager packagemanager = context.getPackageManager();
            boolean flag;
            try
            {
                packagemanager.getPackageInfo(packageName, 0);
                flag = true;
            }
            catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
            {
                flag = false;
            }
            if (!flag)
            {
                return null;
            }
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        intent.putExtra("android.intent.extra.STREAM", uri);
        // On API 24 and up, the setFlags call below replaces the whole flag set, leaving only
        // FLAG_GRANT_READ_URI_PERMISSION; below API 24 both flags added here remain.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With a null packageName this leaves the intent unrestricted, which the chooser case
        // relies on.
        intent.setPackage(packageName);
        return intent;
    }

    /**
     * Unlike createPackageShareIntent, this always checks installation and sets an explicit
     * component, so the share goes to that one activity rather than being resolved by package.
     */
    public static Intent createComponentShareIntent(Context context, Uri uri, String packageName, String className)
    {
        PackageManager packagemanager = context.getPackageManager();
        boolean flag;
        try
        {
            packagemanager.getPackageInfo(packageName, 0);
            flag = true;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            flag = false;
        }
        if (!flag)
        {
            return null;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    /**
     * The loop runs once per item and stops when i reaches items.length. The StringUtils.concat
     * call with a space runs only when i > 0, so {4, 7, 2} loops three times with separator calls
     * at i = 1 and 2. An empty array returns the starting string at once; a null array or null
     * element throws NullPointerException.
     */
    public static String joinIds(FilterItem[] items)
    {
        String s = "";
        int i = 0;
        do
        {
            if (i >= items.length)
            {
                return s;
            }
            if (i > 0)
            {
                s = StringUtils.concat(s, " ");
            }
            s = StringUtils.newBuilder(s).append(Integer.toString(items[i].kind)).toString();
            i++;
        } while (true);
    }
}
