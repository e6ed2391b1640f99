package com.draritor.ownNgobrol2.module.general.jsonparameter;

/**
 * The download counter's request; DownloadCounterManager uses its name as log tag and
 * JsonMakerManager.getJsonDownloadCounter writes its body.
 */
public class DownloadCounter {
}
