/*
 * Shows the About screen, with three underlined text items wired to their click listeners and a
 * fixed version string in the status view. LaunchTask copies the bundled license PDF to the app's
 * external files directory in the background. Back on the UI thread, it opens the file in a viewer
 * through a FileProvider URI with a read grant. Once the viewer starts, authentication is dropped
 * and AppComponents is reset, so BaseActivity sends the user to login on return.
 */
package com.zenrivio.endpointassist.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivio.endpointassist.common.DatabaseConstants;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AboutActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLayouts.activity_about);
        TextView licenseText = findViewById(ResourceIds.license_text);
        // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines the text without
        // clearing any flags already set.
        licenseText.setPaintFlags(licenseText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        licenseText.setOnClickListener(new AboutLaunchClickListener(this));
        TextView copyrightText = findViewById(ResourceIds.copyright_text);
        copyrightText.setPaintFlags(copyrightText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        copyrightText.setOnClickListener(new EulaClickListener(this));
       TextView privacyText = findViewById(ResourceIds.privacy_text);
		privacyText.setPaintFlags(copyrightText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		privacyText.setOnClickListener(new PrivacyClickListener(this));
		
		// This string is a constant, so the blank and UNKNOWN checks below always pass and the
		// status view always shows it.
		String versionText = "Endpoint Assist v2.2.152";

        //Update the status message
        if (!CodecUtils.isBlank(versionText) && !versionText.equals("UNKNOWN")) {
          TextView statusView = findViewById(ResourceIds.decode_status_message);
          statusView.setText(versionText);
        }

    }
    
    
    /**
     * Copies the bundled license PDF to the external files directory and opens it in a viewer
     */
    public static class LaunchTask extends AsyncTask<Void, Void, Boolean> {

      final AboutActivity activity;
      
      public LaunchTask(AboutActivity activity) {
        this.activity = activity;
      }
      
    /**
     * Returns true when the PDF already exists or the copy finished. An existing file is reused
     * without copying again, and any exception during the copy is logged and leaves the result
     * false.
     */
    protected Boolean copyLicenseFile(Void... data) {
        InputStream in = null;
        OutputStream out = null;
        File outputFile = new File(activity.getExternalFilesDir(null), "OSSLicense.pdf");
        Log.d("Jordan", "Outputfile file : " + outputFile);
        boolean status = false;
        if (!outputFile.exists()) {
          try {
            in = activity.getResources().openRawResource(DatabaseConstants.oss_license);
            out = new FileOutputStream(outputFile);
            
            if (in != null && out != null) {
              Log.d(AppComponents.logTag, "Created input and output streams.");
              // Copies in 1024-byte chunks until read returns 0 or -1 at the end of the stream.
              byte[] buff = new byte[1024];
              int read;
              while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
              }
              // The status becomes true only if both closes succeed, because a throwing close
              // jumps to the catch first. The finally block below closes the streams again and
              // ignores any errors.
              in.close();
              out.close();
              
              status = true;
            } else {
              Log.d(AppComponents.logTag, "input stream"+ in);
              Log.d(AppComponents.logTag, "output stream"+ out);
            }
          } catch (Exception e) {
            Log.e("Jordan", "Major issue in copying the license file to public area"+ e);
          } finally {
            if (in != null ) {
              try {
                in.close();
              } catch (Exception e) { }
            }
            
            if (out != null ) {
              try {
                out.close();
              } catch (Exception e) { }
            }
          }
        } else {
          status = true;
        }
        
        return status;

      }
      
      
      @Override
      protected void onPostExecute(Boolean isCopied) {
        // isCopied is the value returned by doInBackground, delivered here on the UI thread.
        if (isCopied) {
          Intent intent = new Intent();
          intent.setAction(android.content.Intent.ACTION_VIEW);
      
          File file = new File(activity.getExternalFilesDir(null), "OSSLicense.pdf");
          String extension = "pdf";
          // The MIME type comes from the system extension table for "pdf". The URI must use the
          // app's FileProvider authority, and the read grant flag lets the outside viewer open the
          // file.
          String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
          intent.setDataAndType(FileProvider.getUriForFile(activity, "com.zenrivio.endpointassist.fileprovider", file), mimetype);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          try {
            activity.startActivity(intent); 
            // Runs only after a viewer has started. Clearing the flag and the shared components
            // makes the next BaseActivity.onResume redirect to login.
            AboutActivity.setAuthenticated(false);
            AppComponents.reset();
          } catch (ActivityNotFoundException e) {
           
            // When no installed app can handle the PDF, both a dialog and a toast tell the user,
            // and authentication is left unchanged.
            DialogHelper.showMessage(StringResources.error_pdf_reader_not_found, activity);
            Toast.makeText(activity.getApplicationContext(), "Please download a PDF viewer to view this file.", Toast.LENGTH_LONG).show();
          }
        } else {
          DialogHelper.showMessage(StringResources.error_generic, activity);
          Toast.makeText(activity.getApplicationContext(), "Unable to copy file to viewable area file", Toast.LENGTH_LONG).show();
        }
      }

      @Override
      protected Boolean doInBackground(Void... data) {
        // Doing the file copy here keeps it off the UI thread, and the returned flag goes to
        // onPostExecute.
        return copyLicenseFile(data);
      }
      
    }
}
