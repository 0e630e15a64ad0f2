package com.pelvitro.iu;

import android.app.Application;
import android.content.Context;

import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.dagger.DaggerAppComponent;

/**
 * Builds the one {@link AppComponent} that every screen takes its DAOs from.
 */
public class App extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder().context(this).build();
    }

    /**
     * Goes through the application context, so any context of this app works; throws
     * ClassCastException if the application is not App.
     */
    public static AppComponent component(Context context) {
        return ((App) context.getApplicationContext()).appComponent;
    }
}
