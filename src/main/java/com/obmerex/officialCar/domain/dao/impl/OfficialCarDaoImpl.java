/*
 * Wraps each server call of the vehicle-dispatch workflow in one method: it builds the endpoint
 * URL, posts the caller's parameter maps as JSON, and turns the JSON reply into domain objects.
 * Every method follows the same path. The URL is the http_url string resource followed by a path
 * from Constant.Api. The parameters are serialised by HttpParam.mapToJsonParam and sent through
 * HttpUtil.httpPostOnlyData. The reply's RET field is then checked, and only "0" counts as
 * success. List queries hand back the list they created, empty when the call or parse fails, and
 * command methods hand back a ResultInfo that starts with a failure message. carLocation returns
 * null whenever it cannot build a full location. Exceptions are logged and not rethrown, and no
 * state other than the log tag is shared, so the methods can be called in any order.
 */
package com.obmerex.officialCar.domain.dao.impl;

import android.content.Context;
import android.util.Log;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.Business;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.CheckPerson;
import com.obmerex.officialCar.domain.FlowInfo;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.http.HttpParam;
import com.obmerex.officialCar.http.HttpUtil;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, so one instance can serve every call. Each method needs a Context only
 * to look up the base URL string resource.
 */
public class OfficialCarDaoImpl implements IOfficalCarDao
{
    /**
     * Tag passed to every Log.d and Log.e call in this class, so all of its output can be filtered
     * under one name.
     */
    private static final String TAG = "OfficialCarDaoImpl";
    
    /**
     * 获取审核业务流程类型
     */
    @Override
    public List<Business> getBusinessType(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Created before the try so that any failure still returns a non-null list. Items parsed
        // before an exception stay in it, so a failed parse can return a partial list rather than
        // an empty one.
        List<Business> businessList = new ArrayList<Business>();
        try
        {
            // Plain string concatenation of the resource base and the endpoint path. Any
            // separating slash must already be in one of the two strings, because none is added
            // here.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.businessType;
            // Turns the caller's list of key/value maps into the JSON request body with UTF-8 as
            // the charset. Its exceptions go to the outer catch.
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            // Raw reply text. It is kept in a local variable so the inner catch can log it in full
            // when parsing fails.
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                // Malformed reply text throws JSONException here, which is handled by the inner
                // catch below and not by the outer one.
                jsonObject = new JSONObject(json);
                // getString throws when RET is absent, so a reply without RET is treated as a
                // parse error. org.json converts non-string values to text, so a numeric 0 and the
                // string "0" both match below.
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    // Any other code leaves the list empty. MSG is not read on this path, so the
                    // caller gets no reason for the failure.
                    if(ret.equals("0"))
                    {// 查询成功
                        // optJSONArray returns null when DATA is missing or is not an array. The
                        // check below turns both cases into an empty result.
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            JSONObject obj = null;
                            Business item = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                // optJSONObject returns null for an element that is not an object.
                                // The next read then throws NullPointerException, which the outer
                                // catch handles, and the elements already parsed stay in the list.
                                obj = jsonArray.optJSONObject(i);
                                
                                // The "" fallbacks mean a missing BUSINESSID or BUSINESSNAME gives
                                // an empty string, never null.
                                item = new Business();
                                item.setId(obj.optString("BUSINESSID", ""));
                                item.setName(obj.optString("BUSINESSNAME", ""));
                                
                                // 业务流程每流程下的联系人
                                List<CheckPerson> checkPersonList = new ArrayList<CheckPerson>();
                                JSONArray userJsonArray = obj.optJSONArray("USERINFO");
                                CheckPerson checkPerson = null;
                                JSONObject tempJsonObject = null;
                                if(userJsonArray != null && userJsonArray.length() > 0)
                                {
                                    for(int j = 0; j < userJsonArray.length(); j++)
                                    {
                                        tempJsonObject = userJsonArray.optJSONObject(j);
                                        checkPerson = new CheckPerson();
                                        // Keys USERID and USERNAME are specific to this reply.
                                        // Other replies use NEXTUSERID or MOVEUSERID for the same
                                        // CheckPerson fields.
                                        checkPerson.setId(tempJsonObject.optString("USERID", ""));
                                        checkPerson.setName(tempJsonObject.optString("USERNAME", ""));
                                        checkPersonList.add(checkPerson);
                                    }
                                }
                                // Attached after the inner loop finishes, so each Business is
                                // added to the result already complete.
                                item.setCheckPersonList(checkPersonList);
                                businessList.add(item);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // Logged at debug level with the whole reply included. The method still returns
                // the list, which may be empty or partly filled.
                Log.d(TAG, "从json[" + json + "]取审核业务流程类型出错：" + e);
            }
        }
        catch(Exception e)
        {
            // Catches failures outside JSON parsing, such as the resource lookup, the HTTP post,
            // or a null element read in the loops. The stack trace is printed as well as logged.
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Same list object in every outcome, so callers can iterate it without a null check.
        return businessList;
    }
    
    /**
     * 派车申请
     */
    @Override
    public ResultInfo assignApply(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // A fresh ResultInfo per call. Its success flag is only set explicitly once a reply with
        // RET has been parsed.
        ResultInfo resultInfo = new ResultInfo();
        // This preset text is what the caller sees when the post fails or the reply cannot be
        // parsed before MSG is stored.
        resultInfo.setResultMsg("派车申请失败");
        try
        {
            // Application-submission endpoint. The request content comes entirely from the
            // caller's inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.assignApply;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            // Any exception from here to the parse skips both success and failure branches and
            // leaves the preset message in place.
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Both checks in one condition: an empty RET and any non-zero code such as "1"
                // take the same failure branch.
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 保存成功
                    // On success the message shown comes from the server's MSG, which replaces the
                    // preset text.
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    // On failure the server's MSG replaces the preset too. getString throws when
                    // MSG is absent, which sends control to the inner catch.
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // The reply text is included in the log so the server's actual answer can be
                // inspected when MSG or RET is missing.
                Log.d(TAG, "从json[" + json + "]取派车申请出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null. Callers read the success flag and the message from it.
        return resultInfo;
    }
    
    /**
     * 查询订单以及流程审核情况列表
     */
    @Override
    public List<OrderInfo> queryOrderInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Empty result for any failure path, same as the other list queries in this class.
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        try
        {
            // Status query endpoint. The orders come back with their approval state and any
            // assigned cars.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.assignStatusSearch;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                // Parse failures from here to the end of the loop go to the inner catch, which
                // keeps the list built so far.
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        // Orders are read from DATA. A reply with RET "0" but no DATA array gives
                        // an empty list, the same as a failure.
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            JSONObject obj = null;
                            OrderInfo item = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                obj = jsonArray.optJSONObject(i);
                                
                                item = new OrderInfo();
                                // Each field falls back to "" when its key is missing, so no
                                // setter here receives null.
                                item.setAssignId(obj.optString("ASSIGNID", ""));
                                item.setNum(obj.optString("NUM", ""));
                                item.setReason(obj.optString("REASON", ""));
                                item.setStartPlace(obj.optString("STARTPLACE", ""));
                                item.setEndPlace(obj.optString("ENDPLACE", ""));
                                item.setStartTime(obj.optString("STARTTIME", ""));
                                item.setEndTime(obj.optString("ENDTIME", ""));
                                item.setAssignTime(obj.optString("ASSIGNTIME", ""));
                                item.setUserName(obj.optString("USERNAME", ""));
                                item.setUserTel(obj.optString("USERTEL", ""));
                                // Status code as sent by the server. A missing STATUS becomes "",
                                // which matches no branch below.
                                String status = obj.optString("STATUS", "");
                                String statusStr = "";//  状态名称
                                // Codes are matched as exact strings. For example, "2" gives 审核中
                                // and "4" gives 审核不通过, while " 2" or "02" would fall to the
                                // unknown label.
                                if(status.equals("1"))
                                {//  待派
                                    statusStr = "待派";
                                }
                                else if(status.equals("2"))
                                {//审核中
                                    statusStr = "审核中";
                                }
                                else if(status.equals("3"))
                                {//  审核通过
                                    statusStr = "审核通过";
                                }
                                else if(status.equals("4"))
                                {//  审核不通过
                                    statusStr = "审核不通过";
                                }
                                else
                                {
                                    // Fallback label for any code outside "1" to "4", including
                                    // the empty string from a missing key.
                                    statusStr = "未知状态";
                                }
                                // The raw code is stored next to its label so callers can branch
                                // on the code while the label is displayed.
                                item.setStatus(status);
                                item.setStatusStr(statusStr);
                                // Rejection reason, empty when the server omits it, for example on
                                // orders that were not rejected.
                                item.setFailuReason(obj.optString("FAILUREREASON", ""));
                                // ISOVER is stored through setIsRover. The text is kept as sent,
                                // with no conversion to a boolean.
                                item.setIsRover(obj.optString("ISOVER", ""));//  是否完成
                                item.setIsOperation(obj.optString("ISOPERATION", ""));//  是否可操作
                                // COMMAND is stored as one raw string. It is not split into
                                // separate operations here.
                                item.setCommand(obj.optString("COMMAND", ""));//  可执行的操作集合
                                item.setSatisfacion(obj.optString("SATISFACTION", ""));//  是否满意
                                // STEP is copied as text. This method does not interpret it.
                                item.setStep(obj.optString("STEP", ""));
                                // 车辆信息列表
                                List<CarInfo> carInfoList = new ArrayList<CarInfo>();
                                JSONArray carInfoJsonArray = obj.optJSONArray("CARINFO");
                                CarInfo carInfo = null;
                                JSONObject tempJsonObject = null;
                                if(carInfoJsonArray != null && carInfoJsonArray.length() > 0)
                                {
                                    for(int j = 0; j < carInfoJsonArray.length(); j++)
                                    {
                                        // Only CARNO, SIMNO and DRIVERPHONE are read in this
                                        // reply. Other CarInfo fields stay at whatever defaults
                                        // CarInfo gives them.
                                        tempJsonObject = carInfoJsonArray.optJSONObject(j);
                                        carInfo = new CarInfo();
                                        carInfo.setCarNo(tempJsonObject.optString("CARNO", ""));
                                        carInfo.setSimNo(tempJsonObject.optString("SIMNO", ""));
                                        carInfo.setDriverPhone(tempJsonObject.optString("DRIVERPHONE", ""));
                                        carInfoList.add(carInfo);
                                    }
                                }
                                item.setCarInfoList(carInfoList);
                                // An order is added only after its car list is attached.
                                orderInfoList.add(item);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // The log text names the status query, so the log alone tells which endpoint's
                // reply failed to parse.
                Log.d(TAG, "从json[" + json + "]取派车状态查询出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Possibly partial when an exception interrupted the loop over DATA.
        return orderInfoList;
    }
    
    /**
     * 审批人查询要审批的订单信息
     */
    @Override
    public List<OrderInfo> queryCheckOrderInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Orders waiting for the current approver's decision. The list is empty for every failure
        // path.
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        try
        {
            // Endpoint for orders not yet approved. Who the approver is comes from the caller's
            // inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.unApprovalSearch;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                // Same RET rule as the other queries: only "0" leads to reading DATA.
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            JSONObject obj = null;
                            OrderInfo item = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                obj = jsonArray.optJSONObject(i);
                                
                                item = new OrderInfo();
                                item.setAssignId(obj.optString("ASSIGNID", ""));
                                // Approver-side replies add the applicant's id, name, department
                                // id and department name, which the status query does not read.
                                item.setApplyUserId(obj.optString("APPLYUSERID", ""));
                                item.setApplyUserName(obj.optString("APPLYUSERNAME", ""));
                                item.setApplyDeptId(obj.optString("APPLYDEPTID", ""));
                                item.setApplyDeptName(obj.optString("APPLYDEPTNAME", ""));
                                item.setNum(obj.optString("NUM", ""));
                                item.setReason(obj.optString("REASON", ""));
                                item.setStartPlace(obj.optString("STARTPLACE", ""));
                                item.setEndPlace(obj.optString("ENDPLACE", ""));
                                item.setStartTime(obj.optString("STARTTIME", ""));
                                item.setEndTime(obj.optString("ENDTIME", ""));
                                item.setAssignTime(obj.optString("ASSIGNTIME", ""));
                                item.setUserName(obj.optString("USERNAME", ""));
                                item.setUserTel(obj.optString("USERTEL", ""));
                                // ISSENDCAR is copied as raw text. This method does not interpret
                                // it.
                                item.setIsSendCar(obj.optString("ISSENDCAR", ""));
                                
                                //审核人对应的派车单列表
                                List<CarInfo> carInfoList = new ArrayList<CarInfo>();
                                // Cars in this reply come under SENDCARINFO, not CARINFO as in the
                                // status query.
                                JSONArray carInfoJsonArray = obj.optJSONArray("SENDCARINFO");
                                CarInfo carInfo = null;
                                JSONObject tempJsonObject = null;
                                // Missing or empty SENDCARINFO leaves an empty car list on the
                                // order.
                                if(carInfoJsonArray != null 
                                        && carInfoJsonArray.length() > 0)
                                {
                                    for(int j = 0; j < carInfoJsonArray.length(); j++)
                                    {
                                        tempJsonObject = carInfoJsonArray.optJSONObject(j);
                                        carInfo = new CarInfo();
                                        carInfo.setCarNo(tempJsonObject.optString("CARNO", ""));
                                        carInfo.setSimNo(tempJsonObject.optString("SIMNO", ""));
                                        // Unlike the status query, this reply also provides driver
                                        // id, driver name and car type for each car.
                                        carInfo.setDriverId(tempJsonObject.optString("DRIVERID", ""));//  司机id
                                        carInfo.setDriverPhone(tempJsonObject.optString("DRIVERPHONE", ""));
                                        carInfo.setDriverName(tempJsonObject.optString("DRIVERNAME", ""));
                                        carInfo.setCarType(tempJsonObject.optString("CARTYPE", ""));
                                        // Every car starts with isCheck "0" whatever the server
                                        // sent. The server reply has no such key here.
                                        carInfo.setIsCheck("0");
                                        carInfoList.add(carInfo);
                                    }
                                    
                                }
                                item.setCarInfoList(carInfoList);
                                
                                //默认下一环节经办人列表
                                List<CheckPerson> nextUserList = new ArrayList<CheckPerson>();
                                JSONArray jsonNextUserInfos = obj.optJSONArray("NEXTUSERINFO");
                                CheckPerson person = null;
                                JSONObject personJson = null;
                                if(jsonNextUserInfos != null 
                                        && jsonNextUserInfos.length() > 0)
                                {
                                    for(int j = 0; j < jsonNextUserInfos.length(); j++)
                                    {
                                        // A non-object element here throws NullPointerException on
                                        // the next line. The outer catch handles it, and orders
                                        // already added stay in the result.
                                        personJson = jsonNextUserInfos.optJSONObject(j);
                                        person = new CheckPerson();
                                        person.setId(personJson.optString("NEXTUSERID", ""));
                                        person.setName(personJson.optString("NEXTUSERNAME", ""));
                                        nextUserList.add(person);
                                    }
                                } 
                                // Always set, possibly empty, so callers can iterate it without a
                                // null check.
                                item.setNextUserInfoList(nextUserList);
                                
                              //业务移交列表
                                List<CheckPerson> moveUserList = new ArrayList<CheckPerson>();
                                JSONArray jsonMoveUserInfos = obj.optJSONArray("MOVEUSERINFO");
                                CheckPerson movePerson = null;
                                JSONObject movePersonJson = null;
                                if(jsonMoveUserInfos != null 
                                        && jsonMoveUserInfos.length() > 0)
                                {
                                    for(int j = 0; j < jsonMoveUserInfos.length(); j++)
                                    {
                                        movePersonJson = jsonMoveUserInfos.optJSONObject(j);
                                        movePerson = new CheckPerson();
                                        movePerson.setId(movePersonJson.optString("MOVEUSERID", ""));
                                        movePerson.setName(movePersonJson.optString("MOVEUSERNAME", ""));
                                        moveUserList.add(movePerson);
                                    }
                                } 
                                // The order holds three independent lists: cars, next handlers and
                                // hand-over candidates. Each one defaults to empty.
                                item.setMoveUserInfoList(moveUserList);
                                // Added only once all three lists are attached.
                                orderInfoList.add(item);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // Log text names the approver query so it can be told apart from the other list
                // queries' logs.
                Log.d(TAG, "从json[" + json + "]取审批人查询要审批的派车出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null, possibly partial.
        return orderInfoList;
    }
    
    /**
     * 提交派车申请审核结果
     */
    @Override
    public ResultInfo chekctApply(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of submitting an approval decision. The method is spelled chekctApply in the
        // interface.
        ResultInfo resultInfo = new ResultInfo();
        // The preset is kept when the post throws or the reply has no RET.
        resultInfo.setResultMsg("派车审核失败");
        try
        {
            // Posts to the approval endpoint. The decision itself is carried entirely in
            // inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.checkApply;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Success only for RET exactly "0". An empty or other code goes to the failure
                // branch, which still takes the server's text.
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 成功
                    resultInfo.setSucess(true);
                    // The server's MSG is shown for both outcomes, so the caller needs the flag,
                    // not the text, to know which one happened.
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    // getString throws when MSG is missing, which skips the rest and goes to the
                    // inner catch.
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // Only logged. The ResultInfo still returns with whatever state it reached.
                Log.d(TAG, "从json[" + json + "]取派车审核出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null for this command.
        return resultInfo;
    }
    
    /**
     * 车辆实时定位
     */
    @Override
    public CarInfo carLocation(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Filled only on the success path. Every other path ends in a return of null, so this
        // object never leaves the method half-filled.
        CarInfo carInfo = new CarInfo();
        try
        {
            // Real-time position endpoint. The car to locate is identified through inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.searchCarLocation;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                // A parse failure skips to the inner catch and then to the null return at the end.
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // An empty RET skips this block entirely and reaches the final return of null.
                if(!StringUtil.isEmpty(ret))
                {
                    // DATA is fetched before the code is checked. It is only used when RET is "0".
                    JSONObject tempJsonObject = jsonObject.optJSONObject("DATA");
                    if(ret.equals("0"))
                    {// 查询成功
                        // These reads use getString, not optString. Any missing key throws
                        // JSONException, so the whole location is discarded and null is returned,
                        // rather than a location with blank fields.
                        carInfo.setCarId(tempJsonObject.getString("CARID"));
                        carInfo.setLng(tempJsonObject.getString("LNG"));
                        // LAT goes to setLag, LNG goes to setLng. Coordinates, speed, direction
                        // and height stay strings as sent.
                        carInfo.setLag(tempJsonObject.getString("LAT"));
                        carInfo.setSpeed(tempJsonObject.getString("SPEED"));
                        carInfo.setDirection(tempJsonObject.getString("DIRECTION"));
                        carInfo.setHeight(tempJsonObject.getString("HEIGHT"));
                        carInfo.setStatus(tempJsonObject.getString("STATUS"));
                        carInfo.setAddress(tempJsonObject.getString("ADDRESS"));
                        // REPORTTIME is kept as text and is not parsed into a date.
                        carInfo.setReportTime(tempJsonObject.getString("REPORTTIME"));
                        // The only path that returns a CarInfo. It happens only after all nine
                        // fields have been read.
                        return carInfo;
                    }
                    else
                    {// 查询失败
                        // A non-zero code returns null straight away, with no log entry.
                        return null;
                    }
                }
            }
            catch(JSONException e)
            {
                // After this log the method falls through to return null.
                Log.d(TAG, "从json[" + json + "]取车辆定位出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Reached for an empty RET, a JSON error or any other exception. Callers have to handle a
        // null result.
        return null;
    }
    
    /**
     * 司机订单查询
     */
    @Override
    public List<OrderInfo> queryDriverOrderList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Driver-side order list. The log messages refer to orders without a filled-in run report.
        List<OrderInfo> orderList = new ArrayList<OrderInfo>();
        
        try
        {
            // The endpoint name driverSearchNoComment matches the log wording about missing run
            // reports.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.driverSearchNoComment;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        // Orders are again read from DATA. A missing or empty array gives an empty
                        // result.
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            JSONObject obj = null;
                            OrderInfo item = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                obj = jsonArray.optJSONObject(i);
                                
                                item = new OrderInfo();
                                // This reply identifies the order by REGISTER_ID, not ASSIGNID,
                                // but the value is still stored as the assign id.
                                item.setAssignId(obj.optString("REGISTER_ID", ""));
                                item.setStartPlace(obj.optString("STARTPLACE", ""));
                                item.setEndPlace(obj.optString("ENDPLACE", ""));
                                item.setStartTime(obj.optString("STARTTIME", ""));
                                item.setEndTime(obj.optString("ENDTIME", ""));
                                item.setAssignTime(obj.optString("ASSIGNTIME", ""));
                                item.setUserName(obj.optString("USERNAME", ""));
                                item.setUserTel(obj.optString("USERTEL", ""));
                                // The car number is a single field on the order here. This method
                                // does not fill a car list.
                                item.setCarNo(obj.optString("CARNO", ""));
                                // Department name comes from DEPTNAME. No status or label is
                                // derived in this method.
                                item.setDeptName(obj.optString("DEPTNAME", ""));
                                orderList.add(item);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // Same wording is reused by other methods' logs, so the reply text in the message
                // is what tells them apart.
                Log.d(TAG, "从json[" + json + "]取司机查询未填写运行情况派车单出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Empty list on any failure, possibly partial if the loop was interrupted.
        return orderList;
    }
    
    /**
     * 司机填写派车单
     */
    @Override
    public ResultInfo driverComment(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of the driver submitting a run report for an order.
        ResultInfo resultInfo = new ResultInfo();
        // Unlike the other commands, this preset also survives a failure reply whose MSG is empty.
        resultInfo.setResultMsg("派车单运行情况提交失败");
        try
        {
            // Run-report submission endpoint. The report content travels in inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.driverComment;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Success test matches the other commands: non-empty RET that equals "0".
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 保存成功
                    resultInfo.setSucess(true);
                    // On success MSG is taken as sent, even when it is empty.
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    // The flag is set before MSG is read, so it is already false if reading MSG
                    // throws below.
                    resultInfo.setSucess(false);
                    // MSG is read twice. The first read decides whether to use it, so an empty
                    // server message keeps the preset text.
                    if(!StringUtil.isEmpty(jsonObject.getString("MSG")))
                    {
                        resultInfo.setResultMsg(jsonObject.getString("MSG"));
                    }
                }
            }
            catch(JSONException e)
            {
                // The log wording mentions the application, but this catch belongs to the
                // run-report call.
                Log.d(TAG, "从json[" + json + "]取派车申请出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 获取司机信息列表
     */
    @Override
    public List<CarInfo> queryCarInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Cars and drivers available to the dispatcher. The list is empty on failure.
        List<CarInfo> carInfoList = new ArrayList<CarInfo>();
        
        try
        {
            // Endpoint for the dispatcher's car search.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.carSenderSearchCar;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        // The cars sit in a top-level SENDCARINFO array, not under DATA as in most
                        // replies here.
                        JSONArray jsonArray = jsonObject.optJSONArray("SENDCARINFO");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            JSONObject sendCarInfoJson = null;
                            CarInfo carInfo = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                sendCarInfoJson = jsonArray.optJSONObject(i);
                                
                                carInfo = new CarInfo();
                                // Same six keys as the cars in the approver query, read with ""
                                // fallbacks.
                                carInfo.setCarNo(sendCarInfoJson.optString("CARNO", ""));
                                carInfo.setSimNo(sendCarInfoJson.optString("SIMNO", ""));
                                carInfo.setDriverId(sendCarInfoJson.optString("DRIVERID", ""));
                                carInfo.setDriverPhone(sendCarInfoJson.optString("DRIVERPHONE", ""));
                                carInfo.setDriverName(sendCarInfoJson.optString("DRIVERNAME", ""));
                                carInfo.setCarType(sendCarInfoJson.optString("CARTYPE", ""));
                                // Every car starts unselected with isCheck "0". The reply has no
                                // such key.
                                carInfo.setIsCheck("0");
                                carInfoList.add(carInfo);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // The log wording is shared with other methods, so the reply text is what shows
                // which call failed.
                Log.d(TAG, "从json[" + json + "]取司机查询未填写运行情况派车单出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Possibly partial if an element could not be read.
        return carInfoList;
    }
    
    /**
     * 用车人对订车过程的评价
     */
    @Override
    public ResultInfo summitComment(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of the requester's rating of a completed trip.
        ResultInfo resultInfo = new ResultInfo();
        // Preset shown when the call or the parse fails before the server message is stored.
        resultInfo.setResultMsg("评价失败");
        try
        {
            // User comment endpoint. The rating and its order id are expected in inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.userComment;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Only RET "0" is success. MSG is copied in both branches and throws to the inner
                // catch when absent.
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 保存成功
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // Logged with the reply text. The caller still gets the preset or server message
                // with whatever flag was reached.
                Log.d(TAG, "从json[" + json + "]取评价出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 获取调度员可派的订单
     */
    @Override
    public List<OrderInfo> querySenderOrderInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Orders the dispatcher can assign cars to. The list is empty on failure.
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        
        try
        {
            // Dispatcher search endpoint.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.carSenderSearch;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        // A missing DATA array or a non-zero code leaves the result empty.
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            OrderInfo orderInfo = null;
                            JSONObject orderJsonObject = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                orderJsonObject = jsonArray.optJSONObject(i);
                                
                                orderInfo = new OrderInfo();
                                // Orders here keep ASSIGNID, unlike the driver query, which reads
                                // REGISTER_ID.
                                orderInfo.setAssignId(orderJsonObject.optString("ASSIGNID", ""));
                                orderInfo.setStartPlace(orderJsonObject.optString("STARTPLACE", ""));
                                orderInfo.setEndPlace(orderJsonObject.optString("ENDPLACE", ""));
                                orderInfo.setStartTime(orderJsonObject.optString("STARTTIME", ""));
                                orderInfo.setEndTime(orderJsonObject.optString("ENDTIME", ""));
                                orderInfo.setUserName(orderJsonObject.optString("USERNAME", ""));
                                orderInfo.setUserTel(orderJsonObject.optString("USERTEL", ""));
                                orderInfo.setDeptName(orderJsonObject.optString("DEPTNAME", ""));
                                // CARNUMBER is stored apart from the car list. It is copied as
                                // text and not checked against the list's length.
                                orderInfo.setCarNumber(orderJsonObject.optString("CARNUMBER", ""));
                                orderInfo.setAssignTime(orderJsonObject.optString("ASSIGNTIME", ""));
                                // ISOVER goes to setIsRover, as in the status query.
                                orderInfo.setIsRover(orderJsonObject.optString("ISOVER", ""));
                                orderInfo.setNum(orderJsonObject.optString("NUM", ""));
                                
                                // A new list per order, attached even when SENDCARINFO is missing.
                                List<CarInfo> carInfoList = new ArrayList<CarInfo>();
                                JSONArray sendCarInfoJsonArray = orderJsonObject.optJSONArray("SENDCARINFO");
                                CarInfo carInfo = null;
                                JSONObject sendCarInfoJson = null;
                                // Only a null check here. An empty array still produces an empty
                                // list, because the loop runs zero times.
                                if(sendCarInfoJsonArray != null)
                                {
                                    for(int j = 0; j < sendCarInfoJsonArray.length(); j++)
                                    {
                                        // A non-object element makes the next line throw. The
                                        // outer catch then returns the orders added so far.
                                        sendCarInfoJson = sendCarInfoJsonArray.optJSONObject(j);
                                        
                                        carInfo = new CarInfo();
                                        carInfo.setCarNo(sendCarInfoJson.optString("CARNO", ""));
                                        carInfo.setSimNo(sendCarInfoJson.optString("SIMNO", ""));
                                        carInfo.setDriverId(sendCarInfoJson.optString("DRIVERID", ""));
                                        carInfo.setDriverPhone(sendCarInfoJson.optString("DRIVERPHONE", ""));
                                        carInfo.setDriverName(sendCarInfoJson.optString("DRIVERNAME", ""));
                                        carInfo.setCarType(sendCarInfoJson.optString("CARTYPE", ""));
                                        // Each assigned car starts unselected with isCheck "0".
                                        carInfo.setIsCheck("0");
                                        carInfoList.add(carInfo);
                                    }
                                }
                                // Attached before the order is added, so every order in the result
                                // carries its car list.
                                orderInfo.setCarInfoList(carInfoList);
                                
                                orderInfoList.add(orderInfo);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // Logged with the reply text. Orders parsed before the error remain in the result.
                Log.d(TAG, "从json[" + json + "]取司机查询未填写运行情况派车单出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return orderInfoList;
    }
    
    /**
     * 调度员派车
     */
    @Override
    public ResultInfo commitSenderCarAdd(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of the dispatcher's car assignment.
        ResultInfo resultInfo = new ResultInfo();
        // Preset text kept if the call or the parse fails before MSG is read.
        resultInfo.setResultMsg("派车失败");
        try
        {
            // The endpoint is named carSenderAddDelete. What it adds or removes is decided by
            // inputParam, not by anything in this method.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.carSenderAddDelete;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Same success rule as the other commands: a non-empty RET equal to "0".
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 保存成功
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // Only logged. The flag keeps whatever value it had when parsing stopped.
                Log.d(TAG, "从json[" + json + "]取派车出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 调度搜索其他可派司机
     */
    @Override
    public List<CarInfo> querySearchDriverInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Extra drivers the dispatcher can choose from. The list is empty on failure.
        List<CarInfo> carInfoList = new ArrayList<CarInfo>();
        
        try
        {
            // Driver search endpoint.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.searchDriver;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        // Drivers come in a top-level DRIVERINFO array, not under DATA.
                        JSONArray jsonArray = jsonObject.optJSONArray("DRIVERINFO");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            CarInfo carInfo = null;
                            JSONObject driverJsonObject = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                driverJsonObject = jsonArray.optJSONObject(i);
                                
                                // Only driver phone, name and id are filled. Car number, SIM
                                // number and car type stay at CarInfo's defaults.
                                carInfo = new CarInfo();
                                carInfo.setDriverPhone(driverJsonObject.optString("DRIVERPHONE", ""));
                                carInfo.setDriverName(driverJsonObject.optString("DRIVERNAME", ""));
                                carInfo.setDriverId(driverJsonObject.optString("DRIVERID", ""));
                                // Each driver starts unselected with isCheck "0".
                                carInfo.setIsCheck("0");
                                
                                carInfoList.add(carInfo);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // The log refers to drivers for cars without a bound driver. Nothing else in this
                // method checks that case.
                Log.d(TAG, "从json[" + json + "]取查询没绑定司机车辆可选司机出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null, possibly partial.
        return carInfoList;
    }
    
    /**
     * 派车单修改
     */
    @Override
    public ResultInfo editApply(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of editing an existing application.
        ResultInfo resultInfo = new ResultInfo();
        // editFailApply uses the same preset text, so the two cannot be told apart by this message
        // alone.
        resultInfo.setResultMsg("派单修改失败");
        try
        {
            // Save-alteration endpoint. The edited fields travel in inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.saveAssignalter;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // A non-empty RET equal to "0" is success. Any other value, including missing MSG
                // handling, follows the shared pattern.
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 保存成功
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // Only logged. The returned object keeps its last state.
                Log.d(TAG, "从json[" + json + "]取派单修改出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 审核不通过再次提交
     */
    @Override
    public ResultInfo editFailApply(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of resubmitting an application after it was rejected.
        ResultInfo resultInfo = new ResultInfo();
        // Same preset text as editApply.
        resultInfo.setResultMsg("派单修改失败");
        try
        {
            // Posts to assignAlter, a different endpoint from editApply's saveAssignalter.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.assignAlter;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Only RET "0" is success. A missing MSG in either branch sends control to the
                // inner catch.
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 保存成功
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // The log text is identical to editApply's. The logged reply is the only thing
                // that tells them apart.
                Log.d(TAG, "从json[" + json + "]取派单修改出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 删除派车
     */
    @Override
    public ResultInfo deleteApply(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of deleting an application.
        ResultInfo resultInfo = new ResultInfo();
        // Preset shown when the post fails or the reply cannot be parsed.
        resultInfo.setResultMsg("派单删除失败");
        try
        {
            // Deletion endpoint. The order to delete is named in inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.assignDelete;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // An empty or non-zero RET is failure. Either way the server's MSG replaces the
                // preset.
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 成功
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // Only logged. The caller sees the preset or the server's text.
                Log.d(TAG, "从json[" + json + "]取派单删除出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 调派人回收派车
     */
    @Override
    public ResultInfo recoveryApply(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Result of the dispatcher recalling an assignment.
        ResultInfo resultInfo = new ResultInfo();
        // Preset kept when nothing usable comes back.
        resultInfo.setResultMsg("派单回收失败");
        try
        {
            // Recovery endpoint. The assignment to recall is identified through inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.assignRecovery;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                // Same success rule as the other commands: RET must be exactly "0".
                if(!StringUtil.isEmpty(ret) && ret.equals("0"))
                {// 成功
                    resultInfo.setSucess(true);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
                else
                {// 失败
                    resultInfo.setSucess(false);
                    resultInfo.setResultMsg(jsonObject.getString("MSG"));
                }
            }
            catch(JSONException e)
            {
                // Only logged. The returned object keeps its state at the point of failure.
                Log.d(TAG, "从json[" + json + "]取派单回收出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null.
        return resultInfo;
    }
    
    /**
     * 查询派车订单流程信息
     */
    @Override
    public List<FlowInfo> queryFlowInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Approval steps of one order, in the order they appear in DATA. The list is empty on
        // failure.
        List<FlowInfo> flowInfoList = new ArrayList<FlowInfo>();
        try
        {
            // Process query endpoint. The order is identified through inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.searchAssignProcess;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            JSONObject obj = null;
                            FlowInfo item = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                obj = jsonArray.optJSONObject(i);
                                
                                item = new FlowInfo();
                                // Each step keeps its id, handler, received time, handled time and
                                // next handler, all as text.
                                item.setId(obj.optString("ID", ""));
                                item.setUserName(obj.optString("USERNAME", ""));
                                item.setRecvTime(obj.optString("RECVTIME", ""));
                                item.setDealTime(obj.optString("DEALTIME", ""));
                                item.setNextUserName(obj.optString("NEXTUSERNAME", ""));
                                // The step's REMARK is stored through setReason.
                                item.setReason(obj.optString("REMARK", ""));

                                // These step codes do not use the same scale as the order status
                                // in queryOrderInfoList. There "3" means approved, while here "3"
                                // gives 审核不通过 and "4" gives 审核通过.
                                String status = obj.optString("STATUS", "");
                                String statusStr = "";//  状态名称
                                if(status.equals("1"))
                                {
                                    // Code "1" is shown as 暂不审核.
                                    statusStr = "暂不审核";
                                }
                                else if(status.equals("2"))
                                {//待审核
                                    statusStr = "还未审核";
                                }
                                else if(status.equals("3"))
                                {//审核不通过
                                    statusStr = "审核不通过";
                                }
                                else if(status.equals("4"))
                                {
                                    statusStr = "审核通过";
                                }
                                else if(status.equals("5"))
                                {
                                    // Code "5" marks a step that was handed over, shown as 移交审核.
                                    statusStr = "移交审核";
                                }
                                else
                                {
                                    // Any other code, including the "" from a missing STATUS, gets
                                    // the unknown label.
                                    statusStr = "未知状态";
                                }
                                // The raw code is kept beside its label so callers can compare
                                // codes instead of display text.
                                item.setStatus(status);
                                item.setStatusStr(statusStr);
                                // Steps are appended in array order, so the list follows the order
                                // of the reply.
                                flowInfoList.add(item);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // The log reuses the status-query wording. The reply text in the message shows
                // which call it was.
                Log.d(TAG, "从json[" + json + "]取派车状态查询出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null, possibly partial.
        return flowInfoList;
    }
    
    /**
     * 获取调派人可调派的订单
     */
    @Override
    public List<OrderInfo> querySendCarOrderInfoList(Context context, ArrayList<HashMap<String, Object>> inputParam)
    {
        // Orders the current dispatcher can assign. The list is empty on failure.
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        
        try
        {
            // Endpoint searchCropAssign. Who is asking comes from inputParam.
            String url = context.getResources().getString(R.string.http_url) + Constant.Api.searchCropAssign;
            String param = HttpParam.mapToJsonParam(inputParam, "UTF-8");
            String json = HttpUtil.httpPostOnlyData(url, param);
            
            // 解析结果数据
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(json);
                String ret = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(ret))
                {
                    if(ret.equals("0"))
                    {// 查询成功
                        // Orders are read from DATA. A missing array or a non-zero RET gives an
                        // empty list.
                        JSONArray jsonArray = jsonObject.optJSONArray("DATA");
                        if(jsonArray != null && jsonArray.length() > 0)
                        {
                            OrderInfo orderInfo = null;
                            JSONObject orderJsonObject = null;
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                orderJsonObject = jsonArray.optJSONObject(i);
                                
                                orderInfo = new OrderInfo();
                                // Reads NUM, REASON, the places, the times and the requester's
                                // name and phone, each with a "" fallback.
                                orderInfo.setNum(orderJsonObject.optString("NUM", ""));
                                orderInfo.setReason(orderJsonObject.optString("REASON", ""));
                                orderInfo.setStartPlace(orderJsonObject.optString("STARTPLACE", ""));
                                orderInfo.setEndPlace(orderJsonObject.optString("ENDPLACE", ""));
                                orderInfo.setStartTime(orderJsonObject.optString("STARTTIME", ""));
                                orderInfo.setEndTime(orderJsonObject.optString("ENDTIME", ""));
                                orderInfo.setAssignTime(orderJsonObject.optString("ASSIGNTIME", ""));
                                orderInfo.setUserName(orderJsonObject.optString("USERNAME", ""));
                                orderInfo.setUserTel(orderJsonObject.optString("USERTEL", ""));
                                List<CarInfo> carInfoList = new ArrayList<CarInfo>();
                                // Cars come from CARINFO, as in the status query, not from
                                // SENDCARINFO.
                                JSONArray carJsonArray = orderJsonObject.optJSONArray("CARINFO");
                                CarInfo carInfo = null;
                                JSONObject carJsonObject = null;
                                // A missing or empty CARINFO leaves an empty list on the order.
                                if(carJsonArray != null && carJsonArray.length() > 0)
                                {
                                    for(int j = 0; j < carJsonArray.length(); j++)
                                    {
                                        carJsonObject = carJsonArray.optJSONObject(j);
                                        
                                        carInfo = new CarInfo();
                                        // Car number, SIM number, driver phone and driver name are
                                        // read. isCheck is not set in this method.
                                        carInfo.setCarNo(carJsonObject.optString("CARNO", ""));
                                        carInfo.setSimNo(carJsonObject.optString("SIMNO", ""));
                                        carInfo.setDriverPhone(carJsonObject.optString("DRIVERPHONE", ""));
                                        carInfo.setDriverName(carJsonObject.optString("DRIVERNAME", ""));
                                        carInfoList.add(carInfo);
                                    }
                                }
                                // Attached before the order is added, so every order returned
                                // carries a list.
                                orderInfo.setCarInfoList(carInfoList);
                                
                                orderInfoList.add(orderInfo);
                            }
                        }
                    }
                }
            }
            catch(JSONException e)
            {
                // Logged with the reply text. Orders parsed before the error stay in the result.
                Log.d(TAG, "从json[" + json + "]取派车状态查询出错：" + e);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "调用接口失败：" + e);
            e.printStackTrace();
        }
        
        // Never null, possibly partial.
        return orderInfoList;
    }
    
}
