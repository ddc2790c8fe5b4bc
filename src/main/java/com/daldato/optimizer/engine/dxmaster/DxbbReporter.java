/*
 * Encrypts a JSON array with triple DES in CBC mode, keyed by a fixed seed plus the current time
 * in milliseconds. It wraps the result with that time in a JSON request and posts it with a
 * checksum string built from the request text. report and reportWithOptions build the same request
 * and differ only in URL and timeouts. Any failure, including an answer that cannot be parsed,
 * surfaces as ReportException.
 */
package com.daldato.optimizer.engine.dxmaster;

import android.content.Context;

import ellanix.Codec;
import ellanix.DxHttpUtils;
import ellanix.Logger;
import ellanix.Md5Utils;
import ellanix.Config2;
import ellanix.ServerUrls;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads encrypted report data to the server.
 */
public class DxbbReporter {
    /**
     * Read once at class load, so changing Config2.debugMode later does not switch logging on or
     * off here.
     */
    private static final boolean debug = Config2.debugMode;

    /**
     * Fills key bytes 0 to 15; a seed longer than 16 bytes makes the timestamp copy overflow the
     * 24-byte key array.
     */
    private static final byte[] keySeed = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Posts to ServerUrls.reportAddUrl without explicit timeouts and returns the answer parsed as
     * JSON.
     */
    public static JSONObject report(Context context, JSONArray data) throws ReportException {
        if (debug) {
            Logger.debug("DxbbReporter", "report: " + data);
        }

        try {
            // The same millisecond value keys the cipher and travels in plain form as createTime,
            // so both must come from this single read.
            long createTime = System.currentTimeMillis();
            String encrypted = encryptPayload(data.toString(), createTime);

            JSONObject msg = new JSONObject();
            msg.put("createTime", createTime);
            msg.put("msg", encrypted);

            JSONObject req = new JSONObject();
            req.put("content", msg);

            String reqStr = req.toString();
            // The checksum covers the serialized request string exactly as sent, so reqStr must
            // not be rebuilt between hashing and posting.
            String resp = DxHttpUtils.postSignedRequestLogged(context, ServerUrls.reportAddUrl,
                    reqStr, buildCheckStr(reqStr));
            return new JSONObject(resp);

        } catch (Exception e) {
            if (debug) {
                Logger.warnWithException("DxbbReporter", "report failed", e);
            }
            throw new ReportException(e);
        }
    }

    /**
     * Builds the same request as report, but posts it to ServerUrls.scanSmsUrl with caller-given
     * connect and read timeouts passed through to DxHttpUtils.
     */
    public static JSONObject reportWithOptions(Context context, JSONArray data, int connTimeout, int readTimeout) throws ReportException {
        if (debug) {
            Logger.debug("DxbbReporter", "report: " + data);
        }

        try {
            long createTime = System.currentTimeMillis();
            String encrypted = encryptPayload(data.toString(), createTime);

            JSONObject msg = new JSONObject();
            msg.put("createTime", createTime);
            msg.put("msg", encrypted);

            JSONObject req = new JSONObject();
            req.put("content", msg);

            String reqStr = req.toString();
            String resp = DxHttpUtils.postSignedRequestWithTimeout(context, ServerUrls.scanSmsUrl,
                    reqStr, buildCheckStr(reqStr), connTimeout, readTimeout);
            return new JSONObject(resp);

        } catch (Exception e) {
            if (debug) {
                Logger.warnWithException("DxbbReporter", "report failed", e);
            }
            throw new ReportException(e);
        }
    }

    /**
     * For example, createTime 1 gives the bytes 00 00 00 00 00 00 00 01, which fill key bytes 16
     * to 23 and are also the whole IV.
     */
    public static String encryptPayload(String data, long createTime)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 24-byte key: the fixed seed followed by the big-endian timestamp, which is also the IV.
        byte[] keyData = new byte[24];
        System.arraycopy(keySeed, 0, keyData, 0, keySeed.length);

        byte[] timestampData = longToBytes(createTime);
        System.arraycopy(timestampData, 0, keyData, keySeed.length, timestampData.length);

        Cipher aCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        DESedeKeySpec keySpec = new DESedeKeySpec(keyData);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
        SecretKey key = skf.generateSecret(keySpec);
        IvParameterSpec ivps = new IvParameterSpec(timestampData);
        aCipher.init(Cipher.ENCRYPT_MODE, key, ivps);
        // getBytes uses the platform default charset, so for non-ASCII text the encrypted bytes
        // depend on the device setting.
        byte[] ecryptedData = aCipher.doFinal(data.getBytes());
        return Codec.encode(ecryptedData);
    }

    private static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putLong(x);
        return buffer.array();
    }

    /**
     * Hashes at most the first 50 characters plus a fixed salt: a 120-character request is cut to
     * its first 50, and a 30-character one is used whole.
     */
    public static String buildCheckStr(String data) {
        if (data.length() > 50) {
            data = data.substring(0, 50);
        }

        return "checkStr=" + Md5Utils.md5Hex(data + "CHECKSUM_SALT_PLACEHOLDER");
    }

    /**
     * Thrown when a report cannot be sent or its answer cannot be read; wraps the cause.
     */
    public static class ReportException extends Exception {
        public ReportException(Throwable cause) {
            super(cause);
        }
    }
}
