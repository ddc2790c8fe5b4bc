package ellanix;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * System services by name, the package enabled state of other apps, and the signatures of an APK
 * file. Stand-in part: setting another app's enabled state needs the system permission
 * CHANGE_COMPONENT_ENABLED_STATE, which an app without root or system rights (as on this host)
 * lacks, so nothing changes. The service lookup and the signature reading are the platform's.
 */
public class SignatureUtil {

    /**
     * @return the system service binder registered under the name, or null
     */
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    /**
     * @return the package-manager interface over the service binder
     */
    public static Object asInterface(IBinder binder) {
        return IPackageManager.Stub.asInterface(binder);
    }

    /**
     * Sets the enabled state of a package (0 default, 2 disabled, 3 disabled by the user) with the
     * given flags.
     */
    public static void setOpMode(Context context, Object pm, String pkg, int state, int flags) {
        Logger.warn("RootUtil", "enabled state of " + pkg + " unchanged: no system rights");
    }

    /**
     * Reads the signing certificates of an APK from its JAR signature, through the manifest entry.
     *
     * @return the signatures, or null when the file can't be read or is not signed
     */
    public static Signature[] getApkSignatures(String apkPath) {
        JarFile jar = null;
        try {
            jar = new JarFile(apkPath);
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            if (entry == null) {
                return null;
            }
            // The certificates are known only once the entry has been read to its end.
            InputStream in = jar.getInputStream(entry);
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // read through
            }
            IoUtils.close(in);
            Certificate[] certs = entry.getCertificates();
            if (certs == null || certs.length == 0) {
                return null;
            }
            Signature[] signatures = new Signature[certs.length];
            for (int i = 0; i < certs.length; i++) {
                signatures[i] = new Signature(certs[i].getEncoded());
            }
            return signatures;
        } catch (IOException | SecurityException | CertificateEncodingException e) {
            Logger.warn("SignatureUtil", "failed to read signatures of " + apkPath + ": " + e);
            return null;
        } finally {
            IoUtils.close(jar);
        }
    }
}
