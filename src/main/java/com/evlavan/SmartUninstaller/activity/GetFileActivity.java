/*
 * Lets the user pick an APK with the system document picker and copies it into the app's backup
 * directory. A tap on the confirm layout opens the picker under fileRequestCode; onActivityResult
 * checks that code, RESULT_OK and a non-null Uri, then starts CopyFileToAppDirTask. The task
 * copies the file on a background thread through writeFileContent and reports on the UI thread.
 * Its result string carries three outcomes, a copied path, the marker "PatternNotFound" when the
 * name lacks "apk", or null for every other failure, and each maps to its own toast and status
 * text color.
 */
package com.evlavan.SmartUninstaller.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import t.Common;
import t.Logger;

public class GetFileActivity extends AppCompatActivity implements View.OnClickListener {

    TextView statusText;
    SharedPreferences preferences;
    LinearLayout pickFileLayout;
    LinearLayout cancelLayout;
    /**
     * Used both to start the picker and to recognise its result in onActivityResult, so both
     * places always read the same field.
     */
    int fileRequestCode = 1111;

    /**
     * Queries the provider with no projection and reads DISPLAY_NAME from the first row; it
     * returns null when the cursor is null or empty, and try-with-resources closes the cursor on
     * every path.
     */
    private String getFileDisplayName(Uri uri) {
        Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE getFileDisplayName - uri:" + uri);

        try (Cursor cursor = getContentResolver()
                .query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE getFileDisplayName - displayName:" + displayName);
                return displayName;
            }
        }

        return null;
    }
    
    private void performFileGet2(String messageTitle) {
        Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE performFileGet() - messageTitle:" + messageTitle);
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Asks for read access to the chosen Uri, with the option of keeping that grant across
            // restarts.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setType("application/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.android" +
                    ".package-archive"});


            // With no activity able to handle the intent, only a log line is written and the user
            // sees no response.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(Intent.createChooser(intent, messageTitle),
                        fileRequestCode);
            } else {
                Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE Unable to resolve Intent.ACTION_OPEN_DOCUMENT {}");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the document behind the Uri into the backup directory under its provider display
     * name, running on the task's background thread. It returns the backup path on success,
     * "PatternNotFound" when the name lacks "apk", and null when the stream is null, the directory
     * cannot be made or the path check fails; an IOException propagates to the caller.
     */
    private String writeFileContent(Uri uri) throws IOException {
        Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE writeFileContent - uri:" + uri);

        InputStream in =
                getContentResolver().openInputStream(uri);

        if (in != null) {
            File tempDir = new File(Common.getBackupDir(getApplicationContext()));

            Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE writeFileContent - tempDir:" + tempDir);

            // Counts an existing directory as ready and creates it only when missing; if neither
            // works, the stream is closed and null is returned.
            boolean dirCreated = tempDir.exists();
            if (!dirCreated) {
                dirCreated = tempDir.mkdirs();
            }

            if (dirCreated) {

                String fileName = getFileDisplayName(uri);

                Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE writeFileContent - fileName:" + fileName);

                if (fileName == null) {
                    in.close();
                    return null;
                }

                // This is a substring test anywhere in the name: "notes_apk.txt" passes, while
                // "app.zip" goes to the "PatternNotFound" branch.
                if (fileName.contains("apk")) {
                    String filePathBackup = Common.getBackupDir(getApplicationContext()) + "/" + fileName;

                    Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE writeFileContent - filePathBackup:" + filePathBackup);

                    // Compares canonical paths so a display name such as "../x.apk" that resolves
                    // outside the backup directory is rejected. The separator is appended before
                    // the prefix test so that a base of /b/backup does not accept
                    // /b/backup2/x.apk.
                    String basePath = tempDir.getCanonicalPath();
                    String targetPath = new File(filePathBackup).getCanonicalPath();
                    if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                        Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE writeFileContent - file name outside backup dir:" + fileName);
                        in.close();
                        return null;
                    }

                    // Writes to the canonical path while returning the uncanonical filePathBackup;
                    // both name the same file once the check above has passed.
                    try (InputStream source = in;
                         OutputStream out = new FileOutputStream(targetPath)) {

                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = source.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }

                        out.flush();
                        out.close();
                    }

                    return filePathBackup;
                }
                else
                {
                    in.close();
                    return "PatternNotFound";
                }
            } else {
                in.close();
            }
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Results for other request codes are ignored here after super has seen them.
        if (requestCode == fileRequestCode) {
            if (resultCode == RESULT_OK) {

                if (resultData != null && resultData.getData() != null) {
                    Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE onActivityResult() File uri found - resultData.getData() : " + resultData.getData());
                    // A new task is made for each result, since an AsyncTask instance can only be
                    // executed once.
                    new CopyFileToAppDirTask().execute(resultData.getData());
                } else {
                    Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE onActivityResult() File uri not found {}");
                }
            } else {
                Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE onActivityResult() User cancelled file browsing {}");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_cancel_layout:
                finish();
                break;
            case R.id.reset_confirm_layout:
                // The string resource passed here becomes the chooser's title.
                performFileGet2(getString(2131952189));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("GetFileActivity", "SAM", "onCreate");
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.get_file_activity_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        pickFileLayout = findViewById(R.id.reset_confirm_layout);
        cancelLayout = findViewById(R.id.reset_cancel_layout);

        pickFileLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        statusText = findViewById(R.id.textview_file_status);

        // handle press back button behavior
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("GetFileActivity", "SAM", "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.debug("GetFileActivity", "SAM", "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug("GetFileActivity", "SAM", "onResume()");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.debug("GetFileActivity", "SAM", "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug("GetFileActivity", "SAM", "onStop()");
        super.onStop();
    }

    /**
     * Shows a progress dialog while writeFileContent runs off the UI thread, then turns its result
     * into a toast and status text back on the UI thread.
     */
    private class CopyFileToAppDirTask extends AsyncTask<Uri, Void, String> {

        /**
         * Made in the constructor, so it already exists when onPreExecute shows it and
         * onPostExecute dismisses it.
         */
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Uri... params) {
            Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE CopyFileToAppDirTask doInBackground()");

            String backupFilePath = null;
            try {
                backupFilePath = writeFileContent(params[0]);
            } catch (IOException e) {
                Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE Failed to copy file {}" + e.getMessage());
            }

            return backupFilePath;
        }

        @Override
        protected void onPostExecute(String backupFilePath) {
            Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE CopyFileToAppDirTask onPostExecute() - backupFilePath:" + backupFilePath);
            // Dismissed before the result is checked, so the dialog closes for every outcome.
            progressDialog.dismiss();
            if (backupFilePath != null) {
                // A real backup path always contains the directory and a "/", so it never equals
                // this marker.
                if(backupFilePath.equals("PatternNotFound"))
                {
                    Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE onPostExecute() 1 - backupFilePath:" + backupFilePath);
                    Toast.makeText(getApplicationContext(), getString(2131952180), Toast.LENGTH_LONG).show();
                    statusText.setText(getString(2131952180));
                    // An opaque ARGB color, kept apart from the blue used for success and the red
                    // used for failure.
                    statusText.setTextColor(0xFFFF9900);
                }
                else {
                    Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE onPostExecute() 2 - backupFilePath:" + backupFilePath);
                    Toast.makeText(getApplicationContext(), getString(2131952181), Toast.LENGTH_LONG).show();
                    statusText.setText(getString(2131952181));
                    statusText.setTextColor(Color.BLUE);
                }
            } else {
                Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE onPostExecute() 3 - backupFilePath:" + backupFilePath);
                Toast.makeText(getApplicationContext(), getString(2131952179), Toast.LENGTH_LONG).show();
                statusText.setText(getString(2131952179));
                statusText.setTextColor(Color.RED);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE CopyFileToAppDirTask onPreExecute()");

            progressDialog.setMessage("Please Wait..");
            progressDialog.show();
        }

        /**
         * Private constructor, callable from the enclosing activity because it is a nested class;
         * using GetFileActivity.this ties the dialog to the activity window.
         */
        private CopyFileToAppDirTask() {
            Logger.debug("GetFileActivity", "SAM", "GET_PUT_FILE CopyFileToAppDirTask CopyFileToAppDirTask()");
            progressDialog = new ProgressDialog(GetFileActivity.this);
        }
    }
}
