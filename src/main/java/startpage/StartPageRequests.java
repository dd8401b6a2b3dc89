/*
 * Returns MessageApi calls, created through DbManager, for the start page configuration and for
 * its content, each sending the app's user agent.
 */
package startpage;

import com.cydavio.wit.TheApp;

import io.reactivex.Observable;

import api.MessageApi;
import app.db.DbManager;

import java.util.HashMap;
import java.util.Map;

public class StartPageRequests {

    //1.获取开机启动页配置及地址；
    public Observable fetchStartPage(){
        return DbManager.getInstance().create(MessageApi.class)
                .getStartPage(TheApp.UserAgent);
    }

    //2..根据开启页的id获取内容；
    public Observable fetchStartPageById(){
        Map<String,String> paramsMap = new HashMap<>();
        // The id sent is always this fixed string, so callers cannot choose another.
        paramsMap.put("id","51app.start_page.");
        return DbManager.getInstance().create(MessageApi.class)
                .getStartPageContent(paramsMap,TheApp.UserAgent);
    }


}
