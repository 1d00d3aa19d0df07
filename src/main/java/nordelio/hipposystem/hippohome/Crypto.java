/*
 * Encrypts and decrypts messages with AES in CBC mode with no cipher padding, so padString first
 * pads plaintext with spaces to a multiple of 16 bytes, and ciphertext travels as lowercase hex.
 * Each instance loads its key and IV from the "tajne" preferences when it is constructed, falling
 * back to built-in defaults, and encrypt and decrypt use them. The welcome-server methods use a
 * separate key and IV from string resources. UpdateKey and UpdateIV save new values and refresh
 * this instance; other instances see them only when they are constructed. A single cipher object
 * is initialised again on every call.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    /**
     * Preference keys under which the session key and IV are stored.
     */
    private final String KEY = "key";
    private final String IV = "iv";
    private Context context;

	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;

	private Cipher cipher;

    private SharedPreferences sharedPreferences;

	/**
	 * The key and IV strings become bytes in the default charset; AES needs a 16-, 24- or 32-byte
	 * key and a 16-byte IV, and any other length makes cipher.init fail later inside encrypt or
	 * decrypt.
	 */
	public Crypto(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("tajne", Context.MODE_PRIVATE);

		ivspec = new IvParameterSpec(getIV().getBytes());

		keyspec = new SecretKeySpec(getKey().getBytes(), "AES");

		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects null or empty text, pads it, and returns raw ciphertext bytes that callers pass to
	 * bytesToHex.
	 */
	public byte[] encrypt(String text) throws Exception
    {
        if (text == null || text.length() == 0)
        {
            throw new Exception("Empty string");
        }

        byte[] encrypted = null;

        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            encrypted = cipher.doFinal(padString(text).getBytes());
        } catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public byte[] encryptForWelcomeServer(String text) throws Exception
    {
        byte[] encrypted = null;

        // These locals hide the fields, so the instance's session key and IV stay untouched.
        IvParameterSpec ivspec = new IvParameterSpec(context.getResources().getString(R.string.first_iv).getBytes());
        SecretKeySpec keyspec = new SecretKeySpec(context.getResources().getString(R.string.first_key).getBytes(), "AES");

        if (text == null || text.length() == 0)
        {
            throw new Exception("Empty string");
        }


        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            encrypted = cipher.doFinal(padString(text).getBytes());
        } catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public byte[] decryptFromWelcomeServer(String code) throws Exception {
        // Newlines are removed before the emptiness check, so text made only of newlines counts as
        // empty.
        code = code.replace("\n","");
        byte[] decrypted = null;

        IvParameterSpec ivspec = new IvParameterSpec(context.getResources().getString(R.string.first_iv).getBytes());
        SecretKeySpec keyspec = new SecretKeySpec(context.getResources().getString(R.string.first_key).getBytes(), "AES");

        if (code == null || code.length() == 0) {
            throw new Exception("Empty string");
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }

        return decrypted;
    }

    /**
     * Returns the padded plaintext, trailing spaces included; odd-length or non-hex input fails
     * inside the try and is thrown again with the "[decrypt]" prefix.
     */
    public byte[] decrypt(String code) throws Exception
    {
        if (code == null || code.length() == 0)
        {
            throw new Exception("Empty string");
        }

        byte[] decrypted = null;

        try
        {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    /**
     * Writes two lowercase hex digits per byte, zero-padding values below 16; for example, {0x0A,
     * (byte)0xFF} gives "0aff". An empty array gives "" and a null array gives null.
     */
    public String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }

        int len = data.length;
        String str = "";
        for (int i = 0; i < len; i++) {
            if ((data[i] & 0xFF) < 16) str = str + "0"
                    + java.lang.Integer.toHexString(data[i] & 0xFF);
            else
                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
        }
        return str;
    }

    /**
     * Reads two digits per byte, so "0aff" gives {10, -1}; an odd trailing digit is dropped, input
     * shorter than two characters gives null, and non-hex digits throw NumberFormatException.
     */
    public byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    /**
     * Always adds 1 to 16 spaces, based on the byte length modulo 16: 20 bytes gets 12 spaces to
     * reach 32, and exactly 16 bytes gets a further 16.
     */
    private String padString(String source)
    {
        int paddingChar = ' ';
        int size = 16;
        int x = source.getBytes().length % size;
        int padLength = size - x;

        for (int i = 0; i < padLength; i++)
        {
            source += (char) paddingChar;
        }

        return source;
    }

    /* key from shared preferences, with a built-in default */

    private String getKey() {
        // "N/A" marks an unset preference, and the built-in default replaces it.
        String key = sharedPreferences.getString(KEY, "N/A");
        if (key.equals("N/A"))
        {
            key = "0123456789abcdef";
        }
        return key;
    }

    /* iv from shared preferences, with a built-in default */

    private String getIV() {
        String iv = sharedPreferences.getString(IV, "N/A");
        if (iv.equals("N/A"))
        {
            iv =  "fedcba9876543210";
        }
        return iv;
    }


    /**
     * Saves the key with a synchronous commit, then rebuilds keyspec from the stored value so this
     * instance's next cipher.init uses it.
     */
    public void UpdateKey(String key)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY, key);
        editor.commit();
        keyspec = new SecretKeySpec(getKey().getBytes(), "AES");
    }

    /**
     * Same as UpdateKey, for the IV.
     */
    public void UpdateIV(String iv)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IV, iv);
        editor.commit();
        ivspec = new IvParameterSpec(getIV().getBytes());
    }

}
