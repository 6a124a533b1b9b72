/*
 * Callback that StickerView invokes on every ACTION_DOWN, after choosing its touch mode.
 */
package com.pelvato.certificate.certificate.card.maker.DemoStickerTExt.listener;

/**
 * Told by a StickerView when a touch on it begins.
 */
public interface StickerListener {
    void onStickerTouched();
}
