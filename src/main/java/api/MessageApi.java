/*
 * Declares the server endpoints as RxJava Observables. Each call is cold and sends its request
 * only when it is subscribed. Form endpoints send their map as url-encoded fields. The multipart
 * upload sends a key part and a file part. @Streaming endpoints return the ResponseBody without
 * buffering it, so a large download is read as it arrives. Endpoints that return
 * Response<ResponseBody> expose the status code and headers together with the raw body.
 * getStartPage returns its body as a String, so a converter that can produce String must be
 * registered.
 */
package api;

import com.cydavio.wit.entity.AdEntity;
import com.cydavio.wit.entity.CipherMsgEntity;
import com.cydavio.wit.entity.CreatePelveVexEntity;
import com.cydavio.wit.entity.GetClassEntity;
import com.cydavio.wit.entity.DeleteFileEntity;
import com.cydavio.wit.entity.Result;
import com.cydavio.wit.entity.UploadFileEntity;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务端接口（Retrofit）。路径相对于 UrlConfig 的 baseUrl；@Url 参数可为完整地址。
 * cookie 参数作为 Cookie 头发送，baseUrl 参数作为 Referer 头，最后一个参数是 User-Agent。
 */
public interface MessageApi {

    @FormUrlEncoded
    @POST("intfapp/user/info.do")
    Observable<CreatePelveVexEntity> requestUserInfo(@Header("Cookie") String cookie, @FieldMap Map<String, String> params,
                                       @Header("User-Agent") String userAgent);

    /**
     * Same form-post pattern as requestUserInfo, with a different path, and the reply is parsed
     * into GetClassEntity.
     */
    @FormUrlEncoded
    @POST("intfapp/user/infoalt.do")
    Observable<GetClassEntity> requestUserInfoAlt(@Header("Cookie") String cookie, @FieldMap Map<String, String> params,
                                          @Header("User-Agent") String userAgent);

    // 文件下载
    @Streaming
    @GET
    Observable<ResponseBody> get(@Header("Cookie") String cookie, @Header("Referer") String baseUrl,
                                 @Url String apiUrl, @Header("User-Agent") String userAgent);

    // 接龙导出 excel
    @Streaming
    @FormUrlEncoded
    @POST("one/yjielong/exportexcel.do")
    Observable<ResponseBody> post(@Header("Cookie") String cookie, @Header("Referer") String baseUrl,
                                  @FieldMap Map<String, String> params, @Header("User-Agent") String userAgent);

    // 转码检测
    @GET
    Observable<Response<ResponseBody>> getWithSign(@Url String apiUrl, @Header("Cookie") String cookie,
                                                   @Header("Referer") String baseUrl, @Header("User-Agent") String userAgent);

    // 删除聊天文件（target_ids, url）
    @FormUrlEncoded
    @POST("one/yappchatfile/delete.do")
    Observable<DeleteFileEntity> getTargetDetails(@Header("Cookie") String cookie, @FieldMap Map<String, String> params,
                                                  @Header("User-Agent") String userAgent);

    // 消息列表（通知）
    @FormUrlEncoded
    @POST
    Observable<CipherMsgEntity> listTargetInfo(@Url String url, @Header("Cookie") String cookie,
                                               @FieldMap Map<String, String> params, @Header("User-Agent") String userAgent);

    // 上传文件
    @Multipart
    @POST
    Observable<UploadFileEntity> upload(@Url String url, @Header("Cookie") String cookie, @Part("key") RequestBody key,
                                        @Part MultipartBody.Part file, @Header("User-Agent") String userAgent);

    // 开机启动页配置
    @GET("intfapp/appmessages/liststatic.do")
    Observable<String> getStartPage(@Header("User-Agent") String userAgent);

    // 根据开启页的 id 获取内容
    @GET("intfapp/appmessages/getstatic.do")
    Observable<AdEntity> getStartPageContent(@QueryMap Map<String, String> params, @Header("User-Agent") String userAgent);

    /**
     * start and count become query parameters, so start=0 and count=20 produce ?start=0&count=20
     * on the path. The shape of Result depends on the converter.
     */
    @GET("movie/in_theaters")
    Observable<Result> getMovies(@Query("start") int start, @Query("count") int count,
                                 @Header("User-Agent") String userAgent);

    // 下载安装包
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url, @Header("User-Agent") String userAgent);

    // 上传权限信息
    @FormUrlEncoded
    @POST("intfapp/appmessages/uploaddetail.do")
    Observable<Response<ResponseBody>> postParams(@FieldMap Map<String, String> params,
                                                  @Header("User-Agent") String userAgent);
}
