package com.obmerex.officialCar.domain.dao;

import android.content.Context;

import com.obmerex.officialCar.domain.Business;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.FlowInfo;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 一些操作接口（核验、派车、驾驶员评价等） */
public interface IOfficalCarDao {

    /** 09.获取订单状态接口 */
    public List<OrderInfo> queryOrderInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 10.查询派车人数据接口 */
    public List<OrderInfo> querySenderOrderInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 11.提交派车人点击派车按钮 */
    public ResultInfo commitSenderCarAdd(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 12.查询可选的车辆及司机列表接口 */
    public List<CarInfo> queryCarInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 13.查询可选的车辆及司机列表接口(带条件搜索) */
    public List<OrderInfo> querySendCarOrderInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 14.查询可选的司机列表接口(带条件搜索) */
    public List<CarInfo> querySearchDriverInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 15.查询核验人数据接口 */
    public List<OrderInfo> queryCheckOrderInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 16.提交审核意见接口 */
    public ResultInfo summitComment(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 17.查询当前派车人调度车辆结果信息接口 */
    public CarInfo carLocation(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 18.查询流程图信息接口（流程节点信息、调派车历史信息） */
    public List<FlowInfo> queryFlowInfoList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 19.驾驶员个人数据查询接口 */
    public List<OrderInfo> queryDriverOrderList(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 20.查询公车审批类型接口 */
    public List<Business> getBusinessType(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 07.用车申请接口（调用派车接口） */
    public ResultInfo assignApply(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 07.用车申请接口（修改申请接口） */
    public ResultInfo editApply(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 07. 用车申请接口（作废申请接口） */
    public ResultInfo deleteApply(Context context, ArrayList<HashMap<String,Object>> inputParam);
    /** 07.用车申请接口（编辑后提交申请接口） */
    public ResultInfo editFailApply(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 07.用车申请接口（核验申请接口） */
    public ResultInfo chekctApply(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 07.用车申请接口（恢复接口） */
    public ResultInfo recoveryApply(Context context, ArrayList<HashMap<String,Object>> inputParam);


    /** 21.驾驶员评价申请接口 */
    public ResultInfo driverComment(Context context, ArrayList<HashMap<String,Object>> inputParam);

}
