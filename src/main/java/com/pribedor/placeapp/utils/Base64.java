/*
 * Thin wrapper over java.util.Base64's basic encoder and decoder; the private constructor keeps it
 * static-only.
 */
package com.pribedor.placeapp.utils;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) for the SOAP and EAM payloads: encodeBytes
 * gives one line without breaks; decode skips line breaks and other whitespace and fails with an
 * IOException on anything that is not Base64.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) throws IOException {
		return decode(s, 0);
	}

	/**
	 * The options are accepted for the callers that pass them; every value decodes the same way.
	 */
	public static byte[] decode(String s, int options) throws IOException {
		if (s == null)
			throw new IOException("Cannot decode null");
		try {
			// Whitespace is removed first because the basic decoder rejects it, so a text split
			// over several lines decodes as if written on one.
			return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			// The decoder's IllegalArgumentException becomes an IOException, so callers handle bad
			// input and null alike.
			throw new IOException(e);
		}
	}
}
