/*
 * Immutable value pairing a numeric id with a non-null name; two instances are equal only when
 * both fields match.
 */
package app.favorites.data;

import com.android.tools.r8.GeneratedOutlineSupport;
import kotlin.jvm.internal.Intrinsics;

public final class MoveTarget {
	public final long id;
	public final String name;

	public MoveTarget(long id, String name) {
		Intrinsics.checkNotNullParameter(name, "name");
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof MoveTarget) {
				MoveTarget other = (MoveTarget) o;
				if (id == other.id && Intrinsics.areEqual(name, other.name)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is Long.hashCode(id) times 31 plus the name's hash, which stays consistent with
		// equals comparing both fields.
		int result = Long.hashCode(id) * 31;
		String name = this.name;
		return result + (name != null ? name.hashCode() : 0);
	}

	@Override
	public String toString() {
		return GeneratedOutlineSupport.y(GeneratedOutlineSupport.E("MoveTarget(id=").append(id).append(", name="), name, ")");
	}
}
