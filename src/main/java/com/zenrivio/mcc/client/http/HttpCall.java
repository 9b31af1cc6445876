/*
 * Sends a string body as a JSON HTTP POST with a timeout and records the outcome in this object
 * instead of throwing. execute creates a new client, sets the connect and read timeouts from the
 * ClientImpl setting, posts the body and stores the response body and status code. Each failure
 * type is mapped to a SecureConnectStatus code and marks the call as failed. The getters only hold
 * results after execute has run; before that the status is 0, the body null and failed false.
 */
package com.zenrivio.mcc.client.http;

import com.zenrivio.mcc.client.core.ClientImpl;
import com.zenrivio.mcc.client.error.SecureConnectStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Utility class for http calls.
 *
 */
public class HttpCall {

	/**
	 * Set to true by every catch block in execute and read through isFailed.
	 */
	private boolean failed = false;
	
	
    
    /**
     * Data Object to store response string.
     */
    private String responseBody = null;
    
    /**
     * Define variables required to make http call.
     */
    private HttpClient client;
    HttpPost request;
    
    private StringEntity entity;
    private HttpResponse response;
    
    /**
     * Holds the server's HTTP status after a completed exchange, or a SecureConnectStatus code
     * after a failure, so callers check isFailed to tell the two apart.
     */
    int statusCode;
    
    
    
    //logging
    private Logger logger = Logger.getLogger(HttpCall.class.getName());

    /**
     * This method makes an HTTP POST call to server.
     *
     * @param clientImpl
     *            A {@link ClientImpl} providing the timeout in seconds.
     *
     * @param body
     *            The JSON request string to send to server.
     *
     * @param uri
     *            The destination server URI.
     *
     * @return this object, holding the status code, the response body and
     *         whether the call failed.
     */
    public final HttpCall execute(final ClientImpl clientImpl, String body, String uri) 
    {
        try 
        {
        	// The setting is in seconds and the HTTP parameters take milliseconds, so a timeout of
        	// 30 becomes 30000.
        	int timeoutParam = clientImpl.getTimeout() * 1000;
        	
        	// Create new HttpClient 
        	client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
            
			logger.info("URI is:" + uri);
			
			// Prepare HttpPost Request
            request = new HttpPost(uri);
            // The same value limits both establishing the connection and waiting for data on an
            // open socket.
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutParam);
            HttpConnectionParams.setSoTimeout(httpParams, timeoutParam);
            
            // Encodes the body as UTF-8 bytes, and the content type tells the server the same
            // charset.
            entity = new StringEntity(body, "UTF-8");
			entity.setContentType("application/json;charset=UTF-8");
            request.setEntity(entity);
            
            // Execute HttpClient Request
            response = client.execute(request);
            
            // A non-2xx reply is not treated as a failure here: failed stays false and its body
            // and status are stored like any other.
            responseBody = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            logger.info("HttpCall Successful");
            logger.info("Response Data is : " + responseBody);
         
        } 
        
        catch (ConnectTimeoutException e) 
        {
            // ConnectTimeoutException, SocketTimeoutException, ClientProtocolException and
            // UnsupportedEncodingException are all subclasses of IOException, so their catches
            // must stay above the IOException catch or the code does not compile.
            logger.warning("Connect Timeout Exception Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_SERVER_CONNECT_TIMEOUT.getCode();
            failed = true;
        } 

        catch (SocketTimeoutException e) 
        {
            logger.warning("Socket Timeout Exception Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_SOCKET_TIMEOUT.getCode();
            failed = true;
        } 
        
        catch (IllegalArgumentException e) 
        {
        	logger.warning("IllegalArgumentException Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_ILLEGAL_ARGUMENT.getCode();
            failed = true;
        } 
        
        catch (ClientProtocolException e) 
        {
        	logger.warning("Client Protocol Exception Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_INVALID_PROTOCOL.getCode();
            failed = true;
        } 
        
        catch (NullPointerException e)
        {
        	logger.warning("Null Pointer Exception Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_ERROR.getCode();
            failed = true;
        } 
        
        catch (UnsupportedEncodingException e)
        {
        	logger.warning("UnsupportedEncodingException Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_ERROR.getCode();
            failed = true;
            e.printStackTrace();
        }
        
        catch(IOException e){
        	logger.warning("IOException Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_IO_EXCEPTION.getCode();
            failed = true;
        }
        
        catch(Exception e){
        	// Last resort for anything not matched above; the call is reported with the general
        	// error code.
        	logger.warning("Generic Exception Occurred in HttpCallUtils.makeHttpCall()");
            e.printStackTrace();
            statusCode = SecureConnectStatus.SECURE_CONNECT_ERROR.getCode();
            failed = true;
        }
        
        finally {
            // Runs on success and on every handled failure, closing the connections of the client
            // created for this call; execute builds a new client each time, so the object can be
            // executed again.
            client.getConnectionManager().shutdown();
        }
        
      
        // Returns this so the caller can read the outcome through isFailed, getStatusCode and
        // getResponseBody.
        return this;
    }
    
    
    public final boolean isFailed(){
    	return this.failed;
    }
    
    public final int getStatusCode(){
    	return statusCode;
    }
    
    public final String getResponseBody(){
    	return this.responseBody;
    }


}
