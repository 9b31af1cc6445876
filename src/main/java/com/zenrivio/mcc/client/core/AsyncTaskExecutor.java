package com.zenrivio.mcc.client.core;

import com.zenrivio.mcc.client.http.HttpCall;

import android.os.AsyncTask;

import java.util.logging.Logger;

/**
 * AsyncTask allows one execute per instance, so ClientImpl creates a new executor for each conduit
 * attempt.
 */
public class AsyncTaskExecutor extends AsyncTask<String, Void, HttpCall>
{
	// Logger object initialized
	Logger logger = 
			Logger.getLogger(AsyncTaskExecutor.class.getName());
	
	// url to which request has to be sent
	String url  = null;
	
	// Reference of the parent class, namely the client instance
	private ClientImpl client = null;
	
	AsyncTaskExecutor(ClientImpl client, String url)
	{  
		this.client = client;
		this.url = url;
	}
	
	/**
	 * Webservice call is executed 
	 * @param params
	 * @return
	 */
	protected HttpCall performCall(String... params) 
	{
		HttpCall httpCall = new HttpCall();
		logger.info("Making Async Call to HttpUtils");
		 // Upon completion, the HttpCall object is returned
		return  httpCall.execute(client, params[0], url);	
	}
	
	/**
	 *  When a client sends a request,
	 *   it must wait for a response from the server before it can continue.
	 *  In such a case, AsyncTask is used .
	 *  Here, this response is processed on the UI thread based 
	 *  on the result obtained from HttpCall function
	 *  
	 * @param result
	 */
	protected void deliverResult(HttpCall result) 
	{
		logger.info("Inside onPostExecute");
		client.handleResponse(result);
	}
	
	@Override
	protected HttpCall doInBackground( String... params )
	{
		return performCall(params);
	}
	

    // Method to invoke the onPostExecute method
	@Override
    protected void onPostExecute( HttpCall result )
	{
		// AsyncTask runs onPostExecute on the main thread, so handleResponse, retries and the
		// client callback all run there.
		deliverResult(result);
    }		
	
}
