/*
 * Queries profile data through TargetInfoListRequest and hands it either raw to TargetInfoView or
 * parsed to a DialogCallback. Every public entry point puts targetTypes into a parameter map and
 * goes through fetch. fetch turns the reply into a CipherMsgEntity off the main thread and
 * delivers it on the main thread. The view path passes that entity on with the caller's tags. The
 * callback path parses its jsontxt into a UserInfoEntity and passes on one section of it.
 */
package message.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.entity.CipherMsgEntity;
import com.cydavio.wit.entity.UserInfoEntity;

import java.util.HashMap;
import java.util.Map;

import app.targetinfo.TargetInfoListRequest;
import callback.DialogCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import listener.TargetInfoView;
import log.Logger;
import okhttp3.ResponseBody;

/**
 * 查询资料接口（/intfapp/appmessages/listtargetinfo.do）：参数targetTypes为资料类型，
 * targetIds/accountIds/groupIds为要查询的id，结果jsontxt为UserInfoEntity的json
 */
public class TargetInfoPresenter {
    /**
     * Sent as the version argument of every list request.
     */
    private static final String APP_VER = "1370";
    private final Activity activity;
    private final TargetInfoListRequest request;
    private final TargetInfoView view;

    public TargetInfoPresenter(Activity activity, TargetInfoListRequest request, TargetInfoView view) {
        this.activity = activity;
        this.request = request;
        this.view = view;
    }

    /**
     * 刷新当前用户的资料，isMain为true时完成后进入主页
     */
    public void refreshTargetInfo(boolean isMain, String targetTypes) {
        // Passes an empty logtag, relateId and targetId and puts no ids in the map, so only
        // targetTypes is sent.
        queryTargetInfo(isMain, "", targetTypes, new HashMap<String, String>(), "", "");
    }

    /**
     * 查询资料，结果交给界面的onListTargetInfoSucceed
     */
    public void queryTargetInfo(String logtag, String objectFlag, Map<String, String> params, String relateId, String targetId) {
        // Runs with isMain set to false, and objectFlag is sent as targetTypes.
        queryTargetInfo(false, logtag, objectFlag, params, relateId, targetId);
    }

    /**
     * 查询单个目标的资料，回调onResult(Infos6Bean)，失败时为null
     */
    public void queryTargetInfo(String targetType, String targetId, String extra, final DialogCallback callback) {
        // Same as loadTargetInfo, with extra sent as goodsId.
        loadTargetInfo(targetType, targetId, extra, callback);
    }

    /**
     * 查询商家（客服）和商品资料，回调onResult(Infos6Bean)，失败时为null
     */
    public void loadTargetInfo(String targetType, String targetId, String goodsId, final DialogCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetIds", targetId);
        params.put("goodsId", goodsId);
        request(targetType, params, new Consumer<UserInfoEntity>() {
            @Override
            public void accept(UserInfoEntity entity) {
                // A failed or unparsable request arrives here as null. onResult therefore always
                // runs, and gets null in that case.
                callback.onResult(entity == null ? null : entity.getInfos6());
            }
        });
    }

    /**
     * 查询一个群的资料，回调onSuccess(Infos3Bean)
     */
    public void loadGroupInfo(final String flag, String groupId, final DialogCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupIds", groupId);
        request(flag, params, new Consumer<UserInfoEntity>() {
            @Override
            public void accept(UserInfoEntity entity) {
                if (entity != null) {
                    // Flag "5" selects the Infos5 section and any other flag selects Infos3. Every
                    // failure produces a null entity, and then onSuccess is never called.
                    callback.onSuccess("5".equals(flag) ? entity.getInfos5() : entity.getInfos3());
                }
            }
        });
    }

    private void request(String targetTypes, Map<String, String> params, final Consumer<UserInfoEntity> consumer) {
        // Changes the caller's map. The public methods always build that map fresh.
        params.put("targetTypes", targetTypes);
        fetch(params).subscribe(new Consumer<CipherMsgEntity>() {
            @Override
            public void accept(CipherMsgEntity msgEntity) throws Exception {
                // An exception thrown here, such as from malformed jsontxt, is routed by RxJava to
                // the error consumer below. The consumer is then called with null.
                consumer.accept(JSON.parseObject(msgEntity.getJsontxt(), UserInfoEntity.class));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("获取资料异常：" + throwable.getMessage());
                consumer.accept(null);
            }
        });
    }

    private void queryTargetInfo(final boolean isMain, final String logtag, final String targetTypes, Map<String, String> params,
                                 final String relateId, final String targetId) {
        params.put("targetTypes", targetTypes);
        fetch(params).subscribe(new Consumer<CipherMsgEntity>() {
            @Override
            public void accept(CipherMsgEntity msgEntity) {
                // A reply for a finishing activity is dropped, but onListTargetInfoError below
                // runs whether or not the activity is finishing.
                if (!activity.isFinishing()) {
                    view.onListTargetInfoSucceed(isMain, msgEntity, logtag, targetTypes, relateId, targetId);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("获取资料异常：" + throwable.getMessage());
                view.onListTargetInfoError();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Observable<CipherMsgEntity> fetch(Map<String, String> params) {
        Observable<Object> observable = request.fetchTargetInfoList(params, APP_VER);
        // map runs on the IO thread along with the request, and subscribers receive results on the
        // main thread.
        return observable.map(new io.reactivex.functions.Function<Object, CipherMsgEntity>() {
            @Override
            public CipherMsgEntity apply(Object result) throws Exception {
                // The reply type varies. A ready CipherMsgEntity passes through unchanged. A
                // ResponseBody is read, which consumes it, and a String is used as it is. Anything
                // else is re-serialised with fastjson. All but the ready entity are then parsed as
                // a CipherMsgEntity.
                if (result instanceof CipherMsgEntity) {
                    return (CipherMsgEntity) result;
                }
                String json = result instanceof ResponseBody ? ((ResponseBody) result).string()
                        : result instanceof String ? (String) result : JSON.toJSONString(result);
                return JSON.parseObject(json, CipherMsgEntity.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
