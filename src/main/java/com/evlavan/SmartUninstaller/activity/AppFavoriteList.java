/*
 * Shows the user's favorite apps, kept in the local table tb_favorite_app_list, and offers per-app
 * actions: launch, APK backup to external storage, uninstall, removal from favorites, share,
 * market page and system app details. onResume rebuilds the whole list every time it runs. It
 * groups table rows by package, keeps only packages the PackageManager still resolves, fills
 * parallel arrays indexed by list position, and binds AppItem rows through AppItemAdapter. The
 * click and long-click handlers read those arrays by position, and deletions and the simple-view
 * toggle call onResume directly to refresh. On API 28+ an uninstall stores the package name in
 * shared preferences, and onActivityResult checks it to purge database rows; onStart sizes and
 * loads a banner ad once the container is laid out.
 */
package com.evlavan.SmartUninstaller.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.taskmanager.TaskManagerUtils;
import com.evlavan.SmartUninstaller.util.FontFitTextView;

import listener.PermissionCallback;
import permission.PermissionRequest;
import database.DatabaseManager;
import process.ProcessInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import common.AppConstants;
import common.CommonUtils;
import common.FileSizeFormatter;
import common.Logger;
import common.RecommendHelper;
import common.SortPreference;

/**
 * Activity holding all list state in fields. The parallel arrays and the display preferences are
 * rewritten by each onResume call and read later by the click handlers, the dialogs and the
 * adapter, so any handler that changes data must call onResume afterwards to keep the arrays and
 * the list in step.
 */
public class AppFavoriteList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the first argument to every DatabaseManager call in this
     * class.
     */
    final private String TAG = "AppFavoriteList";

    LayoutInflater inflater ;
    View customTitleView ;

    LinearLayout mainLayout ;
    Context context ;
    private Button deleteButton ;

    PackageManager packageManager ;
    PackageInfo packageInfo ;

    ListView listView ;
    ArrayAdapter<String> commandAdapter ;

    /**
     * Parallel arrays indexed by list position: onResume writes entry i for the i-th AppItem it
     * adds, so position p in the ListView matches index p here. Each array is sized to the query's
     * row count, so slots past the number of shown apps stay null when some packages are skipped.
     */
    String[] packageNames ;
    String[] regDates ;
    Drawable[] icons ;
    String[] appNames ;
    String[] sourceDirs ;
    String[] versions ;
    /**
     * Set by the long-click handler before the storage permission request, and read by
     * permissionCallback.onPermissionGranted to know which app to back up once permission arrives.
     */
    int selectedPosition;
    SharedPreferences preferences ;

    /**
     * Mirrors the PREFERENCE_SIMPLE_VIEW preference. When true, the count bar and each row's
     * version and size lines are hidden.
     */
    boolean simpleView = false ;
    LinearLayout dashLayout ;
    TextView countText;

    /**
     * All three are reloaded from preferences on every onResume. clickAction picks the tap
     * behaviour ("0" to "3"), and fontSize is passed to CommonUtils.getTextSizes in getView.
     */
    String fontSize ;
    String clickAction ;
    String sortOrder;

    /**
     * Only used to log how long onResume took to build the list.
     */
    long startTime = 0 ;
    long endTime = 0 ;

    /**
     * Created in onCreate and set to null in onDestroy. The long-click backup command passes it to
     * PermissionRequest, so that command depends on onCreate having run.
     */
    PermissionCallback permissionCallback = null;
    private AdView adView ; // 배너형

    private FrameLayout adContainer; // 배너광고 그룹

    /**
     * Short tap handler. clickAction "0" opens the command dialog, "1" opens the system uninstall
     * prompt, "2" launches the app, and "3" opens the system app details screen. Any other value
     * does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long id)
        {
            try
            {
                // The icon is rendered to a bitmap and scaled to 72x72 px, so the dialog header
                // icon has a fixed size whatever the app icon's intrinsic size is.
                final Bitmap icon = drawableToBitmap(icons[position]);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon, 72, 72, true));

                if(clickAction.equals("0"))
                {
                    // The dialog rows come from commandAdapter (R.array.appCommands2), and the
                    // tapped row index arrives as which. The order of that array must line up with
                    // cases 0 to 6 below.
                    new AlertDialog.Builder(AppFavoriteList.this)
                            .setTitle(appNames[position] + "" )
                            .setIcon(drawable)
                            .setAdapter(commandAdapter, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch(which)
                                    {
                                        case 0:		// 실행
                                            // Restricts a MAIN/LAUNCHER intent to the package so
                                            // resolveActivity can find that app's launcher
                                            // activity. An explicit intent is then built from the
                                            // resolved class name and started in a new task. Apps
                                            // without a launcher activity resolve to null, and
                                            // only a log line results.
                                            Intent launch = new Intent(Intent.ACTION_MAIN);
                                            launch.addCategory(Intent.CATEGORY_LAUNCHER);
                                            launch.setPackage(packageNames[position]);

                                            ResolveInfo resolveInfo = getPackageManager().resolveActivity(launch, 0);
                                            if (resolveInfo != null) {
                                                Logger.debug(TAG,"SAM","resolveInfo:" + resolveInfo.toString());

                                                Intent i = new Intent(Intent.ACTION_MAIN);
                                                i.setClassName(packageNames[position], resolveInfo.activityInfo.name);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivitySafely(i);
                                            } else {
                                                Logger.debug(TAG,"SAM","resolveInfo is null");
                                            }
                                            break;

                                        case 1:		// APK 백업
                                            // This path calls backupApk straight away, unlike the
                                            // long-click menu, which first asks for
                                            // WRITE_EXTERNAL_STORAGE.
                                            backupApk(position);
                                            break;

                                        case 2:		// 설치 삭제
                                            try
                                            {
                                                // Goes through uninstallPackage, which records the
                                                // package name, so on API 28+ the favorite and
                                                // app-list rows are removed after the uninstall is
                                                // confirmed.
                                                uninstallPackage(packageNames[position]);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            break;

                                        case 3:		// 즐겨찾기 삭제
                                            try
                                            {
                                                int order= position;
                                                // List positions start at 0, so showDeleteDialog
                                                // runs for every position that reaches this case.
                                                if(order > -10)
                                                {
                                                    showDeleteDialog(order);
                                                }
                                            }
                                            catch (ArrayIndexOutOfBoundsException e2) { }
                                            break;

                                        case 4:		// 친구 추천
                                            String title = getString(R.string.view_favorite_title) ;
                                            String message = getString(R.string.view_favorite_note1) + appNames[position] + "\n" + getString(R.string.view_favorite_note2);
                                            String msg = message + "market://details?id=" + packageNames[position];
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, title);
                                            intent.putExtra(Intent.EXTRA_TITLE, title);
                                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                                            intent.setType("text/plain");
                                            // Wrapping the intent in a chooser lets the user pick
                                            // the target app, and the chooser title comes from
                                            // dialog_share_title.
                                            startActivitySafely(Intent.createChooser(intent, getString(R.string.dialog_share_title)));
                                            break;

                                        case 5:		// 마켓 보기
                                            // Opens the market details page for the package. If no
                                            // app handles the market scheme, startActivitySafely
                                            // shows a "Not found Activity!" toast.
                                            Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivitySafely(it);
                                            break;

                                        case 6:
                                            // Two routes to the system app details screen.
                                            // intent01 names a settings class directly and passes
                                            // the package under two extra keys. intent02 uses
                                            // ACTION_APPLICATION_DETAILS_SETTINGS with a package:
                                            // URI and another class name.
                                            // startFirstAvailableActivity tries intent01 first and
                                            // falls back to intent02, and a toast appears only if
                                            // both fail to start.
                                            Intent intent01 = new Intent(Intent.ACTION_VIEW);
                                            intent01.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                            intent01.putExtra("com.android.settings.ApplicationPkgName", packageNames[position]);
                                            intent01.putExtra("pkg", packageNames[position]);

                                            Uri packageUri = Uri.parse("package:" + packageNames[position]);
                                            Intent intent02 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                            intent02.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                                            if(!startFirstAvailableActivity(intent01, intent02)) Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.button_close, null).show();
                }

                else if(clickAction.equals("1"))
                {
                    // Starts the system uninstall prompt directly with plain startActivity. No
                    // package name is saved to preferences, so onActivityResult does no database
                    // cleanup for this path.
                    Uri packageUri = Uri.parse("package:" + packageNames[position]);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    startActivitySafely(uninstallIntent);
                }

                else if(clickAction.equals("2"))
                {
                    // Same launch resolution as command 0 in the dialog: find the package's
                    // launcher activity, then start it explicitly in a new task.
                    Intent launch = new Intent(Intent.ACTION_MAIN);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    launch.setPackage(packageNames[position]);

                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(launch, 0);
                    if (resolveInfo != null) {
                        Logger.debug(TAG,"SAM","resolveInfo:" + resolveInfo.toString());

                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setClassName(packageNames[position], resolveInfo.activityInfo.name);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivitySafely(i);
                    } else {
                        Logger.debug(TAG,"SAM","resolveInfo is null");
                    }
                }

                else if(clickAction.equals("3"))
                {
                    Logger.debug(TAG,"SAM","Common.SDK_VERSION:" + AppConstants.SDK_VERSION);

                    // Same two-intent fallback to the system app details screen as command 6 in
                    // the dialog.
                    Intent intent01 = new Intent(Intent.ACTION_VIEW);
                    intent01.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent01.putExtra("com.android.settings.ApplicationPkgName", packageNames[position]);
                    intent01.putExtra("pkg", packageNames[position]);

                    Uri packageUri = Uri.parse("package:" + packageNames[position]);
                    Intent intent02 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    intent02.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                    if(!startFirstAvailableActivity(intent01, intent02)) Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (NullPointerException e)
            {
                // A null array entry, for example a null icon passed to drawableToBitmap, lands
                // here and shows a toast instead of crashing.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                // With no favorites the arrays have length 0 while the list shows one "no items"
                // row. Tapping that row throws ArrayIndexOutOfBoundsException, which ends here
                // with the toast.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            }
        }
    } ;

    /**
     * Always returns true. The long-click listener returns this value, so the long press counts as
     * consumed and no ordinary item click follows it.
     */
    protected boolean onListItemLongClick(ListView l, View v, int position, long id)
    {
        return true ;
    }

    /**
     * A long press always shows the command dialog, whatever clickAction is set to. Its commands 1
     * and 2 differ from the short-tap dialog: backup asks for storage permission first, and
     * uninstall uses ACTION_DELETE directly.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
        {
            boolean result = onListItemLongClick((ListView) arg0, arg1, position, arg3) ;

            try
            {
                // Saved before the dialog opens, because the backup command finishes later inside
                // the permission callback, which has no access to this position.
                selectedPosition = position ;

                final Bitmap icon = drawableToBitmap(icons[position]);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon, 72, 72, true));
                new AlertDialog.Builder(AppFavoriteList.this)
                        .setTitle(appNames[position] + "" )
                        .setIcon(drawable)
                        .setAdapter(commandAdapter, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch(which)
                                {
                                    case 0:		// 실행
                                        Intent launch = new Intent(Intent.ACTION_MAIN);
                                        launch.addCategory(Intent.CATEGORY_LAUNCHER);
                                        launch.setPackage(packageNames[position]);

                                        ResolveInfo resolveInfo = getPackageManager().resolveActivity(launch, 0);
                                        if (resolveInfo != null) {
                                            Logger.debug(TAG,"SAM","resolveInfo:" + resolveInfo.toString());

                                            Intent i = new Intent(Intent.ACTION_MAIN);
                                            i.setClassName(packageNames[position], resolveInfo.activityInfo.name);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivitySafely(i);
                                        } else {
                                            Logger.debug(TAG,"SAM","resolveInfo is null");
                                        }
                                        break;

                                    case 1:
                                        // Requests WRITE_EXTERNAL_STORAGE and gives the result to
                                        // permissionCallback. A grant runs
                                        // backupApk(selectedPosition), and a denial shows a toast
                                        // listing the denied permissions. The denied message set
                                        // here is shown by PermissionRequest.
                                        PermissionRequest.create()
                                                .setPermissionListener(permissionCallback)
                                                .setDeniedMessage(getString(R.string.toast_permission_settings))
                                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .check();
                                        break;

                                    case 2:		// 설치 삭제
                                        // Plain ACTION_DELETE started without a result request, so
                                        // no preference is recorded and no database rows are
                                        // purged when the user returns.
                                        Uri packageUri = Uri.parse("package:" + packageNames[position]);
                                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                                        startActivitySafely(uninstallIntent);
                                        break;

                                    case 3:		// 즐겨찾기 삭제
                                        try
                                        {
                                            int order= position;
                                            // Positions are never negative, so the delete
                                            // confirmation always opens for the long-pressed item.
                                            if(order > -1)
                                            {
                                                showDeleteDialog(order);
                                            }
                                        }
                                        catch (ArrayIndexOutOfBoundsException e2) {}
                                        break;

                                    case 4:		// 친구 추천
                                        String title = getString(R.string.view_favorite_title) ;
                                        // Share text is built the same way as in the short-tap
                                        // dialog: note1, app name, newline, note2, then the market
                                        // details URI.
                                        String message = getString(R.string.view_favorite_note1) + appNames[position] + "\n"
                                                + getString(R.string.view_favorite_note2);
                                        String msg = message + "market://details?id=" + packageNames[position];
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                                        intent.putExtra(Intent.EXTRA_TITLE, title);
                                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                                        intent.setType("text/plain");
                                        startActivitySafely(Intent.createChooser(intent, getString(R.string.dialog_share_title)));
                                        break;

                                    case 5:		// 마켓 보기
                                        Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
                                        Intent it = new Intent(Intent.ACTION_VIEW,uri);
                                        startActivitySafely(it);
                                        break;

                                    case 6:
                                        // intent01 and intent02 are two ways to reach the system
                                        // app details screen, tried in that order by
                                        // startFirstAvailableActivity.
                                        Intent intent01 = new Intent(Intent.ACTION_VIEW);
                                        intent01.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        intent01.putExtra("com.android.settings.ApplicationPkgName", packageNames[position]);
                                        intent01.putExtra("pkg", packageNames[position]);

                                        Uri packageUri01 = Uri.parse("package:" + packageNames[position]);
                                        Intent intent02 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri01);
                                        intent02.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                                        if(!startFirstAvailableActivity(intent01, intent02)) Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(R.string.button_close, null).show();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            }

            // Always true (see onListItemLongClick), even when the dialog could not be built and a
            // toast was shown instead.
            return result ;
        }
    } ;

    /**
     * Non-cancelable confirmation before clearing all favorites. Only "Yes" deletes, and it then
     * calls onResume to re-query the now empty table and show the "no items" row.
     */
    private void showDeleteAllDialog()
    {
        // Add the buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(AppFavoriteList.this);
        builder.setMessage(R.string.dialog_delete_all_detail)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Matches every row whose PACKAGE_NAME is a non-empty string. Under SQL
                        // comparison rules, rows with an empty string or NULL in that column are
                        // kept.
                        String deleteWhere = " PACKAGE_NAME != \'\' ";

                        // The boolean result is only logged. The completion toast and the refresh
                        // happen whether or not the delete reported success.
                        boolean isDeleted = DatabaseManager.getInstance(context).delete(TAG, "tb_favorite_app_list", deleteWhere);
                        Logger.debug(TAG,"SAM", "delete TABLENAME41 : " + "tb_favorite_app_list" + " - " + deleteWhere + " - " + "affectedRows : " + isDeleted);

                        Toast.makeText(AppFavoriteList.this, R.string.toast_delete_complete, Toast.LENGTH_SHORT).show();

                        // onResume is called directly rather than through the lifecycle, so it
                        // re-reads preferences, rebuilds the arrays and adapter, and resumes the
                        // ad view.
                        onResume();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Set other dialog properties
        AlertDialog dialog = builder.create() ;
        dialog.setTitle(R.string.dialog_delete_title) ;
        dialog.setIcon(R.drawable.ic_warning_amber_48pt) ;

        dialog.show();
    }

    /**
     * Confirms removal of one favorite. The package name is read from packageNames at click time,
     * so position must still match the arrays built by the last onResume.
     */
    private void showDeleteDialog(final int position)
    {
        // Add the buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(AppFavoriteList.this);
        builder.setMessage(R.string.dialog_delete_detail)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Logger.info(TAG,"SAM","DialogSimple position:" + position);

                        String packageName = packageNames[position];
                        // Deletes every row for the package, not only the newest, because onResume
                        // groups rows by package. For com.example.app the statement is "delete
                        // from tb_favorite_app_list where PACKAGE_NAME ='com.example.app' ".
                        String deleteFavorite = "delete from " + "tb_favorite_app_list"
                                + " where " 
                                + "PACKAGE_NAME" + " ='" +  packageName + "' " ;

                        DatabaseManager.getInstance(context).execSQL(TAG, deleteFavorite);

                        // The refresh runs before the toast, so the list already lacks the removed
                        // app when the message appears.
                        onResume();

                        Toast.makeText(AppFavoriteList.this, R.string.toast_delete_complete, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Set other dialog properties
        AlertDialog dialog = builder.create() ;
        dialog.setTitle(R.string.dialog_delete_title) ;
        dialog.setIcon(R.drawable.ic_warning_amber_48pt) ;

        dialog.show();
    }

    /**
     * Copies a file, in practice an installed APK, to destFileName on external storage. It returns
     * early with a toast if storage is not mounted. Otherwise it creates the backup directory,
     * copies through file channels, and toasts success or failure.
     */
    private void copyFile(String srcFileName, String destFileName)
    {
        String sdcardState = Environment.getExternalStorageState();
        Logger.debug(TAG,"SAM","sdcardState : " + sdcardState);

        if(!sdcardState.contentEquals(Environment.MEDIA_MOUNTED))
        {
            Logger.debug(TAG,"SAM","SD card unmount!");
            Toast.makeText(getBaseContext(), R.string.toast_sdcard_unmount, Toast.LENGTH_LONG).show();
            return ;
        }
        else
        {
            // destFileName is expected to lie inside this directory. Both backupApk call sites
            // build it from the same getBackupPath value, so creating this folder is enough for
            // the output stream to open.
            String sdPath = AppConstants.getBackupPath(getApplicationContext()) ;

            File desti = new File(sdPath) ;
            if(!desti.exists()) desti.mkdirs() ;

            File src = new File(srcFileName);
            FileOutputStream ouputStream = null;
            FileInputStream inputStream = null;
            FileChannel fcin = null;
            FileChannel fcout = null;

            try
            {
                inputStream = new FileInputStream(src);
                // Opening the output stream creates or truncates the destination file. backupApk
                // deletes an existing copy first only when the user confirms an overwrite.
                ouputStream = new FileOutputStream(destFileName);

                fcin = inputStream.getChannel();
                fcout = ouputStream.getChannel();

                long size = fcin.size();

                // Copies from offset 0 for the source's full current length in one channel
                // transfer, without a user-space buffer loop.
                fcin.transferTo(0, size, fcout);

                Logger.debug(TAG,"SAM","Copy Success!");
                Toast.makeText(getBaseContext(), R.string.toast_copy_success, Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger.debug(TAG,"SAM","Copy failed!");
                Toast.makeText(getBaseContext(), R.string.toast_copy_fail, Toast.LENGTH_LONG).show();
            }
            finally
            {
                // Each resource is closed in its own try, so one failure does not skip the others.
                // If FileInputStream throws because the source is missing, all four references are
                // still null, and each close throws a NullPointerException that is caught and
                // printed.
                try
                {
                    fcout.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    fcin.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    ouputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 광고 컨테이너 너비에 맞춘 적응형 배너 크기
     */
    private AdSize getAdSize()
    {
        // 디스플레이 미치수
        Display display = getWindowManager().getDefaultDisplay();
        // Builds an adaptive banner size from the container width in dp. Example: a container 1080
        // px wide at density 2.625 gives 1080 / 2.625 = 411 dp.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // 너비 설정
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // Before layout the container reports width 0, so the screen width in pixels is used
        // instead of the container width.
        int adWidth = (int) ((adWidthPixels == 0 ? outMetrics.widthPixels : adWidthPixels) / density);

        // 적응형 (adaptive) 배너 크기 결정
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    @NonNull
    private static Bitmap drawableToBitmap(@NonNull Drawable drawable)
    {
        // Renders the drawable at its intrinsic size onto an ARGB_8888 bitmap. A drawable without
        // an intrinsic size reports -1, and createBitmap then throws. The click handlers catch
        // that and show their toast.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Scans the running processes from TaskManagerUtils in order and returns the pid of the first
     * one whose package name matches. It returns 0 when none match. Its only caller here writes
     * the result to the log.
     */
    private int getPidByPackage(String targetPackageName)
    {
        List<ProcessInfo> listProcessAppInfo = TaskManagerUtils.getRunningProcesses(this);

        for(ProcessInfo info : listProcessAppInfo)
        {
            String packageName = info.getPackageName();
            if(packageName.equals(targetPackageName))
            {
                Logger.debug(TAG,"SAM","info.getAppPID() :" + info.getPid());
                return info.getPid();
            }
        }
        return 0;
    }

    /**
     * Any package the PackageManager can resolve counts as installed. Only NameNotFoundException
     * is treated as "not installed".
     */
    private boolean isPackageInstalled(String packagename, Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Builds a fresh AdView on every call and destroys the previous one first, so repeated onStart
     * calls do not pile up ad views. It needs adContainer, which onStart assigns, and any
     * exception is silently dropped.
     */
    private void loadBannerAd()
    {
        try
        {
            // 배너형 광고설정
            if(adView != null) adView.destroy() ;
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // 광고배너그룹에 적용
            adContainer.removeAllViews();
            // Clearing the container before adding the new view leaves only one banner at a time.
            // getAdSize then reads this container's width.
            adContainer.addView(adView);

            // 적응형 (adaptive) 배너 크기 정의하기
            AdSize adSize = getAdSize();

            // 지정한 광고배너사이즈 적용
            adView.setAdSize(adSize);

            // 광고 요청
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Backs up the selected app's APK as <package>_v<version>.apk in the backup directory. If that
     * file already exists, the user is asked before it is overwritten; "No" does nothing.
     */
    private void backupApk(final int position)
    {
        final String lastApkFileName = packageNames[position];
        Logger.debug(TAG,"SAM", "sdcardBackupProcess() - lastApkFileName : " + lastApkFileName);

        int position01 = position ;
        // versions holds String.valueOf(versionName), so an app with no version name is saved as,
        // for example, com.example.app_vnull.apk. Version 1.2.3 gives com.example.app_v1.2.3.apk.
        String versionName = versions[position01];

        try
        {
            String apkFileMake = lastApkFileName + "_" + "v" + versionName + ".apk";
            Logger.debug(TAG,"SAM", "sdcardBackupProcess() - apkFileMake : " + apkFileMake);

            String sourceUriFull = AppConstants.getBackupPath(getApplicationContext()) + "/" + apkFileMake ;

            final int finalPosition = position01;
            final File destinationFile = new File(sourceUriFull);

            if(destinationFile.exists())
            {
                Logger.debug(TAG,"SAM","File duplicated!");
                // Add the buttons
                AlertDialog.Builder builder = new AlertDialog.Builder(AppFavoriteList.this);
                builder.setMessage(R.string.dialog_file_duplicate_detail)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OVERWRITE
                                destinationFile.delete() ;
                                // Overwrite path: the old file is deleted, then copyFile writes a
                                // new copy from the app's sourceDir, the base APK path read in
                                // onResume.
                                copyFile(sourceDirs[finalPosition], AppConstants.getBackupPath(getApplicationContext()) + "/" + apkFileMake);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                // Set other dialog properties
                AlertDialog dialog = builder.create() ;
                dialog.setTitle(R.string.dialog_file_duplicate_title) ;
                dialog.setIcon(R.drawable.ic_warning_amber_48pt) ;

                dialog.show();
            }
            else
            {
                Logger.debug(TAG,"SAM","File no duplicated!");
                // sourceDirs is the empty string when the package lookup failed in onResume.
                // copyFile then fails to open the source and shows the copy-failed toast.
                copyFile(sourceDirs[finalPosition], AppConstants.getBackupPath(getApplicationContext()) + "/" + apkFileMake);
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts a system uninstall for package_name and does nothing for an empty name. The name is
     * written to preferences before the intent fires, so onActivityResult can find it even if this
     * activity is recreated while the uninstaller is open.
     */
    public void uninstallPackage(String package_name) 
    {
        Logger.debug(TAG,"SAM","execDeletePackage() package_name : " + package_name);

        try
        {
            if(package_name.length() > 0)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", package_name);
                editor.commit();

                Uri packageUri = Uri.parse("package:" + package_name);
                // Below API 28 the uninstall goes through CommonUtils.launchIntent with
                // ACTION_DELETE and no result request, so onActivityResult never runs for it and
                // the saved preference stays set.
                if(Build.VERSION.SDK_INT < 28)
                {
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    CommonUtils.launchIntent(getApplicationContext(), uninstallIntent);
                }
                else
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        // Request code 1000 is the one onActivityResult checks to run the database
                        // cleanup.
                        startActivityForResult(intent, 1000);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception e)
                    {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles the return from the API 28+ uninstaller. resultCode is ignored. The code re-checks
     * with isPackageInstalled whether the saved package is really gone, and only then clears the
     * preference and deletes its rows from both tb_favorite_app_list and tb_app_list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            Logger.debug(TAG,"SAM","onActivityResult() requestCode : " + requestCode);
            Logger.debug(TAG,"SAM","onActivityResult() resultCode : " + resultCode);

            if(requestCode == 1000)
            {
                try
                {
                    String packageName = preferences.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                    Logger.debug(TAG,"SAM","onActivityResult(1000) - preferenceForCallbackDeletePackage : " + packageName);

                    // An empty saved name means no uninstall is pending from this screen, so
                    // nothing is done.
                    if(packageName.length() > 0)    // 프리퍼런스에 설치삭제할 패키지명이 있다면... Uninstall 처리
                    {
                        if(!isPackageInstalled(packageName, getApplicationContext()))   // 진짜 삭제되었는지 아닌지 점검...
                        {
                            // The saved name is cleared only once removal is confirmed. If the
                            // user cancelled, the name stays set until a later successful
                            // uninstall replaces it.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                            editor.commit();

                            DatabaseManager databaseManager = DatabaseManager.getInstance(getApplicationContext());

                            String deleteWhere = " PACKAGE_NAME = \'" + packageName + "\' " ;
                            boolean result01 = databaseManager.delete(TAG, "tb_favorite_app_list", deleteWhere);
                            Logger.debug(TAG,"SAM","onActivityResult(1000) delete TB_FAVORITE_APP_LIST : " + "tb_favorite_app_list" + " - " + deleteWhere);

                            if(result01)
                            {
                                Logger.debug(TAG,"SAM","onActivityResult(1000) package removed : " + packageName);
                            }
                            else
                            {
                                Logger.debug(TAG,"SAM","onActivityResult(1000) package failed : " + packageName);
                            }

                            // Also drops the package from tb_app_list, so other screens reading
                            // that table stop listing the removed app.
                            deleteWhere = " PACKAGE_NAME = \'" + packageName + "\' " ;
                            result01 = databaseManager.delete(TAG, "tb_app_list", deleteWhere);
                            Logger.debug(TAG,"SAM","onActivityResult(1000) delete TABLENAME11 : " + "tb_app_list" + " - " + deleteWhere);

                            if(result01)
                            {
                                Logger.debug(TAG,"SAM","onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + packageName + ">>" + result01);
                                // The explicit refresh runs only when the tb_app_list delete
                                // reports success. Android calls onResume right after
                                // onActivityResult when the activity returns to the foreground, so
                                // the list is rebuilt in either case.
                                onResume();
                            }
                            else
                            {
                                Logger.debug(TAG,"SAM","onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + packageName + ">>" + result01);
                            }
                        }
                        else
                        {
                            Logger.debug(TAG,"SAM","onActivityResult(2000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + packageName);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e3)
        {
            e3.printStackTrace();
            Logger.debug(TAG,"SAM","onActivityResult() e.printStackTrace() : ");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly instead of using the default back handling.
        finish() ;
    }

    @Override
    public void onClick(View v)
    {
        // The delete-all button is the only view registered with this listener.
        switch(v.getId())
        {
            case R.id.ButtonDelete :
            {
                try
                {
                    showDeleteAllDialog();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.toast_error, Toast.LENGTH_LONG).show();
                }
            }
            break ;
        }
    }

    /**
     * Wires up views, listeners, the custom action bar title, the command list and the permission
     * callback. The list itself is not filled here, because onResume builds it every time the
     * screen returns to the foreground.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(TAG,"SAM","onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_favorite_list);

        context = getApplicationContext() ;

        // SCREEN TITLE-------------------------------------------------------------------------------------
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 백버튼 생성

        // 커스텀 액션바 사용 및 커스텀뷰 등록
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The custom title view replaces the default action bar title, which is hidden on the line
        // above. Its FontFitTextView gets the screen name.
        inflater = (LayoutInflater)(LayoutInflater.from(this)) ;
        customTitleView = inflater.inflate(R.layout.actionbar_custom_title, null);

        FontFitTextView title = (FontFitTextView) customTitleView.findViewById(R.id.acionbar_title);
        title.setText(R.string.manifest_favorite_apps);
        getSupportActionBar().setCustomView(customTitleView);
        // SCREEN TITLE-------------------------------------------------------------------------------------

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);

        deleteButton = (Button)findViewById(R.id.ButtonDelete);
        deleteButton.setOnClickListener(this);

        listView = (ListView)findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        String[]  categories = getResources().getStringArray(R.array.appCommands2);
        // commandAdapter is shared by the short-tap and long-press dialogs. The position of each
        // string in R.array.appCommands2 selects the matching switch case, 0 to 6.
        commandAdapter = new ArrayAdapter<String>(AppFavoriteList.this, R.layout.style_menu_dialog, categories);

        final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        countText = (TextView) findViewById(R.id.applicationfavorite_count) ;
        dashLayout = (LinearLayout) findViewById(R.id.linearLayoutDash);

        permissionCallback = new PermissionCallback()
        {
            @Override
            public void onPermissionGranted()
            {
                // Runs backupApk for the position saved by the long-press handler. It relies on
                // selectedPosition still matching the arrays from the last onResume.
                backupApk(selectedPosition);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions)
            {
                // The toast lists the denied permission names, appended after the localized
                // message on a new line.
                Toast.makeText(getApplicationContext(), getString(R.string.toast_permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Releases the permission callback and destroys the banner before the activity goes away. Each
     * step is wrapped so that a failure does not stop super.onDestroy from running.
     */
    @Override
    protected void onDestroy()
    {
        Logger.debug(TAG,"SAM","onDestroy()");

        // PermissionCallback 해제
        try
        {
            if(permissionCallback != null)
            {
                permissionCallback = null ;
            }
        }
        catch(Exception e)
        {

        }

        try
        {
            // AdView 해제
            if(adView != null) adView.destroy() ;
        }
        catch(Exception e)
        {

        }

        super.onDestroy();
    }

    /**
     * Handles Up navigation and the menu ids added in onPrepareOptionsMenu (10005 for simple view,
     * 1008 for recommend). Id 11 opens SmartAppsActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish() ;
                return true ;

            case 1008:
                RecommendHelper.showRecommend(this) ;
                return true ;

            case 11:
                try
                {
                    startActivity(new Intent(this, SmartAppsActivity.class));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;

            case 10005:
                try
                {
                    // Flips the check state, stores it as PREFERENCE_SIMPLE_VIEW, then calls
                    // onResume. onResume reads the preference back into simpleView, hides or shows
                    // the count bar, and rebinds rows in the chosen mode.
                    item.setChecked(!item.isChecked());
                    simpleView = item.isChecked() ;

                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("PREFERENCE_SIMPLE_VIEW", simpleView);
                    ed.commit();

                    if(simpleView) Toast.makeText(getApplicationContext(), "On", Toast.LENGTH_SHORT).show() ;
                    else Toast.makeText(getApplicationContext(), "Off", Toast.LENGTH_SHORT).show() ;

                    onResume() ;
                } catch (Exception e) { }
                return true ;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        Logger.debug(TAG,"SAM","onPause()");

        try
        {
            // AdView 일시정지
            if(adView != null) adView.pause() ;
        }
        catch(Exception e) {}

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is cleared and rebuilt every time it is prepared, so the items are never added
        // twice. The simple-view check state is reloaded from preferences each time.
        menu.clear() ;
        Logger.debug(TAG,"SAM","onPrepareOptionsMenu()");

        super.onCreateOptionsMenu(menu) ;

        String simpleViewTitle = CommonUtils.formatMenuTitle(getString(R.string.preference_simple_view)) ;
        // Item id 10005 must match the case in onOptionsItemSelected, and the same applies to 1008
        // for the recommend item below.
        MenuItem item01 = menu.add(0, 10005, 0, simpleViewTitle) ;
        item01.setCheckable(true) ;

        MenuItem item02 = menu.add(0, 1008, 0, CommonUtils.formatMenuTitle(getString(R.string.link_menu_recommend))) ;

        try
        {
            simpleView = preferences.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
            boolean is = false ;
            if(simpleView)
            {
                is = true ;
            }
            else
            {
                is = false ;
            }

            // is always equals simpleView, so the checkbox shows the stored preference.
            item01.setChecked(is) ;
        }
        catch (Exception e) { }
        return super.onPrepareOptionsMenu(menu) ;
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onResume()
    {
        super.onResume();

        Logger.debug(TAG, "SAM","onResume");
        startTime = System.currentTimeMillis();
        Logger.debug(TAG, "SAM","refreshList() mStart01");

        // Defaults when unset: font size "14", click action "0" (command dialog), sort "NA",
        // simple view off. The sort order is passed to SortPreference.
        fontSize = preferences.getString("PREFERENCE_FONTSIZE_OUTPUT", "14");
        clickAction = preferences.getString("PREFERENCE_APP_CLICK_ACTION", "0");
        sortOrder = preferences.getString("PREFERENCE_APP_SORT", "NA");
        SortPreference.setSortOrder(sortOrder);
        simpleView = preferences.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

        mainLayout.setBackgroundResource(R.drawable.content_bg_01);

        packageManager = this.getPackageManager();

        ArrayList<AppItem> apps = new ArrayList<AppItem>();

        String[] selectedColumns = {"PACKAGE_NAME", "max(REG_DATE)"};
        // Groups rows by PACKAGE_NAME and selects max(REG_DATE), so each package appears once with
        // its latest date, sorted newest first. Example: rows (a,100), (a,300), (b,200) give a
        // with 300, then b with 200.
        Cursor cursor = DatabaseManager.getInstance(context).query(TAG, "tb_favorite_app_list", selectedColumns, "", null, "PACKAGE_NAME", null, "REG_DATE desc") ;

        // Arrays are sized to the grouped row count, but only the first index entries get filled.
        // Packages that no longer resolve are skipped without advancing index.
        int dataSize = cursor.getCount() ;
        Logger.debug(TAG,"SAM", "getCount :" + dataSize);
        cursor.moveToFirst();

        packageNames = new String[dataSize] ;
        regDates = new String[dataSize] ;
        icons = new Drawable[dataSize] ;
        appNames = new String[dataSize] ;
        sourceDirs = new String[dataSize] ;
        Double[] sizes = new Double[dataSize] ;
        versions = new String[dataSize] ;
        String[] appNames01 = new String[dataSize] ;

        int index = 0;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            try
            {
                // For an uninstalled package this throws NameNotFoundException, which the outer
                // catch at the end of the loop swallows, so that row is simply left out of the
                // list.
                PackageInfo pkgInfo = packageManager.getPackageInfo(cursor.getString(0), 0);

                if(pkgInfo != null)
                {

                    Logger.debug(TAG,"SAM", "pkgInfo : here... ");

                    packageNames[index] = cursor.getString(0);
                    regDates[index] = cursor.getString(1);

                    try
                    {
                        long time = Long.parseLong(regDates[index]) ;
                        String timeString = (String) DateUtils.formatDateTime(this, time, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                    }
                    catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }

                    // APP 이름, 아이콘, SourceFIle 구분 시작---------------------------------------------------------
                    try
                    {
                        // A second lookup fills the label, icon, APK path and version. If it
                        // fails, fixed fallbacks are used so that every slot at this index is set.
                        packageInfo = packageManager.getPackageInfo(packageNames[index], 0);
                        appNames[index] = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
                        icons[index] = packageInfo.applicationInfo.loadIcon(packageManager);
                        sourceDirs[index] = packageInfo.applicationInfo.sourceDir;

                        versions[index] = String.valueOf(packageInfo.versionName);
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        appNames[index] = "Unknown application name";
                        icons[index] = ContextCompat.getDrawable(context, R.drawable.icon);
                        sourceDirs[index] = "";
                        versions[index] = "";

                        e.printStackTrace();
                    }
                    // APP 이름, 아이콘, SourceFIle 구분 끝---------------------------------------------------------

                    // 사이즈 구분시작---------------------------------------------------------
                    long size = 0L;

                    try
                    {
                        // The APK file's length on disk is the size shown. File.length() returns 0
                        // for a missing file or an empty path, so failed lookups show a size of 0.
                        File src = new File(sourceDirs[index]);
                        size = src.length();
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }

                    String sizeByte = FileSizeFormatter.format(this, size);

                    Logger.debug(TAG,"SAM","getPid :" + getPidByPackage(packageNames[index]));
                    String new_string = new String("") ;
                    new_string = appNames[index] ;
                    // Built in the same order as the arrays are filled, so list position p and
                    // index p refer to the same app. The two empty arguments are the description
                    // fields.
                    AppItem item = new AppItem(new_string, packageNames[index], "", "", versions[index], sizeByte, icons[index]);

                    apps.add(item) ;

                    // index ends up as the number of apps actually shown and is used for the count
                    // text below.
                    index ++;
                }
            }
            catch (Exception e){ e.printStackTrace(); }

            cursor.moveToNext();
        }

        cursor.close();

        if(apps.size() > 0)
        {
            AppItemAdapter adapter = new AppItemAdapter(this, R.layout.app_favorite_list, apps);
            listView.setAdapter(adapter);
        }
        else
        {
            // With no favorites left, a single row carrying the "no items" text, an empty package
            // name and a null icon is shown. getView hides that row's icon, version and size
            // because the package name is empty.
            String noItems = getString(R.string.view_no_items) ;
            AppItem item = new AppItem(noItems, "", "", "", "", "", null);

            apps.add(item) ;

            AppItemAdapter adapter = new AppItemAdapter(this, R.layout.app_favorite_list, apps);
            listView.setAdapter(adapter);
        }

        // Simple view hides the count bar. Otherwise it shows, for example, view_favorite_1
        // followed by " 3" when three apps were listed.
        if(simpleView)
        {
            dashLayout.setVisibility(View.GONE);
        }
        else
        {
            dashLayout.setVisibility(View.VISIBLE);
            String textOutput = getString(R.string.view_favorite_1) + " " + index ;
            countText.setText(textOutput);
        }

        endTime =  System.currentTimeMillis();
        Logger.debug(TAG,"SAM", "BackgroundJob onPostExecute() mEnd01");
        // Elapsed milliseconds are logged as seconds. For example, 250 ms prints "LOADING TIME :
        // 0.25".
        double mLoadingTime = (double)(endTime-startTime) ;

        String loadingTimeString = "LOADING TIME : " + (double)(mLoadingTime/1000.0) ;
        Logger.debug(TAG,"SAM","BackgroundJob onPostExecute() " + loadingTimeString);

        try
        {
            // AdView 재개
            if(adView != null) adView.resume() ;
        }
        catch(Exception e) {}
    }

    /**
     * Initializes the ads SDK, registers the test device ids from AppConstants, and defers the
     * banner load with post. The posted task runs after the container has been laid out, so
     * getAdSize can read a real width. This runs on every onStart, and loadBannerAd replaces any
     * previous ad view.
     */
    @Override
    protected void onStart()
    {
        Logger.debug(TAG,"SAM","onStart()");

        super.onStart();

        // 구글 애드몹 연동하기
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // 광고 테스트 등록 목록
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(AppConstants.TEST_DEVICE_IDS).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // 광고배너 그룹을 가져온다
        adContainer = (FrameLayout)findViewById(R.id.ad_view_container) ;

        // Showing the container and loading the banner happen inside the posted task, after
        // layout, rather than directly in onStart.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // 광고를 VISIBLE로
                adContainer.setVisibility(View.VISIBLE);

                // 배너광고 호출
                try {
                    loadBannerAd();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop()
    {
        Logger.debug(TAG,"SAM","onStop()");
        super.onStop();
    }

    /**
     * Starts only the first intent passed in and turns any failure into a "Not found Activity!"
     * toast. Called with no arguments, the array read throws, and the generic catch shows the same
     * toast.
     */
    public void startActivitySafely(Intent... targetIntents)
    {
        try
        {
            Intent finalIntent = targetIntents[0];
            startActivity(finalIntent);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries each intent in order and stops at the first one that starts, returning true. It
     * returns false if all fail or none are given. Only the last failure's stack trace is printed.
     */
    public boolean startFirstAvailableActivity(Intent... targetIntents)
    {
        boolean bFlag = false;

        for (int i = 0; i < targetIntents.length; i++)
        {
            try
            {
                startActivity(targetIntents[i]);
                bFlag = true;
                break;
            }
            catch (Exception e)
            {
                if (i + 1 == targetIntents.length)
                {
                    e.printStackTrace();
                }
            }
        }

        return bFlag;
    }

    /**
     * Caches one row's child views so that a recycled row does not repeat findViewById. getView
     * stores it as the row view's tag.
     */
    public class ViewHolder
    {
        public ImageView icon;
        public TextView name;
        public TextView version;
        public TextView size ;
    }

    /**
     * Row model for the list. An empty packageName marks the "no items" row; getView hides that
     * row's details, and the icon click cannot launch anything for it.
     */
    class AppItem
    {
        private String name;
        private String packageName;
        private String version;
        private String size ;
        private Drawable icon;

        public AppItem(String name, String packageName, String description1, String description2, String version, String size, Drawable icon)
        {
            super();
            this.icon = icon;
            this.name = name;
            this.packageName = packageName;

            this.version = version ;
            this.size = size ;
        }

        public String getName()
        {
            return name;
        }

        public String getPackageName()
        {
            return packageName;
        }

        public String getVersion()
        {
            return version ;
        }

        public String getSize()
        {
            return size ;
        }

        public Drawable getIcon()
        {
            return icon;
        }

    }

    /**
     * Binds AppItem rows to app_favorite_list_item views, reusing convertView when the list
     * supplies one. It reads the activity's fontSize and simpleView fields, so rows follow the
     * preferences loaded by the last onResume.
     */
    private class AppItemAdapter extends ArrayAdapter<AppItem>
    {
        private ArrayList<AppItem> items;

        public AppItemAdapter(Context context, int textViewResourceId, ArrayList<AppItem> items)
        {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            final ViewHolder holder;
            try
            {
                AppItem item = items.get(position);
                if (item == null)
                {
                    // A null item returns convertView unchanged; on a first render that value is
                    // null.
                    return v;
                }

                if (v == null)
                {
                    // New rows are inflated without a parent and tagged with a ViewHolder.
                    // Recycled rows reuse the holder from their tag.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.app_favorite_list_item, null);

                    holder = new ViewHolder();
                    holder.icon = (ImageView) v.findViewById(R.id.task_icon);
                    holder.name = (TextView) v.findViewById(R.id.text01);
                    holder.version = (TextView) v.findViewById(R.id.text05);
                    holder.size = (TextView) v.findViewById(R.id.text06);

                    v.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) v.getTag();
                }

                // 아이콘만 실행되도록한다.
                // 아이콘 클릭시
                holder.icon.setTag(R.string.my_msg_tag, items.get(position));
                // The current item is stored on the icon under a resource-id key, so the listener
                // reads the item bound now rather than one from a recycled row.
                // getLaunchIntentForPackage returns null for the "no items" row or an app without
                // a launcher entry, and the resulting NullPointerException shows the not-found
                // toast.
                holder.icon.setOnClickListener(new View.OnClickListener()
                {
                    @SuppressWarnings("static-access")
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            final AppItem item = (AppItem) view.getTag(R.string.my_msg_tag);
                            String destiPackageName = item.getPackageName() ;

                            Logger.debug(TAG,"SAM","CustomAdapter  onClick() packageName : " + destiPackageName);
                            Intent intent = getPackageManager().getLaunchIntentForPackage(destiPackageName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommonUtils.launchIntent(AppFavoriteList.this, intent);
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(AppFavoriteList.this, getString(R.string.toast_not_found_application), Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(AppFavoriteList.this, getString(R.string.toast_not_found_application), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // 버전 텍스트 터치 시 아이콘 눌림 표시
                holder.version.setOnTouchListener(new View.OnTouchListener()
                {
                    // Bounds of the version text in its parent's coordinates, recorded on
                    // ACTION_DOWN and used to tell when a drag leaves the view.
                    private Rect rect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // Touching the version text tints the icon with translucent black (alpha
                        // 100 of 255) as press feedback. The tint clears on up, on cancel, or when
                        // the finger moves outside the recorded bounds. Returning false leaves the
                        // touch unconsumed.
                        if (event.getAction() == MotionEvent.ACTION_DOWN)   // 액션다운시
                        {
                            holder.icon.setColorFilter(Color.argb(100, 0,0,0));
                            rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        }

                        if(event.getAction() == MotionEvent.ACTION_UP)  // 액션업시 할 것 들
                        {
                            holder.icon.setColorFilter(Color.argb(0,0,0,0));
                        }

                        if(event.getAction() == MotionEvent.ACTION_CANCEL)
                        {
                            holder.icon.setColorFilter(Color.argb(0,0,0,0));
                        }

                        if(event.getAction() == MotionEvent.ACTION_MOVE)
                        {
                            // Event coordinates are local to the view, so the view's left and top
                            // are added to compare against rect. Example: with bounds 10,20 to
                            // 110,50, a touch at local (120,5) maps to (130,25), which is outside,
                            // so the tint clears.
                            if(!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                holder.icon.setColorFilter(Color.argb(0,0,0,0));
                            }
                        }

                        return false;
                    }
                });

                try
                {
                    // Fallback sizes of 14 and 10 are used if CommonUtils.getTextSizes fails.
                    // Index 0 sizes the name and index 1 sizes version and size; all are applied
                    // as raw pixels.
                    Float[] textSize = { 14f, 10f };

                    try
                    {
                        textSize = CommonUtils.getTextSizes(AppFavoriteList.this, fontSize) ;
                    }
                    catch (Exception e)
                    {

                    }

                    holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize[0]);

                    holder.version.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize[1]);
                    holder.size.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize[1]);
                }
                catch (Exception e)
                {

                }

                if (item != null)
                {
                    if (holder.name != null)
                    {
                        holder.name.setText(item.getName());
                    }

                    if(holder.icon != null)
                    {
                        holder.icon.setImageDrawable(item.getIcon());   // 아이콘 반영
                    }

                    if (holder.version != null)
                    {
                        String app_table_field_version = getString(R.string.view_version) ;
                        holder.version.setText(app_table_field_version + item.getVersion());
                    }

                    if (holder.size != null)
                    {
                        String app_table_field_size = getString(R.string.view_size) ;
                        holder.size.setText(app_table_field_size + item.getSize());
                    }

                    // The "no items" row has an empty package name, so its icon, version and size
                    // views are hidden and only the message text is shown.
                    if(item.getPackageName().equals(""))
                    {
                        holder.icon.setVisibility(View.GONE);
                        holder.version.setVisibility(View.GONE);
                        holder.size.setVisibility(View.GONE);
                    }

                    // 단순화모드이면...
                    if(simpleView)
                    {
                        // Simple view overrides the name size set above with the font_size_normal
                        // dimension. getDimension returns pixels, matching COMPLEX_UNIT_PX.
                        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.valueOf(getResources().getDimension(R.dimen.font_size_normal)));

                        holder.version.setVisibility(View.GONE);
                        holder.size.setVisibility(View.GONE);
                    }
                }
            }

                catch (ArrayIndexOutOfBoundsException e)
            {
                // Binding errors are only printed, and the row is returned in whatever state it
                // reached.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return v;
        }
    }
}
