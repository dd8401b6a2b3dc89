/*
 * Fetches version information through a Retrofit service built by DbManager.
 */
package updatemodel;

import com.cydavio.wit.TheApp;
import com.cydavio.wit.entity.VersionEntity;

import app.db.DbManager;
import config.UrlConfig;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * 版本信息请求：GET /intfapp/appversion/getversion.do，返回各端版本号、版本名和下载地址
 */
public class UpdateApi {

    public static final String VERSION_PATH = "/intfapp/appversion/getversion.do";

    interface VersionService {
        @GET
        Observable<VersionEntity> getVersion(@Url String url, @Header("User-Agent") String userAgent);
    }

    public Observable<VersionEntity> getVersion() {
        // A new service proxy is created on every call, and the request runs only when the
        // Observable is subscribed.
        return DbManager.getInstance().create(VersionService.class)
                .getVersion(UrlConfig.buildUrl(VERSION_PATH), TheApp.UserAgent);
    }
}
