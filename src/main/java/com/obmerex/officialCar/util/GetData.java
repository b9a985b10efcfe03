/*
 * Builds the navigation menu from four parallel string arrays in the app resources, making one
 * ColumnNavigation per index. It keeps or drops each entry by its id and the dispatcher and
 * approver flags saved in SharedPreferences. The result follows the order of the menu_id array.
 */
package com.obmerex.officialCar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.ColumnNavigation;

import java.util.ArrayList;
import java.util.List;

public class GetData {
	/**
	 * 根据用户角色生成本地菜单
	 */
	public static List<ColumnNavigation> getLocalMenu(Context mContext,SharedPreferences sp)
	{
		List<ColumnNavigation> listMenu=new ArrayList<ColumnNavigation>();
		
		// All four arrays are read at the same index. menu_name, menu_icon and menu_activity must
		// be at least as long as menu_id, or the loop throws ArrayIndexOutOfBoundsException.
		String[] id=mContext.getResources().getStringArray(R.array.menu_id);
		String[] name=mContext.getResources().getStringArray(R.array.menu_name);
		String[] icon=mContext.getResources().getStringArray(R.array.menu_icon);
		String[] activity=mContext.getResources().getStringArray(R.array.menu_activity);

        String isCarSender = sp.getString(Constant.ISCARSENDER,"0");  //是否是调度员 0:不是 第一次没有值那么就是“0”；
        String isAudit = sp.getString(Constant.ISAUDIT,"0");  //是否是审批人 0:不是  第一次没有值那么就是“0”；
        for (int i = 0; i < id.length; i++) {
            ColumnNavigation columnNavigation=new ColumnNavigation();
            columnNavigation.setlId(id[i]);//ID唯一
            columnNavigation.setlParentId("");//父ID：如果父ID为空时，就RootID
            columnNavigation.setsType("");//root（系统根目录）、parent（文件夹）、leaf（具体页面/功能）
            columnNavigation.setsZhName(name[i]);//中文名称
            columnNavigation.setsEnName("");//英文名称
            columnNavigation.setsCallParam("");//调用参数
            columnNavigation.setsService("");//服务
            columnNavigation.setsAcivity(activity[i]);//代码活动&文件夹名称
            columnNavigation.setsLayoutParams("");//如果是activity呈现时，layout名称
            columnNavigation.setsIcon(icon[i]);//如果是图标时，呈现
            columnNavigation.setsPermission("");//权限
            columnNavigation.setiOrderId(0);//排序ID

            // Ids 1, 2, 5 and 6 are shown to every user. Any id other than 1 to 6 is silently
            // dropped.
            if(columnNavigation.getlId().equals("1")||columnNavigation.getlId().equals("2")||columnNavigation.getlId().equals("5")||columnNavigation.getlId().equals("6")) {
                listMenu.add(columnNavigation);
            }else if(columnNavigation.getlId().equals("3")){        //审批人
                // Shown only when isAudit is "1" and isCarSender is "0" or "1". For example,
                // isCarSender "1" with isAudit "0" hides item 3.
                if((isCarSender.equals("0")&&(isAudit.equals("1")))||(isCarSender.equals("1")&&(isAudit.equals("1")))) { //普通用户+审批人 或者 ‘调度员’+‘审批人’
                    listMenu.add(columnNavigation);
                }
            }else if(columnNavigation.getlId().equals("4")){        //调度员
                // Shown only when isCarSender is "1" and isAudit is "0" or "1". A missing
                // dispatcher flag, read as "0", hides item 4.
                if((isCarSender.equals("1")&&(isAudit.equals("0")))||(isCarSender.equals("1")&&(isAudit.equals("1")))) { //普通用户+调度员 或者 ‘调度员’+‘审批人’
                    listMenu.add(columnNavigation);
                }
            }
			
		}
		
		return listMenu;
	}
	
}
