package com.zenrivio.endpointassist.common.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivio.endpointassist.common.DrawableResources;
import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.ResourceMenus;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.auth2.PasswordOperations;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.PinFormat;
import com.zenrivio.endpointassist.common.utils.PinValidator;
import com.zenrivio.endpointassist.common.utils.ThemeHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Login, registration, change-password and recovery screen. UserLoginTask reads
 * registerMode, changePasswordMode, forceChangePassword and recoveryMode from a background thread,
 * so these flags must be settled before attemptLogin starts the task.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The forced-change dialog this screen built last; a new one replaces it.
     */
    private AlertDialog alertDialog;

    // AsyncTask Helpers //

    boolean loginWithoutApp;

    // Processing Flags //

    boolean registerMode;

    boolean changePasswordMode;

    private TextView loginStatusMessage;

    View loginForm;

    View loginStatus;

    EditText passwordField;

    EditText confirmPasswordField;

    /**
     * Field text captured in attemptLogin. The login task reads these values, not the views.
     * onPause and onBackPressed clear them to "".
     */
    String password;
    /**
     * Taken from the "currentPasswd" extra and null when that extra is absent. In change or
     * forced-change mode attemptLogin calls equalsIgnoreCase on it, so those modes need the extra.
     */
    String currentPassword;
    private String confirmPassword;

    boolean forceChangePassword;

    boolean recoveryMode;
    /**
     * Non-null while an attempt runs. The task clears it when it finishes or is cancelled, and
     * onBackPressed clears it too.
     */
    UserLoginTask loginTask;

    ICommandHandler commandHandler;

    PinFormat passwordFormat;

    SecurityContextApi securityContext;

    SecureStore secureStore;
    PasswordOperations passwordOperations;

    TextWatcher passwordTextWatcher;

    public LoginActivity() {
        super();
        // Default until onResume reads the configured policy.
        passwordFormat = PinFormat.FOUR_DIGIT;
    }

    /**
     * Lets the login task toggle the progress view.
     */
    static void setProgressShown(LoginActivity activity, boolean show) {
        activity.showProgress(show);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On API 13 and up both views stay VISIBLE while they cross-fade. The listeners receive
        // show so they can settle the final state. Older versions switch visibility at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            loginStatus.setVisibility(View.VISIBLE);
            loginStatus.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                    .setListener(new LoginProgressAnimListener(this, show));
            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                    .setListener(new LoginVisibilityListener(this, show));
        } else {
            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shown when a forced change is pending outside change mode. The no-rescan text is used only
     * when RescanNotRequired equals Authenticator.DEFAULT_VALUE; a missing value gets the rescan
     * text.
     */
    private void showPasswordErrorDialog(){
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(LoginActivity.this, ThemeHelper.getDialogThemeId()).create();
        alertDialog.setButton(getString(StringResources.okLbl), new ForceChangePasswordDialogListener(LoginActivity.this));
        alertDialog.setTitle(getString(StringResources.app_name));
        alertDialog.setIcon(DrawableResources.ic_launcher);
        int msg = PinValidator.errorMessageFor(passwordFormat);
        Integer repeatScan = secureStore.getInteger("Authentication", "RescanNotRequired");
        if (repeatScan == null || !repeatScan.equals(Authenticator.DEFAULT_VALUE)) {
            alertDialog.setMessage(getString(StringResources.error_lesser_password_found, getString(msg)));
        } else {
            alertDialog.setMessage(getString(StringResources.error_lesser_password_found_no_rescan, getString(msg)));
        }

        // Not cancelable, so the user can leave the dialog only through the OK button, whose
        // listener receives this activity.
        alertDialog.setCancelable(false);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Any exception from show() is swallowed.
        try {
            alertDialog.show();
        } catch (Exception e) {
            // Do nothing
        }
        // The message view can be found only after show(). It is centred both ways.
        TextView text = alertDialog.findViewById(android.R.id.message);
        text.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
    }
    /**
     * Attempts to sign in or register with the password entered in the login form.
     * If there are form errors (missing fields, mismatched or invalid passwords), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin(final PinFormat pinFormat) {
        // Only one attempt may run at a time. Taps while a task runs are ignored.
        if (NullChecks.isNotNull(loginTask)) {
            return;
        }

        // Reset errors.
        if (registerMode || changePasswordMode || forceChangePassword || recoveryMode) {
            // The confirm field is read only in modes that set a password. In plain sign-in,
            // confirmPassword keeps its previous value.
            confirmPasswordField.setError(null);
            confirmPassword = confirmPasswordField.getText().toString();
        }
        passwordField.setError(null);
        // Store values at the time of the login attempt.
        password = passwordField.getText().toString();

        // An empty password is rejected in every mode. The format check below applies only when a
        // password is being set, so sign-in accepts any non-empty text.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(StringResources.error_field_required));
            passwordField.requestFocus();
            return;
        }

        if (registerMode || changePasswordMode || forceChangePassword || recoveryMode) {
            // Validated against the pinFormat argument, not the passwordFormat field.
            if (!PinValidator.matchesFormat(pinFormat, password)) {
                passwordField.setError(getString(PinValidator.errorMessageFor(pinFormat)));
                passwordField.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                confirmPasswordField.setError(getString(StringResources.error_field_required));
                confirmPasswordField.requestFocus();
                return;
            }
            // Both sides are trimmed, so "1234 " matches "1234". The untrimmed password is what
            // the task uses.
            if (!confirmPassword.trim().equals(password.trim())) {
                confirmPasswordField.setError(getString(StringResources.error_invalid_match));
                confirmPasswordField.requestFocus();
                return;
            }
            // Check for same password in change password scenario
            if ((changePasswordMode || forceChangePassword) && currentPassword.equalsIgnoreCase(password)) {
                // The reuse check ignores case, so under a text policy "Abc1" counts as the same
                // as "abc1".
                passwordField.setError(getString(StringResources.error_reused_password));
                passwordField.requestFocus();
                return;
            }
        }

        if (registerMode) {
            loginStatusMessage.setText(getString(StringResources.message_login_progress_registering));
        } else if (changePasswordMode || forceChangePassword || recoveryMode) {
            loginStatusMessage.setText(getString(StringResources.message_login_progress_changing));
        } else {
            loginStatusMessage.setText(StringResources.message_login_progress_signing_in);
        }

        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        showProgress(true);
        // An AsyncTask can execute only once, so each attempt gets a new task.
        loginTask = new UserLoginTask(this);
        loginTask.execute((Void) null);
        //Close the virtual keyboard
        if (getCurrentFocus() != null) {
            // The keyboard is hidden after the task starts, and only when some view has focus.
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // A firstCode result that carries "currentPasswd" relaunches this screen in
        // change-password mode under secondCode. A cancel closes this screen. RESULT_OK without
        // the extra does nothing.
        if (requestCode == AppComponents.firstCode) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("currentPasswd")) {
                    String s = intent.getExtras().getString("currentPasswd");
                    Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                    i.putExtra("changePasswdMode", true);
                    i.putExtra("currentPasswd", s);
                    this.startActivityForResult(i, AppComponents.secondCode);
                }
            } else if (resultCode == RESULT_CANCELED) {
                this.finish();
            }
        } else if (requestCode == AppComponents.secondCode) {
            // A completed change returns to ControllerActivity. CLEAR_TOP removes the activities
            // above it, and the login status and "override" extras go with it.
            if (resultCode == RESULT_OK) {
                Log.d(AppComponents.logTag, "Successfully changed the password and returned to the main activity");
                Intent intnt = new Intent(LoginActivity.this, ControllerActivity.class);
                intnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intnt.putExtra(AppComponents.loginStatusTag, true);
                intnt.putExtra("override", true);
                startActivity(intnt);
                finish();
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed(){

        // Everything typed is discarded before leaving. cancel(true) makes AsyncTask call
        // onCancelled instead of onPostExecute, so a running attempt's result is not handled.
        registerMode = false;
        forceChangePassword = false;
        confirmPassword = password = currentPassword = "";

        if (NullChecks.isNotNull(loginTask)) {
            loginTask.cancel(true);
            loginTask = null;
        }
        if (passwordField != null) {
            passwordField.setText("");
        }
        if (confirmPasswordField != null) {
            confirmPasswordField.setText("");
        }
        //if it is changepasswordmode, send the data back to the calling activity

        if (changePasswordMode) {
            // The caller gets RESULT_CANCELED with loginStatusTag set to true.
            Intent intent = new Intent();
            intent.putExtra(AppComponents.loginStatusTag, true);
            setResult(RESULT_CANCELED, intent);
            changePasswordMode = false;
            super.onBackPressed();
        } else {
            // Outside change mode the task is moved to the background before this activity
            // finishes.
            moveTaskToBack(true);
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginWithoutApp = false;
        BaseActivity.applyConfiguration(LoginActivity.this);

        Bundle args = getIntent().getExtras();
        if(NullChecks.isNull(args)) {
            changePasswordMode = false;
            recoveryMode = false;
        } else {
            changePasswordMode = args.getBoolean("changePasswdMode");
            recoveryMode = args.getBoolean("RecoveryMode");
            getIntent().removeExtra("RecoveryMode");
            // May be null when the extra is missing.
            currentPassword = args.getString("currentPasswd");
            loginWithoutApp = args.getBoolean("LoginWithoutApp",false);
        }
        Log.d(AppComponents.logTag, "Inside onCreate ..." + changePasswordMode);
        setContentView(ResourceLayouts.activity_login);

        // Only passwordField is bound here. The other views are looked up in onResume, which is
        // why onPause and onBackPressed null-check them.
        passwordField = findViewById(ResourceIds.password);
        passwordField.setOnEditorActionListener(new LoginKeyEditorActionListener(this));
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(ResourceMenus.login, menu);
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // loginForm and loginStatus are bound in onResume only when the forced-change dialog is
        // not shown, so they may still be null here.
        if (!NullChecks.anyNull(loginStatus, loginForm)) {
            showProgress(false);
        }
        // Leaving the screen drops change-password mode and every entered secret.
        changePasswordMode = false;
        password = currentPassword = confirmPassword = "";
        if (confirmPasswordField != null) {
            confirmPasswordField.setText("");
        }
        if (passwordField != null) {
            passwordField.setText("");
        }
        // The stored recovery key is removed when leaving in recovery mode, so recovery cannot
        // resume after a pause.
        if(recoveryMode && secureStore != null) {
            secureStore.remove("Authentication", "PtStoreKey");
            recoveryMode=false;
        }
        PowerManager pwm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // If the screen is off, authentication is dropped, globals are reset and any running
        // attempt is cancelled, so the next use needs a fresh login.
        if (!pwm.isScreenOn()) {
            BaseActivity.setAuthenticated(false);
            AppComponents.reset();
            if (loginTask != null) {
                loginTask.cancel(true);
            }
            Log.d(AppComponents.logTag, "Removing globals as the screen is not showing");
        }
        BaseActivity.updateLastAccessTime();
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Load the necessary objects for moving onto the next activity
        try {
            // The store handles are fetched again on every resume. registerMode is reset here and
            // recomputed below.
            AppComponents components = AppComponents.getInstance(this);
            securityContext = components.getSecurityContext();
            secureStore = components.getSecureStore();
            passwordOperations = components.getPasswordOperations();
            registerMode = false;
        } catch (ErrorCodeException ecep) {
            Log.e(AppComponents.logTag, "Unable to create required context objects", ecep);
            DialogHelper.showToastAndFinish(StringResources.error_generic, this, false);
            return;
        }

        //Find out the configured password policy
        Integer passwordPolicyConfigVal = secureStore.getInteger("Authentication", "PasswordPolicy");
        // Reset before reading the policy, so a value that formatForIndex rejects leaves
        // FOUR_DIGIT in place.
        passwordFormat = PinFormat.FOUR_DIGIT;

        //If that policy does not exist, create it and default to the weakest configured level
        if (NullChecks.isNull(passwordPolicyConfigVal)) {
            // A missing policy is written back as FOUR_DIGIT, so later reads find it.
            passwordPolicyConfigVal = PinFormat.FOUR_DIGIT.getValue();
            secureStore.putNumber("Authentication", "PasswordPolicy", passwordPolicyConfigVal);
        }

        //Detect the password strength format that has been configured
        try {
            passwordFormat = PinValidator.formatForIndex(passwordPolicyConfigVal);
        } catch (ErrorCodeRuntimeException ecre) {
            //Log it and report a generic error
            Log.e(AppComponents.logTag, "Found an invalid policy object, something was tampered", ecre);
            DialogHelper.showToastAndFinish(StringResources.error_generic, this, false);
        }

        // If the iteration count, size or salt is missing, no password has been set up yet, so the
        // screen registers a new one.
        if (NullChecks.anyNull(
                secureStore.getInteger("Authentication", "Iterations"),
                secureStore.getInteger("Authentication", "Size"),
                secureStore.getBytes("Authentication", "Salt"))) {
            registerMode = true;
        }

        //Display a one time notice to the user when registering for the first time
        if (registerMode && CodecUtils.isBlank(secureStore.getString("Authentication", "FirstTimeNotice"))) {
            // This notice reappears on every resume in register mode until a successful attempt
            // stores FirstTimeNotice.
            String msg = getString(StringResources.one_time_notice, getString(StringResources.error_4_digits));
            DialogHelper.showOkDialog(msg, this);
        }

        Integer l = secureStore.getInteger("Authentication", "ForceChangePassword");


        // Forced change applies only when the stored value is exactly 12345. A missing value or
        // any other number turns it off.
        if (l == null || l.intValue() != Authenticator.DEFAULT_VALUE) {
            forceChangePassword = false;
        } else {
            forceChangePassword = true;
        }

        Log.e(AppComponents.logTag, "forcedChangePasswdMode: " + forceChangePassword);
        Log.e(AppComponents.logTag, "changepasswdMode: " + changePasswordMode);

        // A pending forced change outside change mode shows only the dialog. All the form setup
        // below is skipped, leaving loginForm, loginStatus and confirmPasswordField unbound.
        if (forceChangePassword && !changePasswordMode) {
            showPasswordErrorDialog();
        }
        else {

            if(recoveryMode)                DialogHelper.showMessage(StringResources.message_recover_success,this);

        // Created once per activity instance and reused on later resumes.
        if (passwordTextWatcher == null) {
            passwordTextWatcher = new PasswordTextWatcher(LoginActivity.this);
        }

        passwordField.removeTextChangedListener(passwordTextWatcher);
        passwordField.addTextChangedListener(passwordTextWatcher);

        //Otherwise, we need to present the user with the password screen

        //First check password policy, and set the input type appropriately on the fields
        if (passwordFormat == PinFormat.FOUR_DIGIT || passwordFormat == PinFormat.SIX_DIGIT || passwordFormat == PinFormat.EIGHT_DIGIT) {
            // Digit policies get a numeric password keyboard. Any other format gets a text
            // password keyboard.
            passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordField.setError(null);

        //Now wire up the confirm form
        confirmPasswordField = findViewById(ResourceIds.confPwd);

        //Try and see if any clear command has been previously registered as a handler
        HandlerRegistry registry = null;
        try {
            // A failure here is only logged. No handler is then chosen, and the recovery button
            // stays hidden.
            registry = new HandlerRegistry(this.securityContext);
        } catch (ErrorCodeException ecep) {
            Log.e(AppComponents.logTag, ecep.getMessage());
        }

        if (registry != null) {
            // The first registered handler wins. commandHandler is never cleared, so a handler
            // found on an earlier resume stays in use.
            for (ICommandHandler handler : (List<ICommandHandler>) registry.getDisplayableHandlers()) {
                //Use the first registered handler
                if (handler.isRegistered()) {
                    commandHandler = handler;
                    break;
                }
            }
        }

        Button recNow = findViewById(ResourceIds.recoverBtn);

        //Handle the recovery message
        Button logInBtn = findViewById(ResourceIds.sign_in_button);
        String critical = secureStore.getString(
                "Authentication",
                "Critical"
        );
        // In the critical state ("true" in any case) with a registered handler, and outside
        // recovery, only the recovery banner and button are shown. The sign-in button gets no
        // click listener in this branch.
        if (commandHandler != null && critical != null && critical.equalsIgnoreCase("true") && !recoveryMode) {

            logInBtn.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            findViewById(ResourceIds.recovery_banner_message).setVisibility(View.VISIBLE);
            recNow.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recNow.getLayoutParams();

            // Places the recovery button at the right under the banner. Rules set to 0 drop the
            // anchors the layout gave it.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.BELOW, ResourceIds.recovery_banner_message);


            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
            params.addRule(RelativeLayout.LEFT_OF, 0);
        } else {
            //Now figure the button text
            if (registerMode) {
                logInBtn.setText(getString(StringResources.action_register_short));
            } else if (changePasswordMode || forceChangePassword) {
                logInBtn.setText(getString(StringResources.action_chg_pwd_short));
            } else {
                logInBtn.setText(getString(StringResources.action_sign_in_short));
            }

            logInBtn.setOnClickListener(new LoginRetryClickListener(LoginActivity.this));
        }

        //Now figure our whether we are switching into register mode
        //or not
        if (registerMode || changePasswordMode || forceChangePassword || recoveryMode) {
            // Modes that set a new password show the confirm field and restore confirmPassword
            // into it. onPause clears that value to "".
            confirmPasswordField.setVisibility(View.VISIBLE);
            confirmPasswordField.setText(confirmPassword);
            if (passwordFormat == PinFormat.FOUR_DIGIT || passwordFormat == PinFormat.SIX_DIGIT || passwordFormat == PinFormat.EIGHT_DIGIT) {
                confirmPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else {
                confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            confirmPasswordField.setOnEditorActionListener(new LoginButtonEditorActionListener(LoginActivity.this));
        } else {
            //Hide the confirmation field outside register/change modes
            confirmPasswordField.setVisibility(View.INVISIBLE);
            if (commandHandler != null) {
                //Display the recovery button. If the command handler exists
                recNow.setVisibility(View.VISIBLE);
                recNow.setOnClickListener(new LogoutClickListener(LoginActivity.this));
            }
        }

        //Initialize the loginForm and loginStatus views.
        loginForm = findViewById(ResourceIds.login_form);
        loginStatus = findViewById(ResourceIds.login_status);
        loginStatusMessage = findViewById(ResourceIds.login_status_message);
        }
    }

    /**
     * Represents an asynchronous login/registration task used to authenticate
     * the user.
     */
    public static class UserLoginTask
      extends AsyncTask<Void, Void, Boolean>
    {

      /**
       * Owning activity context
       */
      final LoginActivity loginActivity;

      /**
       * Constructs a new UserLoginTask
       * 
       * @param activity The activity that spawned the task
       */
      public UserLoginTask ( final LoginActivity activity )
      {
        super();
        loginActivity = activity;
      }

      /**
       * Runs on the background thread and reads the activity's fields directly. Errors are recorded on
       * securityContext rather than thrown, and the method then returns false.
       */
      protected Boolean performLogin(final Void... params) {

        //In change password mode the current password is verified first
        boolean success = false;
        try {    

          // In change modes the check runs before anything is written. A failed check or a
          // cancellation returns false and leaves the stored password as it was.
          if(loginActivity.changePasswordMode || loginActivity.forceChangePassword) {
            loginActivity.passwordOperations.setNewPassword(loginActivity.password);
            loginActivity.passwordOperations.setOldPassword(loginActivity.currentPassword);
            if(isCancelled())return false;
            success = loginActivity.passwordOperations.changePassword();
            if(!success)return false;
            if(success) {
              // The forced-change markers are cleared and OverrideCompleted is set once the check
              // passes, before unlockStore runs below.
              if (loginActivity.forceChangePassword) {
                loginActivity.secureStore.
                              remove("Authentication", 
                                  "OldPasswordPolicy");
                loginActivity.secureStore.
                              remove("Authentication", 
                                  "ForceChangePassword");
                loginActivity.secureStore.
                              remove("Authentication", 
                                  "RescanNotRequired");
                loginActivity.secureStore.putNumber(
                              "Authentication", 
                              "OverrideCompleted", 1);
              }
            }
          }

          // Every mode that sets a password records its detected strength. Plain sign-in skips this.
          if ((success && loginActivity.changePasswordMode) 
                       || loginActivity.forceChangePassword || loginActivity.registerMode || loginActivity.recoveryMode){
            //Store the strength of the password that is being set
            PinFormat newPasswdFormat = PinValidator.detectFormat(loginActivity.password);
            loginActivity.secureStore.putNumber("Authentication", "CurrentPasswordStrength", newPasswdFormat.getValue());
          }
          //Set the entered password
          loginActivity.passwordOperations.setNewPassword(loginActivity.password);

          //Apply the password; in recovery mode the stored key is passed and then wiped
          if (!loginActivity.recoveryMode){
            // Every mode, including plain sign-in, ends in unlockStore. Its result becomes the
            // task's result.
            success = loginActivity.passwordOperations.unlockStore(null);
          } else {
            // The stored recovery key is removed and the local copy zeroed after use, whatever
            // unlockStore returned.
            byte[] passPhraseByte = loginActivity.secureStore.getBytes("Authentication", "PtStoreKey");
            success = loginActivity.passwordOperations.unlockStore(passPhraseByte);
            loginActivity.secureStore.remove("Authentication", "PtStoreKey");
            Arrays.fill(passPhraseByte, (byte)0x0);
          }      

        } catch (ErrorCodeException ecep) {
          //Record the error on the security context
          loginActivity.securityContext.setError(ecep);  
          success = false;
        } catch (ErrorCodeRuntimeException ecrep) {
          //Record the error on the security context
          loginActivity.securityContext.setError(ecrep);  
          success = false;
        }
        return success;
      }

      protected void handleLoginResult ( final Boolean success ) {
        // Cleared first, so attemptLogin can start another attempt.
        loginActivity.loginTask = null;
        LoginActivity.setProgressShown(loginActivity, false);
        if (success) {
          //If success and the password was changed correctly
          loginActivity.secureStore.remove("Authentication", "Critical");

          // Change modes return RESULT_OK to the caller, which onActivityResult handles under
          // secondCode.
          if(loginActivity.changePasswordMode || loginActivity.forceChangePassword) {
            //Send result to calling activity
            Intent intent = new Intent();
            intent.putExtra(AppComponents.loginStatusTag, success);
            loginActivity.setResult(Activity.RESULT_OK, intent);
            loginActivity.finish();
          }
          else {
            //Once first time use information is displayed, set the  
            //first time notice setting in the secure store
            loginActivity.secureStore.putString("Authentication", "FirstTimeNotice", "SETUP");
            //Try and see if any clear command has been previously registered as a handler
            HandlerRegistry registry = null;
            try {
              registry = new HandlerRegistry(loginActivity.securityContext);
            }
            catch(ErrorCodeException ecep){
              Log.e(AppComponents.logTag, ecep.getMessage());  
            }

            if(registry != null) {
              for(final ICommandHandler handler: (List<ICommandHandler>) registry.getDisplayableHandlers()) {
                // Handlers are enabled only when the login came through the app. loginWithoutApp
                // disables them.
                handler.setEnabled(loginActivity,!loginActivity.loginWithoutApp);
              }
            }
            //Refresh from external login to the controller activity
            if(!loginActivity.loginWithoutApp) {
              /*
               * Start the Calling activity
               */
              Intent intent = new Intent(loginActivity, ControllerActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.putExtra(AppComponents.loginStatusTag, success);
              loginActivity.startActivity(intent);
            }
            else{
              // With loginWithoutApp the result goes back to the caller instead of opening
              // ControllerActivity.
              Intent intent = new Intent();
              intent.putExtra(AppComponents.loginStatusTag, success);
              loginActivity.setResult(Activity.RESULT_OK, intent);
            }
            //Finish the activity before launching the next one 
            loginActivity.finish();
          }
        } else {
          // A blank error message means a plain wrong password. A non-blank one is checked for the
          // CRITICAL type.
          String errString = loginActivity.securityContext.getErrorMessage(); //the error message
          boolean deleteAll = false;                                         //whether any registered handler was found
          if(!CodecUtils.isBlank(errString)) {
            //On a critical error the registered handlers are destroyed
            if (loginActivity.securityContext.getError()!=null &&
                    loginActivity.securityContext.getError().getErrorType()!=null 
                    && loginActivity.securityContext.getError().getErrorType().equals(ErrorCode.CRITICAL)) {
              // On a critical error every displayable handler self-destructs. deleteAll records
              // whether any of them was registered.
              HandlerRegistry registry = null;
              //Try and see if any clear command has been previously registered as a handler
              try {
                registry = new HandlerRegistry(loginActivity.securityContext);
              } catch(ErrorCodeException ecep){
                Log.e(AppComponents.logTag, ecep.getMessage());  
              }

              if(registry != null) {
                for(final ICommandHandler handler: (List<ICommandHandler>) registry.getDisplayableHandlers()) {
                  if(handler.isRegistered()) {
                    deleteAll = true;
                  }
                  handler.selfDestruct();
                }
              }

              // The login screen is restarted only if a handler was registered and Critical is still
              // "true".
              if(deleteAll) {
                String critical = loginActivity.secureStore.getString(
                              "Authentication", 
                              "Critical"
                            );

                //Restart the login screen when the critical flag is set
                if (critical != null && critical.equalsIgnoreCase("true")) {
                  //Clear the single use force-change pin setting
                  loginActivity.secureStore.remove("Authentication", "ForceChangePassword");
                  //Rescan not required setting should also be removed
                  loginActivity.secureStore.remove("Authentication", "RescanNotRequired");

                  //Create and insert the new intent
                  Intent intent = new Intent(loginActivity, LoginActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.putExtra(AppComponents.loginStatusTag, success);
                  loginActivity.startActivity(intent);
                  }  
              }
              else {
                //No registered handler: reset the globals and show the error
                AppComponents.reset();
                // With no registered handler, the globals are reset and the error is shown in a
                // blocking dialog.
                DialogHelper.showBlockingDialog(errString, loginActivity, false);
              }
            } else {
              //If no critical failure has occurred reset the field and show error
              loginActivity.passwordField.setText("");
              // On a non-critical error the entry is cleared and the message is shown on the field.
              loginActivity.passwordField.setError(errString);
              //If in change password mode or forced change password mode, also reset the second one
              if(loginActivity.changePasswordMode || loginActivity.forceChangePassword) {
                loginActivity.confirmPasswordField.setText("");
              }
            }
          }
          else {
            // With no recorded message, the failure is reported as an incorrect password.
            loginActivity.passwordField.setError(loginActivity.getString(StringResources.error_incorrect_password));
          }
          loginActivity.passwordField.requestFocus();
        }
      }
      @Override
      protected Boolean doInBackground(Void... params) {
        return this.performLogin(params);
      }

      @Override
      protected void onCancelled() {
        // After cancel(true) this runs instead of onPostExecute, so no result is handled. Writes that
        // performLogin already made are kept.
        loginActivity.loginTask = null;
        LoginActivity.setProgressShown(loginActivity, false);
      }

      @Override
      protected void onPostExecute(final Boolean success) {
        handleLoginResult(success);
      }
    }
}
