/*
 * Collects one end-to-end flow, with up to 24 numbered sub-steps, into a single UnifyFlowModel and
 * reports it as one event under module unify and monitor point full_flow. A caller first calls
 * startStatistics() to set the biz type, version and start time. For each step it may call
 * startSubFlow() and then endSubFlowSuccess() or endSubFlowFail(), plus the setters. It finishes
 * with commitSuccess() or commitFailed(), which fill result, cost (and, on success, rate) and call
 * the private commit(). commit() maps each ARGS slot by position to a step-result dimension and a
 * step-cost measure, then sends both sets through the Statistics instance held by
 * UnifyStatisticsImpl. The model is a single field that commit() never resets, so values set
 * before one commit are still present for later commits on the same instance.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyFlowModel;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyFlowModel.SubFlowStatisticsModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.unify.UnityFlow;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public class UnityFlowImpl implements UnityFlow {

	private final static String MODULE = "unify";
	private final static String MONITOR_POINT = "full_flow";
	/**
	 * Prepended to the caller's biz type in startStatistics(), so bizType "im" is reported as
	 * "s_im".
	 */
	private static final String BIZ_TYPE_PREFIX = "s_";

	private static final String MEASURE_KEY_TOTAL_COST = "cost";
	private static final String MEASURE_KEY_TOTAL_SIZE = "total_size";
	private static final String MEASURE_KEY_TRANSFER_SIZE = "transfer_size";
	private static final String MEASURE_KEY_RATE = "rate";

	/**
	 * Slot i holds the result dimension for step ALL_ARGS[i]. Slots 0 to 19 are s_r_1 to s_r_20,
	 * and slots 20 to 23 reuse d_res1 to d_res4. Because of this, a step value for ARG_21 to
	 * ARG_24 replaces dimenRes1 to dimenRes4, which commit() sets earlier.
	 */
	private static final String[] DIMENSION_KEY_STEP_RESULTS = { "s_r_1", "s_r_2", "s_r_3", "s_r_4", "s_r_5", "s_r_6", "s_r_7",
			"s_r_8", "s_r_9", "s_r_10", "s_r_11", "s_r_12", "s_r_13", "s_r_14", "s_r_15", "s_r_16", "s_r_17", "s_r_18", "s_r_19",
			"s_r_20", UnifyStatisticsImpl.DIMENSION_KEY_RES1, UnifyStatisticsImpl.DIMENSION_KEY_RES2,
			UnifyStatisticsImpl.DIMENSION_KEY_RES3, UnifyStatisticsImpl.DIMENSION_KEY_RES4 };

	/**
	 * Uses the same slot layout for step costs: s_c_1 to s_c_20, then m_res1 to m_res4, which
	 * commit() also fills from measureRes1 to measureRes4 before the step loop.
	 */
	private static final String[] MEASURE_KEY_STEP_COSTS = { "s_c_1", "s_c_2", "s_c_3", "s_c_4", "s_c_5", "s_c_6","s_c_7",
			"s_c_8", "s_c_9", "s_c_10", "s_c_11", "s_c_12", "s_c_13", "s_c_14", "s_c_15", "s_c_16", "s_c_17", "s_c_18", "s_c_19",
			"s_c_20", UnifyStatisticsImpl.MEASURE_KEY_RES1, UnifyStatisticsImpl.MEASURE_KEY_RES2,
			UnifyStatisticsImpl.MEASURE_KEY_RES3, UnifyStatisticsImpl.MEASURE_KEY_RES4 };
	
	/**
	 * commit() reads this array and the two key arrays by the same index, so all three must keep
	 * the same length (24) and the same order.
	 */
	private static final ARGS[] ALL_ARGS = {ARGS.ARG_1, ARGS.ARG_2, ARGS.ARG_3, ARGS.ARG_4, ARGS.ARG_5,
		ARGS.ARG_6, ARGS.ARG_7, ARGS.ARG_8, ARGS.ARG_9, ARGS.ARG_10,
		ARGS.ARG_11, ARGS.ARG_12, ARGS.ARG_13, ARGS.ARG_14, ARGS.ARG_15,
		ARGS.ARG_16, ARGS.ARG_17, ARGS.ARG_18, ARGS.ARG_19, ARGS.ARG_20,
		ARGS.ARG_21, ARGS.ARG_22, ARGS.ARG_23, ARGS.ARG_24};

	/**
	 * The endSubFlow methods read steps with getStep and do nothing when it returns null. A step
	 * must therefore first be created by startSubFlow, setCustomDimension or setCustomMeasure.
	 */
	private final UnifyFlowModel mUnifyFlowModel = new UnifyFlowModel();
	
	/**
	 * Drops the report for a null model or when the stat switch is off. Unlike
	 * UnifyStatisticsImpl, there is no debug bypass, and the context comes from Doraemon rather
	 * than from a field.
	 */
	private void commit(UnifyFlowModel unifyFlowModel) {
	    if(unifyFlowModel == null || !StatisticsImpl.enableStat(Doraemon.getContext())){
	        return;
	    }

		DimensionValueSet dimensionSet = DimensionValueSet.create();
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_VERSION, unifyFlowModel.version);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_BIZ_TYPE, unifyFlowModel.bizType);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_SUB_TYPE, unifyFlowModel.subType);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_MIME, unifyFlowModel.mime);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_VIP_FLAG, unifyFlowModel.vipFlag);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_CHANNEL_TYPE, unifyFlowModel.channelType);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_RESULT, unifyFlowModel.result);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_ERROR_CODE, unifyFlowModel.errorCode);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_STATUS_CODE, unifyFlowModel.statusCode);
		
		// These two dimensions are set only for this monitor point, with the strings passed to
		// setBackground and setNetworkChange.
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_BACKGROUD, unifyFlowModel.background);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_NETWORK_CHANGE, unifyFlowModel.networkChange);
		
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_RES1, unifyFlowModel.dimenRes1);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_RES2, unifyFlowModel.dimenRes2);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_RES3, unifyFlowModel.dimenRes3);
		dimensionSet.setValue(UnifyStatisticsImpl.DIMENSION_KEY_RES4, unifyFlowModel.dimenRes4);

		// Holds the failing step's arg, or "" when commitFailed got a null step; commitSuccess
		// does not touch it.
		dimensionSet.setValue("err_step", unifyFlowModel.errorStep);

		MeasureValueSet measureSet = MeasureValueSet.create();
		// rate is computed only by commitSuccess; commitFailed leaves the field as it was.
		measureSet.setValue(MEASURE_KEY_RATE, MeasureValue.create(unifyFlowModel.rate));
		measureSet.setValue(MEASURE_KEY_TOTAL_SIZE, MeasureValue.create(unifyFlowModel.totalSize));
		measureSet.setValue(MEASURE_KEY_TRANSFER_SIZE, MeasureValue.create(unifyFlowModel.transferSize));
		measureSet.setValue(MEASURE_KEY_TOTAL_COST, MeasureValue.create(unifyFlowModel.cost));
		measureSet.setValue(UnifyStatisticsImpl.MEASURE_KEY_RES1, MeasureValue.create(unifyFlowModel.measureRes1));
		measureSet.setValue(UnifyStatisticsImpl.MEASURE_KEY_RES2, MeasureValue.create(unifyFlowModel.measureRes2));
		measureSet.setValue(UnifyStatisticsImpl.MEASURE_KEY_RES3, MeasureValue.create(unifyFlowModel.measureRes3));
		measureSet.setValue(UnifyStatisticsImpl.MEASURE_KEY_RES4, MeasureValue.create(unifyFlowModel.measureRes4));
		
		Map<String, UnifyFlowModel.SubFlowStatisticsModel> subFlowMap = unifyFlowModel.subFlowMap;
		UnifyFlowModel.SubFlowStatisticsModel subFlowModel = null;
		// Walks all 24 slots by position. A slot with no entry in subFlowMap adds nothing, so only
		// steps that were touched appear in the event.
		for (int i = 0; i < ALL_ARGS.length; i++) {
		    ARGS tmpArgs = ALL_ARGS[i];
		    String key1 = DIMENSION_KEY_STEP_RESULTS[i];
		    String key2 = MEASURE_KEY_STEP_COSTS[i];
			subFlowModel = subFlowMap.get(tmpArgs.arg);
			if (subFlowModel != null) {
			    // 对于 subFlowModel.customDimension 和 subFlowModel.customMeasure 会首先进行记录，忽略 result 和 cost
			    // 但是需要保证这两个字段都进行赋值
				if (subFlowModel.customDimension == null && subFlowModel.customMeasure == null) {
					// A plain step reports the result and cost stored by endSubFlowSuccess or
					// endSubFlowFail.
					dimensionSet.setValue(key1, subFlowModel.result);
					measureSet.setValue(key2, MeasureValue.create(subFlowModel.cost));
				} else {
					// When only one custom field is set, the other key for that step is left out
					// rather than falling back to result or cost.
					if (subFlowModel.customDimension != null) {
						dimensionSet.setValue(key1, subFlowModel.customDimension);
					}
					if (subFlowModel.customMeasure != null) {
						measureSet.setValue(key2, MeasureValue.create(subFlowModel.customMeasure));
					}
				}
			}
		}
		
		//测试日志
        if(FullFlowUnifyStatisticsImpl.isOpenDebug()){
            // Uses FullFlowUnifyStatisticsImpl's debug switch and the same key=value format as
            // UnifyStatisticsImpl.
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            
            Map<String, String> dimensions = dimensionSet.getMap();
            for (String key : dimensions.keySet()) {
                sb.append(key + "=" + dimensions.get(key)).append(",");
            }
            
            Map<String, MeasureValue> measures = measureSet.getMap();
            for (String key : measures.keySet()) {
                sb.append(key + "=" + measures.get(key).getValue()).append(",");
            }
            
            Log.e("UnifyStatistics", CommonUtils.getAppendString(MODULE, ":", MONITOR_POINT, ":Data=", sb.toString()));
        }

		// When the Statistics artifact could not be obtained, the event is dropped without any
		// error.
		if(UnifyStatisticsImpl.sStatistics != null){
			UnifyStatisticsImpl.sStatistics.commit(MODULE, MONITOR_POINT, dimensionSet, measureSet);
		}

	}
	
	/**
	 * Registers through the given FullFlowUnifyStatisticsImpl if it has not registered yet; a null
	 * argument skips registration, but commit() still sends events.
	 */
	public UnityFlowImpl(FullFlowUnifyStatisticsImpl FullFlowUnifyStatisticsImpl) {
		if(FullFlowUnifyStatisticsImpl != null && !FullFlowUnifyStatisticsImpl.mIsRegistered){
			FullFlowUnifyStatisticsImpl.register();
		}
	}
	
	@Override
	public void setSubType(String subType) {
	    mUnifyFlowModel.subType = subType;
	}

	@Override
	public void setVipFlag(String val) {
	    mUnifyFlowModel.vipFlag = val;
	}
	
	@Override
	public void setTotalSize(long totalSize) {
	    mUnifyFlowModel.totalSize = totalSize;
	}
	
	@Override
	public void setTransferSize(long transferSize) {
	    mUnifyFlowModel.transferSize = transferSize;
	}
	
	@Override
	public void setBackground(String background){
	    mUnifyFlowModel.background = background;
	}
	
	@Override
	public void setNetworkChange(String change){
	    mUnifyFlowModel.networkChange = change;
	}
	
	/**
	 * Must run before the commitSuccess() and commitFailed() variants that take no cost, because
	 * they measure from startTime. For example, starting at elapsedRealtime 1000 and committing at
	 * 1450 gives cost 450.
	 */
	@Override
	public void startStatistics(String bizType, int version) {
	    mUnifyFlowModel.bizType = BIZ_TYPE_PREFIX + bizType;
	    mUnifyFlowModel.version = String.valueOf(version);
	    mUnifyFlowModel.startTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Creates the step if it does not exist yet; in commit(), a custom value takes the place of
	 * that step's result. A null args is ignored.
	 */
	@Override
	public void setCustomDimension(ARGS args, String value) {
	    if(args != null){
    	    SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getAndCreateStep(args);
    	    subFlowStatisticsModel.customDimension = value;
	    }
	}

	/**
	 * Creates the step if it does not exist yet; in commit(), the custom value takes the place of
	 * that step's cost.
	 */
	@Override
	public void setCustomMeasure(ARGS args, double value) {
	    if(args != null){
	        SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getAndCreateStep(args);
	        subFlowStatisticsModel.customMeasure = value;
	    }
	}

	/**
	 * Calling this again for the same step keeps the same entry and only resets its start time.
	 */
	@Override
	public void startSubFlow(ARGS args) {
		if(args != null){
			SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getAndCreateStep(args);
			subFlowStatisticsModel.startTime = SystemClock.elapsedRealtime();
	    }
	}

	/**
	 * Cost is measured from the step's startTime, which only startSubFlow sets.
	 */
	@Override
	public void endSubFlowSuccess(ARGS args) {
		if(args == null){
			return;
		}
		SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getStep(args);
		if(subFlowStatisticsModel == null){
			return;
		}
		subFlowStatisticsModel.result = "Y";
		subFlowStatisticsModel.cost = SystemClock.elapsedRealtime() - subFlowStatisticsModel.startTime;
	}

	/**
	 * Takes the cost as given, so the step only needs to exist; it does not have to have been
	 * started with startSubFlow.
	 */
	@Override
	public void endSubFlowSuccess(ARGS args, long cost) {
		if(args == null){
			return;
		}
		SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getStep(args);
		if(subFlowStatisticsModel == null){
			return;
		}
		subFlowStatisticsModel.result = "Y";
		subFlowStatisticsModel.cost = cost;
	}

	/**
	 * Works like endSubFlowSuccess but records "N"; cost is still measured from startTime.
	 */
	@Override
	public void endSubFlowFail(ARGS args) {
		if(args == null){
			return;
		}
		SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getStep(args);
		if(subFlowStatisticsModel == null){
			return;
		}
		subFlowStatisticsModel.result = "N";
		subFlowStatisticsModel.cost = SystemClock.elapsedRealtime() - subFlowStatisticsModel.startTime;
	}

	@Override
	public void endSubFlowFail(ARGS args, long cost) {
		if(args == null){
			return;
		}
		SubFlowStatisticsModel subFlowStatisticsModel = mUnifyFlowModel.getStep(args);
		if(subFlowStatisticsModel == null){
			return;
		}
		subFlowStatisticsModel.result = "N";
		subFlowStatisticsModel.cost = cost;
	}

	/**
	 * Measures cost from the flow start recorded by startStatistics.
	 */
	@Override
	public void commitSuccess() {
	    long cost = SystemClock.elapsedRealtime() - mUnifyFlowModel.startTime;
	    this.commitSuccess(cost);
	}
	
	/**
	 * rate is transferSize divided by cost, with zero or negative cost giving 0. For example, 2048
	 * transferred in 512 ms gives 4.0.
	 */
	@Override
	public void commitSuccess(long mSelfCost) {
		mUnifyFlowModel.result = "Y";
		mUnifyFlowModel.cost = mSelfCost;
		mUnifyFlowModel.rate = mUnifyFlowModel.cost <= 0 ? 0 : (mUnifyFlowModel.transferSize * 1.0 / mUnifyFlowModel.cost);

		commit(mUnifyFlowModel);
	}

	/**
	 * Measures cost from the flow start recorded by startStatistics.
	 */
	@Override
	public void commitFailed(ARGS step, String errorCode, String statusCode) {
	    long cost = SystemClock.elapsedRealtime() - mUnifyFlowModel.startTime;
	    this.commitFailed(step, errorCode, statusCode, cost);
	}
	
	/**
	 * A null step, error code or status code is stored as "". rate is not recomputed here, so it
	 * keeps any earlier value.
	 */
	@Override
	public void commitFailed(ARGS step, String errorCode, String statusCode, long selfCost) {
		mUnifyFlowModel.result = "N";
		mUnifyFlowModel.cost = selfCost;
		mUnifyFlowModel.errorStep = step == null ? "" : step.arg;
		mUnifyFlowModel.errorCode = errorCode == null ? "" : errorCode;
		mUnifyFlowModel.statusCode = statusCode == null ? "" : statusCode;

		commit(mUnifyFlowModel);
	}
}
