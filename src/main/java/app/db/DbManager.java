/*
 * A singleton and static facade that forwards to app-wide services: table managers from
 * GreenDBManager, services and subscriptions from the ApiClient in TheApp.component, Glide for
 * images and the default EventBus for events. Many methods are aliases of the same call and differ
 * only in name. The ApiClient is looked up on every call, so the component must exist before any
 * network method runs.
 */
package app.db;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.greendao.GreenDBManager;
import com.ljy.devring.db.GreenTableManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.network.ApiClient;
import callback.DownloadCallback;
import callback.ProgressListener;
import dao.GroupAccountDao;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import transformer.RequestTransformer;
import fileprovider.FileProviderUtil;

/**
 * 全局入口：按实体类取 GreenDBManager 登记的表管理器、应用 Context、经 ApiClient 请求与下载、
 * 用 Glide 显示图片、经 EventBus 发事件。
 */
public class DbManager {

    /**
     * Created eagerly. It holds no state, and every call delegates to another service.
     */
    private static final DbManager INSTANCE = new DbManager();

    private DbManager() {
    }

    public static DbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the Application, so its lifetime does not depend on any Activity.
     */
    public static Context getContext() {
        return TheApp.getApplication();
    }

    /*---------------- 数据库：表管理器以实体类为键 ----------------*/

    public static <M, K> GreenTableManager<M, K> getTableManager(Class<M> entityClass) {
        // The lookup is keyed by entity class. K is inferred at the call site and not checked
        // here, so a wrong key type only shows up where the manager is used. tableManager and
        // getDao both end here.
        return GreenDBManager.getTableManager(entityClass);
    }

    public static <M, K> GreenTableManager<M, K> tableManager(Class<M> entityClass) {
        return getTableManager(entityClass);
    }

    public static <M, K> GreenTableManager<M, K> getDao(Class<M> entityClass) {
        return getTableManager(entityClass);
    }

    /*---------------- 网络请求 ----------------*/

    private static ApiClient api() {
        return TheApp.component.getApiClient();
    }

    public <T> T create(Class<T> service) {
        // create, getService and getApi behave the same: each asks ApiClient for a service
        // instance on every call.
        return api().createService(service);
    }

    public <T> T getService(Class<T> service) {
        return api().createService(service);
    }

    public <T> T getApi(Class<T> service) {
        return api().createService(service);
    }

    public void request(Observable observable, Observer observer, RequestTransformer transformer) {
        // Subscribes through ApiClient with the given transformer, the same path as execute with a
        // transformer.
        api().subscribeWithTransform(observable, observer, transformer);
    }

    public void request(Observable observable, Observer observer, String tag) {
        execute(observable, observer, tag);
    }

    /**
     * 以 tag 标记请求，cancel(tag) 可取消；带进度的回调（上传）同时登记进度监听。
     */
    public void execute(Observable observable, Observer observer, String tag) {
        // An observer that also implements ProgressListener is registered for progress under the
        // tag. Any other observer gets a plain tagged subscription.
        if (observer instanceof ProgressListener) {
            api().subscribeWithProgressTag(observable, (ProgressListener) observer, tag);
        } else {
            api().subscribeWithTag(observable, observer, tag);
        }
    }

    public void execute(Observable observable, Observer observer, RequestTransformer transformer) {
        api().subscribeWithTransform(observable, observer, transformer);
    }

    public void subscribe(Observable observable, Observer observer) {
        // Uses ApiClient's default subscription path, which takes no tag.
        api().subscribeDefault(observable, observer);
    }

    public void download(File file, Observable observable, DownloadCallback callback, String tag) {
        // download and the four-argument downloadFile both forward to ApiClient.downloadWithTag
        // with the same arguments.
        api().downloadWithTag(file, observable, callback, tag);
    }

    public void downloadFile(File file, Observable observable, DownloadCallback callback, String tag) {
        api().downloadWithTag(file, observable, callback, tag);
    }

    /** 取消 tag 下进行中的请求 */
    public void cancel(String tag) {
        // Cancelling is done by emitting the tag on ApiClient's refresh signal. cancelRequest,
        // cancelRequests and remove all end here.
        api().emitRefresh(tag);
    }

    public void cancelRequest(String tag) {
        cancel(tag);
    }

    public void cancelRequests(String tag) {
        cancel(tag);
    }

    public void remove(String tag) {
        cancel(tag);
    }

    /*---------------- 图片 ----------------*/

    public void displayUrl(String url, ImageView imageView) {
        // Glide.with(imageView) ties the load to the lifecycle of the view's host and replaces any
        // earlier load into the same view.
        Glide.with(imageView).load(url).into(imageView);
    }

    public void displayFile(File file, ImageView imageView) {
        Glide.with(imageView).load(file).into(imageView);
    }

    public void displayResource(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    public void loadImage(String url, ImageView imageView, GroupAccountDao options) {
        // The placeholder and error images come from options, so options must not be null.
        Glide.with(imageView).load(url)
                .placeholder(options.getLoadingImage())
                .error(options.getErrorImage())
                .into(imageView);
    }

    /** 下载图片原文件交给 target（如大图控件） */
    public void loadImage(Context context, String url, Target<File> target) {
        // downloadOnly fetches the original file into Glide's disk cache and hands the File, not a
        // decoded image, to target.
        Glide.with(context).downloadOnly().load(url).into(target);
    }

    /** 下载图片并复制到 file，结果在主线程回调 */
    public void downloadFile(Activity activity, String url, File file, DownloadCallback<File> callback) {
        // The application context is used so that the background download holds no reference to
        // the Activity.
        Context context = activity.getApplicationContext();
        Observable.fromCallable(() -> {
            // submit().get() blocks, so it runs inside fromCallable on the IO scheduler. A failed
            // load throws and reaches the callback as onError.
            File cached = Glide.with(context).downloadOnly().load(url).submit().get();
            // Copies the cached file into file. A false result from saveStream becomes an
            // IOException, so the callback receives an error rather than success.
            if (!FileProviderUtil.saveStream(new FileInputStream(cached), new FileOutputStream(file))) {
                throw new IOException("保存失败：" + file.getPath());
            }
            // The file is emitted to callback on the main thread, and callback subscribes directly
            // as the Observer.
            return file;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /*---------------- 事件 ----------------*/

    public void send(Object event) {
        // Posts to the default EventBus. Subscribers receive the event by its runtime type.
        EventBus.getDefault().post(event);
    }

    /** 消息列表以粘性事件交给随后打开的 VideoActivity */
    public void setChatMsgs(List<YChatMsg> chatMsgs) {
        // The list is posted as a sticky event, so a subscriber that registers later still
        // receives it. A newer list replaces the previous sticky list.
        EventBus.getDefault().postSticky(chatMsgs);
    }

    public void handleEvent(String eventType) {
        // The String itself is the event, so it reaches subscribers that take a String.
        EventBus.getDefault().post(eventType);
    }
}
