/*
 * Exports one file from the app's file directory to a place the user picks in the system document
 * picker. onCreate reads the file name from the launching intent. Tapping the save layout calls
 * performFilePut2, which starts ACTION_CREATE_DOCUMENT with the shared requestCode.
 * onActivityResult matches that code and passes the chosen document Uri to copyFileToUri, which
 * streams the local file into it. The success, error or cancel outcome is shown in statusText.
 */
package com.evlavan.SmartUninstaller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import t.Common;
import t.Logger;

public class PutFileActivity extends AppCompatActivity implements View.OnClickListener {
  SharedPreferences preferences;

  LinearLayout closeButtonLayout;
  LinearLayout saveButtonLayout;

  TextView statusText;
  TextView tfileName;

  /**
   * Name of a file inside Common.getFileDirectory, taken from the launching intent. It serves both
   * as the picker's suggested title and as the copy source.
   */
  String fileName;

  /**
   * Passed to startActivityForResult and compared in onActivityResult to recognize the picker's
   * result.
   */
  int requestCode = 1111;

  // Activity 오픈했다가 돌아온 결과값을 받기위한
  // 함수
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);

    // Results with other request codes pass through without changing the status text.
    if(requestCode == this.requestCode) {

      if(resultCode == Activity.RESULT_OK) {
        // The picker returns the created document's content Uri in getData(); without it there is
        // nothing to write to.
        if(resultData != null && resultData.getData() != null) {
          Uri targetUri = null;
          Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onActivityResult() File uri found - resultData.getData() : " + resultData.getData());

          targetUri = resultData.getData();

          // The copy runs synchronously in this callback, and its outcome replaces the status
          // text.
          this.copyFileToUri(targetUri);

        } else {
          // URI is null
          Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onActivityResult() File uri not found {}");
          statusText.setText(getString(R.string.gf_filedown_error));
          statusText.setTextColor(0xFFFF9900);
        }
      } else {
        // user cancelled, e.g. pressed Back
        Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onActivityResult() User cancelled file browsing {}");

        // Any non-OK result, such as backing out of the picker, shows the cancel message in
        // magenta.
        statusText.setText(getString(R.string.gf_cancle));
        statusText.setTextColor(0xFFFF00FF);
      }
    }
  }  // onActivityResult() end

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.ap_savefile_file_layout:
        try {
          // If the intent extra is missing, fileName is null and new File(base, null) throws
          // NullPointerException, which the catch below absorbs.
          File base = new File(Common.getFileDirectory(getApplicationContext()));
          File filePath = new File(base, fileName);

          String strFilePath = filePath.getAbsolutePath();
          Uri uri = Uri.fromFile(filePath);

          Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onClick() - base:" + base);
          Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onClick() - filePath:" + filePath);
          Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onClick() - strFilePath:" + strFilePath);

          Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "onClick() - uri:" + uri);

          this.performFilePut2(uri, fileName);
        } catch(Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.ap_close_file_layout:
        this.finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.info("PutFileActivity", "SAM", "onCreate");
    super.onCreate(savedInstanceState);

    // Must run before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.putfile_layout);

    preferences = PreferenceManager.getDefaultSharedPreferences(this);

    saveButtonLayout = (LinearLayout)findViewById(R.id.ap_savefile_file_layout);
    closeButtonLayout = (LinearLayout)findViewById(R.id.ap_close_file_layout);

    saveButtonLayout.setOnClickListener(this);
    closeButtonLayout.setOnClickListener(this);

    tfileName = (TextView) findViewById(R.id.gf_FileName);
    statusText = (TextView) findViewById(R.id.gf_Info);

    // The extra key must match exactly, spelling included, the one the launching code supplies.
    fileName = getIntent().getStringExtra("INTENT_FILNE_NAME");
    tfileName.setText("File : " + fileName);

    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        finish();
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);

  } // end onCreate(Bundle savedInstanceState)

  @Override
  protected void onDestroy() {
    Logger.info("PutFileActivity", "SAM", "onDestroy()");
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    Logger.info("PutFileActivity", "SAM", "onPause()");
    super.onPause();
  }

  @Override
  protected void onResume() {
    Logger.info("PutFileActivity", "SAM", "onResume()");
    super.onResume();
  }

  @Override
  protected void onStart() {
    Logger.info("PutFileActivity", "SAM", "onStart()");
    super.onStart();

  } // onStart()

  @Override
  protected void onStop() {
    Logger.info("PutFileActivity", "SAM", "onStop()");
    super.onStop();
  }

  private void performFilePut2(Uri uri, String _fileName) {
    Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "performFilePut() - uri:" + uri);
    Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "performFilePut() - _fileName:" + _fileName);

    // ACTION_CREATE_DOCUMENT lets the user choose where to save the file via the system's file browser.
    try {
      Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

      // Filter to only show results that can be "opened", such as a file (as opposed to a list
      // of contacts or timezones)
      intent.addCategory(Intent.CATEGORY_OPENABLE);

      // Accepts any application MIME type, while EXTRA_TITLE fills in the suggested document name.
      intent.setType("application/*");

      intent.putExtra(Intent.EXTRA_TITLE, _fileName);
      intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

      // Verify that the intent will resolve to an activity
      if(intent.resolveActivity(getPackageManager()) != null) {
        startActivityForResult(intent, requestCode);
      } else {
        Logger.info("PutFileActivity", "SAM", "GET_PUT_FILE " + "performFilePut() Unable to resolve Intent.ACTION_CREATE_DOCUMENT");
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  // 파일복사
  private void copyFileToUri(Uri uri) {
    ParcelFileDescriptor parcelFileDescriptorResolvedURI = null;
    FileOutputStream fileOutputStreamResolvedURI = null;
    InputStream oInput = null;
    try {
      // Mode "w" opens the chosen document for writing. A provider that cannot open it throws
      // FileNotFoundException, which is reported as an error below.
      parcelFileDescriptorResolvedURI = this.getContentResolver().openFileDescriptor(uri, "w");
      fileOutputStreamResolvedURI = new FileOutputStream(parcelFileDescriptorResolvedURI.getFileDescriptor());
      byte[] buffer = new byte[1024];
      int count;
      String strFilePath = Common.getFileDirectory(getApplicationContext()) + "/" + fileName;
      oInput = new FileInputStream(strFilePath);

      count = 0;

      // read returns -1 at end of file, which ends the loop. A 2500-byte file is written as chunks
      // of 1024, 1024 and 452 bytes.
      while((count = oInput.read(buffer)) > 0) {
        fileOutputStreamResolvedURI.write(buffer, 0, count);
      }

      // The explicit flush and close let a write or close failure reach the error handlers before
      // success is reported.
      fileOutputStreamResolvedURI.flush();
      fileOutputStreamResolvedURI.close();
      parcelFileDescriptorResolvedURI.close();

      statusText.setText(this.getString(R.string.filedown_comple));
      statusText.setTextColor(0xFF0000FF);

    } catch(FileNotFoundException e) {
      e.printStackTrace();
      // Every failure path shows the same error text in orange, while success uses blue.
      statusText.setText(getString(R.string.gf_filedown_error));
      statusText.setTextColor(0xFFFF9900);
    } catch(IOException ioe) {
      ioe.printStackTrace();
      statusText.setText(getString(R.string.gf_filedown_error));
      statusText.setTextColor(0xFFFF9900);
    } catch(Exception e) {
      e.printStackTrace();
      statusText.setText(getString(R.string.gf_filedown_error));
      statusText.setTextColor(0xFFFF9900);
    } finally {
      // Runs on every path, so the input stream, output stream and descriptor are released even
      // when an exception skipped the closes above.
      closeQuietly(oInput);
      closeQuietly(fileOutputStreamResolvedURI);
      closeQuietly(parcelFileDescriptorResolvedURI);
    }
  }  // copyFileToUri() end

  /**
   * The null check covers resources that were never opened. An IOException is printed rather than
   * thrown, so the remaining closes in the finally block still run.
   */
  private static void closeQuietly(Closeable c) {
    if(c == null) {
      return;
    }
    try {
      c.close();
    } catch(IOException e) {
      e.printStackTrace();
    }
  }

}  // PutFileActivity Activity
