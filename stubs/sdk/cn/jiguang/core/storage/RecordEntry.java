// Stands in for the JPush SDK part cn.jiguang.core.storage.RecordEntry: one row of the event record table.
package cn.jiguang.core.storage;

public class RecordEntry {
	private final String key, identifier, registrationId, ipAddress, type;
	private final int errorTotal, count, fast, medium, slow, reserved;

	RecordEntry(String key, String identifier, String registrationId, String ipAddress, String type,
			int errorTotal, int count, int fast, int medium, int slow, int reserved) {
		this.key = key;
		this.identifier = identifier;
		this.registrationId = registrationId;
		this.ipAddress = ipAddress;
		this.type = type;
		this.errorTotal = errorTotal;
		this.count = count;
		this.fast = fast;
		this.medium = medium;
		this.slow = slow;
		this.reserved = reserved;
	}

	public String getKey() {
		return key;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public int getFastCount() {
		return fast;
	}

	public int getMediumCount() {
		return medium;
	}

	public int getSlowCount() {
		return slow;
	}

	public int getErrorTotal() {
		return errorTotal;
	}

	public int getReserved() {
		return reserved;
	}
}
