package com.zenrivio.endpointassist.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.CodecUtils;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.PinFormat;
import com.zenrivio.endpointassist.common.utils.PinValidator;

import java.util.Arrays;
import java.util.List;

/**
 * Represents an asynchronous login/registration task used to authenticate
 * the user.
 */
public class LoginActivity$UserLoginTask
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
  public LoginActivity$UserLoginTask ( final LoginActivity activity )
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
        success = loginActivity.passwordOperations.checkPassword();
        if(!success)return false;
        if(success) {
          // The forced-change markers are cleared and OverrideCompleted is set once the check
          // passes, before updatePassword runs below.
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
        // Every mode, including plain sign-in, ends in updatePassword. Its result becomes the
        // task's result.
        success = loginActivity.passwordOperations.updatePassword((byte[]) null);
      } else {
        // The stored recovery key is removed and the local copy zeroed after use, whatever
        // updatePassword returned.
        byte[] passPhraseByte = loginActivity.secureStore.getBytes("Authentication", "PtStoreKey");
        success = loginActivity.passwordOperations.updatePassword(passPhraseByte);
        loginActivity.secureStore.remove("Authentication", "PtStoreKey");
        Arrays.fill(passPhraseByte, (byte)0x0);
      }      
      
    } catch (ErrorCodeException ecep) {
      //Record the error on the security context
      loginActivity.securityContext.setErrorListener(ecep);  
      success = false;
    } catch (ErrorCodeRuntimeException ecrep) {
      //Record the error on the security context
      loginActivity.securityContext.setErrorListener(ecrep);  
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
        if (loginActivity.securityContext.getErrorListener()!=null &&
                loginActivity.securityContext.getErrorListener().getErrorType()!=null 
                && loginActivity.securityContext.getErrorListener().getErrorType().equals(ErrorCode.CRITICAL)) {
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
