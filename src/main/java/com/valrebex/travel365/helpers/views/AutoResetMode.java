/*
 * Int constants for four reset modes, with Parser.fromInt mapping any int to one of them, so 2
 * gives ALWAYS and 9 gives UNDER.
 */
package com.valrebex.travel365.helpers.views;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation after compilation, so it is absent at runtime and to
 * reflection.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AutoResetMode {
    int UNDER = 0;
    int OVER = 1;
    int ALWAYS = 2;
    int NEVER = 3;

    class Parser {
        // Unknown values fall back to UNDER
        public static @AutoResetMode
        int fromInt(int mode){
            switch (mode) {
                case OVER:
                    return OVER;
                case ALWAYS:
                    return ALWAYS;
                case NEVER:
                    return NEVER;
                default:
                    return UNDER;
            }
        }
    }
}
