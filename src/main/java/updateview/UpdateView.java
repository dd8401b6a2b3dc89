/*
 * Callback through which a version check passes its resulting VersionEntity to a view.
 */
package updateview;

import com.cydavio.wit.entity.VersionEntity;

/**
 * 版本检查结果
 */
public interface UpdateView {

    void onUpdateViewSucceed(VersionEntity data);
}
