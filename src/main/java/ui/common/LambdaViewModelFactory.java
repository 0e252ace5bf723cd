package ui.common;

import androidx.annotation.NonNull;

import n.q.j0;
import n.q.k0;

import org.jetbrains.annotations.NotNull;

/**
 * Creates view models by calling the block each time. Equality depends on the block.
 */
public final class LambdaViewModelFactory<T extends j0> implements k0.b {

	public final u.v.b.a<T> block;

	public LambdaViewModelFactory(@NotNull u.v.b.a<? extends T> block) {
		this.block = (u.v.b.a<T>) block;
	}

	@NotNull
	@Override
	public <T extends j0> T a(@NotNull Class<T> modelClass) {
		// This is an unchecked cast. The block's result must actually be of the requested class.
		return (T) block.a();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof LambdaViewModelFactory && u.v.c.g.a(block, ((LambdaViewModelFactory) other).block);
	}

	@Override
	public int hashCode() {
		return block != null ? block.hashCode() : 0;
	}

	@NonNull
	@Override
	public String toString() {
		return "LambdaViewModelFactory(block=" + block + ")";
	}
}
