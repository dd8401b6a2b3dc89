/*
 * Plain holder of two drawable resource ids, used as the loading and error placeholders when an
 * image loads. Both default to 0, meaning no image is shown.
 */
package dao;

/**
 * 图片加载选项（DbManager.loadImage）：加载中与加载失败时显示的图片资源，0 表示不显示。
 */
public class GroupAccountDao {

    private int loadingImage;
    private int errorImage;

    public int getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public void setErrorImage(int errorImage) {
        this.errorImage = errorImage;
    }
}
