package com.alibaba.dingtalk.study.idl.login.client;

import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 家长学校家长服务
*/
@AppName("DD")
public interface EPatriarchIService extends IdlService {

	/**
	 * 获取家长所有的学生
	 * @param patriarchUserid
	 * @param callback
	 */
	@AntRpcCache
	void getStudentProfilesOfPatriarch(int patriarchUserid, Callback2<List<StudentProfileModel>> callback);
}
