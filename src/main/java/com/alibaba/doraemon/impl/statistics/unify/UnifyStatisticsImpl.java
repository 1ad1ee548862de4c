/*
 * Reports one flat statistics event per UnifyStatisticsModel to the shared Statistics artifact
 * under module DDLOG and monitor point ALLIN. commit() first checks the stat switch (or debug
 * mode) and registers the dimension and measure layout on first use in this instance. It then
 * copies the model's nine dimension fields and four measure fields into value sets and hands them
 * on. When debug logging is on, the same values are also written to the Android log. The static
 * Statistics instance and several key constants are also read by UnityFlowImpl for its full-flow
 * point.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

/**
 * UnifyStatistics 实现
 */
public class UnifyStatisticsImpl implements UnifyStatistics {
    
	
	/**
	 * The same module and monitor point pair is used by both register() and commit(), so changing
	 * one value here changes both.
	 */
	private final static String MODULE = "DDLOG";
	private final static String MONITOR_POINT = "ALLIN";
	
	/**
	 * bg, net_change and d_res1 to d_res4 are not registered or set by this class; UnityFlowImpl
	 * uses them for its own monitor point.
	 */
	public static final String DIMENSION_KEY_VERSION = "version";
	protected static final String DIMENSION_KEY_BIZ_TYPE = "biztype";
	protected static final String DIMENSION_KEY_SUB_TYPE = "subtype";
	protected static final String DIMENSION_KEY_MIME = "mime";
	protected static final String DIMENSION_KEY_STATUS_CODE = "statuscode";
	protected static final String DIMENSION_KEY_VIP_FLAG = "vip_flag";
	protected static final String DIMENSION_KEY_CHANNEL_TYPE = "channel_type";
	protected static final String DIMENSION_KEY_RESULT = "result";
	protected static final String DIMENSION_KEY_ERROR_CODE = "err_code";
	protected static final String DIMENSION_KEY_RES1 = "d_res1";
	protected static final String DIMENSION_KEY_RES2 = "d_res2";
	protected static final String DIMENSION_KEY_RES3 = "d_res3";
	protected static final String DIMENSION_KEY_RES4 = "d_res4";
	protected static final String DIMENSION_KEY_BACKGROUD = "bg";
	protected static final String DIMENSION_KEY_NETWORK_CHANGE = "net_change";
	
	protected static final String MEASURE_KEY_RATE = "rate";
	protected static final String MEASURE_KEY_TOTAL_SIZE = "total_size";
	protected static final String MEASURE_KEY_TRANSFER_SIZE = "transfer_size";
	/**
	 * cost and m_res1 to m_res4 are public so UnityFlowImpl can reuse them; it uses the m_res keys
	 * both for flow-level reserved measures and for its last four step-cost slots.
	 */
	public static final String MEASURE_KEY_TOTAL_COST = "cost";
	public static final String MEASURE_KEY_RES1 = "m_res1";
	public static final String MEASURE_KEY_RES2 = "m_res2";
	public static final String MEASURE_KEY_RES3 = "m_res3";
	public static final String MEASURE_KEY_RES4 = "m_res4";

	/**
	 * Looked up once when the class loads, and shared with UnityFlowImpl through this static
	 * field.
	 */
	protected static Statistics sStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");
	/**
	 * Only takes effect when Doraemon also runs in debug mode; see isOpenDebug().
	 */
	public static boolean sOpenDebug = false;
	
	/**
	 * Per-instance flag: commit() keeps calling register() until this becomes true.
	 */
	protected boolean mIsRegistered = false;
	/**
	 * Only used to read the stat switch through StatisticsImpl.enableStat.
	 */
	protected Context mContext;
	
	public UnifyStatisticsImpl(Context context){
		mContext = context;
	}

	/**
	 * Drops the event when the stat switch is off, unless debug logging is on, and drops a null
	 * model. Otherwise it registers the layout on first use and copies the model's fields key by
	 * key into dimension and measure sets.
	 */
	@Override
	public void commit(UnifyStatisticsModel model) {
		// Debug mode bypasses the stat switch, so values can still be logged and committed while
		// reporting is switched off.
		if(!isOpenDebug() && !StatisticsImpl.enableStat(mContext)){
			return;
		}
		if (model == null) {
			return;
		}
		
		if(!mIsRegistered){
			register();
		}

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIMENSION_KEY_VERSION, model.version);
        dimensionValueSet.setValue(DIMENSION_KEY_BIZ_TYPE, model.bizType);
        dimensionValueSet.setValue(DIMENSION_KEY_SUB_TYPE, model.subType);
        dimensionValueSet.setValue(DIMENSION_KEY_MIME, model.mime);
        dimensionValueSet.setValue(DIMENSION_KEY_VIP_FLAG, model.vipFlag);
        dimensionValueSet.setValue(DIMENSION_KEY_CHANNEL_TYPE, model.channelType);
        dimensionValueSet.setValue(DIMENSION_KEY_RESULT, model.result);
        dimensionValueSet.setValue(DIMENSION_KEY_STATUS_CODE, model.statusCode);
        dimensionValueSet.setValue(DIMENSION_KEY_ERROR_CODE, model.errorCode);

		// rate is passed through as the model holds it; unlike UnityFlowImpl, nothing is derived
		// here.
		MeasureValueSet measureValueSet = MeasureValueSet.create();
		measureValueSet.setValue(MEASURE_KEY_RATE, MeasureValue.create(model.rate));
		measureValueSet.setValue(MEASURE_KEY_TOTAL_SIZE, MeasureValue.create(model.totalSize));
		measureValueSet.setValue(MEASURE_KEY_TRANSFER_SIZE, MeasureValue.create(model.transferSize));
		measureValueSet.setValue(MEASURE_KEY_TOTAL_COST, MeasureValue.create(model.cost));
		
		//测试日志
		if(isOpenDebug()){
		    // Builds key=value pairs, each followed by a comma, e.g. "version=1,biztype=x,"; the
		    // order follows each map's iteration order.
		    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
		    
	        Map<String, String> dimensions = dimensionValueSet.getMap();
	        for (String key : dimensions.keySet()) {
	            sb.append(key + "=" + dimensions.get(key)).append(",");
	        }
	        
	        Map<String, MeasureValue> measures = measureValueSet.getMap();
	        for (String key : measures.keySet()) {
	            sb.append(key + "=" + measures.get(key).getValue()).append(",");
	        }
	        
	        Log.e("UnifyStatistics", MODULE + ":" + MONITOR_POINT + ":Data=" + sb.toString());
		}

		// Reached whether or not the debug log was written.
		sStatistics.commit(MODULE, MONITOR_POINT, dimensionValueSet, measureValueSet);
	}
	
    /**
     * mIsRegistered is set only after Statistics.register returns, so if that call throws the flag
     * stays false and the next commit() tries to register again.
     */
    protected void register() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_KEY_VERSION);
        dimensionSet.addDimension(DIMENSION_KEY_BIZ_TYPE);
        dimensionSet.addDimension(DIMENSION_KEY_SUB_TYPE);
        dimensionSet.addDimension(DIMENSION_KEY_MIME);
        dimensionSet.addDimension(DIMENSION_KEY_VIP_FLAG);
        dimensionSet.addDimension(DIMENSION_KEY_CHANNEL_TYPE);
        dimensionSet.addDimension(DIMENSION_KEY_RESULT);
        dimensionSet.addDimension(DIMENSION_KEY_STATUS_CODE);
        dimensionSet.addDimension(DIMENSION_KEY_ERROR_CODE);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_KEY_RATE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TRANSFER_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_COST);
        
        // The declared measures and dimensions match those set in commit().
        sStatistics.register(MODULE, MONITOR_POINT, dimensionSet, measureSet, true);
        mIsRegistered = true;
	}
	
	/**
	 * True only when sOpenDebug is set and Doraemon reports MODE_DEBUG.
	 */
	protected static boolean isOpenDebug(){
	    return sOpenDebug && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
	}
}
