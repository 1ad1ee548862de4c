/*
 * Reports file transfer statistics by copying the fields of a FileUnifyStatisticsModel into
 * dimension and measure sets and committing them to the shared statistics instance. Subclasses
 * supply the module and monitor point names, and both register() and commit() use them.
 * Registration happens in the constructor and again on commit whenever the shared flag is still
 * false. Each dimension or measure set in commit() must match a name declared in register().
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.FileUnifyStatisticsModel;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public abstract class FileUnifyStatisticsImpl extends UnifyStatisticsImpl implements UnifyStatistics {

    /**
     * Static, so one flag serves every subclass; once any instance has registered, commit() skips
     * registration for all of them.
     */
    protected static boolean sIsRegistered = false;

    protected static final String DIMENSION_KEY_ORG_ID = "org_id";

    protected static final String DIMENSION_KEY_IDC = "idc";

    protected static final String DIMENSION_KEY_LWS_ACCESS = "lws_access";

    protected static final String DIMENSION_KEY_PORT = "port";

    protected static final String DIMENSION_KEY_RESUME = "resume";

    protected static final String DIMENSION_KEY_VPN = "vpn";

    protected static final String MEASURE_KEY_COST = "cost";

    protected static final String MEASURE_KEY_RETRY_COUNT = "retry_count";

    protected static final String DIMENSION_KEY_BACKGROUND_CNT = "background_cnt";

    protected static final String MEASURE_KEY_BACKGROUND_TIME = "background_time";

    protected static final String MEASURE_KEY_WAIT_TIME = "wait_time";

    protected static final String MEASURE_KEY_FRAG = "frag";

    /**
     * register() runs here through the abstract getters, before any subclass field initialisers
     * have run, so getModule() and getMonitorPoint() must not read subclass instance fields.
     */
    public FileUnifyStatisticsImpl(Context context) {
        super(context);
        register();
    }

    /**
     * Does nothing when stats are disabled for the context or when the model is null or not a
     * FileUnifyStatisticsModel.
     */
    @Override
    public void commit(UnifyStatisticsModel statisticsModel) {
        if (StatisticsImpl.enableStat(mContext)) {
            if (statisticsModel != null && statisticsModel instanceof FileUnifyStatisticsModel) {
                FileUnifyStatisticsModel fileUnifyStatisticsModel = (FileUnifyStatisticsModel)statisticsModel;
                if (!sIsRegistered) {
                    register();
                }

                DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                dimensionValueSet.setValue("version", fileUnifyStatisticsModel.version);
                // orgId is turned into text with String.valueOf, because dimension values are
                // strings.
                dimensionValueSet.setValue(DIMENSION_KEY_ORG_ID, String.valueOf(fileUnifyStatisticsModel.orgId));
                dimensionValueSet.setValue(DIMENSION_KEY_IDC, fileUnifyStatisticsModel.idc);
                dimensionValueSet.setValue(DIMENSION_KEY_LWS_ACCESS, fileUnifyStatisticsModel.lwsAccess);
                dimensionValueSet.setValue(DIMENSION_KEY_PORT, fileUnifyStatisticsModel.port);
                dimensionValueSet.setValue("vip_flag", fileUnifyStatisticsModel.vipFlag);
                dimensionValueSet.setValue("biztype", fileUnifyStatisticsModel.bizType);
                dimensionValueSet.setValue("subtype", fileUnifyStatisticsModel.subType);
                dimensionValueSet.setValue("mime", fileUnifyStatisticsModel.mime);
                dimensionValueSet.setValue("channel_type", fileUnifyStatisticsModel.channelType);
                dimensionValueSet.setValue("result", fileUnifyStatisticsModel.result);
                dimensionValueSet.setValue("statuscode", fileUnifyStatisticsModel.statusCode);
                dimensionValueSet.setValue("err_code", fileUnifyStatisticsModel.errorCode);
                dimensionValueSet.setValue(DIMENSION_KEY_BACKGROUND_CNT, fileUnifyStatisticsModel.backgroundCnt);
                dimensionValueSet.setValue(DIMENSION_KEY_RESUME, fileUnifyStatisticsModel.resume);
                dimensionValueSet.setValue(DIMENSION_KEY_VPN, fileUnifyStatisticsModel.vpn);

                // Each model number is wrapped in a MeasureValue, one per measure declared in
                // register().
                MeasureValueSet measureValueSet = MeasureValueSet.create();
                measureValueSet.setValue("rate", MeasureValue.create(fileUnifyStatisticsModel.rate));
                measureValueSet.setValue("total_size", MeasureValue.create(fileUnifyStatisticsModel.totalSize));
                measureValueSet.setValue("transfer_size", MeasureValue.create(fileUnifyStatisticsModel.transferSize));
                measureValueSet.setValue(MEASURE_KEY_COST, MeasureValue.create(fileUnifyStatisticsModel.cost));
                measureValueSet.setValue(MEASURE_KEY_BACKGROUND_TIME, MeasureValue.create(fileUnifyStatisticsModel.backgroundTime));
                measureValueSet.setValue(MEASURE_KEY_WAIT_TIME, MeasureValue.create(fileUnifyStatisticsModel.waitTime));
                measureValueSet.setValue(MEASURE_KEY_RETRY_COUNT, MeasureValue.create(fileUnifyStatisticsModel.retryCount));
                measureValueSet.setValue(MEASURE_KEY_FRAG, MeasureValue.create(fileUnifyStatisticsModel.frag));

                // Commits under this subclass's module and monitor point, the same pair used in
                // register().
                sStatistics.commit(getModule(), getMonitorPoint(), dimensionValueSet, measureValueSet);
            }
        }
    }

    /**
     * Declares 16 dimensions and 8 measures; any new key set in commit() must be added here too.
     */
    @Override
    protected void register() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("version");
        dimensionSet.addDimension(DIMENSION_KEY_ORG_ID);
        dimensionSet.addDimension(DIMENSION_KEY_IDC);
        dimensionSet.addDimension(DIMENSION_KEY_LWS_ACCESS);
        dimensionSet.addDimension(DIMENSION_KEY_PORT);
        dimensionSet.addDimension("vip_flag");
        dimensionSet.addDimension("biztype");
        dimensionSet.addDimension("subtype");
        dimensionSet.addDimension("mime");
        dimensionSet.addDimension("channel_type");
        dimensionSet.addDimension("result");
        dimensionSet.addDimension("statuscode");
        dimensionSet.addDimension("err_code");
        dimensionSet.addDimension(DIMENSION_KEY_BACKGROUND_CNT);
        dimensionSet.addDimension(DIMENSION_KEY_RESUME);
        dimensionSet.addDimension(DIMENSION_KEY_VPN);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("rate");
        measureSet.addMeasure("total_size");
        measureSet.addMeasure("transfer_size");
        measureSet.addMeasure(MEASURE_KEY_COST);
        measureSet.addMeasure(MEASURE_KEY_BACKGROUND_TIME);
        measureSet.addMeasure(MEASURE_KEY_WAIT_TIME);
        measureSet.addMeasure(MEASURE_KEY_RETRY_COUNT);
        measureSet.addMeasure(MEASURE_KEY_FRAG);

        sStatistics.register(getModule(), getMonitorPoint(), dimensionSet, measureSet, true);
        sIsRegistered = true;
    }

    /**
     * Must return the same value on every call, because registration and commit both use it.
     */
    protected abstract String getModule();

    protected abstract String getMonitorPoint();
}
