/*
 * Holds a city, an address, a time and an AMapLocation. DbTable and DbField annotations give a
 * table name "c" and a column name and type for three of the fields.
 */
package app.upload;

import com.amap.api.location.AMapLocation;

@DbTable(name = "c")
public class LocationInfo {
    @DbField(name = "a2", type = 6)
    private String city;

    /**
     * Unlike city, address and time, this field has no DbField annotation.
     */
    private AMapLocation mAmapLocation;

    @DbField(name = "a4", type = 6)
    private String mAddress;

    /**
     * The long time uses type 5, while both strings use type 6.
     */
    @DbField(name = "a3", type = 5)
    private long mTime;

    public final AMapLocation getLocation() {
        return this.mAmapLocation;
    }

    public final void setTime(long time) {
        this.mTime = time;
    }

    public final void setLocation(AMapLocation location) {
        this.mAmapLocation = location;
    }

    public final void setAddress(String address) {
        this.mAddress = address;
    }

    public final String getAddress() {
        return this.mAddress;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getCity() {
        return this.city;
    }

    public final long getTime() {
        return this.mTime;
    }
}
