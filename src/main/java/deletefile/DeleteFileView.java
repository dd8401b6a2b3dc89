/*
 * Callback that receives the result entity after a server file has been deleted.
 */
package deletefile;

import com.cydavio.wit.entity.DeleteFileEntity;

/**
 * 删除服务器文件的结果回调
 */
public interface DeleteFileView {
    void onDeleteFileSucceed(DeleteFileEntity deleteFileEntity);
}
