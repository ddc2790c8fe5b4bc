package com.daldato.dxcordova;

/**
 * Single-method contract that takes a method, params and URL and returns a string.
 */
public interface IDXApiSignature {
    String appendDxUrlParams(String method, String params, String url);
}
