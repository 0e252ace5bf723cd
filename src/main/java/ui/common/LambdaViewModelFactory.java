/*
 * A ViewModel factory that ignores the requested class and returns whatever the stored function
 * produces, cast unchecked to the caller's type.
 */
package ui.common;

import androidx.annotation.NonNull;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.jetbrains.annotations.NotNull;

public final class LambdaViewModelFactory<T extends ViewModel> implements ViewModelProvider.Factory {

	public final kotlin.jvm.functions.Function0<T> block;

	public LambdaViewModelFactory(@NotNull kotlin.jvm.functions.Function0<? extends T> block) {
		this.block = (kotlin.jvm.functions.Function0<T>) block;
	}

	@NotNull
	@Override
	public <T extends ViewModel> T create(@NotNull Class<T> modelClass) {
		// block runs on every call, so each call yields a new instance only if the block creates
		// one.
		return (T) block.invoke();
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hash code follow the stored function, so two factories are equal only when
		// their blocks are equal.
		return other instanceof LambdaViewModelFactory && kotlin.jvm.internal.Intrinsics.areEqual(block, ((LambdaViewModelFactory) other).block);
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
