// Stand-in for the UMP consent SDK (not served here): debug settings with nothing set.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(Context context) { }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
