/*
 * Shows a checkable list of non-preloaded apps from the local database that were installed and
 * last used more than 70 days ago, and lets the user uninstall them or copy their APKs to a backup
 * folder. onResume schedules refreshList, which reads the sort and count preferences and calls
 * startLoading. loadAppsInBackground then queries on an io thread and fills appList plus parallel
 * arrays indexed by list position. onBackgroundTaskFinished builds AppListAdapter and starts
 * AppSizeThread, whose what-502 messages redraw the list. Uninstalls started by execDeletePackage
 * store the package name in preferences so onActivityResult can later purge its rows.
 */
package com.evlavan.SmartUninstaller.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evlavan.SmartUninstaller.util.FontFitTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import model.AppItem;
import model.AppSizeThread;
import model.AppViewHolder;
import model.LabelIconItem;

import common.Common;
import common.IntentLauncher;
import common.ConsentManager;
import common.Logger;
import common.AppMenuActions;

import database.AppDatabase;

import callback.PermissionResultCallback;
import permission.PermissionRequester;

public class UninstallSuggestionApps extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the application context in onCreate. The adapter uses it to inflate rows, and most
     * toasts and string lookups in this class go through it.
     */
    Context context = null;
    SharedPreferences preferences;
    /**
     * startTime is stamped in refreshList and endTime in onBackgroundTaskFinished; their
     * difference is logged as the load time in seconds.
     */
    long startTime = 0L;
    long endTime = 0L;
    /**
     * Rebuilt from scratch by every loadAppsInBackground call and shared with AppListAdapter as
     * its row list. When the query returns no rows, onBackgroundTaskFinished adds a single
     * placeholder AppItem so the list shows a message row.
     */
    ArrayList appList;
    boolean preferenceToast;
    String preferenceBackgroundTheme;
    String preferenceFontSize;
    String preferenceSort;
    String preferenceCount;
    String preferenceClickAction;
    /**
     * Row count of the last query. onBackgroundTaskFinished shows it in the count label and uses
     * it to choose between the real list and the placeholder row.
     */
    int totalRows;
    AppListAdapter adapter = null;
    /**
     * This and the following arrays are allocated together in loadAppsInBackground with the
     * cursor's row count as their length. Index i in each one describes the app at list position
     * i, which is why click handlers, uninstall and backup can look up packageNames[position] or
     * sourceDirs[position] directly.
     */
    String[] appNames;
    Integer[] appIds;
    String[] packageNames;
    String[] mainActivities;
    String[] appVersions;
    String[] sourceDirs;
    /**
     * Built in onStart and used as the row source of the long-press dialog; the dialog's "which"
     * index follows this adapter's row order.
     */
    ListAdapter menuAdapter;
    String[] dataDirs;
    Integer[] appSizes;
    String[] installedDates;
    String[] isPreloads;
    String[] usedDates;
    Drawable[] appIcons;
    String[] appSizeTexts;
    Double[] memorySizes;
    String[] extraValues;
    /**
     * positions[i] is just i; it is copied into each AppItem so an item carries its own list
     * position.
     */
    int[] positions;
    ListView listView;
    PackageManager packageManager;
    String sortOrder;
    LayoutInflater inflater;
    View actionBarView;
    LinearLayout mainLayout;
    /**
     * Refreshed from PREFERENCE_SIMPLE_VIEW in onPrepareOptionsMenu and set by the menu toggle.
     * When true, rows hide their detail lines and the count bar is hidden.
     */
    boolean isSimpleView;
    LinearLayout countLayout;
    TextView countTextView;
    private ConsentManager consentManager;
    /**
     * Subscription of the most recent load started by startLoading; it is replaced on every call.
     */
    Disposable disposable;
    /**
     * Dialog of the most recent load. onBackgroundTaskFinished compares its own dialog with this
     * field to decide whether to dispose the subscription.
     */
    ProgressDialog loadingDialog = null;
    /**
     * Created in onCreate and passed to PermissionRequester by the backup button. A grant leads to
     * confirmUninstallChecked.
     */
    PermissionResultCallback permissionListener = null;
    /**
     * Written by the background loader when it catches an exception, then shown as a toast and
     * cleared by onBackgroundTaskFinished on the main thread.
     */
    String errorMessage = null;

    /**
     * List adapter over appList that keeps its own checked flag per row. Checked state lives only
     * in isCheckedConfrim and not in the views, so it survives row recycling.
     */
    private class AppListAdapter extends BaseAdapter {
        private ArrayList items;
        /**
         * One flag per item, sized when the adapter is built. onBackgroundTaskFinished adds the
         * placeholder row before creating the adapter, so the two sizes match.
         */
        private boolean[] isCheckedConfrim;

        /**
         * The context and resId arguments are not stored; rows are inflated with the activity's
         * context field and a fixed layout.
         */
        public AppListAdapter(Context context, int resId, ArrayList items) {
            this.items = items;
            isCheckedConfrim = new boolean[items.size()];
        }

        /**
         * Scans the flags in order and returns the checked positions as Integers in ascending
         * order. For example, flags {false, true, true} give [1, 2]. Each call builds a new list,
         * so loops that call it on every pass rescan the flags each time.
         */
        public ArrayList getChecked() {
            Logger.debug("UninstallSuggestionApps", "SAM", "getChecked()  isCheckedConfrim.length : " + isCheckedConfrim.length);
            int itemCount = isCheckedConfrim.length;
            ArrayList checkedPositions = new ArrayList();

            for (int i = 0; i < itemCount; i++) {
                if (isCheckedConfrim[i]) {
                    checkedPositions.add(i);
                }
            }

            return checkedPositions;
        }

        /**
         * Sets every flag to the same value. The deselect button calls it with false and then
         * redraws the list.
         */
        public void setAllChecked(boolean checked) {
            Logger.debug("UninstallSuggestionApps", "SAM", "setAllChecked()  ischeked : " + checked);

            int itemCount = isCheckedConfrim.length;
            for (int i = 0; i < itemCount; i++) {
                isCheckedConfrim[i] = checked;
            }
        }

        /**
         * Toggles the flag rather than setting it, so tapping a row twice leaves it unchecked.
         */
        public void setChecked(int position) {
            Logger.debug("UninstallSuggestionApps", "SAM", "setChecked()  position : " + position);
            isCheckedConfrim[position] = !isCheckedConfrim[position];
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for every position; callers in this class read appList or the parallel
         * arrays by position instead of using getItem.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final AppViewHolder viewHolder;

            AppItem data = (AppItem) items.get(position);
            if (data != null) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(2131558588, null);
                    viewHolder = new AppViewHolder();

                    viewHolder.icon = (ImageView) view.findViewById(2131361918);
                    viewHolder.name = (TextView) view.findViewById(2131362484);
                    viewHolder.status = (TextView) view.findViewById(2131362485);
                    viewHolder.sizeText = (TextView) view.findViewById(2131362487);
                    viewHolder.installedDate = (TextView) view.findViewById(2131362488);
                    viewHolder.usedDate = (TextView) view.findViewById(2131362489);

                    viewHolder.checkBox = (CheckBox) view.findViewById(2131362027);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (AppViewHolder) view.getTag();
                }

                // Opens AppDetailsActivity for packageNames[position]. For the placeholder row the
                // arrays are empty, so the array access throws and the catch below absorbs it.
                viewHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String packageName = packageNames[position];
                            Logger.debug("UninstallSuggestionApps", "SAM", "holder.name.setOnClickListener() packageName : " + packageName);

                            Intent appDetailsIntent = new Intent(getApplicationContext(), AppDetailsActivity.class);
                            appDetailsIntent.putExtra("packageName", packageName);
                            startActivity(appDetailsIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Returns false, so a long press on the name is not consumed here.
                viewHolder.name.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });

                // The AppItem is stored on the icon under a key id, so the click handler reads the
                // package of whatever item the recycled view currently shows, not a captured
                // index.
                viewHolder.icon.setTag(2131951962, items.get(position));
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String app_package = ((AppItem) v.getTag(2131951962)).getPackageName();
                            Logger.debug("UninstallSuggestionApps", "SAM", "CustomAdapter  onClick() packageName : " + app_package);

                            // getLaunchIntentForPackage returns null for packages without a
                            // launchable activity. addFlags then throws NullPointerException,
                            // which ends in the toast below.
                            Intent executeAppIntent = getPackageManager().getLaunchIntentForPackage(app_package);
                            executeAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentLauncher.start(context, executeAppIntent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(2131952256), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(2131952256), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Gives press feedback by dimming the icon with a translucent black filter on
                // ACTION_DOWN. The filter is cleared on up, on cancel, or once the finger leaves
                // the icon's bounds. Returning false leaves the event to the normal click
                // handling, so the icon's click listener still fires.
                viewHolder.icon.setOnTouchListener(new View.OnTouchListener() {
                    private Rect rect;

                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            viewHolder.icon.setColorFilter(Color.argb(100, 0, 0, 0));
                            // Bounds are in parent coordinates. The MOVE check adds getLeft/getTop
                            // to the view-local event position to compare in the same space: an
                            // icon at left 10, top 20 touched at (5, 5) tests point (15, 25).
                            rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            viewHolder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            viewHolder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                                viewHolder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                            }
                        }
                        return false;
                    }
                });

                // The checkbox neither takes clicks nor focus, so a tap anywhere in the row
                // reaches the ListView's item click listener, which toggles the flag. The box only
                // mirrors isCheckedConfrim.
                viewHolder.checkBox.setTag(items.get(position));
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setFocusable(false);
                viewHolder.checkBox.setChecked(isCheckedConfrim[position]);

                if (viewHolder.icon != null) {
                    viewHolder.icon.setImageDrawable(data.getIcon());
                }
                if (viewHolder.name != null) {
                    viewHolder.name.setText(data.getAppName());
                }

                try {
                    // Fallback sizes are used when getFontSizes throws: index 0 sizes the name and
                    // index 1 sizes the detail lines. Unit 0 in setTextSize is
                    // TypedValue.COMPLEX_UNIT_PX, so these are raw pixels.
                    Float[] floats = new Float[]{Float.valueOf(14.0f), Float.valueOf(10.0f)};
                    try {
                        floats = IntentLauncher.getFontSizes(UninstallSuggestionApps.this, preferenceFontSize);
                    } catch (Exception ignored) {

                    }
                    viewHolder.name.setTextSize(0, floats[0].floatValue());
                    viewHolder.status.setTextSize(0, floats[1].floatValue());
                    viewHolder.sizeText.setTextSize(0, floats[1].floatValue());
                    viewHolder.installedDate.setTextSize(0, floats[1].floatValue());
                    viewHolder.usedDate.setTextSize(0, floats[1].floatValue());
                } catch (Exception e) {
                }

                if (viewHolder.status != null) {
                    try {
                        String str_status_msg;

                        // Rows from the query are filtered to IS_PRELOAD = 'N', so they take the
                        // else branch. Any other value, including the placeholder's empty string,
                        // does too.
                        if (data.getIsPreload().equals("Y")) {
                            str_status_msg = context.getString(2131952276);
                        } else {
                            str_status_msg = context.getString(2131952277);
                        }
                        viewHolder.status.setText(str_status_msg);
                    } catch (Exception e) {
                    }
                }
                // An empty size string skips setText, so a recycled view keeps whatever text it
                // showed before.
                if (viewHolder.sizeText != null && !data.getAppSize().equals("")) {
                    try {
                        viewHolder.sizeText.setText(getString(2131952353) + data.getAppSize());
                    } catch (Exception e) {
                    }
                }
                if (viewHolder.installedDate != null && !data.getInstalledDate().equals("")) {
                    try {
                        // The installed date is stored as an epoch-milliseconds string. A value
                        // that does not parse as a long throws, and the catch leaves the line
                        // unchanged.
                        viewHolder.installedDate.setText(getString(2131952337) + DateUtils.formatDateTime(context, Long.parseLong(data.getInstalledDate()), 524292));
                    } catch (Exception e) {

                    }
                }
                if (viewHolder.usedDate != null && !data.getUsedDate().equals("")) {
                    try {
                        viewHolder.usedDate.setText(getString(2131952367) + DateUtils.formatDateTime(context, Long.parseLong(data.getUsedDate()), 524292));
                    } catch (Exception e) {

                    }
                }
                // An empty package name marks the placeholder row added when the query is empty.
                // Only its name text, which holds a message, stays visible.
                if (data.getPackageName().equals("")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.sizeText.setVisibility(View.GONE);
                    viewHolder.installedDate.setVisibility(View.GONE);
                    viewHolder.usedDate.setVisibility(View.GONE);

                    viewHolder.checkBox.setVisibility(View.GONE);
                }

                // This runs after the font-size block above, so in simple view the name's size
                // comes from the dimension resource instead of the font-size preference.
                if (isSimpleView) {
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.sizeText.setVisibility(View.GONE);
                    viewHolder.installedDate.setVisibility(View.GONE);
                    viewHolder.usedDate.setVisibility(View.GONE);

                    viewHolder.name.setTextSize(0, getResources().getDimension(2131165372));
                }
            }
            return view;
        }
    }

    private FrameLayout adContainer;
    private AdView adView;

    private Button backupButton, deselectAllButton, uninstallButton;
    private AppSizeThread appSizeThread;
    private Handler handler;

    private Button sortInstalledButton, sortUsedButton, sortSizeButton;

    /**
     * A row tap toggles that row's flag, redraws the list so the checkbox follows, and shows or
     * hides the button panel through getCheckedBoxCount.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            adapter.setChecked(position);
            adapter.notifyDataSetChanged();
            getCheckedBoxCount();
        }
    };

    /**
     * Shows a dialog of actions for one app, titled with its name and its icon scaled to 72x72
     * pixels. The return value comes from onOptionItemLongClick, which is true here; returning
     * true consumes the long press, so the row's click toggle does not also run.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView adapterView, View view, final int position, long id) {
            boolean onOptionItemLongClick = onOptionItemLongClick((ListView) adapterView, view, position, id);
            // For the placeholder row the icon is null, so drawableToBitmap throws inside the try
            // and the user sees the error toast instead of the dialog.
            Drawable appIconDrawable = ((AppItem) appList.get(position)).getIcon();

            try {
                Bitmap orgImage = drawableToBitmap(appIconDrawable);
                Bitmap ResizedImage = Bitmap.createScaledBitmap(orgImage, 72, 72, true);
                appIconDrawable = new BitmapDrawable(getResources(), ResizedImage);

                AlertDialog.Builder builder = new AlertDialog.Builder(UninstallSuggestionApps.this)
                        .setTitle(appNames[position])
                        .setIcon(appIconDrawable)
                        .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent marketIntent;
                                Uri marketUri;

                                // "which" is the tapped row of menuAdapter. Rows 0 to 3 launch the
                                // app, start an uninstall through execDeletePackage, open the
                                // store page, and open the system app details screen.
                                switch (which) {
                                    case 0:
                                        try {
                                            Intent executeIntent = getPackageManager().getLaunchIntentForPackage(packageNames[position]);
                                            executeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            IntentLauncher.start(context, executeIntent);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, getString(2131952256), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, getString(2131952256), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 1:
                                        try {
                                            execDeletePackage(packageNames[position]);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        break;
                                    case 2:
                                        Logger.debug("UninstallSuggestionApps", "SAM", "AdapterView.OnItemLongClickListener mOnLongClickListener 마켓 이동 - dbPackageName[appPosition]:" + packageNames[position]);

                                        marketUri = Uri.parse("market://details?id=" + packageNames[position]);
                                        marketIntent = new Intent("android.intent.action.VIEW", marketUri);
                                        IntentLauncher.start(UninstallSuggestionApps.this.getApplicationContext(), marketIntent);
                                        break;
                                    case 3:
                                        Logger.debug("UninstallSuggestionApps", "SAM", "AdapterView.OnItemLongClickListener mOnLongClickListener 앱 정보 - dbPackageName[appPosition]:" + packageNames[position]);
                                        String packageNameString = packageNames[position];

                                        try {

                                            Logger.debug("UninstallSuggestionApps", "SAM", "Common.SDK_VERSION:" + Common.SDK_VERSION);

                                            // Two intents aimed at the system Settings app's
                                            // details screen. The first uses an explicit older
                                            // class name with the package passed as extras; the
                                            // second uses ACTION_APPLICATION_DETAILS_SETTINGS with
                                            // a package: URI. A false return from startEither is
                                            // reported as no activity found.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                            intent.putExtra("com.android.settings.ApplicationPkgName", packageNameString);
                                            intent.putExtra("pkg", packageNameString);

                                            Uri packageURI = Uri.parse("package:" + packageNameString);
                                            Intent intentApps = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            intentApps.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                                            if (!IntentLauncher.startEither(context, intent, intentApps)) {
                                                Toast.makeText(context, "Not found Activity!", Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, 2131952245, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(2131951676, null);
                builder.show();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(context, getString(2131952256), Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
                Toast.makeText(context, getString(2131952256), Toast.LENGTH_SHORT).show();
            }
            return onOptionItemLongClick;
        }
    };

    /**
     * Return value for the long-click listener above; true marks the long press as handled.
     */
    protected boolean onOptionItemLongClick(ListView listView, View view, int position, long id) {
        return true;
    }

    /**
     * Reloads the list using the saved sort and row limit. Both arguments are only logged. It sets
     * startTime for the load timing, colors the sort buttons so the one for the current order uses
     * the highlight color, and then starts the asynchronous load.
     */
    public void refreshList(String str, String option) {
        this.startTime = System.currentTimeMillis();
        Logger.debug("UninstallSuggestionApps", "SAM", "refreshList() mStart01");
        Logger.debug("UninstallSuggestionApps", "SAM", "refreshList() - strSearch01, strSearch02 : " + str + ", " + option);

        // "UA" is the default order and "20" the default row limit. sortOrder is read by
        // loadAppsInBackground on the io thread, so it must be set before startLoading runs.
        this.preferenceSort = this.preferences.getString("PREFERENCE_UNINSTALL_SUGGESTION_APP_SORT", "UA");
        this.preferenceCount = this.preferences.getString("PREFERENCE_UNINSTALL_SUGGESTION_COUNT", "20");

        this.sortOrder = this.preferenceSort;
        Logger.debug("UninstallSuggestionApps", "SAM", "refreshList() - preferenceUninstallSeggestionAppSort:" + this.preferenceSort);

        try {
            if (this.preferenceSort.equals("IA")) {
                this.sortInstalledButton.setTextColor(ContextCompat.getColor(this, 2131099733));
                this.sortUsedButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                this.sortSizeButton.setTextColor(ContextCompat.getColor(this, 2131099734));

                getString(2131951688);
            } else if (this.preferenceSort.equals("UA")) {
                this.sortInstalledButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                this.sortUsedButton.setTextColor(ContextCompat.getColor(this, 2131099733));
                this.sortSizeButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                getString(2131951710);
            } else if (this.preferenceSort.equals("SD")) {
                this.sortInstalledButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                this.sortUsedButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                this.sortSizeButton.setTextColor(ContextCompat.getColor(this, 2131099733));

                getString(2131951705);
            } else {
                this.sortInstalledButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                this.sortUsedButton.setTextColor(ContextCompat.getColor(this, 2131099733));
                this.sortSizeButton.setTextColor(ContextCompat.getColor(this, 2131099734));
                getString(2131951710);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startLoading("get");
    }

    /**
     * Copies srcFile to dstFile when external storage reports MEDIA_MOUNTED, creating the backup
     * directory first if needed. Otherwise it only shows the unmounted toast.
     */
    private void copyFile(final String srcFile, final String dstFile) {
        // The copy runs on a worker thread, and its toasts are posted to the main looper.
        final Handler handler01 = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                String sdcardState = Environment.getExternalStorageState();
                Logger.debug("UninstallSuggestionApps", "SAM", "sdcardState : " + sdcardState);
                if (sdcardState.contentEquals(Environment.MEDIA_MOUNTED)) {

                    File dir = new File(Common.getBackupDir(getApplicationContext()));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // A null source path leaves src null. new FileInputStream(null) then throws
                    // NullPointerException, which the catch reports as a failed copy.
                    File src = srcFile == null ? null : new File(srcFile);
                    FileOutputStream outStream = null;
                    FileInputStream inStream = null;
                    FileChannel outChannel = null;
                    FileChannel inChannel = null;

                    try {
                        inStream = new FileInputStream(src);
                        outStream = new FileOutputStream(dstFile);

                        inChannel = inStream.getChannel();
                        outChannel = outStream.getChannel();

                        // Copies the whole source file, from offset 0 to its current size, in a
                        // single channel transfer.
                        inChannel.transferTo(0, inChannel.size(), outChannel);

                        Logger.debug("UninstallSuggestionApps", "SAM", "Copy Success!");
                        handler01.post(() -> Toast.makeText(context, getString(2131952240), Toast.LENGTH_LONG).show());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("UninstallSuggestionApps", "SAM", "Copy failed!");
                        handler01.post(() -> Toast.makeText(context, getString(2131952239), Toast.LENGTH_LONG).show());

                    } finally {
                        // Each close has its own try so a failure on one does not skip the others.
                        // The NullPointerException catches cover channels and streams that were
                        // never opened because an earlier step threw.
                        try {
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
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Logger.debug("UninstallSuggestionApps", "SAM", "SD card unmount!");
                    handler01.post(() -> Toast.makeText(context, getString(2131952263), Toast.LENGTH_LONG).show());
                }
            }
        }).start();
    }

    /**
     * Handles only request code 1000, which comes from the uninstall intent in execDeletePackage
     * on API 28 and above; resultCode is not checked. Whether the uninstall happened is decided by
     * asking PackageManager whether the stored package still exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult() requestCode : " + requestCode);
            Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult() resultCode : " + resultCode);

            if (requestCode == 1000) {
                try {
                    Editor editor;

                    String str_for_preference_for_callback_delete_package = preferences.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                    Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + str_for_preference_for_callback_delete_package);

                    // An empty stored name means there is no pending uninstall to settle, and
                    // nothing happens.
                    if (str_for_preference_for_callback_delete_package.length() > 0) {
                        if (!isPackageInstalled(str_for_preference_for_callback_delete_package, getApplicationContext())) {
                            // The stored name is cleared before the database rows are deleted, so
                            // a later result with no new uninstall finds an empty key and does
                            // nothing.
                            editor = preferences.edit();
                            editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                            editor.commit();

                            // Removes the package from the favorites table and from the app list
                            // table. Only a successful delete from the app list table triggers
                            // refreshList.
                            AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                            String whereClauseTBFavoriteAppList = " PACKAGE_NAME = '" + str_for_preference_for_callback_delete_package + "' ";
                            boolean b_delete_of_table_tbfavoriteapplist = db.delete("UninstallSuggestionApps", "tb_favorite_app_list", whereClauseTBFavoriteAppList);
                            Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : " + "tb_favorite_app_list" + " - " + whereClauseTBFavoriteAppList);
                            if (b_delete_of_table_tbfavoriteapplist) {
                                Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) package removed : " + str_for_preference_for_callback_delete_package);
                            } else {
                                Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) package failed : " + str_for_preference_for_callback_delete_package);
                            }

                            String whereClauseTableName11 = " PACKAGE_NAME = '" + str_for_preference_for_callback_delete_package + "' ";
                            boolean b_delete_of_table_tablename11 = db.delete("UninstallSuggestionApps", "tb_app_list", whereClauseTableName11);
                            Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) delete TABLENAME11 : " + "tb_app_list" + " - " + whereClauseTableName11);
                            if (b_delete_of_table_tablename11) {
                                Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + str_for_preference_for_callback_delete_package + ">>" + b_delete_of_table_tablename11);
                                refreshList("", "");
                            } else {
                                Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + str_for_preference_for_callback_delete_package + ">>" + b_delete_of_table_tablename11);
                            }
                        } else {
                            Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult(2000) 해당 패키지 여전히 존재 (삭제 안된거로....) - " + str_for_preference_for_callback_delete_package);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("UninstallSuggestionApps", "SAM", "onActivityResult() e.printStackTrace() : ");
        }

    }

    /**
     * Dispatches the buttons wired in onStart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Backup button. It goes through a permission check whose grant callback runs
            // confirmUninstallChecked, and that method copies the checked APKs. On Android 13 (API
            // 33) and above it checks INTERNET; below that it checks WRITE_EXTERNAL_STORAGE.
            case 2131361972:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionRequester.create()
                            .setPermissionListener(permissionListener)
                            .setRationaleMessage(getString(2131952259))
                            .setPermissions(Manifest.permission.INTERNET).check();
                } else {
                    PermissionRequester.create()
                            .setPermissionListener(permissionListener)
                            .setRationaleMessage(getString(2131952259))
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
                }
                break;
            // Deselect-all button: clears every flag, redraws the list and hides the button panel.
            case 2131361973:
                // adapter is assigned only after the first load finishes, so pressing this button
                // earlier throws NullPointerException.
                adapter.setAllChecked(false);
                adapter.notifyDataSetChanged();
                getCheckedBoxCount();
                break;
            case 2131361974:
                doUninstall2();
                break;
            // Each sort button saves its code and reloads. refreshList reads the saved value back,
            // so the save must come first.
            case 2131361978:
                saveSortPreference("IA");
                refreshList("", "");
                break;
            case 2131361982:
                confirmClearExceptList();
                break;
            case 2131361986:
                saveSortPreference("SD");
                refreshList("", "");
                break;
            case 2131361989:
                saveSortPreference("UA");
                refreshList("", "");
                break;
        }
    }

    /**
     * Sets up the layout, a custom action bar title and the list listeners, and creates the
     * permission callback. Views that need preferences or ads are set up in onStart, which runs
     * after this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("UninstallSuggestionApps", "SAM", "onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(2131558587);
        context = getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        inflater = LayoutInflater.from(this);
        actionBarView = inflater.inflate(2131558428, null);
        FontFitTextView mTitleTextView = (FontFitTextView) actionBarView.findViewById(2131361853);
        mTitleTextView.setText(2131951849);
        actionBar.setCustomView(actionBarView);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        mainLayout = (LinearLayout) findViewById(2131362241);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        countLayout = (LinearLayout) findViewById(2131362197);

        permissionListener = new PermissionResultCallback() {
            @Override
            public void onPermissionGranted() {
                confirmUninstallChecked();
            }

            @Override
            public void onPermissionDenied(List deniedPermissions) {
                Toast.makeText(getApplicationContext(), getString(2131952258) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        // Back presses finish the activity directly through this callback.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish(); // 원하는 동작 실행 (액티비티 종료 등)
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // The consent state is only logged here; onStart's posted runnable checks canRequestAds
        // before loading an ad.
        consentManager = ConsentManager.getInstance(getApplicationContext());
        Logger.info("UninstallSuggestionApps", "SAM", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
        Logger.info("UninstallSuggestionApps", "SAM", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.info("UninstallSuggestionApps", "SAM", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }

    /**
     * Marks the running AppSizeThread as stopped, drops the permission callback and destroys the
     * banner before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        Logger.debug("UninstallSuggestionApps", "SAM", "onDestroy()");

        if (appSizeThread != null) {
            appSizeThread.stopped = true;
            appSizeThread = null;
        }

        try {
            if (permissionListener != null) {
                permissionListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Handles the menu ids added in onPrepareOptionsMenu, Home in the action bar, and id 11, which
     * opens SmartAppsActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean preferencesActivity = false;
        switch (item.getItemId()) {
            case 11:
                try {
                    startActivity(new Intent(UninstallSuggestionApps.this, SmartAppsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 10005:
                try {
                    // The item's check mark is flipped by hand because checkable options menu
                    // items do not toggle themselves. The new state is stored in
                    // PREFERENCE_SIMPLE_VIEW and the list is reloaded so rows are rebound in the
                    // new mode.
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        preferencesActivity = true;
                    }
                    this.isSimpleView = preferencesActivity;
                    Editor editor = preferences.edit();
                    editor.putBoolean("PREFERENCE_SIMPLE_VIEW", preferencesActivity);
                    editor.commit();

                    if (isSimpleView == true) {
                        Toast.makeText(getApplicationContext(), "On", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Off", Toast.LENGTH_SHORT).show();
                    }

                    refreshList("", "");
                } catch (Exception e) {
                }
                return true;
            case 1007:
                startActivity(new Intent(context, AppSettingsActivity.class));
                return true;
            case 1008:
                AppMenuActions.show(this);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPause() {
        Logger.debug("UninstallSuggestionApps", "SAM", "onPause()");
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Rebuilds the menu from scratch each time it is prepared, so clear() prevents duplicate
     * items. It also reloads isSimpleView from preferences so the check mark and the field agree.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        Logger.debug("UninstallSuggestionApps", "SAM", "onPrepareOptionsMenu()");

        super.onCreateOptionsMenu(menu);

        menu.add(0, 10005, 0, IntentLauncher.toMenuTitle(getString(2131952097))).setCheckable(true);
        menu.add(0, 1007, 0, IntentLauncher.toMenuTitle(getString(2131951894)));
        menu.add(0, 1008, 0, IntentLauncher.toMenuTitle(getString(2131951817)));
        try {
            boolean ischeckedFalse = false;

            this.isSimpleView = preferences.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

            if (this.isSimpleView) {
                ischeckedFalse = true;
            }
            menu.findItem(10005).setChecked(ischeckedFalse);
        } catch (Exception e) {
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every resume reloads the list, including a return from a system uninstall dialog, so apps
     * removed there disappear.
     */
    @Override
    public void onResume() {
        Logger.debug("UninstallSuggestionApps", "SAM", "onResume()");
        super.onResume();

        // The reload runs 900 ms later. By then the handler below has been assigned, which matters
        // because onBackgroundTaskFinished passes that handler to AppSizeThread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList("", "");
            }
        }, 900);

        // A new main-looper handler is created on each resume. It forwards messages to
        // onHandlerMessage, where AppSizeThread's updates redraw the list.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                UninstallSuggestionApps.this.onHandlerMessage(message);
            }
        };

        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("UninstallSuggestionApps", "SAM", "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on every start. It looks up the views again, rebuilds the long-press menu adapter,
     * wires the buttons, reads the display preferences and sets up the banner ad.
     */
    @Override
    public void onStart() {
        Logger.debug("UninstallSuggestionApps", "SAM", "onStart()");
        super.onStart();

        mainLayout = (LinearLayout) findViewById(2131362241);
        mainLayout.setBackgroundResource(2131230987);

        listView = (ListView) findViewById(android.R.id.list);

        // Uses entries 0, 1, 3 and 4 of the string array as the four labels, each paired with an
        // icon resource in menuItems.
        String btnLabelUninstall = getResources().getStringArray(2130903040)[0];
        String btnLabelClearData = getResources().getStringArray(2130903040)[1];
        String btnLabelCacheClear = getResources().getStringArray(2130903040)[3];
        String btnLabelMarket = getResources().getStringArray(2130903040)[4];

        LabelIconItem[] menuItems = new LabelIconItem[4];
        menuItems[0] = new LabelIconItem(btnLabelUninstall, 2131231385);
        menuItems[1] = new LabelIconItem(btnLabelClearData, 2131231366);
        menuItems[2] = new LabelIconItem(btnLabelCacheClear, 2131231521);
        menuItems[3] = new LabelIconItem(btnLabelMarket, 2131231431);

        // The adapter renders menuItems itself. holder is a single field of the anonymous adapter,
        // reassigned on every getView call, so it only holds the row currently being bound.
        menuAdapter = new ArrayAdapter<LabelIconItem>(getApplicationContext(), 2131558579, menuItems) {
            class IconLabelHolder {
                ImageView icon;
                TextView label;
            }

            IconLabelHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (view == null) {
                    view = mInflater.inflate(2131558579, null);

                    holder = new IconLabelHolder();
                    holder.icon = (ImageView) view.findViewById(2131362147);
                    holder.label = (TextView) view.findViewById(2131362628);
                    view.setTag(holder);
                } else {
                    holder = (IconLabelHolder) view.getTag();
                }

                holder.label.setText(menuItems[position].label);
                holder.icon.setImageResource(menuItems[position].iconResId);

                return view;

            }
        };

        this.countTextView = (TextView) findViewById(2131362499);

        this.backupButton = (Button) findViewById(2131361972);
        this.deselectAllButton = (Button) findViewById(2131361973);
        this.uninstallButton = (Button) findViewById(2131361974);

        this.backupButton.setOnClickListener(this);
        this.deselectAllButton.setOnClickListener(this);
        this.uninstallButton.setOnClickListener(this);

        this.sortInstalledButton = (Button) findViewById(2131361978);
        this.sortUsedButton = (Button) findViewById(2131361989);
        this.sortSizeButton = (Button) findViewById(2131361986);

        this.sortInstalledButton.setOnClickListener(this);
        this.sortUsedButton.setOnClickListener(this);
        this.sortSizeButton.setOnClickListener(this);

        // preferenceFontSize is read by AppListAdapter.getView when it sizes text; the other three
        // values are read into fields here.
        this.preferenceToast = this.preferences.getBoolean("PREFERENCE_TOAST", true);
        this.preferenceBackgroundTheme = this.preferences.getString("PREFERENCE_BACKGROUND_THEME", "A");
        this.preferenceFontSize = this.preferences.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        this.preferenceClickAction = this.preferences.getString("PREFERENCE_APP_CLICK_ACTION", "0");

        // Admob
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Registers the test device ids before any ad is requested, so requests from those devices
        // are served as test ads.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Common.TEST_DEVICE_IDS)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        adContainer = findViewById(2131361880);
        // Posted so it runs after layout, which lets getAdSize read the container's measured
        // width. The container is shown even when consent does not allow an ad to be loaded.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
                try {
                    Logger.info("UninstallSuggestionApps", "SAM", "run() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
                    Logger.info("UninstallSuggestionApps", "SAM", "run() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
                    Logger.info("UninstallSuggestionApps", "SAM", "run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
                    if (consentManager.canRequestAds()) {
                        loadBannerAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        Logger.debug("UninstallSuggestionApps", "SAM", "onStop()");
        super.onStop();
    }

    /**
     * Option 1 hides the bottom button panel and option 2 shows it, each with its own animation.
     * The animation only plays when the visibility actually changes, so repeated calls with the
     * same option do nothing. Any other option is ignored.
     */
    public void buttonPanelSelect(int option) {
        LinearLayout buttonPanel;
        Logger.debug("UninstallSuggestionApps", "SAM", "buttonPanelSelect(s) : " + option);
        if (option == 1) {
            buttonPanel = (LinearLayout) findViewById(2131361894);
            if (buttonPanel.getVisibility() != View.GONE) {
                buttonPanel.setVisibility(View.GONE);
                buttonPanel.startAnimation(AnimationUtils.loadAnimation(context, 2130772001));
            }
        } else if (option == 2) {
            buttonPanel = (LinearLayout) findViewById(2131361894);
            if (buttonPanel.getVisibility() == View.GONE) {
                buttonPanel.setVisibility(View.VISIBLE);
                buttonPanel.startAnimation(AnimationUtils.loadAnimation(context, 2130772000));
            }
        }
    }

    /**
     * commit() writes synchronously, so the refreshList call that follows in onClick reads the new
     * sort value.
     */
    public void saveSortPreference(String option) {
        try {
            Editor editor = preferences.edit();
            editor.putString("PREFERENCE_UNINSTALL_SUGGESTION_APP_SORT", option);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system uninstall flow for one package and records the package name under the
     * callback key that onActivityResult reads. An empty name does nothing.
     */
    public void execDeletePackage(String dbPackageName) {
        Logger.debug("UninstallSuggestionApps", "SAM", "execDeletePackage() package_name : " + dbPackageName);

        try {
            Editor editor;

            if (dbPackageName.length() > 0) {
                editor = preferences.edit();
                editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", dbPackageName);
                editor.commit();

                Uri uri = Uri.parse("package:" + dbPackageName);
                int sdkVersion = Build.VERSION.SDK_INT;

                // Below API 28 the ACTION_DELETE intent is started without a result, so
                // onActivityResult is not reached and the stored name stays until a later
                // uninstall overwrites it. From API 28, ACTION_UNINSTALL_PACKAGE is started for
                // result with request code 1000.
                if (sdkVersion < Build.VERSION_CODES.P) {
                    Intent intent = new Intent("android.intent.action.DELETE", uri);
                    IntentLauncher.start(getApplicationContext(), intent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
                        startActivityForResult(intent, 1000);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e0) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the button panel when at least one row is checked and hides it otherwise. Nothing is
     * returned; the positions are only logged.
     */
    public void getCheckedBoxCount() {
        Logger.debug("UninstallSuggestionApps", "SAM", "getCheckedBoxCount()  m_adapter.getChecked().size() : " + adapter.getChecked().size());

        int checkedCount = adapter.getChecked().size();
        if (checkedCount > 0) {
            buttonPanelSelect(2);
        } else {
            buttonPanelSelect(1);
        }

        for (int i = 0; i < checkedCount; i++) {
            Logger.debug("UninstallSuggestionApps", "UninstallSuggestionApps", "itemPosition : " + ((Integer) adapter.getChecked().get(i)));
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on an io thread through startLoading. It builds a query over tb_app_list, fills appList
     * and the parallel arrays from the cursor, and returns false on every path;
     * onBackgroundTaskFinished does not read that value. Exceptions are stored in errorMessage for
     * the main thread to show.
     */
    private Boolean loadAppsInBackground() {
        Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() doInBackground");
        try {
            packageManager = context.getPackageManager();
            appList = new ArrayList();

            // apps neither installed nor used within the last 70 days
            long g_current_time = System.currentTimeMillis();
            // 70 days in milliseconds is 70 × 86,400,000 = 6,048,000,000, which exceeds the int
            // range (2,147,483,647). The 70L literal keeps the product in long arithmetic.
            long dateCondition = g_current_time - 70L * 24 * 60 * 60 * 1000;
            Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() dateCondition : " + dateCondition);
            Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() getDateCondition : " + IntentLauncher.formatDate(getApplicationContext(), dateCondition));
            // Each condition begins with " and " because it is appended after the two NOT IN
            // conditions of the main where clause.
            String whereClase = "";
            whereClase = whereClase + " and " + "IS_PRELOAD" + " = 'N' ";
            whereClase = whereClase + " and " + "INSTALLED_DATE" + " < " + dateCondition + " ";
            whereClase = whereClase + " and " + "USED_DATE" + " < " + dateCondition + " ";
            Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() whereClase : " + whereClase);

            // SD sorts by size descending, IA by install date ascending (oldest first), and UA by
            // last-used date ascending. Any other code keeps the size-descending default.
            String appDbSort = "APP_SIZE desc ";//기본 Sort
            Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() appDbSort : " + sortOrder);
            if (sortOrder.equals("SD")) {
                appDbSort = "APP_SIZE desc ";
            } else if (sortOrder.equals("IA")) {
                appDbSort = "INSTALLED_DATE asc ";
            } else if (sortOrder.equals("UA")) {
                appDbSort = "USED_DATE asc ";
            }

            String QueryData = " select  a._id, a.PACKAGE_NAME, a.MAIN_ACTIVITY, a.APP_NAME, a.APP_VERSION, a.APP_SOURCE_DIR, a.APP_DATA_DIR, a.APP_SIZE, a.INSTALLED_DATE, a.IS_PRELOAD, a.USED_DATE";
            QueryData = QueryData + " from tb_app_list a ";
            // Apps that have any row in tb_app_usage_fact or in tb_except_track_app_list are left
            // out of the suggestions.
            QueryData = QueryData + " where a.PACKAGE_NAME not in (  select PACKAGE_NAME from tb_app_usage_fact \t group by PACKAGE_NAME ) ";
            QueryData = QueryData + " and a.PACKAGE_NAME not in (  \tselect PACKAGE_NAME\tfrom tb_except_track_app_list group by PACKAGE_NAME ) ";
            QueryData = QueryData + whereClase;
            QueryData = QueryData + " order by " + appDbSort;
            // The count preference is appended as the row limit, so the default "20" yields at
            // most 20 rows and arrays of that length.
            QueryData = QueryData + " limit " + this.preferenceCount;

            AppDatabase db = AppDatabase.getInstance(context);
            Cursor mCursor = db.rawQuery("UninstallSuggestionApps", QueryData, null);

            totalRows = mCursor.getCount();
            Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() mCursor.getCount() :" + mCursor.getCount());

            int int_totalRows = totalRows;
            mCursor.moveToFirst();

            appIds = new Integer[int_totalRows];
            packageNames = new String[int_totalRows];
            mainActivities = new String[int_totalRows];
            appNames = new String[int_totalRows];
            appVersions = new String[int_totalRows];
            sourceDirs = new String[int_totalRows];
            dataDirs = new String[int_totalRows];
            appSizes = new Integer[int_totalRows];
            installedDates = new String[int_totalRows];
            isPreloads = new String[int_totalRows];
            usedDates = new String[int_totalRows];
            appIcons = new Drawable[int_totalRows];
            appSizeTexts = new String[int_totalRows];
            memorySizes = new Double[int_totalRows];
            extraValues = new String[int_totalRows];
            positions = new int[int_totalRows];

            Drawable appIconDrawable = ResourcesCompat.getDrawable(context.getResources(), 2131231015, context.getTheme());

            // Column indexes follow the SELECT order. Column 5, the stored source dir, is not
            // read; sourceDirs is filled from PackageManager below instead.
            for (int i = 0; !mCursor.isAfterLast(); i++) {
                appIds[i] = mCursor.getInt(0);
                packageNames[i] = mCursor.getString(1);
                mainActivities[i] = mCursor.getString(2);
                appNames[i] = mCursor.getString(3);
                appVersions[i] = mCursor.getString(4);
                dataDirs[i] = mCursor.getString(6);
                appSizes[i] = mCursor.getInt(7);
                installedDates[i] = mCursor.getString(8);
                isPreloads[i] = mCursor.getString(9);
                usedDates[i] = mCursor.getString(10);

                try {
                    // For an installed package, the live source directory and versionCode replace
                    // the database values; backupApk builds the APK file name from this version.
                    // For a package that is no longer installed, sourceDirs[i] stays null and
                    // appVersions[i] keeps the database value.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageNames[i], 0);
                    sourceDirs[i] = packageInfo.applicationInfo.sourceDir;
                    appVersions[i] =  "" + packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                positions[i] = i;

                // Sizes of 0 or less, or a formatting failure, show "n/a". For example, 5,242,880
                // bytes is formatted by Formatter.formatFileSize as a short megabyte string.
                if (appSizes[i] > 0) {
                    try {
                        long appApkSize = appSizes[i];
                        appSizeTexts[i] = "" + Formatter.formatFileSize(context, appApkSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        appSizeTexts[i] = "n/a";
                    }
                } else {
                    appSizeTexts[i] = "n/a";
                }

                // Every row starts with the same default drawable and a memory size of 0.0, which
                // shows as "0.0 MB".
                appIcons[i] = appIconDrawable;
                memorySizes[i] = 0.0d;
                // The cursor advances before the AppItem is built; this is harmless because all
                // column values were already copied into the arrays.
                mCursor.moveToNext();

                AppItem appData = new AppItem(packageNames[i], mainActivities[i], appNames[i], appIcons[i], isPreloads[i], appSizeTexts[i], "" + getString(2131952354), memorySizes[i] + " MB", dataDirs[i], installedDates[i], positions[i], 0, usedDates[i]);
                appList.add(appData);
            }
            mCursor.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        } catch (Exception e2) {
            e2.printStackTrace();
            errorMessage = e2.getMessage();
        }
        return false;
    }

    /**
     * Runs on the thread chosen by the observeOn(...) scheduler and is the only place that builds the
     * adapter and dismisses the progress dialog. It also disposes the latest subscription when that
     * one finishes.
     */
    private void onBackgroundTaskFinished(ProgressDialog dialogProgress, Boolean result) {
        // A load error is shown once and then cleared, so the next load starts without a stale
        // message.
        try {
            if (errorMessage != null) {
                Toast.makeText(context, "" + errorMessage, Toast.LENGTH_SHORT).show();
                errorMessage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Simple view hides the count bar; otherwise it shows the label followed by totalRows.
            if (isSimpleView == true) {
                countLayout.setVisibility(View.GONE);
            } else {
                countLayout.setVisibility(View.VISIBLE);
                countTextView.setText(getString(2131952362) + " " + totalRows);
            }
            // With rows, a new adapter is built over appList. Any previous size thread is told to
            // stop before a new one starts over the new list and posts its updates to handler.
            if (totalRows > 0) {
                adapter = new AppListAdapter(context, 2131558587, appList);
                listView.setAdapter(adapter);

                if (appSizeThread != null) {
                    appSizeThread.stopped = true;
                }
                appSizeThread = new AppSizeThread(appList, handler, context);
                appSizeThread.start();

            } else {
                // With no rows, a single placeholder with an empty package name and a message as
                // its name is added. getView hides everything except that name, and doUninstall2
                // skips its position.
                AppItem appData = new AppItem("", "", getString(2131952342), null, "", "", "", "", "", "", 0, 0, "");
                appList.add(appData);

                adapter = new AppListAdapter(context, 2131558587, appList);
                listView.setAdapter(adapter);
            }

            // A freshly built adapter has no checked rows, so the button panel is hidden after
            // each reload.
            if (adapter.getChecked().size() < 1) {
                buttonPanelSelect(1);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        endTime = System.currentTimeMillis();
        Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundJob onPostExecute() mEnd01");
        // Elapsed milliseconds divided by 1000; for example, a 1,500 ms load logs 1.5.
        String msg = "LOADING TIME : " + ((double) (endTime - startTime) / 1000.0f);
        Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundJob onPostExecute() " + msg);

        try {
            dialogProgress.dismiss();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }

        // Only the load whose dialog is still the latest disposes the current subscription. The
        // finisher of an earlier, overlapping load still dismisses its own dialog and rebuilds the
        // adapter.
        if (dialogProgress == loadingDialog) {
            disposable.dispose();
        }
    }

    /**
     * Shows a progress dialog, then subscribes the loader on the io scheduler and delivers its
     * result on the main thread to onBackgroundTaskFinished. The dialog is captured per call, so
     * each load dismisses its own dialog. taskName is not read.
     */
    private void startLoading(String taskName) {
        try {
            Logger.debug("UninstallSuggestionApps", "SAM", "BackgroundTask01() onPreExecute");
            final ProgressDialog dialogProgress = IntentLauncher.createProgressDialog(UninstallSuggestionApps.this);
            loadingDialog = dialogProgress;
            try {
                dialogProgress.show();
            } catch (InflateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            disposable = Observable.fromCallable(() -> loadAppsInBackground())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onBackgroundTaskFinished(dialogProgress, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a confirmation dialog, copies the APK of each checked app to the backup folder through
     * backupApk. Nothing is uninstalled here. With no rows checked, it only shows a toast.
     */
    private void confirmUninstallChecked() {
        // The checked count is read before the dialog opens. The positions themselves are read
        // again on each pass of the loop below.
        final int countCheckedForUninstall = adapter.getChecked().size();
        if (countCheckedForUninstall == 0) {
            Toast.makeText(context, 2131952253, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(2131951746)
                .setMessage(2131951748)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int countRemovedApp = 0;

                        for (int i = 0; i < countCheckedForUninstall; i++) {
                            int itemPosition = ((Integer) adapter.getChecked().get(i)).intValue();

                            Logger.debug("UninstallSuggestionApps", "UninstallSuggestionApps", "itemPosition : " + itemPosition);

                            Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + packageNames[itemPosition]));

                            // countRemovedApp acts as a one-way flag. It is tested only until some
                            // checked package's ACTION_DELETE intent resolves to an activity, and
                            // then stays 1. For example, with three checked apps where the first
                            // resolves, all three are backed up; if none resolve, none are.
                            if (countRemovedApp == 0) {
                                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                    countRemovedApp = 1;
                                } else {
                                    countRemovedApp = 0;
                                }
                            }


                            if (countRemovedApp != 0) {
                                UninstallSuggestionApps.this.backupApk(itemPosition);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * After confirmation, deletes every row with a non-empty package name from
     * tb_except_track_app_list. The loader excludes packages in that table, so they can appear in
     * the suggestions again after the reload that follows. setCancelable(false) means the user
     * must answer Yes or No.
     */
    private void confirmClearExceptList() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(2131951749)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean affectedCount = AppDatabase.getInstance(UninstallSuggestionApps.this).delete("UninstallSuggestionApps", "tb_except_track_app_list", " PACKAGE_NAME != '' ");
                        Logger.debug("UninstallSuggestionApps", "SAM", "delete TABLENAME51 : " + "tb_except_track_app_list" + " -  " + "PACKAGE_NAME" + " != '' " + " - affectedRows : " + affectedCount);

                        Toast.makeText(UninstallSuggestionApps.this, 2131952242, Toast.LENGTH_SHORT).show();
                        refreshList("", "");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle(2131951753);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.show();
    }

    /**
     * Starts one ACTION_DELETE activity per checked position. Each is started without a result, so
     * onActivityResult is not involved; the list refreshes through the reload in onResume.
     * countRemovedApp is only logged.
     */
    private void doUninstall2() {
        int countCheckedForUninstall = adapter.getChecked().size();
        if (countCheckedForUninstall == 0) {
            Toast.makeText(this.getApplicationContext(), 2131952253, Toast.LENGTH_SHORT).show();
            return;
        }
        int countRemovedApp = 0;

        for (int i = 0; i < adapter.getChecked().size(); i++) {
            int itemPosition = ((Integer) adapter.getChecked().get(i)).intValue();
            // Skips positions that have no entry in the arrays, such as position 0 of the
            // placeholder row when the query returned nothing.
            if (itemPosition >= packageNames.length) {
                continue;
            }

            Logger.debug("UninstallSuggestionApps", "UninstallSuggestionApps", "doUninstall() itemPosition : " + itemPosition);
            Logger.debug("UninstallSuggestionApps", "UninstallSuggestionApps", "doUninstall() dbPackageName[" + itemPosition + "] : " + packageNames[itemPosition]);


            Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + packageNames[itemPosition]));
            startActivity(intent);

            countRemovedApp = countRemovedApp + 1;
            Logger.debug("UninstallSuggestionApps", "UninstallSuggestionApps", "doUninstall() countRemovedApp : " + countRemovedApp);
        }

    }

    /**
     * Converts the container width from pixels to density-independent pixels for an anchored
     * adaptive banner. For example, a 1080 px width at density 2.75 gives 392.7, which the int
     * cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = (float) adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getApplicationContext(), adWidth);
    }

    /**
     * Replaces any existing banner with a new AdView, puts it in an emptied container, sizes it to
     * the container width and requests an ad. Exceptions from any step are swallowed, leaving the
     * container without a banner.
     */
    private void loadBannerAd() {
        try {
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adContainer.removeAllViews();
            adContainer.addView(adView);

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            AdRequest adRequest = (new AdRequest.Builder()).build();
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Renders a drawable into an ARGB_8888 bitmap of its intrinsic size. Drawables with no
     * intrinsic size report -1, which makes createBitmap throw; the long-press handler catches
     * this and shows its error toast.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only what 502 is handled; all other messages are ignored.
     */
    private void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 502:
                notifyListChanged((AppItem) msg.obj);
                break;
        }
    }

    /**
     * Redraws every row; the item passed in is not used. The list's adapter is expected to be a
     * BaseAdapter, which holds because AppSizeThread is started only after setAdapter.
     */
    private void notifyListChanged(AppItem app) {
        if (this.listView != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Copies the APK at sourceDirs[appPosition] into the backup folder as
     * "<package>_v<version>.apk", for example com.example.app with version 42 becomes
     * com.example.app_v42.apk. If that file already exists, a dialog asks whether to replace it.
     * Yes deletes the old file and then starts the asynchronous copy; No leaves both files as they
     * are.
     */
    private void backupApk(final int appPosition) {
        try {
            String lastApkFileName = packageNames[appPosition];
            Logger.debug("UninstallSuggestionApps", "SAM", "sdcardBackupProcess() - lastApkFileName : " + lastApkFileName);

            final String apkFileName = lastApkFileName + "_v" + appVersions[appPosition] + ".apk";

            final File file = new File(Common.getBackupDir(getApplicationContext()) + "/" + apkFileName);
            if (file.exists()) {
                Logger.debug("UninstallSuggestionApps", "SAM", "File duplicated!");
                AlertDialog.Builder builder = new AlertDialog.Builder(UninstallSuggestionApps.this);
                builder.setMessage(2131951757)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                file.delete();
                                copyFile(sourceDirs[appPosition], Common.getBackupDir(getApplicationContext()) + "/" + apkFileName);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.setTitle(2131951758);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.show();

            } else {
                Logger.debug("UninstallSuggestionApps", "SAM", "File no duplicated!");
                copyFile(sourceDirs[appPosition], Common.getBackupDir(getApplicationContext()) + "/" + apkFileName);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(context, 2131952239, Toast.LENGTH_LONG).show();
        } catch (Exception e2) {
            e2.printStackTrace();
            Toast.makeText(context, 2131952239, Toast.LENGTH_LONG).show();
        }
    }
}
