package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.request.builder.RequestInfo;

/**
 * Each ad type implements this to turn its RequestInfo into one AdHttpRequest.
 */
public interface RequestBuilder {
    /**
     * 构建请求
     *
     * @param requestInfo 封装了传递给接口的参数
     * @param debug 是否为测试环境
     * @return 请求
     */
    AdHttpRequest build(@NonNull RequestInfo requestInfo, boolean debug);
}
