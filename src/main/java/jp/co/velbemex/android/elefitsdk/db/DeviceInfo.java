package jp.co.velbemex.android.elefitsdk.db;

public class DeviceInfo {
	
	public int data_interval;
	public String device_id;
	public String device_name;
	public int device_type;
	public String locale;
	public int locale_timediff;
	public int mst_id;
	public int insert_date;

	
	@Override
	public String toString() {
		// data_interval is the only field left out of this text.
		return "DeviceInfo [mst_id=" + mst_id + ", device_id=" + device_id
				+ ", device_name=" + device_name + ", device_type="
				+ device_type + ", locale=" + locale + ", locale_timediff="
				+ locale_timediff + ", insert_date=" + insert_date + "]";
	}
}
