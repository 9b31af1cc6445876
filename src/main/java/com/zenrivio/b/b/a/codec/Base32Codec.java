package com.zenrivio.b.b.a.codec;

/**
 * Implement the Base 32 encoding/decoding with a custom alphabet
 */

public class Base32Codec {
		public static int blockSize = 8;
		public static String padding = "=";
		private static final String table = "ABCDEFGHIJKLMNOPQRSTUVWXY9234567";
		private static final int[] decodeTable = { 
			255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 
			255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 
			15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255, 
			255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 
			15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255 
		};

		
		/**
		 * Encode an array into a string
		 * @param input The input array
		 * @return the encoded string
		 */
		public static String encode(byte[] input)
		{
			StringBuilder encode = new StringBuilder( (input.length + 7) * 8 / 5);
			int enc, word=0, bits=0;

			for (int i=0; i<input.length; ) {
				word = (input[i]>=0?input[i]:input[i]+256);

				if (bits > 8-5) {
					int nextByte = (i+1<input.length ? (input[i+1]>=0?input[i+1]:input[i+1]+256) : 0);
					enc = (((0xFF >> bits) & word) << (bits=(bits+5)%8)) | (nextByte >> (8 - bits));
					i++;
				} else {
					enc = (word >> (8 - (bits+5))) & 0x1F;
					if ( (bits=(bits+5)%8) == 0 ) i++;
				}
				encode.append( table.charAt(enc) );
			}
			return encode.toString();
		}
		
		/**
		 * Decode a string into an array; characters outside the alphabet are skipped
		 * @param in The encoded string
		 * @return the decoded array
		 */
		public static byte[] decode(String in)
		{
			byte[] output = new byte[in.length() * 5 / 8];
			int bits=0, dec;
			int outputIndex = 0;
			for (int i=0; i<in.length(); i++) {

				char c = in.charAt(i);
				if (c == '9') { c = 'Z'; }
				if (c < 0x30 || c-0x30 >= decodeTable.length ) continue;
				dec = decodeTable[ c - 0x30 ];
				if (dec == 0xff) continue;

				if (bits > 8-5) {
					output[outputIndex] |= (dec >>> (bits=(bits+5)%8));
					outputIndex++;
					if ( outputIndex >= output.length ) break;
					output[outputIndex] |= 0XFF & dec << (8-bits);
				} else {
					if ( (bits=(bits+5)%8) == 0 ) {
						output[outputIndex] |= dec;
						outputIndex++;
						if ( outputIndex >= output.length ) break;
					} else {
						output[outputIndex] |= 0XFF & dec << (8-bits);
					}
				}
			}
			
			if ( outputIndex != output.length ) {
				byte[] tmp = new byte[outputIndex];
				System.arraycopy(output, 0, tmp, 0, outputIndex);
				output = tmp;
			}
			return output;
		}
		/**
		 * Encode an integer into a Base32 encoded string of at least 4 characters
		 * @param value The value to encode
		 * @return The resulting string
		 */
		public static String encodeInt (int value) {
			StringBuilder sb = new StringBuilder();
			String hex = Integer.toHexString(value);
			while (hex.length() < 4) {
				hex = "0" + hex;
			}
			for (int index = 0; index < hex.length(); index++) {
				char digit = hex.substring(index, index + 1).charAt(0);
				sb.append(table.charAt(Integer.parseInt(Character.toString(digit),16)));
			}
			return sb.toString();
		}



}
