package com.ralretra.printstruk.config;

/**
 * ESC/POS command bytes sent to the receipt printer.
 */
public class Command {

    /** ESC @ : initialises the printer (clears its buffer and resets its modes). */
    public static byte[] ESC_Init = new byte[]{0x1B, 0x40};

    /** LF : prints the buffer and feeds one line. */
    public static byte[] LF = new byte[]{0x0A};
}
