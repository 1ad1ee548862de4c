/*
 * Maps a module-specific error code into one SDK-wide int by placing the module's id in the
 * ten-millions digits, with negative codes moved into a band one million higher; TestModuleType
 * supplies a sample module with id 20.
 */
package com.youku.aliplayercommon.moduletype;

import com.youku.aliplayercommon.utils.LogUtils;

/**
 * module code 转换 ali player errorCode
 * 方案：moduleId x 1*10^7 + 基本code
 * 负数：moduleId x 1*10^7 + 1*10^6 - 基本code
 */
public class ModuleCode2SDKCode {

	private static final String TAG = "ModuleCode2SDKCode";


    // 负数的特殊处理。
    public static final int NEGATIVE_CODE = 1000_000;

    public static final int TYPE_BASE_CODE = 10_000_000;

    /**
     * convert module's moduleCode to sdk errorCode.
     * @param module error cause by
     * @param moduleCode
     * @return
     */
    public static int convert(ModuleType module, int moduleCode){
        // Worked examples with moduleId 20: code 123 gives 200000123, and code -5 gives 200000000
        // + 1000000 + 5 = 201000005; a null module yields 0.
        int retErrorCode = 0;
        if(null == module){
            return 0;
        }

        // 负数特殊处理。
        if(moduleCode >= 0){
            // Non-negative codes must stay below NEGATIVE_CODE to remain apart from the negative
            // band.
            retErrorCode = module.getModuleId()*TYPE_BASE_CODE + moduleCode;
        }
        else{
            retErrorCode = module.getModuleId()*TYPE_BASE_CODE + NEGATIVE_CODE - moduleCode;
        }

        LogUtils.d(TAG, module.getTypeStr()+" convert errorCode "+moduleCode+" to sdkCode "+retErrorCode);
        return retErrorCode;
    }


    public static enum TestModuleType implements ModuleType{
        ModuleType_Ali_Player(20),

        ;

        private int moduleId;

        TestModuleType(int id) {
            this.moduleId = id;
        }

        @Override
        public final int getModuleId() {
            return moduleId;
        }

        @Override
        public final String getTypeStr() {
            return this.toString();
        }
    }



}
