package org.apache.a.a.a;

/**
 * Base64 encoder and decoder over byte arrays, using the standard alphabet with '=' padding.
 */
public class Base64
{

    /**
     * Line separator for chunked encoding: CR followed by LF.
     */
    static final byte[] CHUNK_SEPARATOR = "\r\n".getBytes();

    /**
     * Maps an ASCII character to its 6-bit Base64 value, or -1 if the
     * character is not in the Base64 alphabet.
     */
    private static byte[] decodeTable = new byte[255];

    /**
     * The 64 valid values are looked up in this array when encoding bytes into
     * their BASE64 equivalents.
     */
    private static byte[] encodeTable = new byte[64];

    /**
     * padding character.
     */
    private static final byte PAD = (byte) '=';

    /**
     * Builds both lookup tables. Every decode entry starts at -1 and only the 64 alphabet
     * characters get a value, so '=' and all other bytes stay -1.
     */
    static
    {
        int i;
        int j;

        for (i = 0; i < 255; i++)
            decodeTable[i] = -1;

        // 'A' to 'Z' map to 0 to 25, e.g. 'C' to 2. Lowercase follows from 26 and digits from 52.
        for (i = 'Z'; i >= 'A'; i--)
            decodeTable[i] = (byte) (i - 'A');

        for (i = 'z'; i >= 'a'; i--)
            decodeTable[i] = (byte) (i - 'a' + 26);

        for (i = '9'; i >= '0'; i--)
            decodeTable[i] = (byte) (i - '0' + 52);

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (i = 0; i <= 25; i++)
            encodeTable[i] = (byte) ('A' + i);

        for (i = 26, j = 0; i <= 51; i++, j++)
            encodeTable[i] = (byte) ('a' + j);

        for (i = 52, j = 0; i <= 61; i++, j++)
            encodeTable[i] = (byte) ('0' + j);

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Returns whether or not the <code>octect</code> is in the base 64
     * alphabet.
     * 
     * @param octect
     *            The value to test
     * @return <code>true</code> if the value is defined in the the base 64
     *         alphabet, <code>false</code> otherwise.
     */
    private static boolean isBase64(byte octect)
    {
        // Bytes are signed, so values above 127 arrive negative, and the check against zero
        // rejects them before they can index the table.
        return (octect == PAD || (octect >= 0 && decodeTable[octect] != -1));
    }

    /**
     * Encodes a byte array into Base64 format. If <code>isChunked</code> is
     * set, a line separator is inserted after every 76 characters and at the
     * end of the output.
     * 
     * @param binaryData
     *            array containing binary data to encode.
     * @param isChunked
     *            whether to split the output into 76 character lines.
     * @return Base64-encoded data.
     */
    public static byte[] encodeBase64(byte[] binaryData, boolean isChunked)
    {
        // For example, 5 input bytes are 40 bits: one full triplet with 16 bits left over, so the
        // output is (1 + 1) * 4 = 8 characters.
        int lengthDataBits = binaryData.length * 8;
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        byte[] encodedData = null;

        int encodedDataLength = 0;
        int nbrChunks = 0;

        if (fewerThan24bits != 0)
        {
            // data not divisible by 24 bit
            encodedDataLength = (numberTriplets + 1) * 4;
        }
        else
        {
            encodedDataLength = numberTriplets * 4;
        }

        // If the output is to be "chunked" into 76 character sections,
        // allow for extra length to account for the separator(s)
        if (isChunked)
        {

            // One separator per started 76-character line, e.g. 8 characters need one line and two
            // more bytes, 10 in total.
            nbrChunks = CHUNK_SEPARATOR.length == 0 ? 0 : (int) Math
                .ceil((float) encodedDataLength / 76);
            encodedDataLength += nbrChunks * CHUNK_SEPARATOR.length;
        }

        encodedData = new byte[encodedDataLength];

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;
        int nextSeparatorIndex = 76;
        int chunksSoFar = 0;

        for (i = 0; i < numberTriplets; i++)
        {
            dataIndex = i * 3;
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            b3 = binaryData[dataIndex + 2];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // The right shift copies the sign bit, so for negative bytes the XOR clears the copied
            // bits. For (byte) 0xFF this gives 63, and 15 for val2 and 3 for val3.
            byte val1 = (b1 & (byte) 0x80) == 0 ? (byte) (b1 >> 2)
                : (byte) ((b1) >> 2 ^ (byte) 0xc0);
            byte val2 = (b2 & (byte) 0x80) == 0 ? (byte) (b2 >> 4)
                : (byte) ((b2) >> 4 ^ (byte) 0xf0);
            byte val3 = (b3 & (byte) 0x80) == 0 ? (byte) (b3 >> 6)
                : (byte) ((b3) >> 6 ^ (byte) 0xfc);

            encodedData[encodedIndex] = encodeTable[val1];
            // The two low bits of b1 become the high bits of the second character, and the four
            // low bits of b2 the high bits of the third.
            encodedData[encodedIndex + 1] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex + 2] = encodeTable[(l << 2) | val3];
            encodedData[encodedIndex + 3] = encodeTable[b3 & 0x3f];

            encodedIndex += 4;

            // If we are chunking, let's put a chunk separator down.
            if (isChunked)
            {
                if (encodedIndex == nextSeparatorIndex)
                {
                    System.arraycopy(CHUNK_SEPARATOR, 0, encodedData,
                        encodedIndex, CHUNK_SEPARATOR.length);
                    chunksSoFar++;
                    // Each separator shifts every later position by its length, e.g. the second
                    // one goes at 76 * 2 + 2 = 154.
                    nextSeparatorIndex = (76 * (chunksSoFar + 1))
                        + (chunksSoFar * CHUNK_SEPARATOR.length);
                    encodedIndex += CHUNK_SEPARATOR.length;
                }
            }
        }

        // form integral number of 6-bit groups
        dataIndex = i * 3;

        // One leftover byte yields two characters plus "==", and two leftover bytes yield three
        // characters plus "=".
        if (fewerThan24bits == 8)
        {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & (byte) 0x80) == 0 ? (byte) (b1 >> 2)
                : (byte) ((b1) >> 2 ^ (byte) 0xc0);
            encodedData[encodedIndex] = encodeTable[val1];
            encodedData[encodedIndex + 1] = encodeTable[k << 4];
            encodedData[encodedIndex + 2] = '=';
            encodedData[encodedIndex + 3] = '=';
        }
        else if (fewerThan24bits == 16)
        {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & (byte) 0x80) == 0 ? (byte) (b1 >> 2)
                : (byte) ((b1) >> 2 ^ (byte) 0xc0);
            byte val2 = (b2 & (byte) 0x80) == 0 ? (byte) (b2 >> 4)
                : (byte) ((b2) >> 4 ^ (byte) 0xf0);

            encodedData[encodedIndex] = encodeTable[val1];
            encodedData[encodedIndex + 1] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex + 2] = encodeTable[l << 2];
            encodedData[encodedIndex + 3] = '=';
        }

        if (isChunked)
        {
            // we also add a separator to the end of the final chunk.
            if (chunksSoFar < nbrChunks)
            {
                System.arraycopy(CHUNK_SEPARATOR, 0, encodedData,
                    encodedDataLength - CHUNK_SEPARATOR.length,
                    CHUNK_SEPARATOR.length);
            }
        }

        return encodedData;
    }

    /**
     * Decodes a byte[] containing characters in the Base64 alphabet.
     * 
     * @param pArray
     *            A byte array containing Base64 character data
     * @return A byte array containing binary data
     */
    public static byte[] decodeBase64(byte[] pArray)
    {
        // Line breaks and other bytes outside the alphabet are dropped first, so chunked output
        // decodes directly.
        byte[] byteArray = discardNonBase64(pArray);

        if (byteArray.length == 0)
        {
            return new byte[0];
        }

        int numberQuadruple = byteArray.length / 4;
        int lastData = byteArray.length;

        // ignore the padding at the end; data made only of padding decodes to nothing
        while (byteArray[lastData - 1] == PAD)
        {
            if (--lastData == 0)
            {
                return new byte[0];
            }
        }

        // Each group of four characters gives three bytes and each trailing pad removes one.
        // "TWFu" gives 4 - 1 = 3 bytes and "TWE=" gives 3 - 1 = 2.
        byte[] decodedData = new byte[lastData - numberQuadruple];
        int decodedIndex = 0;

        for (int i = 0; i < numberQuadruple; i++)
        {
            int dataIndex = i * 4;
            byte marker0 = byteArray[dataIndex + 2];
            byte marker1 = byteArray[dataIndex + 3];
            byte sixBit1 = decodeTable[byteArray[dataIndex]];
            byte sixBit2 = decodeTable[byteArray[dataIndex + 1]];

            if (marker0 != PAD && marker1 != PAD)
            {
                byte sixBit3 = decodeTable[marker0];
                byte sixBit4 = decodeTable[marker1];

                decodedData[decodedIndex] = (byte) (sixBit1 << 2 | sixBit2 >> 4);
                // The shift binds tighter than the masks, so this joins the low four bits of the
                // second value with the top four of the third.
                decodedData[decodedIndex + 1] = (byte) ((sixBit2 & 0XF) << 4
                    | sixBit3 >> 2 & 0XF);
                decodedData[decodedIndex + 2] = (byte) (sixBit3 << 6 | sixBit4);
            }
            else if (marker0 == PAD)
            {
                decodedData[decodedIndex] = (byte) (sixBit2 >> 4 | sixBit1 << 2);
            }
            else if (marker1 == PAD)
            {
                byte sixBit3 = decodeTable[marker0];

                decodedData[decodedIndex] = (byte) (sixBit1 << 2 | sixBit2 >> 4);
                decodedData[decodedIndex + 1] = (byte) ((sixBit2 & 0XF) << 4
                    | sixBit3 >> 2 & 0XF);
            }
            decodedIndex += 3;
        }

        return decodedData;
    }

    /**
     * Discards any characters outside of the base64 alphabet.
     * 
     * @param pArray
     *            The base-64 encoded data to groom
     * @return The data, less non-base64 characters.
     */
    static byte[] discardNonBase64(byte[] pArray)
    {
    	// Sized for the case where every byte is kept, and the exact-size copy follows once the
    	// count is known.
    	byte[] data = new byte[pArray.length];
        int bytesCopied = 0;

        for (int i = 0; i < pArray.length; i++)
        {
            if( isBase64( pArray[i] ) )
            {
                data[bytesCopied++] = pArray[i];
            }
        }

        byte[] newArray = new byte[bytesCopied];

        System.arraycopy( data, 0, newArray, 0, bytesCopied );
        return newArray;
    }

    /**
     * Decodes a byte array containing characters in the Base64 alphabet.
     * 
     * @param pArray
     *            A byte array containing Base64 character data
     * @return A byte array containing binary data
     */
    public byte[] decode(byte[] pArray)
    {
        return decodeBase64(pArray);
    }


	/**
     * Encodes a byte[] containing binary data into a byte[] containing
     * characters in the Base64 alphabet, without line separators.
     * 
     * @param pArray
     *            a byte array containing binary data
     * @return A byte array containing only Base64 character data
     */
    public byte[] encode(byte[] pArray)
    {
        // Produces a single line with no separators. encodeBase64(data, true) gives 76-character lines
        // instead.
        return encodeBase64(pArray, false);
    }

}
