package com.zenrivio.endpointassist.common.security;

import android.content.Context;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.exception.CodedError;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.PinFormat;
import com.zenrivio.endpointassist.common.utils.PinValidator;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Holds the settings, application context and current error of the security library.
 */
public class SecurityContext implements SecurityContextApi, Serializable
{
	/**
	 * Default constructor
	 */
	private SecurityContext()
	{
		/** Default context settings. **/
		state = RunState.Running;
		// These defaults are exactly what isValidState accepts, so a new context passes once it
		// has a Context.
		captureSource = CaptureSource.Camera;
		storageBackend = StorageBackend.Database;
		cryptoMode = CryptoMode.Standard;
		keyStorage = KeyStorageType.Standard;
		configSource = ConfigSource.Standard;

		/** No custom settings, hooks, policies. **/
		settings = null;
		hooks = null;
		policy = null;
		
		context = null;
	}
	
	public SecurityContext(Context context)
	{
		// This must run first so the state is Running when setContext checks; a null Context
		// therefore throws here.
		this();
		setContext(context);
	}
	
	/**
	 * Returns a localized description of the stored error
	 */
	@Override
	public String getErrorMessage()
	{
		// The generic text covers a missing error, an unmapped error type and a failed settings
		// lookup.
		String errorDesc = context.getString(StringResources.error_generic);
		CodedError error = getError();
		
		if(error != null)	{
			// -99 means no specific resource; any other code is itself used as a string resource
			// id.
			if(error.getErrorCode() != -99)	{
				errorDesc = getContext().getString(error.getErrorCode());
				return errorDesc;
			}
			
			ErrorCode errorType = error.getErrorType();
			
			switch(errorType)	{
			case InvalidParameter:
				errorDesc = context.getString(StringResources.error_invalid_parameter);
			break;
			case FileNotFound:
				errorDesc = context.getString(StringResources.error_file_not_found);
			break;
			case InvalidCredentials:
				errorDesc = context.getString(StringResources.error_invalid_credentials);
			break;
			case ObjectNotFound:
				errorDesc = context.getString(StringResources.error_object_not_found);
			break;
			case HandlerNotFound:
				errorDesc = context.getString(StringResources.error_handler_not_found);
			break;
			case InvalidImage:
				errorDesc = context.getString(StringResources.error_invalid_image);
			break;
			case InvalidImageData:
				errorDesc = context.getString(StringResources.error_invalid_image_data);
			break;
			case UserNotInitialized:
				errorDesc = context.getString(StringResources.error_user_not_initialized);
			break;
			case InvalidContext:
				errorDesc = context.getString(StringResources.error_invalid_context);
			break;
			case InvalidConfiguration:
				errorDesc = context.getString(StringResources.error_invalid_configuration);
			break;
			case DataStoreLocked:
				errorDesc = context.getString(StringResources.error_data_store_locked);
			break;
			case LessPasswordQuality:
				try	{
					SecureStore configStore = AppComponents.getInstance(context).getSecureStore();
					
					Integer pwdPolicy = configStore.getInteger("Authentication", "PasswordPolicy");
					
					// Without a stored PasswordPolicy, the six-digit format is assumed.
					PinFormat pinFormat = PinFormat.SIX_DIGIT;
					if (pwdPolicy != null) {
						pinFormat = PinValidator.formatForIndex(pwdPolicy);
					}
					
					int resId = PinValidator.errorMessageFor(pinFormat);
					boolean rescanReq = true;
					Integer rescanValue = configStore.getInteger("Authentication", "RescanNotRequired");
					// Rescan is dropped only when RescanNotRequired equals
					// Authenticator.DEFAULT_VALUE; a missing value keeps it required.
					if(rescanValue != null && rescanValue.equals(Authenticator.DEFAULT_VALUE)) {
						rescanReq = false;
					}

					if (!rescanReq) {
						errorDesc = context.getString(StringResources.error_lesser_password_found_no_rescan, context.getString(resId));
					} 
					else {
						errorDesc = context.getString(StringResources.error_lesser_password_found, context.getString(resId));
					}
				}
				catch (ErrorCodeException ece) {
					// Silently continue
				}
			break;
			default:
			break;
			}
		}
		
		return errorDesc;
	}

	@Override
	public void setContext(Context context)	{
		// A null Context is accepted only outside the Running state.
		if (getState().equals(RunState.Running) && context == null) {
			throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
		}
		
		this.context = context;
	}
	
	@Override
	public void setError(CodedError error)
	{
		this.error = error; 
	}
	
	@Override
	public boolean isValidState(RunState state) {
		// The requested state must match and also be Running, so isValidState(Testing) always
		// returns false.
		return (getState().equals(state) && state.equals(RunState.Running) && 
			getConfigSource().equals(ConfigSource.Standard) &&
			(getCryptoMode().equals(CryptoMode.Standard) || getCryptoMode().equals(CryptoMode.FIPS)) &&
			getKeyStorage().equals(KeyStorageType.Standard) &&
			getStorageBackend().equals(StorageBackend.Database) &&
			getCaptureSource().equals(CaptureSource.Camera) &&
			getContext() != null);
	}

	@Override
	public byte[] generateRandomKey() {
		// Each call builds a new SecureRandom and returns a new 32-byte key.
		SecureRandom secureRandom = new SecureRandom();
		byte[] key = new byte[32]; //32 bytes = 256 bits
		secureRandom.nextBytes(key);
		
		return key;
	}
	
	@Override
	public RunState getState()  {
		return state;
	}
	
	public CaptureSource getCaptureSource()  {
		return captureSource;
	}
	
	public StorageBackend getStorageBackend()  {
		return storageBackend;
	}
	
	public CryptoMode getCryptoMode()  {
		return cryptoMode;
	}
	
	public KeyStorageType getKeyStorage()  {
		return keyStorage;
	}
	
	public ConfigSource getConfigSource()  {
		return configSource;
	}

	@Override
	public Context getContext()  {
		return context;
	}
	
	@Override
	public CodedError getError() {
		return error;
	}

	
	/**
	 * Null until setError is called; getErrorMessage then returns the generic text.
	 */
	private CodedError error;
	
	/** Defines the type of library execution mode. **/
	private RunState state;
	
	/** Defines the data capture sources available to the library on this platform. **/
	private CaptureSource captureSource;
	
	/** Defines the storage backend that the library uses to save the data. **/
	private StorageBackend storageBackend;
	
	/** Defines the cryptographic mode used by the library. **/
	private CryptoMode cryptoMode;
	
	/** Defines the key material storage used by the system. **/
	private KeyStorageType keyStorage;
	
	/** Defines the configuration source from which settings are read. **/
	private ConfigSource configSource;
	
	/** Defines the custom implementation of security platform settings. **/
	private SecuritySettings settings;

	/** Defines the custom implementation of security platform hooks. **/
	private SecurityHooks hooks;

	/** Defines the custom implementation of security platform policy. **/
	private SecurityPolicy policy;
	
	/** Application context instance, used to access all resources **/
	private Context context;
}
