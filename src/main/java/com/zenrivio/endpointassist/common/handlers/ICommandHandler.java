package com.zenrivio.endpointassist.common.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;

import java.util.List;

public interface ICommandHandler {
	/**
	 * Used to determine if this handler will handle the specified intent
	 * @param recipient
	 */
	public boolean isHandlerForIntent(String recipient);
	
	/**
	 * The method will validate the scanned data
	 * @param dataEntry The data entry to be handled
	 * @param act The calling activity
	 * @throws ErrorCodeException 
	 */
	public boolean handleCommand(DataEntry dataEntry, Activity act) throws ErrorCodeException ;
	
	/**
	 * Determines the current volatile state of the object
	 */
	public boolean isActive();
	
	/**
	 * Notifies the handler of an activity brought up by user interaction
	 * @param context
	 * @param logRef
	 */
	public void notifyLogActivityStartup(Context context, Messenger logRef);
	
	/**
	 * Gets the details about this handler
	 */
	public HandlerInfo getHandlerInfo();
	
	/**
	 * This handler should clear all of its state
	 */
	public void clearState();
	
	/**
	 * This method will be used when an item is to be displayed in UI 
	 * @param target
	 */
	public void display(String target, Activity activity) throws ErrorCodeException;

   /**
     * This tells the handler to set a flag
     */
	public void setFlag(int flag, boolean value);
	
    /**
     * Method should handle user initiated enable/disable
     * @param enabled
     */
    public void setEnabled(Context ctx, boolean enabled);
    
    /**
     * Determines whether or not the handler would like to display an item on the list of active items
     */
    public boolean isDisplayable();
    
    
    /**
     * Allows the handler to delete itself in whatever method it deems appropriate
     */
    public void selfDestruct();
    
    
    /**
     * This handles additional handling instructions associated with the handler 
     * @param target the data to handle
     * @throws ErrorCodeException 
     */
    public boolean handle(byte[] target) throws ErrorCodeException;
    
    
    /**
     * Should return whether or not the handler has completed registration
     */
    public boolean isRegistered();


  public List listItems() throws ErrorCodeException;
}
