/*
 * Declares the account calls: user and driver login, verification code, forgotten and changed
 * password, and push configuration update. Each takes an Android Context and inputParam as a list
 * of one-entry maps, as SearchParam.toListMap builds. Logins return a User, the rest a ResultInfo.
 */
package com.obmerex.officialCar.domain.dao;

import android.content.Context;

import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.User;

import java.util.ArrayList;
import java.util.HashMap;

public interface IUserDao {

    /** 01.用户登录验证接口 */
    public User login(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 04.驾驶员登录验证接口 */
    public User driverLogin(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 02.验证码接口 */
    public ResultInfo authCode(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 05.忘记密码接口 */
    public ResultInfo userForgetPwd(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /** 06.修改密码接口 */
    public ResultInfo userEditPwd(Context context, ArrayList<HashMap<String,Object>> inputParam);

    /**28.修改推送配置接口 */
    public ResultInfo updateChannelId(Context context, ArrayList<HashMap<String,Object>> inputParam);

}
