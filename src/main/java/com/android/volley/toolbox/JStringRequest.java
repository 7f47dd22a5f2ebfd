/*
 * Builds a Volley request whose response bytes are decoded to a String and passed to a listener.
 * Callers chain putHeader, putParams, putJson and setCharsetName before queuing it. A non-empty
 * JSON body takes over the body, its content type and the params. Otherwise the base class
 * form-encodes mapParams. For GET, the params are appended to the URL query string instead.
 */
package com.android.volley.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JStringRequest extends Request<String>  {
	 private static final String PROTOCOL_CHARSET = "utf-8";
	 private static final String PROTOCOL_CONTENT_TYPE =
	         String.format("application/json; charset=%s", PROTOCOL_CHARSET);
	 private Response.Listener<String> listener;
	 private String url = "";
	 /**
	  * Empty means the response charset comes from its headers in parseNetworkResponse; any other
	  * value is used as-is.
	  */
	 private String charsetName = "";
	 private String mRequestBody;
	 private int method = 1;
	 private Map<String, String> mapHeader;
	 private Map<String, String> mapParams;
	
	 public JStringRequest(int method, String url, Response.Listener<String> listener
	            , Response.ErrorListener errorListener) {
	        super(method, url, errorListener);
	        this.listener = listener;
	        this.method = method;
	        this.url = url;
	    }

	    /**
	     * Once any header is put, getHeaders returns only this map, so base-class headers are no
	     * longer returned.
	     */
	    public JStringRequest putHeader(String key,String value){
	    	if (mapHeader == null){
	    		mapHeader = new HashMap<String, String>();
	    	}
	    	mapHeader.put(key, value);
	    	return this;
	    }
	    
	    public JStringRequest putParams(String key,String value){
	    	if (mapParams == null){
	    		mapParams = new HashMap<String, String>();
	    	}
	    	mapParams.put(key, value);
	    	return this;
	    }
	    
	    public JStringRequest putJson(String json){
	    	mRequestBody = json;
	    	return this;
	    }
	    
		public String getCharsetName() {
			return charsetName;
		}
		public JStringRequest setCharsetName(String charsetName) {
			this.charsetName = charsetName;
			return this;
		}

		@Override
		public String getUrl() {
			switch (method) {
			case Method.GET:
				// GET requests carry their params in the query string; appended once, then cleared
				if (mapParams != null){
					boolean hasQuery = url.indexOf("?") != -1;
					Set<String> set = mapParams.keySet();
					for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
						String key = iterator.next();
						String val = mapParams.get(key);
						if (!hasQuery){
							hasQuery = true;
							url += "?" + Uri.encode(key) + "=" + Uri.encode(val);
						}else{
							url += "&" + Uri.encode(key) + "=" + Uri.encode(val);
						}
					}
					// The url field itself was extended, so clearing the params keeps later getUrl
					// calls from appending them again.
					mapParams = null;
				}
				return url;			
			default:
				// Other methods keep the constructor URL; their params travel in the body.
				return super.getUrl();
			}
		}
		
	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError {
	    	return mapHeader == null? super.getHeaders() : mapHeader;
	    }

	    @Override
	    protected Map<String, String> getParams() throws AuthFailureError {
	    	// With a JSON body set, params added with putParams are ignored.
	    	return TextUtils.isEmpty(mRequestBody) ? (mapParams == null ? super.getParams()
	    			: mapParams) : super.getParams();
	    }

	    @Override
	    public String getPostBodyContentType() {
	        return getBodyContentType();
	    }

	    @Override
	    public byte[] getPostBody() throws AuthFailureError {
	        // Follows the same choice between JSON and form body as getBody.
	        return TextUtils.isEmpty(mRequestBody) ? super.getPostBody() : getBody();
	    }

	    @Override
	    public String getBodyContentType() {
	        return TextUtils.isEmpty(mRequestBody) ? super.getBodyContentType() : PROTOCOL_CONTENT_TYPE;
	    }

	    @Override
	    public byte[] getBody() throws AuthFailureError {
	        try {
	            // Without a JSON body the form params are the body, as getBodyContentType says.
	            return TextUtils.isEmpty(mRequestBody) ? super.getBody() : mRequestBody.getBytes(PROTOCOL_CHARSET);
	        } catch (UnsupportedEncodingException uee) {
	            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
	                    mRequestBody, PROTOCOL_CHARSET);
	            // On an encoding failure, the error is logged and no bytes are returned.
	            return null;
	        }
	    }

	    @Override
	    protected Response<String> parseNetworkResponse(NetworkResponse response) {
	        try {
	            // A charset name the platform does not know throws here and becomes an error
	            // response.
	            String jsonString = new String(response.data,"".equals(charsetName) ? HttpHeaderParser.parseCharset(response.headers)
	            		: charsetName);
	            return Response.success(jsonString,
	            		HttpHeaderParser.parseCacheHeaders(response));
	        } catch (UnsupportedEncodingException e) {
	        	e.printStackTrace();
	            return Response.error(new VolleyError(e));
	        }
	    }

	    @Override
	    protected void deliverResponse(String response) {
	        // With a null listener, a successful response is dropped.
	        if (listener != null) {
	            listener.onResponse(response);
	        }
	    }
}
