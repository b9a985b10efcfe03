/*
 * Collects query conditions in an insertion-ordered map and paging settings in a PageBound. It
 * then flattens the conditions into the list-of-maps shape the DAO methods take as inputParam;
 * page size and number stay out of that list.
 */
package com.obmerex.officialCar.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/** 查询接口的入参 */
public class SearchParam {

    /** 查询条件:key对应字段，value对应字段值 */
    private LinkedHashMap<String,Object> inputMap = new LinkedHashMap<String,Object>();
    private PageBound page = new PageBound();

    public void setPageNum(int num) {
        page.setiPageNum(num);
    }

    public int getPageNum() {
        return page.getiPageNum();
    }

    public void setPageSize(int num) {
        page.setiPageSize(num);
    }

    public int getPageSize() {
        return page.getiPageSize();
    }

    public void setParam(String key,Object val) {
        inputMap.put(key, val);
    }

    /**
     * Returns the stored value's text or def's text; a key stored with a null value, or a missing
     * key with a null def, throws NullPointerException.
     */
    public String getParam(String key,Object def) {
        return inputMap.containsKey(key)?inputMap.get(key).toString():def.toString();
    }

    /**
     * 转换成listmap
     */
    public ArrayList<HashMap<String, Object>> toListMap() {
        ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String, Object>>();

        Set<String> set = inputMap.keySet();
        // Each key becomes its own one-entry map in insertion order: conditions a=1 then b=2 give
        // [{a=1}, {b=2}].
        for (Iterator<String> it = set.iterator(); it.hasNext();) {
            String key = it.next();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(key,inputMap.get(key));
            list.add(map);
        }
        return list;
    }
}
