/*
 * Shared formatters: DATE_AND_TIME shows transaction times in Indonesian; DATE_ONLY_2 gives the
 * yyyy-MM-dd day key for daily checks.
 */
package com.draritor.ownNgobrol2.config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats shared by the screens.
 */
public class Key {
    public static final DateFormat DATE_AND_TIME = new SimpleDateFormat("dd MMM yyyy HH:mm", new Locale("in", "ID"));
    public static final DateFormat DATE_ONLY_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
}
