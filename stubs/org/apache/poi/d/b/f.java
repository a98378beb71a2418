// Stand-in for the absent POI fork's org.apache.poi.d.b.f, Apache POI's Decryptor: checks the
// password of an encrypted OOXML package and decrypts its "EncryptedPackage" stream.
package org.apache.poi.d.b;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import org.apache.poi.d.c.d;
import org.apache.poi.poifs.crypt.Decryptor;

public class f {
    private final Decryptor decryptor;

    private f(Decryptor decryptor) {
        this.decryptor = decryptor;
    }

    /** The decryptor of the package (POI's getInstance), the same one for every call. */
    public static f a(h info) {
        return new f(Decryptor.getInstance(info.info));
    }

    /** POI's verifyPassword. */
    public boolean j(String password) throws GeneralSecurityException {
        return this.decryptor.verifyPassword(password);
    }

    /** The decrypted package (POI's getDataStream); needs a verified password. */
    public InputStream a(d root) throws IOException, GeneralSecurityException {
        return this.decryptor.getDataStream(root.node);
    }
}
