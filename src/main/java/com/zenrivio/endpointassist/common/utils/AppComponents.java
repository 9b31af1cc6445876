package com.zenrivio.endpointassist.common.utils;

import android.content.Context;
import android.util.Log;

import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.auth.PasswordAuthenticator;
import com.zenrivio.endpointassist.common.auth2.PasswordManager;
import com.zenrivio.endpointassist.common.auth2.PasswordOperations;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.crypto.Encryptor;
import com.zenrivio.endpointassist.common.datastore.EncryptedDataStore;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.secure.SecurePrefsStore;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContext;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;

/**
 * Application Global Objects....
 */
public final class AppComponents {
    private SecurityContextApi securityContext;
    private SecureStore secureStore;
    private CryptoService cryptoService;
    private Authenticator authenticator;
    private com.zenrivio.endpointassist.common.datastore.DataStore dataStore;
    private PasswordOperations passwordOperations;

    public static String loginStatusTag = "LoginStatus";
    public static String logTag = "SecureAssist";

    /**
     * Plain static fields, not final, so any code can reassign them.
     */
    public static int firstCode = 100;
    public static int secondCode = 200;
    public static int thirdCode = 300;
    public static int fourthCode = 400;

    public static final Integer maxRetries = 3;

    /**
     * Main Constructor
     */
    private AppComponents(Context ctx) throws ErrorCodeException {

        //Start - First step - setup internal storage
        this.securityContext = new SecurityContext(ctx);

        //Second - create the secure settings store
        this.secureStore = new SecurePrefsStore(securityContext);
        //Third - be ready for crypto operations
        this.cryptoService = new Encryptor(securityContext);
        //Fourth - setup the authenticator
        this.authenticator = new PasswordAuthenticator(secureStore, cryptoService);

        //Fifth - reader/writer of encrypted entries
        this.dataStore = new EncryptedDataStore(securityContext, secureStore, cryptoService);
        //Sixth - the last element
        this.passwordOperations = new PasswordManager(secureStore, dataStore, authenticator);

    }

    private static AppComponents instance = null;

    /**
     * Static singleton accessor method
     *
     * @return the shared {@link AppComponents}, created on first use
     */
    public static AppComponents getInstance(Context ctx) throws ErrorCodeException {
        synchronized (AppComponents.class) {
            if (instance == null) {
                // Construction can throw ErrorCodeException; instance then stays null and the next
                // call tries again.
                instance = new AppComponents(ctx);
            } else {
                // Later calls only swap the context held by securityContext; the other components are not
                // rebuilt.
                instance.refreshContext(ctx);
            }
            return instance;
        }
    }

    /**
     * Refreshes the {@link Context} of the object that are
     * affected by the current value
     *
     * @param ctx a {@link Context} object
     */
    private void refreshContext(final Context ctx) {
        this.securityContext.setContext(ctx);

    }


    /**
     * Releases the globals and resets the singleton
     */
    public static void reset() {
        synchronized (AppComponents.class) {
            if (instance != null) {
                // Any caller still holding an old getter result keeps objects whose fields are
                // nulled by dispose.
                Log.d(logTag, "Purging all globals, this may break things !!");
                // dispose and clearing the instance happen under the same lock, so getInstance
                // never returns a disposed instance.
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * @return the securityContext {@link SecurityContextApi}
     */
    public SecurityContextApi getSecurityContext() {
        return securityContext;
    }

    /**
     * @return the secureStore {@link SecureStore}
     */
    public SecureStore getSecureStore() {
        return secureStore;
    }

    /**
     * @return the cryptoService {@link CryptoService}
     */
    public CryptoService getCryptoService() {
        return cryptoService;
    }

    /**
     * @return the authenticator {@link Authenticator}
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * @return the dataStore {@link com.zenrivio.endpointassist.common.datastore.DataStore}
     */
    public com.zenrivio.endpointassist.common.datastore.DataStore getDataStore() {
        return dataStore;
    }

    /**
     * @return the passwordOperations {@link PasswordOperations}
     */
    public PasswordOperations getPasswordOperations() {
        return passwordOperations;
    }

    /**
     * Releases all global objects
     */
    public void dispose() {
        // The entry store is locked before the references are dropped. A second dispose call fails
        // here, since dataStore is then null.
        dataStore.lock();
        dataStore = null;
        secureStore = null;
        securityContext = null;
        authenticator = null;
        cryptoService = null;
        passwordOperations = null;
    }


}
