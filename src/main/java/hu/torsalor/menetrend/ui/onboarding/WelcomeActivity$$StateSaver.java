package hu.torsalor.menetrend.ui.onboarding;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import app.onboarding.PackageRef;

import java.util.HashMap;

public class WelcomeActivity$$StateSaver<T extends WelcomeActivity> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER;

    static {
        // The helper is keyed by this class's name and shares the BUNDLERS map; no custom bundlers
        // are registered in it.
        InjectionHelper instance = new InjectionHelper("hu.torsalor.menetrend.ui.onboarding.WelcomeActivity$$StateSaver", BUNDLERS);
        HELPER = instance;
    }

    /**
     * Restores the saved state fields from the bundle.
     */
    @Override
    public void restore(T target, Bundle state) {
        InjectionHelper injectionHelper = HELPER;
        // These key strings must match the ones used in save(); if they do not, the fields come
        // back at their defaults after recreation.
        target.changeAdSettingsRequest = injectionHelper.getBoolean(state, "ChangeAdSettingsRequest");
        target.fragmentExtras = (PackageRef) injectionHelper.getParcelable(state, "FragmentExtras");
    }

    /**
     * Saves the state fields into the bundle.
     */
    @Override
    public void save(T target, Bundle state) {
        InjectionHelper injectionHelper = HELPER;
        injectionHelper.putBoolean(state, "ChangeAdSettingsRequest", target.changeAdSettingsRequest);
        injectionHelper.putParcelable(state, "FragmentExtras", target.fragmentExtras);
    }
}
