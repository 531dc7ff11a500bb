package com.Player.web.websocket;

import android.os.Handler;

import com.Player.web.response.ResponseNewBaseDictionary;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * a plain stand-in for the vendor's cloud account service and its signed-in user, which can't be
 * had here.
 */
public class ClientCore {
    private static final long SOON_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static ClientCore instance;

    private final UserInfo userInfo = new UserInfo("local-user");
    private final Map<String, Date> serviceEndDates = new HashMap<>();

    public static synchronized ClientCore getInstance() {
        if (instance == null) {
            instance = new ClientCore();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * stores the paid service end date of a uid; only tests call this.
     */
    public void setServiceEndDate(String uid, Date end) {
        serviceEndDates.put(uid, end);
    }

    /**
     * answers on the handler's queue; the version is ignored.
     */
    public void sendCloudJsonStr(String version, String path, String json, Handler handler) {
        ResponseNewBaseDictionary response = new ResponseNewBaseDictionary();
        if ("/iot/uid/date/query".equals(path)) {
            response.code = 200;
            response.data = queryDates(JSON.parseObject(json).getJSONArray("uids"));
        } else {
            response.code = 404;
        }
        handler.sendMessage(handler.obtainMessage(0, response));
    }

    /**
     * state 1 paid, 2 ends within 7 days, 3 expired or never paid.
     */
    private JSONArray queryDates(JSONArray uids) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        JSONArray result = new JSONArray();
        for (int i = 0; i < uids.size(); i++) {
            String uid = uids.getString(i);
            if (uid == null) {
                continue;
            }
            Date end = serviceEndDates.get(uid);
            int state;
            if (end == null || !end.after(now)) {
                state = 3;
            } else if (end.getTime() - now.getTime() <= SOON_MILLIS) {
                state = 2;
            } else {
                state = 1;
            }
            JSONObject item = new JSONObject();
            item.put("uid", uid);
            item.put("state", state);
            // a uid never paid expired at the start of today
            item.put("expire_date", end == null ? new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(now) : format.format(end));
            result.add(item);
        }
        return result;
    }
}
