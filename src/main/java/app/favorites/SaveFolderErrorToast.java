package app.favorites;

import android.widget.Toast;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import app.timetable.util.AppExtensionsKt;

import l.a.d0;

import u.o_2;
import u.s.k.a.i;
import u.v.b.p_2;
import u.v.c.g;

/* compiled from: FavoritesManager.kt */
@u.s.k.a.e(c = "hu.torsalor.menetrend.favorites.FavoritesManager$saveFolder$1$1", f = "FavoritesManager.kt", l = {}, m = "invokeSuspend")
public final class SaveFolderErrorToast extends i implements p_2<d0, u.s.d<? super o_2>, Object> {

    // Coroutine body that shows the "could not save favorites" toast. It is launched from
    // FavoriteFolder.save after a failed write.
    public SaveFolderErrorToast(u.s.d completion) {
        super(2, completion);
    }

    @Override
    public final u.s.d<o_2> a(Object obj, u.s.d<?> completion) {
        g.e(completion, "completion");
        return (u.s.d<o_2>) (u.s.d) new SaveFolderErrorToast(completion);
    }

    // A failed result passed in is rethrown before the toast is shown.
    @Override
    public final Object k(Object obj) {
        AppExtensionsKt.throwOnFailure(obj);
        Toast.makeText(App.getInstance(), R.string.could_not_save_favorites, Toast.LENGTH_LONG).show();
        return o_2.a;
    }

    // Direct invocation path that does the same work as k without creating a new continuation.
    @Override
    public final Object e(Object obj, Object completionObj) {
        u.s.d completion = (u.s.d) completionObj;
        g.e(completion, "completion");
        completion.getContext();
        AppExtensionsKt.throwOnFailure(o_2.a);
        Toast.makeText(App.getInstance(), R.string.could_not_save_favorites, Toast.LENGTH_LONG).show();
        return o_2.a;
    }
}
