/*
 * Callback pair for a Vimeo lookup: the parsed video on success, or the failure.
 */
package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
