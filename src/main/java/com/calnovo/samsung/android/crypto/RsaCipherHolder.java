package com.calnovo.samsung.android.crypto;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Initializes and holds a reference to an RSA cipher for the entire app.
 */
public final class RsaCipherHolder {
	private static RsaCipherHolder instance = null;
	private static final char[] keystorePassword = "KEYSTORE_PASSWORD".toCharArray();
	private Cipher rsaCipher;
	
	protected RsaCipherHolder() {
		InputStream in = null;
		
		try {
			KeyStore keyStore = KeyStore.getInstance("BKS");
			in = App.getAppContext().getResources().openRawResource(R.raw.mykeys);
			keyStore.load(in, keystorePassword);
			
			Certificate cert = keyStore.getCertificate("mykey");
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, cert);
			rsaCipher = cipher;
			
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	private static synchronized RsaCipherHolder getInstance() {
		if (instance == null || instance.rsaCipher == null) instance = new RsaCipherHolder();
		return instance;
	}
	
	public static Cipher getCipher() {
		return getInstance().rsaCipher;
	}
}
