/*
 * Shows the details of one stored key. onCreate expects a COMMAND extra equal to DISPLAY in any
 * case and an IDENT extra naming a data store entry; it reads that entry, parses it as a KeyRecord
 * and fills the key detail views. Any other command, missing extras or a read error ends the
 * activity with the generic error toast.
 */
package com.zenrivio.endpointassist.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrivio.endpointassist.R;
import com.zenrivio.endpointassist.app.util.ActivityLauncher;
import com.zenrivio.endpointassist.app.auth.KeyRecord;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.ui.BaseActivity;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class FRPKeysActivity extends BaseActivity {

    private DataStore keyStore;
    /**
     * Entry read for display; reset only after all of its fields were shown.
     */
    private DataEntry storedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLauncher.registerExemptActivities();

        //Read the intent extras
        Bundle bundle = getIntent().getExtras();

        try {
            AppComponents components = AppComponents.getInstance(this);
            keyStore = components.getDataStore();
        } catch (ErrorCodeException ecx) {
            Log.d(AppComponents.logTag, getString(R.string.error_generic));
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }

        //Obtain command name and process the request
        if (NullChecks.isNotNull(bundle)) {
            String command = bundle.getString("COMMAND");
            Log.d(AppComponents.logTag, "Started processing : " + command);
            // DISPLAY is the only command handled; a blank or other command ends the activity.
            if (!CodecUtils.isBlank(command) && command.equalsIgnoreCase("DISPLAY")) {
                setContentView(R.layout.activity_view_frp_key_details);

                //Obtain the entry name to be displayed
                String entryName = bundle.getString("IDENT");
                // Extras are cleared once the entry name is taken, so it does not stay in the
                // intent.
                bundle.clear();

                //Read the entry
                ByteArrayInputStream is = null;
                try {
                    storedKey = keyStore.getEntry(entryName, true);
                    is = new ByteArrayInputStream(storedKey.getEncryptedBlob());
                    KeyRecord rec = KeyRecord.parse(is);

                    //Used to handle the keyboard visibility
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    //Show key name
                    TextView view = findViewById(R.id.key_name_text);
                    view.setText(rec.getKeyName());

                    //Show key algorithm
                    view = findViewById(R.id.key_algo_text);
                    // Known algorithm codes map to display labels; an unknown code leaves the
                    // label empty.
                    String algo = "";
                    if (rec.getAlgorithm().equals("SB12"))
                        algo = "AES256";
                    else if (rec.getAlgorithm().equals("SB11"))
                        algo = "AES256 legacy";
                    else if (rec.getAlgorithm().equals("SB01"))
                        algo = "RC5 1024 18r";
                    else if (rec.getAlgorithm().equals("SB00"))
                        algo = "RC5 1024 12r";
                    view.setText(algo);

                    //Show key id
                    view = findViewById(R.id.key_id_text);
                    view.setText(rec.getKeyGuid());

                    //Show key length
                    view = findViewById(R.id.key_length_text);
                    // Concatenation with "" passes text, because setText with a bare int would
                    // treat it as a string resource ID.
                    view.setText(rec.getKeyLength() + "");

                    //Show key source
                    view = findViewById(R.id.key_source_text);
                    // The key source shown is fixed text, not read from the record.
                    view.setText("McAfee ePO");

                    // Reached only when every view was filled; an exception above skips this
                    // reset.
                    storedKey.reset();

                } catch (ErrorCodeException ecx) {
                    Log.e(AppComponents.logTag, getString(R.string.error_generic), ecx);
                    DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
                } catch (IOException ix) {
                    Log.e(AppComponents.logTag, getString(R.string.error_generic), ix);
                    DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
                } finally {
                    // If getEntry threw, is is still null; the exception from closing it is caught
                    // here and reported with the same generic toast.
                    try {
                        is.close();
                    } catch (Exception ix) {
                        Log.e(AppComponents.logTag, getString(R.string.error_generic), ix);
                        DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
                    }
                }
            } else {
                DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
            }
        } else {
            DialogHelper.showToastAndFinish(R.string.error_generic, this, false);
        }
    }
}
