package app.model;

/**
 * One fee term row of the fee list: fee_dts_id (deviceName), head/term (model), due date (brand), gateway
 * "Yes"/"No" (uuid), total fee (macAddress), "1" paid / "2" unpaid (serial), discount amount (hardwareRev),
 * amount due after discount (manufacturer), discount % (firmware), balance (osVersion).
 */
public class DeviceProfile {

    /**
     * Every value, amounts included, is a string, so callers parse numbers themselves. Paid state
     * is "1" or "2" in serial, and gateway availability is "Yes" or "No" in uuid. Compare these
     * with equals(), since == checks identity and not content.
     */
    private String deviceName, model, brand, uuid, macAddress, serial, hardwareRev, manufacturer, firmware, osVersion;

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public String getHardwareRev() { return hardwareRev; }
    public void setHardwareRev(String hardwareRev) { this.hardwareRev = hardwareRev; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getFirmware() { return firmware; }
    public void setFirmware(String firmware) { this.firmware = firmware; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
}
