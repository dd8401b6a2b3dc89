package location;

import com.amap.api.location.AMapLocationListener;

/**
 * 定位结果回调（高德 AMapLocationListener）
 */
public interface LocationListener extends AMapLocationListener {
}
