package app.model;

/** A fee term row: id (deviceName), head/term (model), date (brand), total (macAddress), paid flag (serial), amounts. */
public class DeviceProfile {

    private String deviceName, model, brand, macAddress, serial, hardwareRev, manufacturer, firmware, osVersion;

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public void setModel(String model) { this.model = model; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public void setSerial(String serial) { this.serial = serial; }
    public void setHardwareRev(String hardwareRev) { this.hardwareRev = hardwareRev; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public void setFirmware(String firmware) { this.firmware = firmware; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
}
