/*
 * Shows the apps the user marked as favorites, reading them from tb_favorite_app_list through
 * AppDatabase and rebuilding the whole list in onResume. onResume fills a set of parallel arrays
 * (packageNames, appNames, icons, versions, apkPaths) and an AppItem list for AppListAdapter, and
 * the arrays are filled at the same index as the rows. Taps and long presses use the list position
 * to index those arrays. They either open a dialog of seven actions, whose order is fixed by the
 * ArrayAdapter built in onCreate, or act at once, depending on the click-action preference.
 * Removing a favorite, clearing all favorites and finishing an uninstall each delete database rows
 * and then call onResume again so the screen matches the table. APK backups copy the installed
 * file from sourceDir into Common.getBackupPath, and a banner ad is loaded from onStart only when
 * the ConsentManager allows ad requests.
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
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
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
import com.evlavan.SmartUninstaller.util.FontFitTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import model.LabelIconItem;

import common.AppInfoHelper;
import common.Common;
import common.IntentLauncher;
import common.FileSizeFormatter;
import common.ConsentManager;
import common.Logger;
import common.AppMenuActions;

import database.AppDatabase;

import process.ProcessUtils;
import process.RunningProcessInfo;

import callback.PermissionResultCallback;

import permission.PermissionRequester;

/**
 * Implements View.OnClickListener only for the clear-all button (R.id.button); list rows are
 * handled by the two listener fields and by the listeners that AppListAdapter attaches to each
 * row.
 */
public class FavoriteApps extends AppCompatActivity implements View.OnClickListener {

    private Button button;
    /**
     * Read from PREFERENCE_APP_CLICK_ACTION in every onResume, with "0" as the default. "0" opens
     * the action dialog, "1" starts uninstall, "2" launches the app and "3" opens its system
     * settings page; any other value makes a tap do nothing.
     */
    String clickAction;
    LinearLayout rootLayout;
    ListView listView;
    /**
     * Holds the seven dialog rows built in onCreate. The row index a dialog reports as "which" is
     * the index into this adapter, so the switch statements in both click listeners depend on the
     * order of the items array.
     */
    ListAdapter adapter;
    SharedPreferences prefs;
    /**
     * Set only by the long-press handler, just before the permission request. The permission
     * callback reads it later to know which row to back up; the tap path passes its own position
     * and leaves this field alone.
     */
    int selectedPosition;
    /**
     * Derived in onResume from the PREFERENCE_APP_SORT value (sortKey, default "NA") through
     * AppInfoHelper.getSortType.
     */
    String sortType;
    String sortKey;
    private FrameLayout adContainer;
    private AdView adView;

    TextView countText;
    /**
     * Caches the child views of one listitem_app row. The holder is stored as the row's tag, so
     * findViewById runs only when a row is first inflated and recycled rows reuse it.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView versionText;
        public TextView sizeText;
    }

    /**
     * Scratch field overwritten once per favorite during the onResume rebuild.
     */
    PackageInfo packageInfo;
    PackageManager packageManager;
    LayoutInflater inflater;
    View headerView;
    ActivityManager activityManager;
    /**
     * The application context, set in onCreate and used for database access, drawables and
     * starting the settings activity.
     */
    Context context;
    /**
     * Wall-clock milliseconds taken around the onResume rebuild and logged as seconds, so a
     * rebuild of 1250 ms logs "LOADING TIME : 1.25".
     */
    long startTime = 0;
    long endTime = 0;
    LinearLayout summaryLayout;
    /**
     * String preference PREFERENCE_FONTSIZE_OUTPUT, default "15". Every getView passes it to
     * IntentLauncher.getTextSizes to get the row text sizes.
     */
    String fontSize;
    /**
     * When true, the summary bar is hidden and rows show only the name. It is persisted under
     * PREFERENCE_SIMPLE_VIEW and reloaded in onResume and onPrepareOptionsMenu.
     */
    boolean simpleView;

    /**
     * Each array is reallocated in onResume to the cursor's row count and filled at index i. i
     * advances only for installed packages, so index i always matches the i-th AppItem shown in
     * the list, and slots past the last installed favorite stay null.
     */
    Drawable[] icons;
    String[] packageNames, appNames, versions, regDates, apkPaths, extraInfos;
    Double[] sizes;

    /**
     * Receives the outcome of the backup permission request started from the long-press dialog. A
     * grant backs up selectedPosition. onDestroy sets this field to null.
     */
    PermissionResultCallback callback = null;
    /**
     * Singleton obtained with the application context in onCreate. Its canRequestAds result
     * decides in onStart whether loadAd runs.
     */
    private ConsentManager consentManager;

    /**
     * Sets up the action bar header, list listeners, the action-dialog adapter and the callbacks.
     * The list itself is not filled here; the onResume that follows does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("FavoriteApps", "SAM", "onCreate()" );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_apps);
        context = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // header view
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The default title is hidden and the custom view inflated below, with the favorite-apps
        // title text, is shown in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the action bar gives the custom view its own layout
        // parameters when setCustomView attaches it.
        headerView = inflater.inflate(R.layout.header_for_common, null);
        FontFitTextView tv = headerView.findViewById(R.id.title_view);
        tv.setText(R.string.title_favorite_apps);
        getSupportActionBar().setCustomView(headerView);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        rootLayout = findViewById(R.id.rootLayout);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        // The two listener fields are assigned by field initializers, which run while the activity
        // is constructed, so they are already non-null when they are registered here.
        listView = findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // R.array.actions must have at least seven entries, otherwise these lookups throw
        // ArrayIndexOutOfBoundsException and onCreate fails.
        String title1 = getResources().getStringArray(R.array.actions)[0];
        String title2 = getResources().getStringArray(R.array.actions)[1];
        String title3 = getResources().getStringArray(R.array.actions)[2];
        String title4 = getResources().getStringArray(R.array.actions)[3];
        String title5 = getResources().getStringArray(R.array.actions)[4];
        String title6 = getResources().getStringArray(R.array.actions)[5];
        String title7 = getResources().getStringArray(R.array.actions)[6];
        // The order here defines the dialog's "which" values: 0 launch, 1 backup, 2 uninstall, 3
        // remove from favorites, 4 share, 5 market details page, 6 system app settings.
        final LabelIconItem[] items = {
                new LabelIconItem(title1, R.drawable.ic_action_add_to_queue),
                new LabelIconItem(title2, R.drawable.ic_action_send_now),
                new LabelIconItem(title3, R.drawable.ic_action_content_copy),
                new LabelIconItem(title4, R.drawable.ic_action_cancel),
                new LabelIconItem(title5, R.drawable.ic_action_import_export),
                new LabelIconItem(title6, R.drawable.ic_action_shop),
                new LabelIconItem(title7, R.drawable.ic_action_settings)
        };

        // Overrides getView so that each row shows both an icon and a label. It reads the captured
        // items array directly by position instead of calling getItem.
        adapter = new ArrayAdapter<LabelIconItem>(getApplicationContext(), R.layout.listitem_appinfo_action, items) {
            // A single holder field shared by all getView calls. Each call reassigns it before
            // use, so it never carries state from one row to the next.
            ItemHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The first use of a row view inflates the layout and stores a new holder as its
                // tag. Recycled views take the holder back from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listitem_appinfo_action, null);
                    holder = new ItemHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.picture);
                    holder.label = (TextView) convertView.findViewById(R.id.text1);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                holder.label.setText(items[position].label);
                holder.icon.setImageResource(items[position].iconResId);
                return convertView;
            }
            class ItemHolder { ImageView icon; TextView label; }
        };
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        countText = findViewById(R.id.countText);
        summaryLayout = findViewById(R.id.summaryLayout);

        // The grant handler backs up the row remembered in selectedPosition, which the long-press
        // handler set before it started the request.
        callback = new PermissionResultCallback() {
            @Override
            public void onPermissionGranted() {
                backupApkToSdcard(selectedPosition);
            }

            @Override
            public void onPermissionDenied(List arrayPermissionsDenied) {
                // Appends the list of denied permission names on a new line after the localized
                // message.
                Toast.makeText(getApplicationContext(), getString(R.string.permissions_denied) + "\n" + arrayPermissionsDenied.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        // This local variable shadows the callback field. Pressing back simply finishes the
        // activity, and registering with "this" as lifecycle owner removes the callback when the
        // activity is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
        // Only logs the consent state here; the ad request itself waits for onStart.
        this.consentManager = ConsentManager.getInstance(this.getApplicationContext() );
        Logger.info("FavoriteApps", "SAM", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR( this.getApplicationContext() ));
        Logger.info("FavoriteApps", "SAM", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.info("FavoriteApps", "SAM", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }

    /**
     * Handles a plain tap on a row. The action depends on clickAction, which onResume sets before
     * the list is shown.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long id) {
            try {
                // The app icon is redrawn and scaled to 72x72 pixels for the dialog title. On the
                // placeholder row, icons is either empty or null at that index, so this throws and
                // the catch blocks below show the "Not found Application" toast instead.
                final Bitmap bitmap = drawableToBitmap(icons[position]);
                final BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 72, 72, true));
                if (clickAction.equals("0")) {
                    new AlertDialog.Builder(FavoriteApps.this).setTitle("" + appNames[position])

                            .setIcon(drawable).setAdapter(adapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0: {
                                            // APP 실행 - start
                                            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
                                            // Looks up the package's launcher activity by
                                            // restricting a MAIN/LAUNCHER intent to that package.
                                            // The intent is then rebuilt with the explicit class
                                            // name and started in a new task.
                                            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            resolveIntent.setPackage(packageNames[position]);
                                            ResolveInfo resolveInfo = getPackageManager().resolveActivity(resolveIntent, 0);
                                            if (resolveInfo != null) {
                                                Logger.debug("FavoriteApps", "SAM", "resolveInfo:" + resolveInfo.toString());
                                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                                String className = resolveInfo.activityInfo.name;
                                                intent.setClassName(packageNames[position], className);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startIntents(intent);
                                            } else {
                                                // Packages without a launcher activity are only
                                                // logged, and the user sees nothing.
                                                Logger.debug("FavoriteApps", "SAM", "resolveInfo is null");
                                            }
                                        }
                                        break;

                                        case 1:
                                            // Backs up directly without a permission request,
                                            // unlike the long-press path, which goes through
                                            // PermissionRequester.
                                            backupApkToSdcard(position);
                                            break;

                                        case 2:// UNINSTALL - start
                                            try {
                                                // Goes through uninstallPackage, which stores the
                                                // package name so that onActivityResult can delete
                                                // its favorite rows once the uninstall is confirmed.
                                                uninstallPackage(packageNames[position]);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                        case 3: // DELETE - start
                                            try {
                                                // The list never reports a negative position, so
                                                // this test always passes and the confirmation
                                                // dialog is always shown.
                                                if (position > -10) {
                                                    confirmRemoveFavorite(position);
                                                }
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                            }
                                            break;

                                        case 4:
                                            final String SHARE_SUBJECT = getString(R.string.share_subject); // The subject of the shared message
                                            // The message is built as prefix + app name + newline
                                            // + suffix + a market details URI carrying the package
                                            // id.
                                            final String SHARE_TEXT = getString(R.string.share_text_prefix) +
                                                    appNames[position] + "\n" + getString(R.string.share_text_suffix) + "market://details?id=" + packageNames[position]; // The text of the shared message
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
                                            shareIntent.putExtra(Intent.EXTRA_TITLE, SHARE_SUBJECT);
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
                                            shareIntent.setType("text/plain");
                                            String title = getString(R.string.share_title);

                                            // Create intent to show chooser
                                            Intent chooser = Intent.createChooser(shareIntent, title);
                                            startIntents(chooser);
                                            break;

                                        case 5: { // go play store
                                            // Opens the package's market details page. If no app
                                            // handles market URIs, startIntents shows the "Not
                                            // found Activity!" toast.
                                            Uri marketUri = Uri.parse("market://details?id=" + packageNames[position]);
                                            Intent intent2 = new Intent(Intent.ACTION_VIEW, marketUri);
                                            startIntents(intent2);
                                        }
                                        break;

                                        case 6: // go setting
                                        {
                                            // Builds two candidate intents: the older explicit
                                            // InstalledAppDetails component with package extras,
                                            // then ACTION_APPLICATION_DETAILS_SETTINGS with a
                                            // package: URI and an explicit class.
                                            // startFirstAvailable tries them in that order.
                                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                            intent2.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                            intent2.putExtra("com.android.settings.ApplicationPkgName", packageNames[position]);
                                            intent2.putExtra("pkg", packageNames[position]);
                                            Uri uri = Uri.parse("package:" + packageNames[position]);
                                            Intent intent3 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                            intent3.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                                            boolean launched = startFirstAvailable(intent2, intent3);
                                            if (!launched) {
                                                Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                                            }

                                            break;
                                        }

                                        default:
                                            break;
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else if (clickAction.equals("1")) {
                    // Uninstalls with ACTION_DELETE through startIntents. No package name is
                    // stored in preferences and no result is requested, so the favorite row stays
                    // in the table after the uninstall.
                    Uri packageUri = Uri.parse("package:" + packageNames[position]);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    startIntents(uninstallIntent);
                } else if (clickAction.equals("2")) {
                    // The same launcher-activity lookup as dialog case 0, run without showing the
                    // dialog.
                    Intent intentForLaunch = new Intent(Intent.ACTION_MAIN);
                    intentForLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
                    intentForLaunch.setPackage(packageNames[position]);
                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(intentForLaunch, 0);
                    if (resolveInfo != null) {
                        Logger.debug("FavoriteApps", "SAM", "resolveInfo:" + resolveInfo.toString());
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        String className = resolveInfo.activityInfo.name;
                        intent.setClassName(packageNames[position], className);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntents(intent);
                    } else {
                        Logger.debug("FavoriteApps", "SAM", "resolveInfo is null");
                    }
                } else if (clickAction.equals("3")) {
                    // The same two-intent fallback to the system app settings page as dialog case
                    // 6.
                    Logger.debug("FavoriteApps", "SAM", "Common.SDK_VERSION:" + Common.SDK_VERSION);
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent2.putExtra("com.android.settings.ApplicationPkgName", packageNames[position]);
                    intent2.putExtra("pkg", packageNames[position]);
                    Uri uri = Uri.parse("package:" + packageNames[position]);
                    Intent intent3 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    intent3.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                    boolean launched = startFirstAvailable(intent2, intent3);
                    if (!launched) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (NullPointerException e) {
                // Both catch blocks do the same thing. They are reached when a parallel-array slot
                // is null, when the position is beyond the arrays (the placeholder row) or when
                // the icon cannot be turned into a bitmap.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Always returns true. The long-press handler returns this value, so the long press is
     * consumed and no tap is delivered afterward.
     */
    protected boolean isLongClickEnabled(ListView l, View v, int position, long id) {
        return true;
    }

    /**
     * A long press always opens the action dialog, whatever clickAction is.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, long id) {
            boolean bool = isLongClickEnabled((ListView) adapterView, view, position, id);
            try {
                // Stored before anything can throw, so the permission callback backs up this row
                // even though the dialog is shown asynchronously.
                selectedPosition = position;

                final Bitmap bitmap = drawableToBitmap(icons[position]);
                final BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 72, 72, true));

                new AlertDialog.Builder(FavoriteApps.this).setTitle("" + appNames[position])

                        .setIcon(drawable).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    // APP 실행 - start
                                    Intent intentForLaunch = new Intent(Intent.ACTION_MAIN);
                                    intentForLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intentForLaunch.setPackage(packageNames[position]);
                                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(intentForLaunch, 0);
                                    if (resolveInfo != null) {
                                        Logger.debug("FavoriteApps", "SAM", "resolveInfo:" + resolveInfo.toString());
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        String className = resolveInfo.activityInfo.name;
                                        intent.setClassName(packageNames[position], className);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startIntents(intent);
                                    } else {
                                        Logger.debug("FavoriteApps", "SAM", "resolveInfo is null");
                                    }
                                }
                                break;

                                case 1:
                                    // Android 13 and later checks INTERNET, and older versions
                                    // check WRITE_EXTERNAL_STORAGE. Either way, a grant reaches
                                    // the callback's onPermissionGranted, which calls
                                    // backupApkToSdcard(selectedPosition).
                                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                                        PermissionRequester.create()
                                                .setPermissionListener(callback)
                                                .setRationaleMessage( getString(R.string.permissions_needed))
                                                .setPermissions(Manifest.permission.INTERNET)
                                                .check();
                                    } else {
                                        PermissionRequester.create()
                                                .setPermissionListener(callback)
                                                .setRationaleMessage( getString(R.string.permissions_needed))
                                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .check();
                                    }
                                    break;

                                case 2: {
                                        // APP Uninstall - start
                                        Uri packageUri = Uri.parse("package:" + packageNames[position]);
                                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                                        startIntents(uninstallIntent);
                                        break;
                                    }

                                case 3: // DELETE - start
                                    try {
                                        // Always true for list positions, which start at 0.
                                        if (position > -1) {
                                            confirmRemoveFavorite(position);
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                    }
                                    break;

                                case 4:
                                    String share_subject = getString(R.string.share_subject); // The subject of the shared message
                                    // The share text is built the same way as in the tap dialog:
                                    // prefix, name, newline, suffix, market details URI.
                                    String share_text = getString(R.string.share_text_prefix) + appNames[position] +
                                            "\n" + getString(R.string.share_text_suffix) + "market://details?id=" + packageNames[position]; // The text of the shared message
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, share_subject);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, share_text);
                                    shareIntent.setType("text/plain");
                                    String title = getString(R.string.share_title);
                                    // Create intent to show chooser
                                    Intent chooser = Intent.createChooser(shareIntent, title);
                                    startIntents(chooser);
                                    break;

                                case 5: {
                                    // 플레이스토어로 이동 - start
                                    Uri marketUri = Uri.parse("market://details?id=" + packageNames[position]);
                                    Intent intent2 = new Intent(Intent.ACTION_VIEW, marketUri);
                                    startIntents(intent2);
                                }
                                break;
                                case 6: {
                                    // 핸드폰 설정[응용 프로그램]메뉴로 이동 - start
                                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                    intent2.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent2.putExtra("com.android.settings.ApplicationPkgName", packageNames[position]);
                                    intent2.putExtra("pkg", packageNames[position]);

                                    Uri uri = Uri.parse("package:" + packageNames[position]);
                                    Intent intent3 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                    intent3.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");

                                    boolean launched = startFirstAvailable(intent2, intent3);
                                    if (!launched) {
                                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Not found Application", Toast.LENGTH_SHORT).show();
            }
            // Always true, from isLongClickEnabled, so the list treats the long press as handled.
            return bool;
        }
    };

    /**
     * Initializes the Mobile Ads SDK and sets the request configuration on every start, then
     * defers the banner load until consent allows it.
     */
    @Override
    protected void onStart() {
        Logger.debug("FavoriteApps", "SAM", "onStart()" );
        super.onStart();
        // 배너 광고 부분
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Applies the test device ids from Common before any ad request is built.
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Common.TEST_DEVICE_IDS);
        MobileAds.setRequestConfiguration(requestConfiguration.build());
        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        // Posted to the container's message queue so it runs after this lifecycle callback
        // returns. The container is made visible, and loadAd runs only when canRequestAds() is
        // true; any exception is printed and no banner is shown.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
                try {
                    Logger.info("FavoriteApps", "SAM", "run() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR( getApplicationContext() ));
                    Logger.info("FavoriteApps", "SAM", "run() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
                    Logger.info("FavoriteApps", "SAM", "run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
                    if ( consentManager.canRequestAds() ) {
                        loadAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } // run  - end
        });
    }   // onStart - end

    @Override
    protected void onStop() {
        Logger.debug("FavoriteApps", "SAM", "onStop()" );
        super.onStop();
    }   // onStop - end

    /**
     * Drops the permission callback and destroys the banner before the superclass tears the
     * activity down.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("FavoriteApps", "SAM", "onDestroy()" );
        try {
            if ( callback != null ) {
                callback = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if ( adView != null ) {
                adView.destroy();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Handles the result of the uninstall started with request code 1000 in uninstallPackage. It
     * then deletes the package from the favorites table and the app list table.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Logger.debug("FavoriteApps", "SAM", "onActivityResult() requestCode : " + requestCode);
            Logger.debug("FavoriteApps", "SAM", "onActivityResult() resultCode : " + resultCode);
            // 1000 is the request code uninstallPackage passes to startActivityForResult on API 28
            // and later.
            if (requestCode == 1000) {
                try {
                    // The name written by uninstallPackage. An empty string means no uninstall is
                    // pending, and the method does nothing.
                    String preferenceForCallbackDeletePackage = prefs.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                    Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + preferenceForCallbackDeletePackage);

                    if (preferenceForCallbackDeletePackage.length() > 0) {
                        // resultCode is not checked. Whether the uninstall happened is decided
                        // only by whether the package is still installed.
                        boolean isPackageInstalled = this.isPackageInstalled(preferenceForCallbackDeletePackage, getApplicationContext());
                        if (!isPackageInstalled) { // 삭제확인
                            // 명시적으로 값을 초기화 해준다.
                            SharedPreferences.Editor editor = prefs.edit();
                            // key-value
                            String prefKey = "PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000";
                            String prefValue = "";
                            editor.putString(prefKey, prefValue);
                            // commit writes synchronously, so the pending name is cleared before
                            // the rows are deleted and a later result cannot process it again.
                            editor.commit();

                            AppDatabase appDatabase = AppDatabase.getInstance(getApplicationContext());
                            String whereClause41 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage + "' ";
                            // Deletes every favorite row for the removed package; there can be
                            // several, since the list query collapses duplicates.
                            boolean resultBoolean41 = appDatabase.delete("FavoriteApps", "tb_favorite_app_list", whereClause41);
                            Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - " + whereClause41);
                            if (resultBoolean41) {
                                Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) package removed : " + preferenceForCallbackDeletePackage);
                            } else {
                                Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) package failed : " + preferenceForCallbackDeletePackage);
                            }

                            // tb_app_list 에서도 삭제처리해야 한다.
                            String whereClause11 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage + "' ";
                            // The package is also removed from tb_app_list.
                            boolean resultBoolean11 = appDatabase.delete("FavoriteApps", "tb_app_list", whereClause11);
                            Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) delete TABLENAME11 : tb_app_list - " + whereClause11);
                            if (resultBoolean11) {
                                Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + preferenceForCallbackDeletePackage + ">>" + resultBoolean11);
                                // The list is rebuilt only when the tb_app_list delete reports
                                // success. The lifecycle onResume that follows this callback
                                // rebuilds it again either way.
                                onResume();
                            } else {
                                Logger.debug("FavoriteApps", "SAM", "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + preferenceForCallbackDeletePackage + ">>" + resultBoolean11);
                            }

                        } else {
                            // The package is still installed, for example because the user
                            // cancelled. The stored name is kept, so the next result for code 1000
                            // checks it again.
                            Logger.debug("FavoriteApps", "SAM", "onActivityResult(2000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + preferenceForCallbackDeletePackage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("FavoriteApps", "SAM", "onActivityResult() e.printStackTrace() : " );
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt each time it is prepared, so the items below are never
        // added twice.
        menu.clear();
        Logger.debug("FavoriteApps", "SAM", "onPrepareOptionsMenu()");
        super.onCreateOptionsMenu(menu);
        // Item ids: 10005 is the checkable simple-view toggle, 1007 opens AppSettingsActivity and
        // 1008 shares this app; onOptionsItemSelected switches on these ids.
        menu.add( Menu.NONE, 10005, Menu.NONE,
                IntentLauncher.toMenuTitle(getString( R.string.option_simple_view) ) ).setCheckable(true);


        menu.add( Menu.NONE, 1007, Menu.NONE,
                IntentLauncher.toMenuTitle( getString( R.string.title_app_info_settings) ) );
        menu.add( Menu.NONE, 1008, Menu.NONE,
                IntentLauncher.toMenuTitle( getString( R.string.title_share_app) ) );

        try {
            boolean checked = false;
            // The check mark follows the stored PREFERENCE_SIMPLE_VIEW value each time the menu is
            // prepared. Any exception here is ignored.
            simpleView = prefs.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
            if (simpleView) {
                checked = true;
            }
            menu.findItem(10005).setChecked(checked);
        } catch (Exception e) {}
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow, enabled in onCreate, finishes the activity.
            case android.R.id.home:
                finish();
                return true;

            case 1008:
                AppMenuActions.shareApp( this );
                return true;

            case 1007:
                startActivity(new Intent(context, AppSettingsActivity.class));
                return true;

            case 11:
                try {
                    Intent i = new Intent(this, SmartAppsActivity.class);
                    startActivity(i);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                return true;

            case 10005:
                // 간단하게 보기 체크박스
                try {
                    // Flips the check state, stores the new value with commit and shows "On" or
                    // "Off". It then calls onResume, which rebuilds the rows and shows or hides
                    // the summary bar.
                    item.setChecked(!item.isChecked());
                    boolean b = false;
                    if (item.isChecked()) {
                        b = true;
                    }
                    simpleView = b;
                    SharedPreferences.Editor editor = prefs.edit();
                    // key-value
                    String prefKey = "PREFERENCE_SIMPLE_VIEW";
                    boolean prefValue = simpleView;
                    editor.putBoolean(prefKey, prefValue);
                    editor.commit();
                    if (simpleView == true) {
                        Toast.makeText(getApplicationContext(), "On", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Off", Toast.LENGTH_SHORT).show();
                    }
                    onResume();
                } catch (Exception e) {
                }
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads preferences, queries the favorites table, fills the parallel arrays and an AppItem
     * per installed package, and installs a new AppListAdapter. Other code calls it directly
     * whenever the table changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("FavoriteApps", "SAM", "onResume" );
        startTime = System.currentTimeMillis();
        Logger.debug("FavoriteApps", "SAM", "refreshList() mStart01");

        // Preferences are read on every resume so that changes made in AppSettingsActivity take
        // effect when the user returns.
        this.fontSize = this.prefs.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        this.clickAction = this.prefs.getString("PREFERENCE_APP_CLICK_ACTION", "0");
        this.sortKey = this.prefs.getString("PREFERENCE_APP_SORT", "NA");
        this.sortType = AppInfoHelper.getSortType(this.sortKey);
        this.simpleView = this.prefs.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
        rootLayout.setBackgroundResource(R.drawable.gradation);

        packageManager = getPackageManager();

        ArrayList list1 = new ArrayList();
        String[] columns = new String[2];
        columns[0] = "PACKAGE_NAME";
        // The max(REG_DATE) column, together with PACKAGE_NAME given as the grouping argument,
        // yields one row per package. For example, a package stored twice with REG_DATE 100 and
        // 200 appears once, with 200, and rows are ordered newest first.
        columns[1] = "max(" + "REG_DATE" + ")";
        Cursor cursor41 = AppDatabase.getInstance(context).query("FavoriteApps", "tb_favorite_app_list", columns, "",
                null, "PACKAGE_NAME", null, "REG_DATE desc");
        int getCount = cursor41.getCount();
        Logger.debug("FavoriteApps", "SAM", "getCount :" + getCount);
        cursor41.moveToFirst();

        // Arrays are sized to the row count, which includes favorites that are no longer
        // installed. Their slots are left null because i does not advance for them.
        packageNames = new String[getCount];
        regDates = new String[getCount];
        icons = new Drawable[getCount];
        appNames = new String[getCount];
        apkPaths = new String[getCount];
        sizes = new Double[getCount];
        versions = new String[getCount];
        extraInfos = new String[getCount];

        cursor41.moveToFirst();
        int i = 0;
        while (!cursor41.isAfterLast()) {
            PackageInfo pkgInfo = null;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is no longer
                // installed. The outer catch then skips the row without advancing i.
                pkgInfo = packageManager.getPackageInfo(cursor41.getString(0), 0);
                if (pkgInfo != null) {
                    Logger.debug("FavoriteApps", "SAM", "pkgInfo : here... " );
                    packageNames[i] = cursor41.getString(0);
                    regDates[i] = cursor41.getString(1); // 현재 미사용 중

                    try {
                        // A REG_DATE that is not a whole number only prints a stack trace, and the
                        // row is still added.
                        long toDay = Long.parseLong(regDates[i]);
                        DateUtils.formatDateTime(this, toDay,
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A second lookup fills the display fields. If the package disappears
                        // between the two lookups, the catch fills a generic icon, a fixed name
                        // and empty path and version.
                        packageInfo = packageManager.getPackageInfo(packageNames[i], 0);
                        appNames[i] = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
                        icons[i] = packageInfo.applicationInfo.loadIcon(packageManager);
                        apkPaths[i] = packageInfo.applicationInfo.sourceDir;
                        versions[i] = String.valueOf(packageInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        appNames[i] = "Unknown application name";
                        icons[i] = ContextCompat.getDrawable(context, R.drawable.ic_action_android);
                        apkPaths[i] = "";
                        versions[i] = "";
                        e.printStackTrace();
                    }

                    long fileSize = 0;
                    try {
                        File f = new File(apkPaths[i]);
                        // File.length returns 0 for a missing file, so an empty apkPath gives a
                        // size of 0.
                        fileSize = f.length();

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Converts the byte count to a display string before it is stored in the
                    // AppItem.
                    final String sizeString = FileSizeFormatter.format(this, fileSize);
                    // Scans the running processes once per row; the pid (0 when the app is not
                    // running) is only logged.
                    Logger.debug("FavoriteApps", "SAM", "getPid :" + getProcessPid( packageNames[i] ));

                    // The subtitle and hint are passed as empty strings. The icon is the same
                    // Drawable stored in icons[i].
                    final AppItem item = new AppItem(
                            appNames[i], packageNames[i], "", "", versions[i], sizeString, icons[i]
                    );
                    list1.add(item);
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor41.moveToNext();
        }
        // The cursor is closed after the loop.
        cursor41.close(); // 요거 안꺼주릉면 메모리 누수 생긴다.
        if (list1.size() > 0) {
            // The layout id only satisfies the ArrayAdapter constructor; AppListAdapter.getView
            // inflates listitem_app itself.
            AppListAdapter adapter1 = new AppListAdapter(this, R.layout.activity_favorite_apps, list1);
            listView.setAdapter(adapter1);
        } else {
            // With no installed favorites, a single placeholder row is shown. It has an empty
            // package name and a null icon, which getView uses to hide the icon, version and size.
            String noAvailableApp = getString(R.string.noAvailableApp);
            list1.add(new AppItem(
                    noAvailableApp, "", "", "", "", "", null
            ));
            AppListAdapter adapter1 = new AppListAdapter(this, R.layout.activity_favorite_apps, list1);
            listView.setAdapter(adapter1);
        }
        if (this.simpleView == true) {
            summaryLayout.setVisibility( View.GONE );
        } else {
            summaryLayout.setVisibility( View.VISIBLE);
            // i counts only installed favorites. Five stored packages with one uninstalled show a
            // total of 4.
            countText.setText( getString( R.string.total_number) + " " + i );
        }

        endTime = System.currentTimeMillis();
        Logger.debug("FavoriteApps", "SAM", "BackgroundJob onPostExecute() mEnd01");
        String loadingTime = "LOADING TIME : " + ( (endTime - startTime) / 1000.0);
        Logger.debug("FavoriteApps", "SAM", "BackgroundJob onPostExecute() " + loadingTime );

        try {
            // Resumes the banner if loadAd has already created one.
            if ( adView != null ) {
                adView.resume();
            }
        } catch (Exception ignored) {
        }
    }   // onResume - end

    @Override
    protected void onPause() {
        // Pauses the banner before the superclass pause.
        Logger.debug("FavoriteApps", "SAM", "onPause()" );
        try {
            if ( adView != null ) {
                adView.pause();
            }
        } catch (Exception ignored) {
        }
        super.onPause();
    }   // onPause - end

    /**
     * Creates a new AdView each time it runs, replaces whatever the container held and requests an
     * adaptive-size banner. Any exception is swallowed, so a failure simply leaves the container
     * empty.
     */
    private void loadAd() {
        try {
            if ( adView != null ) {
                adView.destroy();
            }
            adView = new AdView( this.getApplicationContext() );
            adView.setAdUnitId( "YOUR_AD_UNIT_ID" );
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // The size must be set before loadAd; getAdSize reads the container width.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception ignore) {}
    }   // loadAd - end

    /**
     * Determine the adaptive ad size from the ad container's width.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Screen metrics supply the density for the pixel-to-dp conversion and a fallback width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // The container reports 0 before it has been laid out; in that case the full screen width
        // is used.
        if ( adWidthPixels == 0 ) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent width; 1080 px at density 2.75 gives 392 dp,
        // truncated by the int cast.
        int adWidth = (int) ( adWidthPixels / density );

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Draws a drawable into a new ARGB_8888 bitmap of its intrinsic size. A drawable with no
     * intrinsic size reports -1, createBitmap then throws IllegalArgumentException, and the click
     * handlers' catch blocks show a toast.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the pid of the first running process whose package name matches, or 0 when none
     * matches.
     */
    private int getProcessPid(String packageName) {
        ArrayList<RunningProcessInfo> runningProcessInfoArrayList = (ArrayList<RunningProcessInfo>) ProcessUtils.getRunningProcesses(this);
        for (RunningProcessInfo info : runningProcessInfoArrayList) {
            if (info.getPackageName().equals(packageName)) {
                Logger.debug("FavoriteApps", "SAM", "info.getAppPID() :" + info.getPid());
                return info.getPid();
            }
        }
        return 0;
    }

    /** Custom Dialog Style */
    private void confirmRemoveFavorite(final int position) {
        // Asks for confirmation, then deletes every favorite row for packageNames[position] and
        // rebuilds the list. The list is rebuilt only after the delete, so position still refers
        // to the same package when Yes is pressed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancelable by back or an outside touch, so only Yes or No closes the dialog.
        builder.setMessage(R.string.msg_confirm_remove_favorite).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        Logger.verbose("FavoriteApps", "SAM", "DialogSimple position:" + position);
                        final String packageName = packageNames[position];
                        // Deletes all rows for that package, including duplicates collapsed by the
                        // list query.
                        AppDatabase.getInstance(context).execSQL("FavoriteApps", "delete from tb_favorite_app_list where PACKAGE_NAME ='" + packageName + "' ");
                        // Rebuilds the arrays and the adapter so the removed app disappears and
                        // the count updates.
                        FavoriteApps.this.onResume();
                        Toast.makeText(FavoriteApps.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        // 팝업 타이틀/아이콘 지정 가능
        alert.setTitle(R.string.confirm);
        alert.setIcon(R.drawable.ic_icon);
        alert.show();
    }

    // [Button 클라이언트 함수] 지우기
    @Override
    public void onClick(final View v) {
        // Only the clear-all button is handled; clicks from other views are ignored.
        if (v.getId() == R.id.button) {
            try {
                // 지우기 진행
                clearFavorites();
            } catch (Exception e) {
                e.printStackTrace();
                // Only errors raised while building or showing the dialog reach here; the delete
                // itself runs later in the Yes handler.
                Toast.makeText(getApplicationContext(), R.string.delete_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Custom Dialog Style */
    private void clearFavorites() {
        // Asks for confirmation, then deletes every favorite whose PACKAGE_NAME is not empty and
        // rebuilds the list.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_confirm_remove_all_favorite).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The value logged as affectedRows is the boolean result of delete, not a
                        // row count.
                        boolean affectedRows = AppDatabase.getInstance(context).delete("FavoriteApps", "tb_favorite_app_list", " PACKAGE_NAME != '' ");
                        Logger.debug("FavoriteApps", "SAM", "delete TABLENAME41 : tb_favorite_app_list -  PACKAGE_NAME != ''  - affectedRows : " + affectedRows);
                        Toast.makeText(FavoriteApps.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        // The rebuild after the delete shows the placeholder row and a count of 0.
                        FavoriteApps.this.onResume();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        // 팝업 타이틀/아이콘 지정 가능
        alert.setTitle(R.string.confirm);
        alert.setIcon(R.drawable.ic_icon);
        alert.show();
    }

    /**
     * Tries each intent in order and returns true as soon as one starts without throwing. For (a,
     * b), where a throws ActivityNotFoundException and b starts, it returns true after the second
     * try. It returns false when all of them fail or none are given, and only the last failure is
     * printed.
     */
    public boolean startFirstAvailable(final Intent... intents) {
        final int failureTimes = intents.length;
        for (int i = 0; i < failureTimes; ++i) {
            try {
                startActivity(intents[i]);
                return true;
            } catch (final Exception e) {
                if (i + 1 == failureTimes) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /** 앱 목록 출력하는 데이터 관리 클래스 */
    class AppItem {
        /**
         * Display data for one list row. size is already a formatted string, and icon is null for
         * the placeholder row.
         */
        private Drawable icon;
        private String name; // 앱 이름
        private String packageName; // 패키지명
        private String subtitle;
        private String hint;
        private String version;
        private String size;

        /**
         * Callers pass the arguments in this order: name, package, subtitle, hint, version, size,
         * icon; the placeholder row passes empty strings and a null icon.
         */
        public AppItem(String name, String packageName, String subtitle, String hint, String version, String size, Drawable icon) {
            this.icon = icon;
            this.name = name;
            this.packageName = packageName;
            this.subtitle = subtitle;
            this.hint = hint;
            this.version = version;
            this.size = size;

        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersion() {
            return version;
        }

        public String getSize() {
            return size;
        }

        public Drawable getIcon() {
            return icon;
        }
    }


    /**
     * Backs up the installed APK of the given row under the backup path, asking before it
     * overwrites an existing file.
     */
    private void backupApkToSdcard(final int position) {
        String lastApkFileName = packageNames[position];
        Logger.debug("FavoriteApps", "SAM", "sdcardBackupProcess() - lastApkFileName : " + lastApkFileName);
        // versions holds String.valueOf(versionName), so a missing version name becomes the text
        // "null" in the file name.
        final String appVersionName = versions[position];
        try {
            // The name is package + "_v" + version + ".apk"; package "a.b" with version "1.2"
            // gives "a.b_v1.2.apk".
            String apkFileMake = lastApkFileName + "_v" + appVersionName + ".apk";
            Logger.debug("FavoriteApps", "SAM", "sdcardBackupProcess() - apkFileMake : " + apkFileMake);
            final File backupFile = new File(Common.getBackupPath( getApplicationContext() ) + "/" + apkFileMake);

            // An existing file triggers an overwrite prompt. Yes deletes it and copies again, and
            // No leaves the old file in place.
            if ( backupFile.exists() ) {
                Logger.debug("FavoriteApps", "SAM", "File duplicated!");
                // ------- 중복확인창 처리 부분 - [시작]-------- //
                final String finalApkFileMake = apkFileMake;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.msg_confirm_backup_duplication).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                backupFile.delete();
                                // apkPaths[position] is read when Yes is pressed, not when the
                                // dialog is built.
                                copyApkToSdcard( apkPaths[position], Common.getBackupPath( getApplicationContext() ) + "/" + finalApkFileMake );
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle(R.string.confirm_overwrite);
                alert.setIcon( R.drawable.ic_icon);
                alert.show();
                // ------- 중복확인창 처리 부분 - [끝]-------- //
            } else {
                Logger.debug("FavoriteApps", "SAM", "File no duplicated!");
                // With no existing file, the copy is scheduled at once.
                copyApkToSdcard(apkPaths[position], Common.getBackupPath( getApplicationContext() ) + "/" + apkFileMake);
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Only StringIndexOutOfBoundsException is caught here; any other exception reaches the
            // caller, such as the dialog click handler or the permission callback.
            e.printStackTrace();
        }
    }

    /** 실제 sdcardBackup 처리를 수행하는 함수 */
    private void copyApkToSdcard(final String from, final String to) {
        // The copy is posted to the main looper with no delay, so it runs on the main thread once
        // the current click handling returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileChannel inChannel = null;
                FileChannel outChannel = null;
                FileOutputStream outputStream = null;
                FileInputStream inputStream = null;
                String sdcardState = Environment.getExternalStorageState();

                Logger.debug("FavoriteApps", "SAM", "sdcardState : " + sdcardState);
                // The copy runs only when the external storage state is exactly MEDIA_MOUNTED;
                // otherwise a "not mounted" toast is shown.
                if (sdcardState.contentEquals(Environment.MEDIA_MOUNTED)) {
                    File dirFile = new File( Common.getBackupPath( getApplicationContext() ) );
                    if (!dirFile.exists()) {
                        // Creates the backup directory, including missing parents, before the
                        // output file is opened.
                        dirFile.mkdirs();
                    }

                    File srcFile = new File(from);

                    try {
                        inputStream = new FileInputStream(srcFile);
                        outputStream = new FileOutputStream(to);

                        inChannel = inputStream.getChannel();
                        outChannel = outputStream.getChannel();
                        // Copies from byte 0 for the source channel's full size straight into the
                        // output channel.
                        inChannel.transferTo(0, inChannel.size(), outChannel);

                        Logger.debug("FavoriteApps", "SAM", "Copy Success!");
                        Toast.makeText(getBaseContext(), R.string.backup_success, Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.debug("FavoriteApps", "SAM", "Copy failed!");
                        Toast.makeText(getBaseContext(), R.string.backup_fail, Toast.LENGTH_LONG).show();
                    } finally {
                        try {
                            // Each close has its own try, so a failure to close one resource does
                            // not stop the others from closing. If opening failed earlier, the
                            // null references raise NullPointerException, which is caught the same
                            // way.
                            outChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        try {
                            inChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Logger.debug("FavoriteApps", "SAM", "SD card unmount!" );
                    Toast.makeText(getBaseContext(), R.string.not_mounted_sdcard, Toast.LENGTH_LONG).show();
                }
            }
        }, 0);
    }   // copyApkToSdcard - end

    /**
     * Starts the system uninstall for a package after recording its name for onActivityResult. An
     * empty name does nothing, and a null name throws inside the try and is only printed.
     */
    public void uninstallPackage(String package_name) {
        Logger.debug("FavoriteApps", "SAM", "execDeletePackage() package_name : " + package_name);
        try {
            if (package_name.length() > 0) {
                SharedPreferences.Editor editor = prefs.edit();
                // key-value
                String prefKey = "PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000";
                String prefValue = package_name;
                editor.putString(prefKey, prefValue);
                // Stored with commit before the uninstall starts, so the name is on disk by the
                // time onActivityResult reads it.
                editor.commit();

                Uri packageURI = Uri.parse("package:" + package_name);
                // Below API 28, ACTION_DELETE is launched through IntentLauncher with the
                // application context, so no request code 1000 result comes back and the stored
                // name is left for a later result to check.
                if (Build.VERSION.SDK_INT < 28) {
                    Intent i = new Intent(Intent.ACTION_DELETE, packageURI);
                    IntentLauncher.launch( getApplicationContext()  ,  i);
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                        // From API 28, ACTION_UNINSTALL_PACKAGE is started for a result with code
                        // 1000. That result leads to onActivityResult, which deletes the favorite
                        // rows once the package is gone.
                        startActivityForResult(i, 1000);  // 콜백하려면 startActivityForResult 를 사용하자.
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }   // uninstallPackage - end

    /** Intent Launcher */
    public void startIntents(final Intent... intents) {
        // Starts only the first intent; any further arguments are ignored. A failed start, or an
        // empty argument list, shows the "Not found Activity!" toast.
        try {
            startActivity(intents[0]);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false only when the package manager reports NameNotFoundException; any successful
     * lookup counts as installed.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try { pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) { return false; }
        return true;
    }

    /**
     * Renders AppItem rows with the listitem_app layout. It keeps its own reference to the item
     * list and wires the name, icon and version views with their own listeners.
     */
    private class AppListAdapter extends ArrayAdapter {
        private ArrayList items;

        public AppListAdapter(Context context, int textViewResourceId, ArrayList items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View retView, ViewGroup parent) {
            try {
                // Rows are read from the list this adapter was built with, not through getItem.
                final AppItem item = (AppItem) items.get(position);
                if (item == null) {
                    return retView;
                }

                // A new row inflates listitem_app and stores a ViewHolder as its tag. A recycled
                // row takes its holder back from the tag.
                ViewHolder holder = null;
                if (retView == null) {
                    LayoutInflater view = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    retView = view.inflate(R.layout.listitem_app, null);
                    holder = new FavoriteApps.ViewHolder();
                    holder.icon = (ImageView) retView.findViewById(R.id.appIcon);
                    holder.nameText = (TextView) retView.findViewById(R.id.appName);
                    holder.versionText = (TextView) retView.findViewById(R.id.appVersionName);
                    holder.sizeText = (TextView) retView.findViewById(R.id.appFileSize);
                    retView.setTag(holder);
                } else {
                    holder = (FavoriteApps.ViewHolder) retView.getTag();
                }

                // A tap on the name opens AppDetailsActivity for packageNames[position]. Because
                // the name view handles the click, tapping the name does not trigger the list's
                // item-click listener.
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            String packageName = packageNames[position];
                            Logger.debug("FavoriteApps", "SAM", "holder.name.setOnClickListener() packageName : " + packageName);
                            Intent intent = new Intent(getApplicationContext(), AppDetailsActivity.class);
                            intent.putExtra("packageName", packageName);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Returns false, so a long press on the name is reported as not handled.
                holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });

                // 빠른실행 아이콘 클릭 처리 - start
                holder.icon.setTag(R.string.tag_app_item, this.items.get(position));
                // The icon click reads the AppItem stored in the icon's tag just above, so a
                // recycled row launches the app it currently shows. getLaunchIntentForPackage
                // returns null for apps without a launcher entry, and the resulting exception
                // shows a toast.
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            final AppItem item = (AppItem) v.getTag(R.string.tag_app_item);
                            String packageName = item.getPackageName();
                            Logger.debug("FavoriteApps", "SAM", "CustomAdapter  onClick() packageName : " + packageName);

                            Intent i = getPackageManager().getLaunchIntentForPackage(packageName);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentLauncher.launch( FavoriteApps.this    ,   i );
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Toast.makeText(FavoriteApps.this, getString(R.string.cannot_exec_clicked_application), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(FavoriteApps.this, getString(R.string.cannot_exec_clicked_application), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // 빠른실행 아이콘 클릭 처리 - end

                final ViewHolder touchHolder = holder;
                // Darkens the icon with a black filter of alpha 100 while the version text is
                // pressed, and clears it on release, cancel or when the finger moves outside the
                // view. Returning false lets the touch continue to normal handling.
                holder.versionText.setOnTouchListener(new View.OnTouchListener() {
                    private Rect rect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchHolder.icon.setColorFilter(Color.argb(100, 0, 0, 0));
                            // The rect is in the parent's coordinates, while event x and y are
                            // relative to the view, so the move check adds the view's left and
                            // top.
                            rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchHolder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            touchHolder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Example: a view with left 200, top 40 and right 500 touched at x 310
                            // gives 510, which is outside the rect, so the tint is cleared.
                            if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                touchHolder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                            }
                        }
                        return false;
                    }
                });

                try {
                    // Falls back to 14 and 10 pixels when IntentLauncher.getTextSizes throws.
                    // Index 0 sizes the name and index 1 sizes the version and size lines.
                    Float[] defaultTextSize = new Float[]{14f, 10f};
                    try {
                        defaultTextSize = IntentLauncher.getTextSizes( FavoriteApps.this   ,  fontSize );
                    } catch (Exception e) {}
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize[0] );
                    holder.versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize[1] );
                    holder.sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize[1] );
                } catch (Exception e) {
                }

                if (holder.nameText != null) holder.nameText.setText(item.getName());
                if (holder.icon != null) holder.icon.setImageDrawable(item.getIcon());
                // The version and size are shown after their localized labels; the size is the
                // string already formatted in onResume.
                if (holder.versionText != null) holder.versionText.setText(FavoriteApps.this.getString(R.string.version) + item.getVersion());
                if (holder.sizeText != null) holder.sizeText.setText(FavoriteApps.this.getString(R.string.size) + item.getSize());

                // An empty package name marks the placeholder row, so its icon and detail lines
                // are hidden.
                if (item.getPackageName().equals("")) {
                    holder.icon.setVisibility( View.GONE);
                    holder.versionText.setVisibility( View.GONE);
                    holder.sizeText.setVisibility( View.GONE);
                }

                // Simple view replaces the name size with the text_size_normal dimension in pixels
                // and hides both detail lines; this runs after the font-size step, so it takes
                // precedence.
                if ( simpleView ) {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal) );
                    holder.versionText.setVisibility( View.GONE);
                    holder.sizeText.setVisibility( View.GONE);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the row even when an exception was caught above, so the list still gets a
            // view for this position.
            return retView;
        }
    }

}   // FavoriteApps - end
