package com.daldato.optimizer.engine;

/**
 * An engine failure the caller is not expected to recover from, such as a licence that can't be
 * loaded.
 */
public class EngineRuntimeException extends RuntimeException {

    public EngineRuntimeException(String message) {
        super(message);
    }
}
