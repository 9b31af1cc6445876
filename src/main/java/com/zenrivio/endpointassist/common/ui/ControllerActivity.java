/*
 * Runs the main screen reached after login. It loads the security context, secure store, crypto
 * service, authenticator, data store and password operations from AppComponents, and sends the
 * user to login if any of them is missing or the data store is locked. From here the user can
 * start a scan or open the screens in the menu. A forced password change runs in two steps:
 * onResume sees the ForceChangePassword flag and launches GetCurrentPasswordActivity with
 * firstCode, then onActivityResult passes the verified password to LoginActivity in change mode
 * with secondCode. The static forcedChangeAuth, read and written under the class lock, stops a
 * second prompt from opening while one is pending.
 */
package com.zenrivio.endpointassist.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.ResourceMenus;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.auth2.PasswordOperations;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.ThemeHelper;

import java.lang.reflect.Field;

public class ControllerActivity extends BaseActivity {


    /**
     * The scan screen is started for a result with thirdCode, but onActivityResult in this class
     * handles only firstCode and secondCode, so that result has no effect here.
     */
    final void startScan() {
        Intent scanIntent = new Intent(getApplicationContext(), ScanActivity.class);
        scanIntent.putExtra(AppComponents.loginStatusTag, isAuthenticated());
        startActivityForResult(scanIntent, AppComponents.thirdCode);
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Set in each onResume; it is true only when the stored OverrideCompleted value is exactly 1.
     */
    private boolean overrideCompleted = false;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppComponents.firstCode) {
            if (resultCode == Activity.RESULT_OK) {
                // GetCurrentPasswordActivity puts the verified password under currentPasswd only
                // on success. When that extra is present, the password is handed to LoginActivity
                // in change-password mode, with warningDisplayed set so that screen is told the
                // warning has already been shown.
                if (data.hasExtra("currentPasswd")) {
                    String passwd = data.getExtras().getString("currentPasswd");
                    Intent goInsideIntent = new Intent(ControllerActivity.this, LoginActivity.class);
                    goInsideIntent.putExtra("changePasswdMode", true);
                    goInsideIntent.putExtra("currentPasswd", passwd);
                    goInsideIntent.putExtra("warningDisplayed", true);
                    ControllerActivity.this.startActivityForResult(goInsideIntent, AppComponents.secondCode);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A CRITICAL status comes from GetCurrentPasswordActivity when verification fails
                // critically, and this screen then closes as well. The flag below is still reset
                // before that.
                if (data != null &&
                    data.hasExtra("status") &&
                    data.getExtras().getInt("status") == ErrorCode.CRITICAL.getValue()) {
                    this.finish();
                }
                // Clearing the flag lets a later onResume raise the forced prompt again if
                // ForceChangePassword is still stored.
                synchronized (ControllerActivity.class) {
                    if (forcedChangeAuth) {
                        forcedChangeAuth = false;
                        Log.d(AppComponents.logTag, "setting the forced change auth to " + forcedChangeAuth);
                    }
                }
            }
        } else if (requestCode == AppComponents.secondCode) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(AppComponents.logTag, "Successfully changed the password and returned to the main activity");
                // After a successful change these three flags are removed, so the next onResume
                // finds no ForceChangePassword and does not prompt again.
                policyStore.remove("Authentication", "OldPasswordPolicy");
                policyStore.remove("Authentication", "ForceChangePassword");
                policyStore.remove("Authentication", "RescanNotRequired");
            }
            // This runs for every result code of the change step, including cancel, so the forced
            // prompt is never left blocked.
            synchronized (ControllerActivity.class) {
                if (forcedChangeAuth) {
                    forcedChangeAuth = false;
                    Log.d(AppComponents.logTag, "setting the forced change auth to " + forcedChangeAuth);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceLayouts.activity_controller);
        try {
            final ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection sets the hidden sHasPermanentMenuKey field to false on this
            // ViewConfiguration, so the overflow menu appears in the action bar even on devices
            // with a hardware menu key. Any failure, such as the field being absent, is silently
            // ignored.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignore) {
        }
        try {
            AppComponents app = AppComponents.getInstance(this);
            session = app.getSecurityContext();
            policyStore = app.getSecureStore();
            cryptoService = app.getCryptoService();
            authenticator = app.getAuthenticator();
            dataStore = app.getDataStore();
            passwordVerifier = app.getPasswordOperations();
            // The screen needs every component and an unlocked data store. Otherwise it redirects
            // to login.
            if(NullChecks.anyNull(session, dataStore, policyStore, cryptoService, authenticator, passwordVerifier) ||
                    !dataStore.isUnlocked()) {
                redirectToLogin();
            }
        } catch (ErrorCodeException e) {
            Log.e(AppComponents.logTag, "Unable to obtain required context objects", e);
            // After a failure the toast is shown and the activity finishes, yet the button and
            // action bar setup below still runs.
            DialogHelper.showToastAndFinish(StringResources.error_generic, this, false);
        }
        final Button refreshButton = this.findViewById(ResourceIds.scanButton);
        refreshButton.setOnClickListener(new ControllerRefreshClickListener(this));
        configureActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(ResourceMenus.controller, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Home is consumed with no action; configureActionBar has already hidden the up arrow.
        if (item.getItemId() == android.R.id.home) {
            ret = true;
        }
        else if (item.getItemId() == ResourceIds.action_change_pwd) {
            Intent m = new Intent(ControllerActivity.this, GetCurrentPasswordActivity.class);
            m.putExtra(AppComponents.loginStatusTag, isAuthenticated());
            ControllerActivity.this.startActivityForResult(m, AppComponents.firstCode);
            ret = true;
        }
        else if (item.getItemId() == ResourceIds.action_manage_keys) {
            Intent m = new Intent(ControllerActivity.this, ViewKeysActivity.class);
            m.putExtra(AppComponents.loginStatusTag, isAuthenticated());
            // Manage keys, about and logger all use fourthCode, and onActivityResult ignores that
            // code, so these screens return nothing used here.
            ControllerActivity.this.startActivityForResult(m, AppComponents.fourthCode);
            ret = true;
        }
        else if (item.getItemId() == ResourceIds.action_about) {
            Intent m = new Intent(ControllerActivity.this, AboutActivity.class);
            m.putExtra(AppComponents.loginStatusTag, isAuthenticated());
            ControllerActivity.this.startActivityForResult(m, AppComponents.fourthCode);
            ret = true;
        }
        else if (item.getItemId() == ResourceIds.action_logger) {
            Intent m = new Intent(ControllerActivity.this, LogActivity.class);
            m.putExtra(AppComponents.loginStatusTag, isAuthenticated());
            ControllerActivity.this.startActivityForResult(m, AppComponents.fourthCode);
            ret = true;
        }
        else if (item.getItemId() == ResourceIds.action_theme_light) {
            // The choice is stored, then the activity finishes and relaunches its own intent with
            // no transition animation, so it is rebuilt under the new theme without a visible
            // flicker.
            ThemeHelper.setLightTheme(policyStore);
            finish();
            startActivity(getIntent());
            overridePendingTransition(0,0);
            ret = true;
        }
        else if (item.getItemId() == ResourceIds.action_theme_dark) {
            ThemeHelper.setDarkTheme(policyStore);
            finish();
            startActivity(getIntent());
            overridePendingTransition(0,0);
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    static {
        // The flag is class-wide: every instance shares it, and it survives the activity being
        // recreated, for example on a theme change.
        forcedChangeAuth = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The logger entry is always removed before the menu is shown.
        if (menu.findItem(ResourceIds.action_logger) != null) {
            menu.removeItem(ResourceIds.action_logger);
        }

        // Only the theme option that is not currently active stays in the menu. For example, if
        // light is stored, the light entry is removed and dark remains; if neither is stored, both
        // entries stay.
        if (ThemeHelper.isLightTheme(policyStore) ||
            ThemeHelper.isDarkTheme(policyStore)) {
            if (ThemeHelper.isLightTheme(policyStore)) {
                menu.removeItem(ResourceIds.action_theme_light);
            } else
            {
                menu.removeItem(ResourceIds.action_theme_dark);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // A stored OverrideCompleted value of 1 is consumed: it is reset to 0 and the
        // forced-prompt flag is cleared, before super.onResume and before the check further down.
        Integer val = policyStore.getInteger("Authentication", "OverrideCompleted");
        overrideCompleted = val != null && val == 1;
        if (overrideCompleted) {
            policyStore.putNumber("Authentication", "OverrideCompleted", 0);
            synchronized (ControllerActivity.class) {
                forcedChangeAuth = false;
            }
        }
        super.onResume();
        if(NullChecks.anyNull(session, dataStore, policyStore, cryptoService, authenticator, passwordVerifier) ||
                !dataStore.isUnlocked()) {
            redirectToLogin();
        }
        // A new ControllerHandlerThread is created and started on every resume.
        ControllerHandlerThread thread = new ControllerHandlerThread(this);
        thread.start();
        Integer forceItemFlag = policyStore.getInteger("Authentication", "ForceChangePassword");
        Log.d(AppComponents.logTag, "forceItemFlag: " + forceItemFlag);
        // When ForceChangePassword equals Authenticator.DEFAULT_VALUE, GetCurrentPasswordActivity
        // is launched as logged in. The check and the set of forcedChangeAuth sit under one class
        // lock, so only one prompt starts until onActivityResult clears the flag.
        if (forceItemFlag != null &&
            forceItemFlag.equals(Authenticator.DEFAULT_VALUE)) {
            synchronized (ControllerActivity.class) {
                Log.d(AppComponents.logTag, "forcedChangeAuth: " + forcedChangeAuth);
                if (!forcedChangeAuth) {
                    forcedChangeAuth = true;
                    Intent m = new Intent(ControllerActivity.this, GetCurrentPasswordActivity.class);
                    m.putExtra(AppComponents.loginStatusTag, true);
                    ControllerActivity.this.startActivityForResult(m, AppComponents.firstCode);
                }
            }
        }
    }

    private SecureStore policyStore;
    private PasswordOperations passwordVerifier;
    private Authenticator authenticator;
    private CryptoService cryptoService;
    private DataStore dataStore;
    private static boolean forcedChangeAuth;
    SecurityContextApi session;
}
