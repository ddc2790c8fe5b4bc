/*
 * An unchecked error whose message is the unsupported trash type, passed in as a string.
 */
package com.daldato.optimizer.engine.trash;

/**
 * Not supported exception.
 */
public class TrashTypeNotSupportedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TrashTypeNotSupportedException(String trashType) {
        super(trashType);
    }
}
