/*
 * Implements the account calls against the server over HTTP. Each method joins the http_url string
 * resource with an endpoint name from Constant.Api, encodes inputParam as UTF-8 JSON via
 * HttpParam, posts it with HttpUtil.httpPostOnlyData and reads RET and MSG from the JSON reply,
 * where RET "0" means success. The two login methods fill a User and return null on any exception.
 * The other methods return their ResultInfo even when the call or parsing fails, keeping a preset
 * failure message. No state is shared between calls.
 */
package com.obmerex.officialCar.domain.dao.impl;

import android.content.Context;
import android.util.Log;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.User;
import com.obmerex.officialCar.domain.dao.IUserDao;
import com.obmerex.officialCar.http.HttpParam;
import com.obmerex.officialCar.http.HttpUtil;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDaoImpl implements IUserDao{
    private static final String TAG = "UserDaoImpl";

    /** 01.用户登录验证接口 */
    @Override
    public User login(Context context, ArrayList<HashMap<String, Object>> inputParam) {
        // The User is made before the request so RET and MSG can be stored on it. It is returned
        // for any RET once both are read, so a nonzero RET still yields a User and callers must
        // check its result id.
        User r = new User();
        try {
            String httpUrl = context.getResources().getString(R.string.http_url)+Constant.Api.login;
            String jsonParam = HttpParam.mapToJsonParam(inputParam,"UTF-8");// 设置请求参数项
            // 发出HTTP request
            String jsonStr = HttpUtil.httpPostOnlyData(httpUrl, jsonParam);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 返回码
                String resultCode = jsonObject.getString("RET");
                r.setResultId(resultCode);
                r.setResultMsg(jsonObject.getString("MSG"));
                // Profile fields are read only when RET is "0". optJSONObject gives null when DATA
                // is absent or not an object, and the following getString then throws
                // NullPointerException, which the outer catch handles, so the method returns null.
                // A missing profile key throws JSONException and also ends in null.
                if(!StringUtil.isEmpty(resultCode) && resultCode.equals("0")) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("DATA");
                    r.setUserId(jsonObject1.getString("USERID"));
                    r.setUserName(jsonObject1.getString("USERNAME"));
                    r.setCorpId(jsonObject1.getString("CORPID"));
                    r.setCorpName(jsonObject1.getString("CORPNAME"));
                    r.setDeptId(jsonObject1.getString("DEPTID"));
                    r.setDeptName(jsonObject1.getString("DEPTNAME"));
                    r.setIsCarSender(jsonObject1.getString("ISCARSENDER"));
                    r.setIsAudit(jsonObject1.getString("ISAUDIT"));
                }
                return r;
            } catch (JSONException je) {
                // Parse errors, including a missing RET or MSG, are only logged at debug level;
                // control falls through to the final return null.
                Log.d(TAG, "从json[" + jsonStr + "]取登录验证数据出错：" + je);
            }
        } catch (Exception ex) {
            // Catches any other exception raised while building the URL, encoding the parameters,
            // posting, or reading a null DATA; each ends in null.
            Log.e(TAG, "调用接口失败：" + ex);
            ex.printStackTrace();
        }
        return null;
    }

    /** 04.驾驶员登录验证接口 */
    @Override
    public User driverLogin(Context context, ArrayList<HashMap<String, Object>> inputParam) {
        // Follows the same flow and return rules as login, but DATA carries DRIVERID and
        // DRIVERNAME, which go into the User's userId and userName; the company, department and
        // role fields are left unset.
        User r = new User();
        try {
            String httpUrl = context.getResources().getString(R.string.http_url)+Constant.Api.driverLogin;
            String jsonParam = HttpParam.mapToJsonParam(inputParam,"UTF-8");// 设置请求参数项
            // 发出HTTP request
            String jsonStr = HttpUtil.httpPostOnlyData(httpUrl, jsonParam);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 返回码
                String resultCode = jsonObject.getString("RET");
                r.setResultId(resultCode);
                r.setResultMsg(jsonObject.getString("MSG"));
                if(!StringUtil.isEmpty(resultCode) && resultCode.equals("0")) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("DATA");
                    r.setUserId(jsonObject1.getString("DRIVERID"));
                    r.setUserName(jsonObject1.getString("DRIVERNAME"));
                }
                return r;
            } catch (JSONException je) {
                Log.d(TAG, "从json[" + jsonStr + "]取登录验证数据出错：" + je);
            }
        } catch (Exception ex) {
            Log.e(TAG, "调用接口失败：" + ex);
            ex.printStackTrace();
        }
        return null;
    }

    /** 02.验证码接口 */
    @Override
    public ResultInfo authCode(Context context, ArrayList<HashMap<String, Object>> inputParam) {
        ResultInfo r = new ResultInfo();
        // The preset failure message and the default false flag are what the caller sees if the
        // request or parsing fails, because r is returned rather than null. A RET of "0" with no
        // MSG leaves isSucess true but keeps this failure text, since the flag is set before MSG
        // is read.
        r.setResultMsg("获取验证码失败");
        try {
            String httpUrl = context.getResources().getString(R.string.http_url)+Constant.Api.getVerifyCode;
            String jsonParam = HttpParam.mapToJsonParam(inputParam,"UTF-8");// 设置请求参数项
            // 发出HTTP request
            String jsonStr = HttpUtil.httpPostOnlyData(httpUrl, jsonParam);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String resultCode = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(resultCode) && resultCode.equals("0")) {
                    // The code goes by SMS only; the server checks it when the new password is sent.
                    r.setSucess(true);
                    r.setResultMsg(jsonObject.getString("MSG"));
                } else {
                    r.setSucess(false);
                    r.setResultMsg(jsonObject.getString("MSG"));
                }
            } catch (JSONException je) {
                // A JSON error is only logged; r keeps whatever had been set before the failing
                // read.
                Log.d(TAG, "从json[" + jsonStr + "]取验证码数据出错：" + je);
            }
        } catch (Exception ex) {
            Log.e(TAG, "调用接口失败：" + ex);
            ex.printStackTrace();
        }
        return r;
    }

    /** 05.忘记密码接口 */
    @Override
    public ResultInfo userForgetPwd(Context context, ArrayList<HashMap<String, Object>> inputParam) {
        // Same pattern as authCode: a reply {"RET":"1","MSG":"x"} gives isSucess false and message
        // x, while an unreadable reply leaves the flag false and this preset message.
        ResultInfo r = new ResultInfo();
        r.setResultMsg("找回密码失败");
        try {
            String httpUrl = context.getResources().getString(R.string.http_url)+Constant.Api.findPwd;
            String jsonParam = HttpParam.mapToJsonParam(inputParam,"UTF-8");// 设置请求参数项
            // 发出HTTP request
            String jsonStr = HttpUtil.httpPostOnlyData(httpUrl, jsonParam);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String resultCode = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(resultCode) && resultCode.equals("0")) {
                    r.setSucess(true);
                    r.setResultMsg(jsonObject.getString("MSG"));
                } else {
                    r.setSucess(false);
                    r.setResultMsg(jsonObject.getString("MSG"));
                }
            } catch (JSONException je) {
                Log.d(TAG, "从json[" + jsonStr + "]取找回密码数据出错：" + je);
            }
        } catch (Exception ex) {
            Log.e(TAG, "调用接口失败：" + ex);
            ex.printStackTrace();
        }
        return r;
    }

    /** 06.修改密码接口 */
    @Override
    public ResultInfo userEditPwd(Context context, ArrayList<HashMap<String, Object>> inputParam) {
        // Same request and result handling as userForgetPwd, against the alterPwd endpoint, with
        // its own preset failure message.
        ResultInfo r = new ResultInfo();
        r.setResultMsg("修改密码失败");
        try {
            String httpUrl = context.getResources().getString(R.string.http_url)+Constant.Api.alterPwd;
            String jsonParam = HttpParam.mapToJsonParam(inputParam,"UTF-8");// 设置请求参数项
            // 发出HTTP request
            String jsonStr = HttpUtil.httpPostOnlyData(httpUrl, jsonParam);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String resultCode = jsonObject.getString("RET");
                if(!StringUtil.isEmpty(resultCode) && resultCode.equals("0")) {
                    r.setSucess(true);
                    r.setResultMsg(jsonObject.getString("MSG"));
                } else {
                    r.setSucess(false);
                    r.setResultMsg(jsonObject.getString("MSG"));
                }
            } catch (JSONException je) {
                Log.d(TAG, "从json[" + jsonStr + "]取找回密码数据出错：" + je);
            }
        } catch (Exception ex) {
            Log.e(TAG, "调用接口失败：" + ex);
            ex.printStackTrace();
        }
        return r;
    }

    /**28.修改推送配置接口 */
    @Override
    public ResultInfo updateChannelId(Context context, ArrayList<HashMap<String, Object>> inputParam) {
        // Posts inputParam to the updateChannelId endpoint; result handling matches the other
        // ResultInfo methods, starting from its own failure message.
        ResultInfo r = new ResultInfo();
        r.setResultMsg("提交ChannelId失败");
        try {
            String httpUrl = context.getResources().getString(R.string.http_url)+Constant.Api.updateChannelId;
            String jsonParam = HttpParam.mapToJsonParam(inputParam,"UTF-8");// 设置请求参数项
            // 发出HTTP request
            String jsonStr = HttpUtil.httpPostOnlyData(httpUrl, jsonParam);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String resultCode = jsonObject.getString("RET");
                // Only the exact string "0" counts as success; an empty or any other RET takes the
                // failure branch with the server's message.
                if(!StringUtil.isEmpty(resultCode) && resultCode.equals("0")) {
                    r.setSucess(true);
                    r.setResultMsg(jsonObject.getString("MSG"));
                } else {
                    r.setSucess(false);
                    r.setResultMsg(jsonObject.getString("MSG"));
                }
            } catch (JSONException je) {
                Log.d(TAG, "从json[" + jsonStr + "]取提交ChannelId数据出错：" + je);
            }
        } catch (Exception ex) {
            Log.e(TAG, "调用接口失败：" + ex);
            ex.printStackTrace();
        }
        return r;
    }

}
