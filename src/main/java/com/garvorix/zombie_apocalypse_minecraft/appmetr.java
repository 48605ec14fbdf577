/*
 * Application subclass that activates the Yandex metrics library with the key from a string
 * resource and turns on automatic activity tracking before any activity starts.
 */
package com.garvorix.zombie_apocalypse_minecraft;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class appmetr extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        
		YandexMetricaConfig.Builder builder = YandexMetricaConfig.newConfigBuilder(getString(R.string.themetricainxstr));
    	YandexMetrica.activate(getApplicationContext(), builder.build());
    	
		YandexMetrica.enableActivityAutoTracking(this);
    }
}
