package com.draritor.ownNgobrol2.core.events.groupChatHandler;

/**
 * Group chat handler; App only constructs and holds it.
 */
public class GroupIQ_Leave {
}
