/*
 * Holds one serializable flag for VLC hardware acceleration, and loads the stored copy from the
 * cached record kept under the key "DeviceSpecification".
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class DeviceSpecification implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean vlcHardwareAccelerationDisabled = false;

    /**
     * Returns null when no record is cached under the key. Otherwise it casts the cached payload,
     * so a payload of any other type throws ClassCastException.
     */
    public static DeviceSpecification getInstance() {
        CachedData data = CachedData.readFromDatabase("DeviceSpecification");
        if (data == null) {
            return null;
        }
        return (DeviceSpecification) data.getData();
    }

    public static boolean isVlcHardwareAccelerationDisabledByRemote() {
        DeviceSpecification deviceSpecification = DeviceSpecification.getInstance();
        if (deviceSpecification == null) {
            return true;
        }
        return !deviceSpecification.isVlcHardwareAccelerationDisabled();
    }

    public boolean isVlcHardwareAccelerationDisabled() {
        return vlcHardwareAccelerationDisabled;
    }

    public void setVlcHardwareAccelerationDisabled(boolean vlcHardwareAccelerationDisabled) {
        this.vlcHardwareAccelerationDisabled = vlcHardwareAccelerationDisabled;
    }
}
