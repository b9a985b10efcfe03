/*
 * Shared string constants: request paths for the server's .do endpoints in the nested Api class,
 * and SharedPreferences keys for the signed-in user's identity and role flags.
 */
package com.obmerex.officialCar.util;

public class Constant {
	/**
	 * Although Api is an inner class, its static final String fields are compile-time constants,
	 * so they are reached as Constant.Api.login without any instance. Each value is a path
	 * starting with a slash, with no scheme or host.
	 */
	public class Api{
		public static final String login ="/Login.do";
		public static final String alterPwd ="/AlterPwd.do";
		public static final String findPwd ="/FindPwd.do";
		public static final String getVerifyCode ="/GetVerifyCode.do";
		public static final String businessType ="/businesstype.do";

		public static final String assignApply ="/assignapply.do";   // 申请派车
		public static final String assignAlter ="/assignalter.do";   // 编辑派车单
		public static final String saveAssignalter ="/saveassignalter.do";  // 保存派车信息
		public static final String assignDelete ="/assigndelete.do";   // 删除派车单
		public static final String assignRecovery ="/assignRecovery.do";   //恢复删除的派车单
		public static final String assignStatusSearch ="/assignstatussearch.do";   //状态查询
		public static final String carSenderSearch ="/CarSenderSearch.do";    // 调度员查询派车单
		public static final String carSenderSearchCar ="/CarSenderSearchCar.do";  // 查询可派车司机
		public static final String carSenderAddDelete ="/CarSenderAddDelete.do";  // 派车,删除派车
		public static final String driverLogin ="/DriverLogin.do";  // 司机登录
		public static final String updateChannelId ="/UpdateChannelId.do";   // 更新司机channel
		public static final String searchCropAssign ="/SearchCropAssign.do";   // 司机完成载车任务
		public static final String searchDriver ="/SearchDriver.do";   // 根据对应的调度员和日期  查看对应司机(AssignNo View中的select使用)
		public static final String searchAssignProcess ="/SearchAssignProcess.do";   // 派车流程查询
		public static final String unApprovalSearch ="/unapprovalsearch.do";   // 查询退回的派车单
		public static final String checkApply ="/approval.do";   //审批
		public static final String driverSearchNoComment ="/DriverSearchNoComment.do";   // 根据司机Id查找未评价的任务
		public static final String driverComment ="/DriverComment.do";   // 司机给乘车人作出评价
		public static final String userComment ="/UserComment.do";  // 乘车人给司机作出评价
		public static final String searchCarLocation ="/searchCarLocation.do";  // 查询当前地理位置
	}
	
	
	/**
	 * These name entries in SharedPreferences rather than holding values.
	 */
	public static final String SHARE_URL=        "share_url";
	public static final String DRIVER_ID=        "driver_id";
	public static final String DRIVER_NAME=  	 "driver_name";
	public static final String STAFF_ID=		 "staff_id";
	public static final String STAFF_NAME=       "staff_name";
	
	public static final String DEPT_ID=       "dept_id";
	
	/**
	 * Stored as the string "0" or "1". GetData reads it with the default "0", so a user who has no
	 * stored flag is treated as not a dispatcher.
	 */
	public static final String ISCARSENDER=      "is_carsender";  //是否是调度员 0:不是 1:是
	/**
	 * GetData also reads this with the default "0", so a missing flag hides the approval menu
	 * item.
	 */
	public static final String ISAUDIT=      "is_audit";  //是否是审批人 0:不是 1:是
	
}
