/*
 * Maps a scanned payload to a command handler. A raw resource lists version/command/class lines,
 * which loadHandlerClasses turns into a key-to-class-name map. findHandler decodes the payload,
 * reads its version and command, and has createHandler instantiate the matching class by
 * reflection. The constructor checks the security context and performs the first load, and
 * findHandler reloads when the map is empty. getDisplayableHandlers instantiates every listed
 * class and keeps only the displayable ones. Every handler receives its constructor arguments from
 * the AppComponents instance for the context.
 */
package com.zenrivio.endpointassist.common.handlers;

import android.util.Log;

import com.zenrivio.endpointassist.proto.ProtoReader;
import com.zenrivio.endpointassist.common.DatabaseConstants;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.datastore.DataStore;
import com.zenrivio.endpointassist.common.crypto.CryptoService;
import com.zenrivio.endpointassist.common.exception.ErrorCode;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.exception.ErrorCodeRuntimeException;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.RunState;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.NullChecks;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class uses reflection to load handler classes
 *
 */
public class HandlerRegistry {
    /**
     * Each key is a version string followed by a command number, and each value is a fully
     * qualified class name. loadHandlerClasses replaces the whole map with a new one on every
     * load.
     */
    private Map handlerClassNames;
    private SecurityContextApi appContext;
  
    
    public HandlerRegistry(SecurityContextApi appContext) throws ErrorCodeException{
     if (NullChecks.isNull(appContext)) {
        throw new ErrorCodeRuntimeException(ErrorCode.InvalidParameter);
      }
      
      // A context reporting Running must also pass isValidState(Running). Contexts in any other
      // state are accepted without that check.
      if (appContext.getState().equals(RunState.Running) && !appContext.isValidState(RunState.Running)) {
        throw new ErrorCodeException("Invalid context object, cannot proceed.", ErrorCode.InvalidContext);
      }
      this.appContext = appContext;
      loadHandlerClasses();
    }
    
    /**
     * The class needs a public constructor taking exactly SecurityContextApi, SecureStore,
     * DataStore and CryptoService, in that order, or getConstructor throws NoSuchMethodException.
     * The arguments are the matching components of the AppComponents instance, not the registry's
     * own appContext field.
     */
    public ICommandHandler createHandler(String className) throws ErrorCodeException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
  		Class<?> handlerClass = Class.forName(className);
      Class<?>[] params = new Class[4];
  	  final AppComponents comp = AppComponents.getInstance(appContext.getContext());
  	 
      params[0]=SecurityContextApi.class;
      params[1]=SecureStore.class;
      params[2]=DataStore.class;
      params[3]=CryptoService.class;
      Constructor constructor = handlerClass.getConstructor(params);
      
      Object[] args ={comp.getSecurityContext(), comp.getSecureStore(), comp.getDataStore(), comp.getCryptoService()};
      
   	  return (ICommandHandler) constructor.newInstance(args);
    }
    
    public ICommandHandler findHandler(byte[] img) throws ErrorCodeException {  	
    	//If no handlers are loaded then ensure that we make a valiant effort to find one
    	if (NullChecks.isNull(handlerClassNames) || handlerClassNames.isEmpty()) {
    		loadHandlerClasses();
    	}
    	
    	String handlerClassName=null;
    	ICommandHandler handler = null;
    	boolean notFound=  true;
	
			String version;
			int command;
			
			Throwable t = null;
			try {
				// Any IOException or RuntimeException while decoding or parsing is rethrown as
				// InvalidImageData, with the original as its cause. Callers therefore see one
				// error type for any malformed payload.
				byte[] imgData= org.apache.a.a.a.Base64.decodeBase64(img); 
				ProtoReader protoMsgReader = ProtoReader.parseFrom(new ByteArrayInputStream(imgData));					
				command = protoMsgReader.getCommand();
				version = protoMsgReader.getVersion();
				Log.d(AppComponents.logTag, "Details from outer packet of Registration QR code");
				Log.d(AppComponents.logTag, "QR Version: " + version);
				Log.d(AppComponents.logTag, "QR Command: " + command);
			} catch (IOException e) {
				throw new ErrorCodeException (StringResources.error_invalid_image_data, e, ErrorCode.InvalidImageData);
			} catch (RuntimeException e) {
				throw new ErrorCodeException(StringResources.error_invalid_image_data, e ,ErrorCode.InvalidImageData);
			}
			
			// The key joins the version and the command number the same way loadHandlerClasses
			// joins its first two fields. For example, version "1" with command 5 looks up key
			// "15".
			if (handlerClassNames.containsKey(version + command)) {
				 try {	
					 handlerClassName =(String)handlerClassNames.get(version + command);
					 handler = createHandler(handlerClassName);
					 notFound=false;
				 } catch (Throwable th) {
					 Log.e(AppComponents.logTag, "ERROR in REFLECTION", th);
					 t=th;
				 }				
			}
		
		 // Reached either when no key matched (t is null) or when instantiation failed (t is set).
		 if (notFound) {
					if (t == null) {
						throw new ErrorCodeException(StringResources.error_handler_not_found,ErrorCode.HandlerNotFound);
					} else {
						throw new ErrorCodeException(StringResources.error_handler_not_found, t, ErrorCode.HandlerNotFound); 
					}
		 }
    	return handler;
    }
    
    /**
     * Reads the handler class names from a raw text resource
     */
    public void loadHandlerClasses(){  		
    	// Each line is split on "/" and kept only if it has exactly three parts. For example,
    	// "1/5/pkg.SomeHandler" stores key "15" mapped to pkg.SomeHandler, and other lines are
    	// skipped. A read error is only logged and stops reading, keeping whatever lines were
    	// already loaded.
    	handlerClassNames = new HashMap();
  		
  		// Read contents of raw resource file
    	InputStream in = null;
    	DataInputStream dataIn = null;
    	try{
	  		in = appContext.getContext().getResources().openRawResource(DatabaseConstants.handlers);
	  		dataIn = new DataInputStream(in);
	  		String fileLine;
	  		while((fileLine = dataIn.readLine())!= null ) {  			
	  			String linedata[] = fileLine.split("/");
	  			if (linedata != null && linedata.length==3) {
	  				String key = linedata[0] + linedata[1];
	  				String value = linedata[2];
	  				handlerClassNames.put(key, value);
	  			}
	  		}
    	}catch (Exception e){ // Catch exception if any
   		Log.e(AppComponents.logTag, e.getMessage());
    	  	}
    	  finally {
    			// The wrapping stream is closed before the raw one, and errors while closing are
    			// only logged.
    			try {
    				if (dataIn != null) {
    					dataIn.close();
    				}
    				if (in != null) {
    					in.close();
    				}
    			} catch (Exception e) {
    				Log.w(AppComponents.logTag, "Error closing static handler files");
    			}
      }
    }
    

    
    /**
     * Creates an instance of every registered handler and returns the displayable ones
     */
    public List getDisplayableHandlers() {
    	Set<String> key = handlerClassNames.keySet();
    	// Every registered class is instantiated again on each call. A class whose construction or
    	// isDisplayable call throws an Exception is logged and left out, so one bad entry does not
    	// empty the list.
    	ArrayList<ICommandHandler> list = new ArrayList<ICommandHandler> (2);
    	for (Iterator i = key.iterator(); i.hasNext(); ) {
    	    String handlerClassName =(String) handlerClassNames.get(i.next());
    		try {
				ICommandHandler handler = createHandler(handlerClassName);
				if (handler.isDisplayable()){
					list.add(handler);
				}
			} catch (Exception e) {
				Log.e(AppComponents.logTag, "Error getting handler instance", e);
			}
    		
    	}    	
    	return list;
    }    
}
