/*
 * Serves as the base thread for transports. sendMessage tags data with type 17 and hands it to the
 * subclass's dispatch. The static helpers convert between an int and four big-endian bytes.
 */
package com.beltenor.transport;

/**
 * 传输子线程
 */

abstract class TransportThread extends Thread {

    public TcpStateCallback stateCallback;

    public String devId;

    public TransportThread() {
    }

    public final void sendMessage(String devId, byte[] data) {
        dispatch((byte) 17, devId, data);
    }

    public abstract void dispatch(byte type, String devId, byte[] data);

    /**
     * Reads the first four bytes big-endian and needs at least four bytes. For example {0,0,1,2}
     * gives 258 and {FF,FF,FF,FF} gives -1.
     */
    public static int bytesToInt(byte[] resource) {
        int result = 0;
        int offset;
        for (int i = 0; i < 4; i++) {
            offset = (3 - i) * 8;
            result += (resource[i] & 0xFF) << offset;
        }
        return result;
    }

    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) ((value >> 24) & 0xFF);
        result[1] = (byte) ((value >> 16) & 0xFF);
        result[2] = (byte) ((value >> 8) & 0xFF);
        result[3] = (byte) (value & 0xFF);
        return result;
    }

}
