/*
 * Sends requests synchronously through an Mtop SDK instance and converts each MtopResponse into a
 * RequestResult. createClient keeps one shared instance; when given a non-null Mtop object it
 * overwrites that instance's Mtop, ttid and timeouts. execute reads those fields anew for every
 * request. The result is built by handleSuccess when the SDK reports API success and by handleFail
 * otherwise.
 */
package com.youku.ups.request.client;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.request.model.MTopErrorConstants;
import com.youku.ups.request.model.MtopRequestData;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class MtopRequestClient implements RequestClient {

	private Mtop mtopInstance;
	private String ttid;
	private int connectTimeout, readTimeout;
	private static volatile MtopRequestClient mInstance;
	public MtopRequestClient(Mtop mtopInstance, String ttid, int connectTimeout, int readTimeout) {
        this.mtopInstance = mtopInstance;
        this.ttid = ttid;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

    }

	/**
	 * Only the first call builds the instance. Later calls update it only if mtopInstance is
	 * non-null; otherwise all arguments are ignored. An update changes the settings for every
	 * holder of the shared client.
	 */
	public static RequestClient createClient(Mtop mtopInstance, String ttid, int connectTimeout, int readTimeout) {
		if (mInstance == null) {
			synchronized (MtopRequestClient.class) {
				if (mInstance == null) {
					mInstance = new MtopRequestClient(mtopInstance, ttid, connectTimeout, readTimeout);
				}
			}
		} else {
			if (mtopInstance != null) {
				mInstance.setMtopInstance(mtopInstance);
				mInstance.setTtid(ttid);
				mInstance.setConnectTimeout(connectTimeout);
				mInstance.setReadTimeout(readTimeout);
			}
		}
		return mInstance;
	}

	@Override
	public void execute(RequestData requestData, final RequestCallback callback) {
	}

	@Override
	public RequestResult execute(RequestData requestData) {
		RequestResult requestResult = new RequestResult();
		// The request must be an MtopRequestData; any other RequestData subtype fails here with
		// ClassCastException.
		MtopRequestData mtopRequestData = (MtopRequestData) requestData;
		requestResult.url = mtopRequestData.url;
		MtopRequest mtopRequest = new MtopRequest();
		mtopRequest.setApiName(mtopRequestData.API_NAME);
		mtopRequest.setVersion(mtopRequestData.VERSION);
		mtopRequest.setNeedEcode(mtopRequestData.NEED_ECODE);
		// All API parameters travel as a single data string converted from apiParamsMap.
		mtopRequest.setData(ReflectUtil.convertMapToDataStr(mtopRequestData.apiParamsMap));
		MtopBuilder mtopBuilder = mtopInstance.build(mtopRequest, ttid);
		if (requestData.headers != null) {
			mtopBuilder.headers(requestData.headers);
		}
		mtopBuilder.setConnectionTimeoutMilliSecond(connectTimeout);
		mtopBuilder.setSocketTimeoutMilliSecond(readTimeout);
		// When no custom domain is given, the builder's domain is left untouched.
		if (mtopRequestData.CUSTOM_DOMAIN != null) {
			mtopBuilder.setCustomDomain(mtopRequestData.CUSTOM_DOMAIN);
		}
		// Blocks the calling thread until the SDK returns a response.
		MtopResponse mtopResponse = mtopBuilder.syncRequest();
		ULog.d("getRetMsg:", mtopResponse.getRetMsg());
		ULog.d("getRetCode:", mtopResponse.getRetCode());
		ULog.d("isApiSuccess:", String.valueOf(mtopResponse.isApiSuccess()));
		ULog.d("ResponseCode:", String.valueOf(mtopResponse.getResponseCode()));
		if (mtopResponse.isApiSuccess()) { // 成功
            requestResult = handleSuccess(requestResult, mtopResponse);
        } else {
            requestResult = handleFail(requestResult, mtopResponse);
        }
		return requestResult;
	}

    /**
     * API success alone is not enough. The result is successful only when the HTTP code is 200;
     * otherwise it becomes an HTTP_ERROR carrying the response headers, while data still holds the
     * JSON body or null.
     */
    private RequestResult handleSuccess(RequestResult requestResult, MtopResponse mtopResponse) {
        requestResult.code = mtopResponse.getResponseCode();
        JSONObject jsonObject = mtopResponse.getDataJsonObject();
        requestResult.data = jsonObject != null ? jsonObject.toString() : null;
        if (requestResult.code == 200) {
            requestResult.isSuccess = true;
        } else {
            requestResult.isSuccess = false;
            requestResult.headers = mtopResponse.getHeaderFields().toString();
            requestResult.errorCodeType = ErrorCodeType.HTTP_ERROR;
        }
        return requestResult;
    }

    private RequestResult handleFail(RequestResult requestResult, MtopResponse mtopResponse) {
        requestResult.isSuccess = false;
        // The SDK's string retCode is mapped to a numeric code, and msg keeps the raw retCode
        // string.
        requestResult.code = MTopErrorConstants.getErrorCode(mtopResponse.getRetCode());
        requestResult.errorCodeType = ErrorCodeType.MTOP_ERROR;
        // For the mapped value 4060, the HTTP response code is reported instead and the error is
        // classed LOCAL_ERROR rather than MTOP_ERROR.
        if (requestResult.code == 4060) {
            requestResult.code = mtopResponse.getResponseCode();
            requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
        }
        requestResult.msg = mtopResponse.getRetCode();
        requestResult.headers = mtopResponse.getHeaderFields().toString();
        return requestResult;
    }

	/**
	 * Private setters used only by createClient. The public timeout setters below change a live
	 * instance directly, and the change takes effect on the next execute.
	 */
	private void setMtopInstance(Mtop mtopInstance) {
        this.mtopInstance = mtopInstance;
    }

	private void setTtid(String ttid) {
        this.ttid = ttid;
    }

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
