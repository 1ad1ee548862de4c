/*
 * Network request whose result is a RequestInputStream, carrying a caller-set body, parameters and
 * headers. When a successful response arrives without in-memory data, parseNetworkResponse reads
 * the body back from a cache instead, trying the request's own cache client, then the default one
 * if caching is on, then the temporary one.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.util.HashMap;
import java.util.Map;

public class InputStreamRequest extends VolleyRequest<RequestInputStream> {
	
	private byte[] mRequestBody = null;
	
	private Map<String, String> mRequestParams = new HashMap<String, String>();

	private Map<String, String> mRequestHeaders = new HashMap<String, String>();

	public InputStreamRequest() {
		setRetryPolicy(new DefaultRetryPolicy());
	}

	@Override
	protected VolleyResponse<RequestInputStream> parseNetworkResponse(NetworkResponse response) {
		VolleyResponse<RequestInputStream> ret = null;
		// Success with data wraps the pooled buffer directly; success without data means the body
		// was stored in a cache.
		if (response != null && response.isSuccess) {
			if (response.data != null) {
				int dataSize = response.data.size();
				RequestInputStream stream = OutInputStream.fromPooledByteBuffer(response.data, dataSize);
				ret = VolleyResponse.success(response.statusCode, stream, dataSize, response.headers);
			} else {
				Response cacheResponse = null;
				CacheClient cacheClient = null;
				cacheClient = getCacheClient();
				if (cacheClient != null) {
					cacheResponse = cacheClient.onReadData(getRequest());
				}

				// Fallback order matters: the default cache is only consulted when shouldCache()
				// is true, while the temporary cache is always tried last.
				if (cacheResponse == null) {
					if (shouldCache()) {
						cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
            			cacheResponse = cacheClient.onReadData(getRequest());
            		}
					
					if (cacheResponse == null) {
					    cacheClient = CacheClientManager.getInstance().getTmpCacheClient();
					    cacheResponse = cacheClient.onReadData(getRequest());
					}
				}

				if (cacheResponse != null) {
					ret = VolleyResponse.success(response.statusCode, cacheResponse.getResponseBody(), 
							cacheResponse.dataLength(), cacheResponse.getResponseHeaders());
				} else {
					// Reported as a parse error even though the network call succeeded.
					ret = VolleyResponse.error(new ParseError("InputStreamRequest parse error cacheResponse is null"));
				}
			}
		} else if (response != null) {
			// A non-success response is turned into an error carrying that response.
			ret = VolleyResponse.error(new ParseError(response));
		} else {
			ret = VolleyResponse.error(new ParseError("InputStreamRequest parse error response is null"));
		}
		return ret;
	}

	@Override
	protected void deliverResponse(int statusCode, RequestInputStream response, long dataLength, Map<String, String> responseHeaders) {
		if (mListener != null) {
			mListener.onResponse(statusCode, response, dataLength, responseHeaders);
		}
	}

	public void setRequestBody(byte[] body) {
		mRequestBody = body;
	}

	public void addRequestParams(String key, String value) {
		mRequestParams.put(key, value);
	}

	public void addReqeustParams(Map<String, String> params) {
		mRequestParams.putAll(params);
	}

	public void addRequestHeaders(Map<String, String> headers) {
		mRequestHeaders.putAll(headers);
	}

	@Override
	protected Map<String, String> getParams() {
		return mRequestParams;
	}

	@Override
	public byte[] getPostBody() throws AuthFailureError {
		return getBody();
	}

	/**
	 * Returns the live header map, so later addRequestHeaders calls change what this returns.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mRequestHeaders;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// A null or zero-length body falls back to the superclass body.
		if (mRequestBody != null && mRequestBody.length > 0) {
			return mRequestBody;
		} else {
			return super.getBody();
		}
	}

}
