/*
 * An immutable status record made of an id, a key, a display name and a color. It also carries a
 * severity rank that the constructor derives from the key. equals, hashCode and toString use only
 * the four supplied fields. Severity is left out of them, but because it is computed from key,
 * equal statuses always have equal severity.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import app.alerts.model.Color;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class ServiceStatus {
	public final String id;
	
	public final String key;						// Enumerated values for service status
	
	public final String name;
	
	public final Color color;
	
	public final int severity;						// Severity value, higher is more severe

	public ServiceStatus(String id, String key, String name, Color color) {
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(key, "key");
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(color, "color");
		this.id = id;
		this.key = key;
		this.name = name;
		this.color = color;
		// The rank runs from 3 for "no_service" down to 0 for any unrecognised key. Example: key
		// "replacement_service" is not no_service, matches the second test and gives 2.
		// isNoService reads this.key, so key must be assigned before this line.
		this.severity = this.isNoService() ? 3 : (Intrinsics.areEqual(this.key, "replacement_service") ? 2 : (Intrinsics.areEqual(this.key, "minor_distruption") ? 1 : 0));
	}

	@Override
	public int hashCode() {
		String id = this.id;
		// Folds the fields with a factor of 31 in the order id, key, name, color.
		int result = (id != null ? id.hashCode() : 0) * 31;
		String key = this.key;
		result = (result + (key != null ? key.hashCode() : 0)) * 31;
		String name = this.name;
		result = (result + (name != null ? name.hashCode() : 0)) * 31;
		Color color2 = this.color;
		// The color contributes its argb int rather than its own hash.
		return result + (color2 != null ? color2.argb : 0);
	}

	public final boolean isNoService() {
		return Intrinsics.areEqual(this.key, "no_service");
	}

	@Override
	public boolean equals(Object other) {
		// If other object is this object, return true
		if (this != other) {
			if (other instanceof ServiceStatus) {
				ServiceStatus otherStatus = (ServiceStatus) other;
				// Colors are compared with Intrinsics.areEqual, which uses Color.equals.
				if (Intrinsics.areEqual(this.id, otherStatus.id) && Intrinsics.areEqual(this.key, otherStatus.key) && Intrinsics.areEqual(this.name, otherStatus.name) && Intrinsics.areEqual(this.color, otherStatus.color)) {
					return true;
				}
			}
			
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("ServiceStatus(id=");
		builder.append(id);
		builder.append(", key=");
		builder.append(key);
		builder.append(", name=");
		builder.append(name);
		builder.append(", color=");
		builder.append(color);
		builder.append(")");
		return builder.toString();
	}
}
