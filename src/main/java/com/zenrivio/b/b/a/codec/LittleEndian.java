package com.zenrivio.b.b.a.codec;

public class LittleEndian {
    
    /**
     * Read four byte little-endian data to a long
     * @param bytes source array
     * @param index offset of the lowest byte
     * @return the unsigned 32-bit value
     */
    public static long readUnsignedIntLE(byte[] bytes, int index) {
        long result = 0;
        result =  bytes[index+3] & 0xFF;
        result = (result << 8) | bytes[index+2] & 0xFF;
        result = (result << 8) | bytes[index+1] & 0xFF;
        result = (result << 8) | bytes[index+0] & 0xFF;
        return result;
    }
    
    public static byte[] shortToBytes(int input) {
        byte[] retArray = new byte[2];
        retArray[0] = (byte)(input & 0xff);
        retArray[1] = (byte)((input >> 8) & 0xff );
        return retArray;
    }

    public static int shortFromBytes(byte left, byte right) {
        return (right & 0xFF) <<8 | (left & 0xFF);
    }
 }
