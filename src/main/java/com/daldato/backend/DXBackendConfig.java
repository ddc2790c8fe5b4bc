package com.daldato.backend;

/**
 * Set-up of the maker's back-end library, which is not part of this project. Stand-in: the app
 * calls configure and then init at start; with no back end there is nothing to set up.
 */
public class DXBackendConfig {

    public static void configure() {
    }

    public static void init() {
    }
}
