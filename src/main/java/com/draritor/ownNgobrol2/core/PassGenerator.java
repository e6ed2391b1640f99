package com.draritor.ownNgobrol2.core;

/**
 * Password generator of the chat core; App only constructs and holds it.
 */
public class PassGenerator {
}
