/* Stand-in for the BASE64Decoder class in package Decoder, which no registry serves: Base64 decoding by java.util.Base64. */
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
	/** Decodes Base64 text; line breaks in it are skipped. */
	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
