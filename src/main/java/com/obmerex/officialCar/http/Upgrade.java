/*
 * Asks the server for upgrade information for one product and records whether the installed
 * version name differs from the server's main version. checkVersion sends an XML request for
 * CAF_COMMON_GET_UPGRADE_INFO through HttpUtil.httpGetKy and reads the first reply row into public
 * fields. The getters return those fields, so checkVersion must run first.
 */
package com.obmerex.officialCar.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obmerex.officialCar.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade {

	public String updateContent;
	public String updateUrl;
	public String versionCode;
	public boolean needUpdate=false;
	
	/**
	 * Expects {"result_code":0,"params":{"tables":[{"rows":[...]}]}}. The -1 failure marker or
	 * empty rows leave needUpdate false, and "" from a failed request makes the JSONObject
	 * constructor throw, which is caught and also returns false. Only needUpdate is reset, so the
	 * other fields keep values from an earlier call.
	 */
	public boolean checkVersion(Context context,String productId){
		needUpdate=false;
		try{
			ArrayList<HashMap<String, String>> input = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("product_id", productId);
			input.add(map);
			String url=context.getResources().getString(R.string.http_url_ky);
			String json=HttpUtil.httpGetKy(url, "UTF-8", HttpParam.httpPostParamsToXml("CAF_COMMON_GET_UPGRADE_INFO", input));
			JSONObject jsonObject = new JSONObject(json);
			int result = jsonObject.getInt("result_code");
			if( result == 0 ){
				JSONArray jsonArray = jsonObject.optJSONObject("params").optJSONArray("tables").getJSONObject(0).optJSONArray("rows");
				if( jsonArray != null && jsonArray.length()>0 ){
					JSONObject obj = jsonArray.optJSONObject(0);
					updateContent=obj.getString("description");
					versionCode=obj.getString("main_version");
					updateUrl=obj.getString("root_path");
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// Plain string inequality, not ordering: server 1.0 against installed 1.1
					// still sets needUpdate.
					if(versionCode!=null && !versionCode.equals(packageInfo.versionName)){
						needUpdate=true;
					}
				}
			}
		}catch (JSONException ex){
			Log.e("Upgrade","调用接口失败："+ex);
			ex.printStackTrace();
		}catch (PackageManager.NameNotFoundException pe){
			Log.e("Upgrade","取应用程序包信息失败："+pe);
			pe.printStackTrace();
			needUpdate=false;
		}
		return needUpdate;
	}
	
	public String getUpdateContent(){
		return updateContent;
	}
	
	public String getUpdateUrl(){
		return updateUrl;
	}
	
	public boolean isNeedUpdate(){
		return needUpdate;
	}
}
