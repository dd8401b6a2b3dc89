/*
 * Full-screen CameraX capture screen. It binds a preview and an ImageCapture use case to this
 * activity's lifecycle, supports tap-to-focus, flash cycling and lens switching, and writes each
 * shot to a JPEG in the external cache. After a capture the camera is unbound and a confirm layout
 * appears. Saving sends the shot to a 3:4 clipping screen; discarding deletes it and rebinds the
 * camera. A gallery pick is a second route, and onActivityResult returns either result as an image
 * path plus the caller's uploadType. The static lastImagePath and lastCaptureResult carry the
 * current shot between these steps, and isBusy blocks the shutter and focus while a shot is
 * pending or awaiting confirmation.
 */
package com.cydavio.wit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import anim.ViewAnimator;

import callback.DialogCallback;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.githang.clipimage.ClipImageActivity;
import com.google.common.util.concurrent.ListenableFuture;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;


import dialog.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import log.Logger;

import permission.PermissionChecker;

import app.picture.PictureSelectHelper;

import systembar.LifecycleHelper;

public class CustomCameraActivity extends BasePermissionWebViewActivity implements View.OnClickListener {

    /**
     * Extra key under which the final image path is returned in the result intent.
     */
    public static final String KEY_IMAGE_PATH = "imagePath";
    private PreviewView previewView;
    private ImageCapture imageCapture;
    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private CameraControl cameraControl;
    private CameraSelector cameraSelector;
    /**
     * Decides which lens bindCameraUseCases asks for; startCamera reloads it from TheApp.PF, so
     * the persisted choice overrides this default.
     */
    private boolean useFrontCamera = false;
    /**
     * Set when a capture starts. While true, the shutter button and tap-to-focus are ignored;
     * startCamera and a failed capture clear it.
     */
    private boolean isBusy;
    private RelativeLayout photoLayout;
    private ImageView flashButton;
    private Button cancelButton;
    ImageView focusIndicator;
    private Activity hostActivity;
    public LifecycleHelper systemBarHelper;
    private RelativeLayout confirmLayout;
    private ImageView cancelSaveButton;
    private ImageView saveButton;
    private ImageView takePhotoButton;
    private ImageView directionChangeButton;
    private ImageView galleryButton;
    private ImageView maskImage;
    /**
     * When true, bindCameraUseCases sets flash ON and then calls toggleFlash, so the mode and icon
     * the user first sees are OFF.
     */
    boolean flashOnStart = true;
    /**
     * Static, so it is shared by every instance of this activity; discardPhoto and onDestroy reset
     * both of these fields to null.
     */
    private static ImageCapture.OutputFileResults lastCaptureResult;
    private static String lastImagePath;
    /**
     * Set by launchClipImage to the file the clipping screen writes to, and read back when request
     * 21 returns RESULT_OK.
     */
    Uri photoUri = null;
    /** 调用方的上传类型，随结果原样带回 */
    private String uploadType;


    /**
     * Builds a name such as custom_img_<millis>.jpeg in the external cache directory and creates
     * the directory if it is absent; the file itself is written later by CameraX.
     */
    private File createImageFile() {
        File storageDir = getExternalCacheDir();
        String imageFileName = "custom_img_" + System.currentTimeMillis();
        imageFileName += ".jpeg";
        File image = new File(storageDir, imageFileName);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return image;
    }

    private void bindViews() {
        focusIndicator = findViewById(R.id.focusIndicator);
        previewView = findViewById(R.id.previewView);
        flashButton = findViewById(R.id.flash_button);
        cancelButton = findViewById(R.id.cancle_button);
        //默认拍照布局
        photoLayout = findViewById(R.id.ll_photo_layout);
        //确认拍照布局
        confirmLayout = findViewById(R.id.ll_confirm_layout);
        //拍照按钮
        takePhotoButton = findViewById(R.id.take_photo_button);
        //切换摄像头
        directionChangeButton = findViewById(R.id.iv_direction_change);
        //拍照后cancle layout
        cancelSaveButton = findViewById(R.id.cancle_save_button);
        //拍照后的save layout
        saveButton = findViewById(R.id.save_button);
        //相册btn
        galleryButton = findViewById(R.id.iv_gallery);
        //遮罩图
        maskImage = findViewById(R.id.mask_img);
        Glide.with(this).load(R.mipmap.person_head).into(maskImage);
    }

    private boolean isFrontCamera() {
        return useFrontCamera;
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(this);
        cancelSaveButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        directionChangeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    /**
     * On ACTION_DOWN it shows the focus ring at the touch point, hides it after 1 s, and asks
     * CameraX to autofocus there with a 3 s auto-cancel. It returns true only for a handled down
     * event, and false for every event while isBusy is set.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        if (isBusy)
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Centres the ring on the finger, e.g. a touch at x=300 with a 100 px wide ring puts
            // its left edge at 250.
            focusIndicator.setX(x - focusIndicator.getWidth() / 2);
            focusIndicator.setY(y - focusIndicator.getHeight() / 2);
            focusIndicator.setVisibility(View.VISIBLE);
            focusIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //设置聚焦框消失
                    focusIndicator.setVisibility(View.GONE);
                }
            }, 1000L);
            MeteringPointFactory meteringPointFactory = previewView.getMeteringPointFactory();
            // The PreviewView's factory maps view coordinates to camera sensor coordinates, so the
            // raw touch position can be passed in directly.
            MeteringPoint point = meteringPointFactory.createPoint(event.getX(), event.getY());
            FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF).setAutoCancelDuration(3, TimeUnit.SECONDS).build();
            cameraControl.startFocusAndMetering(action);

            return true;
        }
        return false;
    }

    /**
     * Runs on the main executor once the provider future completes, so get() returns without
     * waiting. It builds a lens selector from useFrontCamera and a fresh Preview and ImageCapture
     * at the current display rotation, unbinds earlier use cases so a lens switch replaces them,
     * then binds. Any exception is only logged.
     */
    private void bindCameraUseCases(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            // 获取 ProcessCameraProvider
            cameraProvider = cameraProviderFuture.get();
            // 选择前置或后置摄像头
            cameraSelector = new CameraSelector.Builder().requireLensFacing(useFrontCamera ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK).build();

            // 配置 Preview
            Preview preview = new Preview.Builder().build();
            // 配置 ImageCapture
            imageCapture = new ImageCapture.Builder().setTargetRotation(getWindowManager().getDefaultDisplay().getRotation()).build();
            // 绑定 use cases
            cameraProvider.unbindAll();

            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

            // The returned Camera supplies the CameraControl that onPreviewTouch uses for focus
            // requests.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
            cameraControl = camera.getCameraControl();
            // 设置 Preview 的 SurfaceProvider
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            // 设置预览区域的触摸事件
            previewView.setOnTouchListener((view, event) -> onPreviewTouch(view, event));
            //初始化闪光灯状态和按钮图标
            if (flashOnStart) {
                // Flash is forced ON first so that toggleFlash's cycle always lands on OFF and
                // sets the matching icon, whatever mode the new ImageCapture started with.
                imageCapture.setFlashMode(ImageCapture.FLASH_MODE_ON);
                toggleFlash();
            }

        } catch (Exception e) {
            Log.e("CameraX", "Use case binding failed", e);
        }
    }

    /**
     * Flips the lens, persists the choice in TheApp.PF, and rebinds; startCamera reads the
     * persisted value back, so the two must agree.
     */
    private void toggleCamera() {
        //切换摄像头
        useFrontCamera = !useFrontCamera;
        TheApp.PF.setCameraIndex(useFrontCamera);
        startCamera();
    }

    /**
     * Does nothing until bindCameraUseCases has created imageCapture. It sets isBusy before the
     * asynchronous capture so repeated taps start no second shot, refreshes the target rotation,
     * and has CameraX write the JPEG to a new cache file. Callbacks arrive on the main executor.
     */
    private void takePhoto() {
        if (imageCapture == null) {
            return;
        }
        isBusy = true;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        imageCapture.setTargetRotation(rotation);
        // 创建一个保存照片的临时文件
        File imageDestFile = createImageFile();
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(imageDestFile).build();

        // 执行拍照动作
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                // Kept in static fields so launchClipImage can use the shot as its input and
                // discardPhoto can delete it.
                lastCaptureResult = outputFileResults;
                lastImagePath = imageDestFile.getAbsolutePath();
                Log.d("CameraX", "Photo capture succeeded: " + imageDestFile.getAbsolutePath());

                // Front-camera shots are mirrored in place, on this thread, before the confirm
                // layout appears.
                if (isFrontCamera()) {
                    Logger.debug("当前是前置摄像头");
                    mirrorImage(new File(lastImagePath));
                } else {
                    Logger.debug("当前是后置摄像头");
                }

                runOnUiThread(() -> {
                    showConfirmLayout();
                });
            }

            // Swaps to the confirm layout, hides the mask and gallery entry, and unbinds the
            // camera, which freezes the preview. isBusy stays true until discardPhoto or a new
            // startCamera clears it.
            private void showConfirmLayout() {
                //显示确认图层
                photoLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                //隐藏遮罩图
                maskImage.setVisibility(View.GONE);
                //隐藏图库入口
                galleryButton.setVisibility(View.GONE);
                //加载动画
                ViewAnimator.with(confirmLayout).start(120f, 360f);
                //停止预览
                cameraProvider.unbindAll();
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                Log.e("CameraX", "Photo capture failed: " + exception.getMessage(), exception);
                // The shutter and focus work again, so the user can retry.
                isBusy = false;
            }
        });
    }

    /**
     * Clears isBusy, reloads the persisted lens choice, and requests the camera provider
     * asynchronously; binding happens later in bindCameraUseCases.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startCamera() {
        isBusy = false;
        useFrontCamera = TheApp.PF.isCameraIndex();
        // 获取 ProcessCameraProvider 实例
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> bindCameraUseCases(cameraProviderFuture), ContextCompat.getMainExecutor(this));
    }


    /**
     * Request 21 is the clipping screen and 23 is the gallery picker. A cancelled clip returns to
     * live capture and deletes the shot. A gallery pick is returned as its 3:4 crop. An empty
     * selection finishes with no result set. Both results carry back the caller's uploadType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("返回的  requestCode = " + requestCode);
        Logger.debug("返回的  resultCode = " + resultCode);
        //裁剪取消，返回到自定义拍照页面
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 21) {
            discardPhoto();
        }
        if (resultCode == RESULT_OK) {
            //选择图库的图片不处理直接返回
            if (requestCode == 23) {
                List<LocalMedia> resultList = PictureSelector.obtainSelectorList(data);
                Logger.info("选择相册：" + JSON.toJSONString(resultList));
                // No media or an empty list ends the activity with no result set, so the caller
                // sees RESULT_CANCELED.
                if (resultList == null || resultList.size() == 0) {
                    finish();
                    return;
                }
                LocalMedia media = resultList.get(0);
                // Uses the cropped file when the picker cropped the image, otherwise the original
                // path.
                String imagePath = media.isCut() ? media.getCutPath() : media.getPath();
                // For an empty path no result is set and the activity stays open.
                if (!"".equals(imagePath)) {
                    Logger.info("裁剪后的图片地址：" + imagePath);
                    Intent intent = new Intent();
                    intent.putExtra(KEY_IMAGE_PATH, imagePath);
                    // uploadType is echoed back unchanged from the launching intent.
                    intent.putExtra("uploadType", uploadType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (requestCode == 21) {
                //裁剪后的图片路径
                // photoUri was set in launchClipImage, and its path was handed to the clipping
                // screen as its output.
                String imagePath = photoUri.getPath();
                if (!"".equals(imagePath)) {
                    Logger.info("裁剪后的图片地址：" + imagePath);
                    Intent intent = new Intent();
                    intent.putExtra(KEY_IMAGE_PATH, imagePath);
                    intent.putExtra("uploadType", uploadType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }


    /**
     * Names the clip output personal_img_<millis>.jpeg in the external cache and stores it as a
     * file Uri in photoUri. It then opens the clipping screen with lastImagePath as input, a 3:4
     * crop and a maximum width of 600. Request code 21 routes the answer to onActivityResult.
     */
    private void launchClipImage() {
        File storageDir = getExternalCacheDir();
        String imageFileName = "personal_img_" + System.currentTimeMillis();
        String imageFileNameWithExt = imageFileName + ".jpeg";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        photoUri = Uri.fromFile(new File(storageDir.getPath(), imageFileNameWithExt));

        Logger.print("实现保存图片的Uri=" + photoUri.getPath());


        ClipImageActivity.prepare()
                .maxWidth(600)
                .aspectX(3)
                .aspectY(4)
                .inputPath(lastImagePath)
                .scaleDown(true)
                .tip("")
                .outputPath(photoUri.getPath())
                .startForResult(hostActivity, 21);
    }

    /**
     * Restores the capture UI, clears isBusy and rebinds the camera. It then deletes the shot
     * twice, by its saved Uri through the content resolver and by its file path, each in its own
     * try so a failure in one still lets the other run. Finally it drops the static references to
     * the shot.
     */
    private void discardPhoto() {
        //默认拍照布局
        photoLayout.setVisibility(View.VISIBLE);
        //显示图库入口
        galleryButton.setVisibility(View.VISIBLE);
        //显示遮罩图
        maskImage.setVisibility(View.VISIBLE);
        //确认拍照布局
        confirmLayout.setVisibility(View.GONE);
        //加载动画
        ViewAnimator.with(photoLayout).start(120f, 360f);
        isBusy = false;
        startCamera();
        try {
            //删除相册的照片
            Uri result = lastCaptureResult.getSavedUri();
            // delete returns the number of rows removed; 0 is logged as a failure.
            int count = getContentResolver().delete(result, null, null);
            if (count > 0) {
                Logger.debug("删除文件成功");
            } else {
                Logger.debug("删除文件失败 1  ");
            }
        } catch (Exception e) {
            Logger.debug("删除文件失败");
            e.printStackTrace();
        }

        try {
            //删除拍刚才的照片
            File file = new File(lastImagePath);
            if (file.exists()) {
                Logger.debug("删除文件 = " + file.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastImagePath = null;
        lastCaptureResult = null;
    }

    //切换闪光灯
    private void toggleFlash() {
        // Cycles ON to OFF to AUTO to ON and sets the button icon for the new mode. Any mode not
        // listed is treated like AUTO, so it moves to ON.
        int nextFlashMode;
        switch (imageCapture.getFlashMode()) {
            case ImageCapture.FLASH_MODE_ON:
                nextFlashMode = ImageCapture.FLASH_MODE_OFF;
                Logger.debug("闪光灯关闭");
                flashButton.setBackgroundResource(R.drawable.ic_flash_close);
                break;
            case ImageCapture.FLASH_MODE_OFF:
                nextFlashMode = ImageCapture.FLASH_MODE_AUTO;
                Logger.debug("闪光灯自动");
                flashButton.setBackgroundResource(R.drawable.ic_flash_auto);
                break;
            case ImageCapture.FLASH_MODE_AUTO:
            default:
                //默认打开
                nextFlashMode = ImageCapture.FLASH_MODE_ON;
                Logger.debug("闪光灯开启");
                flashButton.setBackgroundResource(R.drawable.ic_flash_open);
                break;
        }
        imageCapture.setFlashMode(nextFlashMode);
    }

    /*前置照片镜像*/
    private void mirrorImage(File file) {
        try {
            // 读取原始图片
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // 创建镜像图片
            Matrix matrix = new Matrix();
            matrix.preScale(-1f, 1f);
            // The filter flag smooths pixels while the matrix is applied; the size is unchanged
            // because the scale is only -1.
            Bitmap mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // 保存镜像图片
            FileOutputStream fos = new FileOutputStream(file);
            mirroredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_button) {
            //取消
            finish();
        } else if (id == R.id.take_photo_button) {
            //拍照
            if (!isBusy) {
                takePhoto();
            }
        } else if (id == R.id.flash_button) {
            toggleFlash();
        } else if (id == R.id.save_button) {
            //保存
            launchClipImage();
        } else if (id == R.id.cancle_save_button) {
            //取消拍摄的照片
            discardPhoto();
        } else if (id == R.id.iv_direction_change) {
            toggleCamera();
        } else if (id == R.id.iv_gallery) {
            //需要存储权限
            if (PermissionChecker.isPermissionsGranted(this, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
                //读取相册
                PictureSelectHelper.openImageGallery(hostActivity, Boolean.FALSE, 3, 4, false, 23);
            } else {
                DialogUtils.showPermissionDialog(this, "示例应用需要你授权:相机、相册和存储权限，以用选择图片功能", new DialogCallback() {
                    @Override
                    public void onResult(boolean result) {
                        super.onResult(result);
                        if (result) {
                            requestAppPermissions(BasePermissionWebViewActivity.STORAGE_PERMISSIONS, 35);
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera_layout);
        systemBarHelper = new LifecycleHelper(this);
        systemBarHelper.init();
        systemBarHelper.applyStatusBar();
        // Stored so that the launchers which need an Activity argument send their results back to
        // this instance.
        hostActivity = this;
        // Read once here and returned with every successful result.
        uploadType = getIntent().getStringExtra("uploadType");

        bindViews();

        setClickListeners();

        // Comes after bindViews because bindCameraUseCases uses previewView and flashButton.
        startCamera();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static shot so a later instance of this screen does not see a stale
        // path or Uri.
        super.onDestroy();
        //清空临时图
        lastImagePath = null;
        lastCaptureResult = null;
    }

}
