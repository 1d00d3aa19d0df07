/*
 * Hashes a string with SHA-1 and returns the 20-byte digest as a 40-character lowercase hex
 * string. The string is first encoded as ISO-8859-1, so each char becomes one byte. If the
 * algorithm or charset is unavailable, the stack trace is printed and null is returned.
 */
package nordelio.hipposystem.hippohome;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
	
    // Each byte becomes two lowercase hex digits, high nibble first.
    private String convertToHex(byte[] messageDigest) { 
	StringBuilder messageDigestText = new StringBuilder();
	
	for (byte b : messageDigest) {
	    int nibble = (b >>> 4) & 0xf;
	    for (int half = 0; half < 2; half++) {
		if (nibble >= 0 && nibble <= 9) {
		    messageDigestText.append((char) ('0' + nibble));
		}
		else {
		    messageDigestText.append((char) ('a' + (nibble - 10)));
		}
		nibble = b & 0xf;
	    }
	}
	
	return messageDigestText.toString();
    } 
    
    public String getSHA1(String message) { 
     // Stays null unless every step in the try block succeeds, so callers get null on either
     // caught exception.
     String messageDigestText = null;
	
	try {
	    MessageDigest md = MessageDigest.getInstance("SHA-1");
	    byte[] inputBytes = message.getBytes("iso-8859-1");
	    md.update(inputBytes, 0, inputBytes.length);
	    byte[] messageDigest = md.digest();
	
	    messageDigestText = convertToHex(messageDigest);
	}
	catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	}
	catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	
	return messageDigestText;
 }
}
