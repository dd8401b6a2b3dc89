/*
 * Jielong bridge methods that parse the page's JSON and update or query jielong rows through
 * JieLongDbHelper. When parsing fails, several methods fall back to treating the raw argument as
 * the id.
 */
package com.cydavio.wit.activity;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.chat.JieLongDbHelper;

import log.Logger;

/**
 * 接龙
 */
public class BaseYJieLongWebViewActivity extends BaseYChatWebViewActivity {
    /**
     * 更新接龙未读状态
     */
    @JavascriptInterface
    public void updateJielongRead(String data){
        // Input that is not a JSON object throws and lands in the catch. There the whole string is
        // taken as a jielong id and its progress is set to 1.
        try {
            JSONObject object=JSON.parseObject(data);
            if(object==null){
                Logger.error("修改群接龙失败");
                return;
            }
            JieLongDbHelper.updateJieLongProgress(object.getString("jielong_id"),object.getInteger("jielong_status"));
        }catch (Exception e){
            JieLongDbHelper.updateJieLongProgress(data,1);
        }
    }

    /**
     * 查询接龙
     */
    @JavascriptInterface
    public String getAllJieLong(String data){
        Logger.debug("接龙 页面传过来的json:"+data);
        String dataJS;
        try {
            JSONObject object=JSON.parseObject(data);

            // Target types other than "3" query with last argument "1", while type "3" queries
            // with "0". A null parse result reaches the else branch, whose getString throws, and
            // the catch then queries with the raw string as the target id.
            if(object!=null && !"3".equals(object.getString("target_type"))) {
                dataJS= JSON.toJSONString(JieLongDbHelper
                        .findUnreadJieLongs(object.getString("target_id"),
                                "0","1"));
            }else {
                dataJS= JSON.toJSONString(JieLongDbHelper
                        .findUnreadJieLongs(object.getString("target_id"),
                                "0","0"));
            }
        }catch (Exception e){
            dataJS=JSON.toJSONString(JieLongDbHelper
                    .findUnreadJieLongs(data,
                            "0","0"));
        }
        Logger.info("群接龙："+dataJS);
        return dataJS;
    }

    /**
     * 忽略所有接龙
     */
    @JavascriptInterface
    public void ignoreAllJielong(String id){
        Logger.debug("页面调用忽略接龙:"+id);
        JieLongDbHelper.expireJieLongs(id);
    }

    /**
     * 更新已过期接龙状态
     */
    @JavascriptInterface
    public void updateInvalidJielong(String ids){
        Logger.info("更新已过期接龙："+ids);
        // The argument is a JSON array of jielong ids. Each id gets status 0.
        JSONArray array=JSON.parseArray(ids);
        for (int i=0;i<array.size();i++){
            JieLongDbHelper.updateJieLongStatus(array.getString(i), 0);
        }
    }

    /**
     * 删除接龙
     */
    @JavascriptInterface
    public void deleteJielong(String data){
        JSONObject object=JSONObject.parseObject(data);
        // A missing object is logged and nothing is deleted.
        if(object==null){
            Logger.error("删除群接龙失败");
            return;
        }
        JieLongDbHelper.deleteJieLong(object.getString("jielong_id"));
    }
}
