/*
 * Collects timing and outcome data for multi-step flows, keyed by business type, and reports each
 * finished flow as one record to the app-monitoring backend, with up to 20 numbered steps.
 * startStatistics creates or resets the model for a business type. startSubFlowStatistics and
 * endSubFlowStatistics record steps into that model. commitSuccess or commitFailed turns the model
 * into a final record, commits it and drops it from the map, while remove drops it without
 * reporting. The constructor registers the dimension and measure schema, and commit registers
 * again if a static flag says it has not been done.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.IDoraemonSwitchProvider;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one in-progress flow model per business type in an instance map, and sends finished flows
 * through the inherited sStatistics channel under module "unify" and point "full_flow".
 */
public class FullFlowUnifyStatisticsImpl extends UnifyStatisticsImpl implements FullFlowUnifyStatistics {

    private static final String TAG = "full_flow_statistics";
    /**
     * Shared by every instance and set to true at the end of register. The constructor calls
     * register whatever its value, so this flag only matters to commit's lazy registration check.
     */
    private static boolean sIsRegistered = false;

    // module
    final static String MODULE = "unify";
    // point
    final static String MONITOR_POINT = "full_flow";
    // dimension
    final static String DIMENSION_KEY_ERROR_STEP = "err_step";
    // measure
    final static String MEASURE_KEY_STEP_COST_1 = "s_c_1";
    /**
     * Each s_c_N key is registered as a measure. commit fills it only when the model's sub-flow
     * map has an entry under the string "N", so step "7" lands in s_c_7.
     */
    final static String MEASURE_KEY_STEP_COST_2 = "s_c_2";
    final static String MEASURE_KEY_STEP_COST_3 = "s_c_3";
    final static String MEASURE_KEY_STEP_COST_4 = "s_c_4";
    final static String MEASURE_KEY_STEP_COST_5 = "s_c_5";
    final static String MEASURE_KEY_STEP_COST_6 = "s_c_6";
    final static String MEASURE_KEY_STEP_COST_7 = "s_c_7";
    final static String MEASURE_KEY_STEP_COST_8 = "s_c_8";
    final static String MEASURE_KEY_STEP_COST_9 = "s_c_9";
    final static String MEASURE_KEY_STEP_COST_10 = "s_c_10";
    final static String MEASURE_KEY_STEP_COST_11 = "s_c_11";
    final static String MEASURE_KEY_STEP_COST_12 = "s_c_12";
    final static String MEASURE_KEY_STEP_COST_13 = "s_c_13";
    final static String MEASURE_KEY_STEP_COST_14 = "s_c_14";
    final static String MEASURE_KEY_STEP_COST_15 = "s_c_15";
    final static String MEASURE_KEY_STEP_COST_16 = "s_c_16";
    final static String MEASURE_KEY_STEP_COST_17 = "s_c_17";
    final static String MEASURE_KEY_STEP_COST_18 = "s_c_18";
    final static String MEASURE_KEY_STEP_COST_19 = "s_c_19";
    final static String MEASURE_KEY_STEP_COST_20 = "s_c_20";
    // dimension
    final static String DIMENSION_KEY_STEP_RESULT_1 = "s_r_1";
    final static String DIMENSION_KEY_STEP_RESULT_2 = "s_r_2";
    final static String DIMENSION_KEY_STEP_RESULT_3 = "s_r_3";
    final static String DIMENSION_KEY_STEP_RESULT_4 = "s_r_4";
    final static String DIMENSION_KEY_STEP_RESULT_5 = "s_r_5";
    final static String DIMENSION_KEY_STEP_RESULT_6 = "s_r_6";
    final static String DIMENSION_KEY_STEP_RESULT_7 = "s_r_7";
    final static String DIMENSION_KEY_STEP_RESULT_8 = "s_r_8";
    final static String DIMENSION_KEY_STEP_RESULT_9 = "s_r_9";
    final static String DIMENSION_KEY_STEP_RESULT_10 = "s_r_10";
    final static String DIMENSION_KEY_STEP_RESULT_11 = "s_r_11";
    final static String DIMENSION_KEY_STEP_RESULT_12 = "s_r_12";
    final static String DIMENSION_KEY_STEP_RESULT_13 = "s_r_13";
    final static String DIMENSION_KEY_STEP_RESULT_14 = "s_r_14";
    final static String DIMENSION_KEY_STEP_RESULT_15 = "s_r_15";
    final static String DIMENSION_KEY_STEP_RESULT_16 = "s_r_16";
    final static String DIMENSION_KEY_STEP_RESULT_17 = "s_r_17";
    final static String DIMENSION_KEY_STEP_RESULT_18 = "s_r_18";
    final static String DIMENSION_KEY_STEP_RESULT_19 = "s_r_19";
    final static String DIMENSION_KEY_STEP_RESULT_20 = "s_r_20";

    /**
     * Maps a business type to its active flow model, so there is at most one open flow per type.
     * An entry lives from startStatistics until commitSuccess, commitFailed or remove.
     */
    private Map<String, FullFlowUnifyStatisticsModel> mStatisticsModelMap = new HashMap<String, FullFlowUnifyStatisticsModel>();

    /**
     * Registers the schema on every construction, so each new instance repeats the registration
     * with the backend.
     */
    public FullFlowUnifyStatisticsImpl(Context context) {
        super(context);
        register();
    }

    @Override
    public void startStatistics(String bizType, String version) {
        // An empty or null business type is ignored, because it cannot serve as a map key for
        // later step and commit calls.
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = null;
        if (mStatisticsModelMap.containsKey(bizType)) {
            model = mStatisticsModelMap.get(bizType);
        }
        // Starting a flow that is already open reuses its model object after clearing it, so
        // earlier steps for that business type are thrown away, not merged. A new model is stored
        // only when none exists.
        if (model != null) {
            model.clear();
        } else {
            model = new FullFlowUnifyStatisticsModel();
            mStatisticsModelMap.put(bizType, model);
        }
        // The model's start is always called last, after a clear or a fresh creation, so the flow
        // begins from an empty model with the given version.
        model.startStatistics(bizType, version);
    }

    @Override
    public void startSubFlowStatistics(String bizType, String step) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        // Steps for a business type whose flow was never started, or was already committed, are
        // silently dropped because the lookup returns null.
        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(bizType);
        if (model != null) {
            model.startSubFlow(step);
        }
    }

    @Override
    public void endSubFlowStatistics(String bizType, String step) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(bizType);
        if (model != null) {
            // Every ended step is recorded with the result "Y". This file passes no other result
            // value for a sub-flow.
            model.endSubFlow(step, "Y");
        }
    }

    @Override
    public void commitSuccess(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(bizType);
        if (model != null) {
            // The model builds its own success record. The map entry is removed even if commit
            // returns early because statistics are disabled, so a flow can be committed at most
            // once.
            UnifyStatisticsModel statisticsModel = model.generalSuccessModel();
            commit(statisticsModel);
            mStatisticsModelMap.remove(bizType);
        }
    }

    @Override
    public void commitFailed(String bizType, String errorStep, String stepErrorCode,
                             String serverErrorCode) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(bizType);
        if (model != null) {
            // The error step and both error codes go to the model, which builds the failed record.
            // commit then reads errorStep from it into the err_step dimension.
            UnifyStatisticsModel statisticsModel = model.generalFailedModel(errorStep, stepErrorCode,
                    serverErrorCode);
            commit(statisticsModel);
            mStatisticsModelMap.remove(bizType);
        }
    }

    @Override
    public void remove(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(bizType);
        if (model != null) {
            mStatisticsModelMap.remove(bizType);
        }
    }

    @Override
    public UnifyStatisticsModel getUnifyStatisticsModel(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return null;
        }
        return mStatisticsModelMap.get(bizType);
    }

    @Override
    protected void register() {
        DimensionSet dimensionSet = DimensionSet.create();
        // full_flow dimension
        dimensionSet.addDimension("version");
        dimensionSet.addDimension("biztype");
        dimensionSet.addDimension("subtype");
        dimensionSet.addDimension("vip_flag");
        dimensionSet.addDimension("mime");
        dimensionSet.addDimension("channel_type");
        dimensionSet.addDimension("result");
        dimensionSet.addDimension("err_code");
        dimensionSet.addDimension("statuscode");
        dimensionSet.addDimension("bg");
        dimensionSet.addDimension("net_change");
        dimensionSet.addDimension("d_res1");
        dimensionSet.addDimension("d_res2");
        dimensionSet.addDimension("d_res3");
        dimensionSet.addDimension("d_res4");
        dimensionSet.addDimension(DIMENSION_KEY_ERROR_STEP);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_1);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_2);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_3);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_4);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_5);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_6);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_7);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_8);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_9);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_10);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_11);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_12);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_13);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_14);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_15);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_16);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_17);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_18);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_19);
        dimensionSet.addDimension(DIMENSION_KEY_STEP_RESULT_20);

        MeasureSet measureSet = MeasureSet.create();
        // full_flow measure
        measureSet.addMeasure("rate");
        measureSet.addMeasure("total_size");
        measureSet.addMeasure("transfer_size");
        measureSet.addMeasure("cost");
        measureSet.addMeasure("m_res1");
        measureSet.addMeasure("m_res2");
        measureSet.addMeasure("m_res3");
        measureSet.addMeasure("m_res4");
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_1);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_2);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_3);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_4);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_5);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_6);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_7);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_8);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_9);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_10);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_11);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_12);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_13);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_14);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_15);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_16);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_17);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_18);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_19);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_20);
        // register
        sStatistics.register(MODULE, MONITOR_POINT, dimensionSet, measureSet, true);
        sIsRegistered = true;
    }

    @Override
    public void commit(UnifyStatisticsModel unifyModel) {
        // Reporting goes ahead only when debug mode is on or statistics are enabled for the
        // context. Otherwise the call returns before any alarm, log or commit.
        if (!isOpenDebug() && !StatisticsImpl.enableStat(mContext)) {
            return;
        }
        if (unifyModel == null) {
            return;
        }
        // Only full-flow models are reported. Any other UnifyStatisticsModel subtype passes the
        // null check but is ignored without notice.
        if (unifyModel != null && unifyModel instanceof FullFlowUnifyStatisticsModel) {
            FullFlowUnifyStatisticsModel model = (FullFlowUnifyStatisticsModel) unifyModel;
            // Registers lazily when the static flag is still false, so the commit below always
            // follows at least one registration in this process.
            if (!sIsRegistered) {
                register();
            }

            // dimension
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // Fills every fixed dimension straight from the model's fields. The strings must equal
            // the names declared in register.
            dimensionValueSet.setValue("version", model.version);
            dimensionValueSet.setValue("biztype", model.bizType);
            dimensionValueSet.setValue("subtype", model.subType);
            dimensionValueSet.setValue("mime", model.mime);
            dimensionValueSet.setValue("vip_flag",
                    model.vipFlag);
            dimensionValueSet.setValue("channel_type",
                    model.channelType);
            dimensionValueSet.setValue("result", model.result);
            dimensionValueSet.setValue("err_code",
                    model.errorCode);
            dimensionValueSet.setValue("statuscode",
                    model.statusCode);
            dimensionValueSet.setValue("bg", model.background);
            dimensionValueSet.setValue("net_change",
                    model.networkChange);
            dimensionValueSet.setValue("d_res1",
                    model.dimenRes1);
            dimensionValueSet.setValue("d_res2",
                    model.dimenRes2);
            dimensionValueSet.setValue("d_res3",
                    model.dimenRes3);
            dimensionValueSet.setValue("d_res4",
                    model.dimenRes4);
            dimensionValueSet.setValue(DIMENSION_KEY_ERROR_STEP, model.errorStep);
            // measureValue
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            // The fixed measures are wrapped as MeasureValue objects from the model's numeric
            // fields: rate, sizes, overall cost and four reserved slots.
            measureValueSet.setValue("rate",
                    MeasureValue.create(model.rate));
            measureValueSet.setValue("total_size",
                    MeasureValue.create(model.totalSize));
            measureValueSet.setValue("transfer_size",
                    MeasureValue.create(model.transferSize));
            measureValueSet.setValue("cost",
                    MeasureValue.create(model.cost));
            measureValueSet.setValue("m_res1",
                    MeasureValue.create(model.measureRes1));
            measureValueSet.setValue("m_res2",
                    MeasureValue.create(model.measureRes2));
            measureValueSet.setValue("m_res3",
                    MeasureValue.create(model.measureRes3));
            measureValueSet.setValue("m_res4",
                    MeasureValue.create(model.measureRes4));

            // Steps are looked up by the string keys "1" to "20" only. A step recorded under "21"
            // or a non-numeric name is never reported. For example, an entry "3" with result "Y"
            // and cost 120 yields s_r_3="Y" and s_c_3=120, while absent steps leave their slots
            // unset.
            Map<String, FullFlowUnifyStatisticsModel.SubFlowStatisticsModel> tmpMaps = model.subFlowMap;
            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel1 = tmpMaps.get("1");
            if (subModel1 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_1, subModel1.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_1, MeasureValue.create(subModel1.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel2 = tmpMaps.get("2");
            if (subModel2 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_2, subModel2.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_2, MeasureValue.create(subModel2.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel3 = tmpMaps.get("3");
            if (subModel3 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_3, subModel3.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_3, MeasureValue.create(subModel3.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel4 = tmpMaps.get("4");
            if (subModel4 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_4, subModel4.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_4, MeasureValue.create(subModel4.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel5 = tmpMaps.get("5");
            if (subModel5 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_5, subModel5.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_5, MeasureValue.create(subModel5.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel6 = tmpMaps.get("6");
            if (subModel6 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_6, subModel6.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_6, MeasureValue.create(subModel6.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel7 = tmpMaps.get("7");
            if (subModel7 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_7, subModel7.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_7, MeasureValue.create(subModel7.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel8 = tmpMaps.get("8");
            if (subModel8 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_8, subModel8.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_8, MeasureValue.create(subModel8.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel9 = tmpMaps.get("9");
            if (subModel9 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_9, subModel9.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_9, MeasureValue.create(subModel9.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel10 = tmpMaps.get("10");
            if (subModel10 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_10, subModel10.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_10, MeasureValue.create(subModel10.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel11 = tmpMaps.get("11");
            if (subModel11 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_11, subModel11.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_11, MeasureValue.create(subModel11.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel12 = tmpMaps.get("12");
            if (subModel12 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_12, subModel12.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_12, MeasureValue.create(subModel12.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel13 = tmpMaps.get("13");
            if (subModel13 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_13, subModel13.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_13, MeasureValue.create(subModel13.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel14 = tmpMaps.get("14");
            if (subModel14 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_14, subModel14.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_14, MeasureValue.create(subModel14.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel15 = tmpMaps.get("15");
            if (subModel15 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_15, subModel15.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_15, MeasureValue.create(subModel15.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel16 = tmpMaps.get("16");
            if (subModel16 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_16, subModel16.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_16, MeasureValue.create(subModel16.cost));
            }
            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel17 = tmpMaps.get("17");
            if (subModel17 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_17, subModel17.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_17, MeasureValue.create(subModel17.cost));
            }
            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel18 = tmpMaps.get("18");
            if (subModel18 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_18, subModel18.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_18, MeasureValue.create(subModel18.cost));
            }
            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel19 = tmpMaps.get("19");
            if (subModel19 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_19, subModel19.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_19, MeasureValue.create(subModel19.cost));
            }

            FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subModel20 = tmpMaps.get("20");
            if (subModel20 != null) {
                dimensionValueSet.setValue(DIMENSION_KEY_STEP_RESULT_20, subModel20.result);
                measureValueSet.setValue(MEASURE_KEY_STEP_COST_20, MeasureValue.create(subModel20.cost));
            }

            // Passes the business type and the overall cost to DoraemonSwitch before the alarm
            // check and the commit.
            DoraemonSwitch.logMultiMediaCost(model.bizType, model.cost);
            // Builds the text form of the record once, so the alarm parameters and the debug log
            // can share it.
            String logDetail = getLogDetail(dimensionValueSet, measureValueSet);

            // An alarm is considered only when the switch provider returns a handler for this
            // business type. handleAlarm runs only if shouldAlarm accepts the parameters.
            IDoraemonSwitchProvider.IUnifyAlarm alarm = DoraemonSwitch.getUnifyAlarm(model.bizType);
            if (alarm != null) {
                // The parameters are read from the base model fields. isSuccess is true only when
                // result is exactly "Y", and the alarm receives the same logDetail text built
                // above.
                IDoraemonSwitchProvider.IUnifyAlarm.AlarmParams alarmParams = new IDoraemonSwitchProvider.IUnifyAlarm.AlarmParams.Builder()
                        .bizType(unifyModel.bizType)
                        .subType(unifyModel.subType)
                        .unique(unifyModel.unique)
                        .isSuccess("Y".equals(unifyModel.result))
                        .totalSize(unifyModel.totalSize)
                        .cost(unifyModel.cost)
                        .extra(unifyModel.extra)
                        .logDetail(logDetail)
                        .build();
                if (alarm.shouldAlarm(alarmParams)) {
                    alarm.handleAlarm(alarmParams);
                }
            }

            // The log text is rebuilt only if it came back empty. It is rebuilt from the same two
            // value sets.
            if (isOpenDebug()) {
                if (TextUtils.isEmpty(logDetail)) {
                    logDetail = getLogDetail(dimensionValueSet, measureValueSet);
                }
                // The debug output goes to Android's error-level log under the tag
                // "UnifyStatistics", in the form "unify:full_flow:Data=" followed by the key=value
                // list.
                Log.e("UnifyStatistics", MODULE + ":" + MONITOR_POINT + ":Data=" + logDetail);
            }

            // The record is sent to the backend last, after the cost log, the alarm check and the
            // debug output have all used the same value sets.
            sStatistics.commit(MODULE, MONITOR_POINT, dimensionValueSet, measureValueSet);
        }
    }

    /**
     * Writes each entry as "key=value," with all dimensions first and then all measures, each
     * group in its map's key iteration order, leaving a trailing comma. For example, a dimension
     * result=Y and a measure cost with value v give "result=Y,cost=v,". Empty sets give an empty
     * string.
     */
    private static String getLogDetail(DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        Map<String, String> dimensionValueSetMap = dimensionValueSet.getMap();
        for (String key : dimensionValueSetMap.keySet()) {
            sb.append(key).append("=").append(dimensionValueSetMap.get(key)).append(",");
        }
        Map<String, MeasureValue> measureValueMap = measureValueSet.getMap();
        for (String key : measureValueMap.keySet()) {
            // Measures are printed by their getValue result, not the MeasureValue object itself.
            sb.append(key).append("=").append(measureValueMap.get(key).getValue()).append(",");
        }
        return sb.toString();
    }
}
