package org.cyritra.bloc.config;

public class AppConstants {
    public static class Paths {
        /**
         * Video thumbnails; under the app's cache folder, which Android sets as java.io.tmpdir.
         */
        public static final String THUMB_DIR = System.getProperty("java.io.tmpdir") + "/bloc_thumb/";
    }
}
