package com.eldefen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Switches the locale of a context's resources and maps the default locale's language to a short
 * code.
 */
public class LanguageUtils {
    
    public static void setLanguage(Context context, Locale local) {
        Configuration config=context.getResources().getConfiguration();
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        // Changes the Configuration object returned by getResources, then applies it with
        // updateConfiguration. Only that context's resources are updated.
        config.locale=local;
        context.getResources().updateConfiguration(config, dm);
    }

    public static String getLanguage(){
        String language =  Locale.getDefault().getLanguage();
        // "zh" maps to "cn". Every other language, including "en", falls through to "en".
        if(language.equals("zh")){
            return "cn";
        }else if (language.equals("en")){
            return "en";
        }
        return "en";
    }

}
