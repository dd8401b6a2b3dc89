/*
 * Shows one personal image full screen and lets the user replace it with a camera shot or a
 * gallery pick, or download it. onCreate loads the image named by the "picUrl" extra through
 * Glide. A tap on the settings icon or a long press on the image opens a bottom sheet whose
 * buttons come back to onClick. Each action first checks its permission set; when it is missing,
 * an explanation dialog leads to a runtime request, and onRequestPermissionsResult reruns the
 * action when nothing is denied. Captured or picked media pass through handleSelectedMedia to
 * UploadPresenterCompl, and a successful upload stores uploadEntity so later saves download the
 * uploaded file instead of picUrl.
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.hjq.permissions.XXPermissions;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.cydavio.wit.R;
import com.cydavio.wit.entity.UploadFileEntity;
import com.cydavio.wit.mvp.img.PersonalImgUtils;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;
import com.cydavio.wit.view.dialog.ActivityLoading;
import com.cydavio.wit.view.x5webview.X5WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import video.VideoSizer;
import permission.PermissionChecker;
import callback.DialogCallback;
import config.UrlConfig;
import systembar.LifecycleHelper;
import dialog.DialogUtils;
import contract.UploadView;
import log.Logger;
import toast.ToastUtils2;
import app.download.FileDownloader;
import app.picture.PictureSelectHelper;
import app.db.DbManager;
import app.file.FileChecker;

/**
 * 查看个人图片大图界面
 */
public class PersonalImgActivity extends AppCompatActivity implements UploadView, View.OnClickListener, View.OnLongClickListener {

    /**
     * Static field that this class reads but does not assign; onUploadViewSucceed hands it to
     * PersonalImgUtils so the page it holds learns the new image's small URL.
     */
    protected static X5WebView webView;

    private Activity activity;

    // 从页面接收的图片地址
    private String picUrl;
    // 图片显示控件
    private ImageView avatarView;

    /**
     * Created last in onCreate; handleSelectedMedia calls it once per selected item.
     */
    private UploadPresenterCompl uploadPresenter;
    // 上传完成的图片实体类
    private UploadFileEntity uploadEntity;
    // 下载操作
    private FileDownloader fileDownloader;

    // 加载样式
    protected ActivityLoading loadingDialog;
    // 标题栏和底部操作栏的显示隐藏切换
    public LifecycleHelper systemBarHelper;

    /**
     * Replaced by a new Dialog on every showBottomSheet call. takePhoto, chooseFromAlbum,
     * saveImage and the cancel button all dismiss it, so they need the sheet to exist. That holds
     * because they are reached only from its buttons or from the permission result that follows
     * them.
     */
    private Dialog bottomSheetDialog = null;
    Uri imageUri = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the anonymous dialog callbacks and Glide can use the activity
        // directly.
        activity = this;
        // The layout must be set before the findViewById calls below, or they return null and
        // loadImage would target a null view.
        setContentView(R.layout.activity_personal_img);
        avatarView = findViewById(R.id.iv_personal_img);
        loadingDialog = findViewById(R.id.dialog_activity);
        fileDownloader = new FileDownloader(this);
        systemBarHelper = new LifecycleHelper(this);
        systemBarHelper.init();
        systemBarHelper.setBarColor(0);

        findViewById(R.id.iv_personal_img_cancel).setOnClickListener(this);
        findViewById(R.id.iv_personal_setting).setOnClickListener(this);
        // A long press on the image opens the sheet in save-only mode through onLongClick, while
        // the settings icon opens the full sheet through onClick.
        findViewById(R.id.iv_personal_img).setOnLongClickListener(this);

        picUrl = getIntent().getStringExtra("picUrl");
        // Unless picUrl is empty, it is treated as a path relative to the base URL, so
        // "/img/a.jpg" is loaded from the base URL followed by "/img/a.jpg".
        if (!"".equals(picUrl)) {
            Logger.info("网络图片地址：" + UrlConfig.getBaseUrl() + picUrl);
            loadImage(VideoSizer.build(UrlConfig.getBaseUrl() + picUrl));
        } else {
            // 把默认地址显示到view中
            DbManager.getInstance().displayResource(R.mipmap.default_img, avatarView);
            loadImage(R.mipmap.default_img);
        }
        // The presenter gets this activity, which implements UploadView and so receives the
        // onUploadView callbacks, plus the loading view found above.
        uploadPresenter = new UploadPresenterCompl(this, this, loadingDialog);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The downloader is released once and the field cleared, so the null check skips the
        // release if the field is already empty.
        if (fileDownloader != null) {
            fileDownloader.release();
            fileDownloader = null;
        }
    }

    /**
     * 根据参数加载显示图片
     * @param imgUrl 图片地址或资源
     */
    private void loadImage(Object imgUrl) {
        // Takes either a URL-like value or a drawable resource id, as Glide's load(Object) does.
        // The loading GIF shows as a thumbnail until the real image arrives, and a failed load
        // falls back to the default image.
        Glide.with(activity)
                .load(imgUrl)
                .thumbnail(Glide.with(avatarView).load(R.mipmap.loading_gif))
                .error(R.mipmap.default_img)
                .into(avatarView);

    }

    @Override
    public void onClick(View view) {
        // The sheet's buttons and the activity's own icons share this handler. For save, camera
        // and album, the action runs at once if its permission set is granted. Otherwise an
        // explanation dialog appears, and only a confirmed dialog triggers the runtime request.
        // The request code then tells onRequestPermissionsResult which action to rerun.
        switch (view.getId()) {
            case R.id.tv_save_pic:
                if (PermissionChecker.isPermissionsGranted(activity, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
                    saveImage();
                } else {
                    DialogUtils.showPermissionDialog(view.getContext(), "云帆需要你授权:相机、存储权限，以用头像上传，保存等功能", new DialogCallback(){
                        @Override
                        public void onDialogResult(boolean ok) {
                            super.onDialogResult(ok);
                            if (ok) {
                                // REQUEST_EXTERNAL_STORAGE makes a later full grant call
                                // saveImage.
                                PermissionChecker.requestPermissions(activity, BasePermissionWebViewActivity.STORAGE_PERMISSIONS, REQUEST_EXTERNAL_STORAGE);
                            }
                        }
                    });
                }
                break;
            case R.id.tv_camera:
                if (PermissionChecker.isPermissionsGranted(activity, BasePermissionWebViewActivity.CAMERA_PERMISSIONS)) {
                    takePhoto();
                } else {
                    DialogUtils.showPermissionDialog(view.getContext(), "云帆需要你授权:相机，存储权限，以用头像上传，保存等功能", new DialogCallback(){
                        @Override
                        public void onDialogResult(boolean ok) {
                            super.onDialogResult(ok);
                            if (ok) {
                                // PERMISSION_CAMERA_REQUEST_CODE makes a later full grant call
                                // takePhoto.
                                PermissionChecker.requestPermissions(activity, BasePermissionWebViewActivity.CAMERA_PERMISSIONS, PERMISSION_CAMERA_REQUEST_CODE);
                            }
                        }
                    });
                }
                break;
            case R.id.tv_cancel:
                // Cancel only closes the sheet; no state changes.
                bottomSheetDialog.dismiss();
                break;
            case R.id.tv_choose_by_album:
                if (PermissionChecker.isPermissionsGranted(activity, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
                    chooseFromAlbum();
                } else {
                    DialogUtils.showPermissionDialog(view.getContext(), "云帆需要你授权:相册和存储权限，以用头像上传，保存等功能", new DialogCallback(){
                        @Override
                        public void onDialogResult(boolean ok) {
                            super.onDialogResult(ok);
                            if (ok) {
                                // REQUEST_EXTERNAL_CAMERA makes a later full grant call
                                // chooseFromAlbum, although the permission set is the same storage
                                // set used for saving.
                                PermissionChecker.requestPermissions(activity, BasePermissionWebViewActivity.STORAGE_PERMISSIONS, REQUEST_EXTERNAL_CAMERA);
                            }
                        }
                    });
                }
                break;
            case R.id.iv_personal_img_cancel:
                this.finish();
                break;
            case R.id.iv_personal_setting:
                showBottomSheet(false);
                break;
            default:
                break;
        }
    }

    private void showBottomSheet(boolean isSaveImage) {
        // Builds a new dialog each time, pinned to the bottom at full width and content height
        // with the menu animation. show() runs before the findViewById calls below, and all four
        // buttons route back to onClick.
        bottomSheetDialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.dialog_bottom_sheet, null);
        bottomSheetDialog.setContentView(inflate);
        Window window = bottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();

        bottomSheetDialog.findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        bottomSheetDialog.findViewById(R.id.tv_camera).setOnClickListener(this::onClick);
        bottomSheetDialog.findViewById(R.id.tv_choose_by_album).setOnClickListener(this::onClick);
        bottomSheetDialog.findViewById(R.id.tv_save_pic).setOnClickListener(this::onClick);
        // In save-only mode the camera and album rows and their two separators are hidden, leaving
        // only save and cancel.
        if (isSaveImage) {
            bottomSheetDialog.findViewById(R.id.v_line).setVisibility(View.GONE);
            bottomSheetDialog.findViewById(R.id.v_line_1).setVisibility(View.GONE);
            bottomSheetDialog.findViewById(R.id.tv_camera).setVisibility(View.GONE);
            bottomSheetDialog.findViewById(R.id.tv_choose_by_album).setVisibility(View.GONE);
        }

    }

    private void takePhoto() {
        // The camera result arrives in this callback rather than in onActivityResult and goes
        // straight to handleSelectedMedia; a cancel leaves the page unchanged.
        PictureSelectHelper.openCamera2(activity, true, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                Logger.debug("拍照后返回来了");
                handleSelectedMedia(result);
            }

            @Override
            public void onCancel() {
            }

        });
        // The sheet is dismissed as soon as the camera is opened, without waiting for the result.
        bottomSheetDialog.dismiss();
    }


    private void chooseFromAlbum() {
        // Unlike takePhoto, the gallery result comes back through onActivityResult; the last
        // argument, 20, is one of the request codes checked there.
        PictureSelectHelper.openImageGallery(activity, true, 3, 4, false, 20);
        bottomSheetDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored before the request code is even read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 20 matches the code passed by chooseFromAlbum; 22 is handled the same way.
        if (requestCode == 20 || requestCode == 22) {
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            Logger.info("选择相册：" + com.alibaba.fastjson.JSON.toJSONString(selectList));
            handleSelectedMedia(selectList);
        }
    }

    /**
     * 处理选择和获取的图片视频
     * @param selectList 选中的图片列表
     */
    private void handleSelectedMedia(List<LocalMedia> selectList) {
        // Each item is uploaded separately, so picking three images sends three requests, each
        // with its own random qquuid.
        for (LocalMedia media : selectList) {
            // 如果有裁剪最终得到的图片，显示裁剪后的图
            String imgPath = media.getRealPath();
            // A cropped item uploads the crop, not the original.
            if (media.isCut()) {
                imgPath = media.getCutPath();
                Logger.info("裁剪后的图片地址：" + imgPath);
            }
            // The chosen path is written back to the media item because the stream below is opened
            // from media.getPath().
            media.setPath(imgPath);

            String uploadUrl = UrlConfig.buildUrl("/one/personal/updateimg.do?picType=1&qquuid="
                    + UUID.randomUUID());
            InputStream inputStream;
            // If the content resolver cannot open the path, the stream is passed as null and the
            // upload still receives the File and file name.
            try {
                inputStream = this.getContentResolver().openInputStream(Uri.parse(media.getPath()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inputStream = null;
            }
            uploadPresenter.uploadAvatar(new File(imgPath), media.getFileName(), inputStream, uploadUrl);

        }
    }

    /**
     * 长按保存图片
     */
    private void saveImage() {
        // Both possible sources are relative, and the base URL is prepended below; a picUrl of
        // "/img/a.jpg" downloads from the base URL followed by "/img/a.jpg".
        String urlPath = picUrl;
        // 上传成功后以上传返回的地址为准，否则使用页面传入的地址
        if (uploadEntity != null) {
            urlPath = uploadEntity.getUrl();
        }
        fileDownloader.start(this, UrlConfig.getBaseUrl() + urlPath, false, null);
        bottomSheetDialog.dismiss();
    }

    /**
     * These request codes link a permission request to the action that onRequestPermissionsResult
     * reruns. Two of them share the storage set so saving and album picking can be told apart.
     */
    protected static final int PERMISSION_CAMERA_REQUEST_CODE = 0x00000011;
    protected static final int REQUEST_EXTERNAL_STORAGE = 0x00000033;
    protected static final int REQUEST_EXTERNAL_CAMERA = 0x00000022;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects every permission that was not granted; a single entry sends the whole request
        // down the denial branch.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
                // The settings dialog appears only when isPermanentDenied returns true for the set;
                // otherwise the denial passes silently.
                if (XXPermissions.isPermanentDenied(this, BasePermissionWebViewActivity.CAMERA_PERMISSIONS)) {
                    PermissionChecker.showSettingsDialog(activity, "相机权限或读写权限被拒绝，请在权限管理中开启");
                }
            } else if (requestCode == REQUEST_EXTERNAL_STORAGE || requestCode == REQUEST_EXTERNAL_CAMERA) {
                // For both storage codes, only the storage set is checked for permanent denial.
                if (XXPermissions.isPermanentDenied(activity, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
                    // 第二次提示用户开启权限
                    PermissionChecker.showSettingsDialog(activity, "读写权限被拒绝，请在权限管理中开启");
                }
            }
        } else {
            // With nothing denied, the request code picks the action to rerun: the same one the
            // user tapped before the prompt.
            if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
                takePhoto();
            } else if (requestCode == REQUEST_EXTERNAL_CAMERA) {
                chooseFromAlbum();
            }else if (requestCode == REQUEST_EXTERNAL_STORAGE) {
                saveImage();
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the image view opens the sheet, and always in save-only mode.
        switch (view.getId()) {
            case R.id.iv_personal_img:
                showBottomSheet(true);
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
    /**
     * The single-argument variant does nothing; this page handles upload results in the
     * two-argument overload below.
     */
    @Override
    public void onUploadViewSucceed(UploadFileEntity entity) {

    }

    /**
     * 上传完成回调改为本页面上传完成更新头像图片
     * @param entity 上传完成的图片实体
     * @param imgUrl 图片地址
     */
    @Override
    public void onUploadViewSucceed(UploadFileEntity entity, String imgUrl) {
        // Stored so saveImage later downloads the uploaded image instead of picUrl.
        uploadEntity = entity;
        // Shows the local file at once rather than fetching the new URL.
        DbManager.getInstance().displayFile(new File(entity.getLocalPath()), avatarView);
        ToastUtils2.show(getString(R.string.upload_img_success));
        // Passes the new image's small URL to the page held in the static webView.
        PersonalImgUtils.callPersonalImgResult(this, webView, entity.getSmallUrl());

    }

    @Override
    public void onUploadViewError(HttpThrowable throwable, UploadFileEntity entity) {
        // 上传失败时删除本地文件
        FileChecker.delete(new File(entity.getLocalPath()));
        ToastUtils2.show(getString(R.string.upload_img_error));

    }

}
