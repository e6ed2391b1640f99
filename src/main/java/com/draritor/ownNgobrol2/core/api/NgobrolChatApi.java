package com.draritor.ownNgobrol2.core.api;

/**
 * Client of the chat server; App only constructs and holds it.
 */
public class NgobrolChatApi {
}
