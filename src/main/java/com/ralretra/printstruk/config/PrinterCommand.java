package com.ralretra.printstruk.config;

/**
 * Builds ESC/POS command sequences.
 */
public class PrinterCommand {

    /**
     * The printer init sequence (ESC @), as a fresh copy so that a caller may change it.
     */
    public static byte[] POS_Set_PrtInit() {
        return Command.ESC_Init.clone();
    }
}
